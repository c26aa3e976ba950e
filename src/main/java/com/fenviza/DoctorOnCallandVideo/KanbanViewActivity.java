package com.fenviza.DoctorOnCallandVideo;

/**
 * A kanban report (the current component): its records, shown as the list report screen shows them.
 */
public class KanbanViewActivity extends ListReportActivity {
}
