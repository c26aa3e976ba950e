/*
 * Shows the records of a single day. Previous and next move by one day, the range fetched starts
 * and ends on that same day, and the title spells out the weekday, day, month and year.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The day view: the records of one day.
 */
public class CalendarGroupDayViewFragment extends CalendarChildFragment
{
  @Override
  int getCalendarField()
  {
    return Calendar.DAY_OF_MONTH;
  }

  @Override
  Calendar getRangeStart(Calendar day)
  {
    return (Calendar) day.clone();
  }

  @Override
  Calendar getRangeEnd(Calendar day)
  {
    return (Calendar) day.clone();
  }

  @Override
  String getTitle(Calendar day)
  {
    return new SimpleDateFormat("EEEE, d MMM yyyy", Locale.getDefault()).format(day.getTime());
  }

  @Override
  void showRecords(LinearLayout daysLayout)
  {
    // showEmpty is true only in this view, so a day without records shows the "No records" label
    // instead of an empty list.
    addRecordsOfDay(daysLayout, getShownDay(), true);
  }
}
