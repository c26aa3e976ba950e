/*
 * Lays out one month as a grid: a header row of weekday names, then one seven-cell row per week,
 * starting from the week that holds the 1st. Cells for days outside the month stay blank, and
 * cells inside it show the day number and that day's records. Previous and next move by one month,
 * and the fetched range runs from the 1st to the month's last day.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.view.Gravity;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The month view: a row of weekday names, then one row per week with each day of the month and
 * the records on it.
 */
public class CalendarGroupMonthViewFragment extends CalendarChildFragment
{
  @Override
  int getCalendarField()
  {
    return Calendar.MONTH;
  }

  @Override
  Calendar getRangeStart(Calendar day)
  {
    Calendar start = (Calendar) day.clone();
    // The range starts on the 1st of the shown day's month, keeping the midnight time that
    // getShownDay set.
    start.set(Calendar.DAY_OF_MONTH, 1);
    return start;
  }

  @Override
  Calendar getRangeEnd(Calendar day)
  {
    Calendar end = (Calendar) day.clone();
    // getActualMaximum gives the real length of the month, for example 30 for April, or 29 for
    // February in a leap year.
    end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
    return end;
  }

  @Override
  String getTitle(Calendar day)
  {
    return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(day.getTime());
  }

  @Override
  void showRecords(LinearLayout daysLayout)
  {
    Calendar day = getRangeStart(getShownDay());
    Calendar lastDay = getRangeEnd(getShownDay());
    // The month is remembered before the walk below steps back into the previous month; cells are
    // filled only for days that match it.
    int month = day.get(Calendar.MONTH);
    // Back to the first day of the week, so that each row starts on that weekday.
    day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
    // With the 1st on a Wednesday (4) and weeks starting on Sunday (1), the step above goes back
    // (4 - 1 + 7) % 7 = 3 days. The header is built from a clone of that Sunday so its names line
    // up with the columns below.
    LinearLayout weekdaysRow = createWeekRow();
    Calendar weekday = (Calendar) day.clone();
    for (int i = 0; i < 7; i++)
    {
      weekdaysRow.addView(createTextView(new SimpleDateFormat("EEE", Locale.getDefault()).format(weekday.getTime()), true), createCellParams());
      weekday.add(Calendar.DAY_OF_MONTH, 1);
    }
    daysLayout.addView(weekdaysRow);
    // Each pass adds a full row of seven days and moves day seven days on. For a 30-day month
    // starting on a Wednesday, rows start 3 days before the 1st and then on the 5th, 12th, 19th
    // and 26th. The next start falls after the last day, so 5 rows are drawn.
    while (!day.after(lastDay))
    {
      LinearLayout weekRow = createWeekRow();
      for (int i = 0; i < 7; i++)
      {
        LinearLayout dayLayout = new LinearLayout(getActivity());
        dayLayout.setOrientation(LinearLayout.VERTICAL);
        // Days of the months before and after stay blank.
        if (day.get(Calendar.MONTH) == month)
        {
          dayLayout.addView(createTextView(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), true));
          // Passes showEmpty as false so empty days show only their number.
          addRecordsOfDay(dayLayout, day, false);
        }
        weekRow.addView(dayLayout, createCellParams());
        day.add(Calendar.DAY_OF_MONTH, 1);
      }
      daysLayout.addView(weekRow);
    }
  }

  private LinearLayout createWeekRow()
  {
    LinearLayout weekRow = new LinearLayout(getActivity());
    weekRow.setOrientation(LinearLayout.HORIZONTAL);
    weekRow.setGravity(Gravity.TOP);
    return weekRow;
  }

  private LinearLayout.LayoutParams createCellParams()
  {
    // A width of 0 with weight 1 splits the row's width equally among its seven cells.
    return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
  }
}
