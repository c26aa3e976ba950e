package com.fenviza.DoctorOnCallandVideo;

/**
 * A map report (the current component): its records, shown as the list report screen shows them.
 */
public class MapViewActivity extends ListReportActivity {
}
