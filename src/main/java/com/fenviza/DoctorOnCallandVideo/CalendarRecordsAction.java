/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenviza.DoctorOnCallandVideo;

public class CalendarRecordsAction{
}
