/*
 * Shows the seven days of the week that holds the shown day, one below the other, each with a bold
 * label and its records. Previous and next move by one week. The range and the title both run from
 * the week's first day, as the locale's first day of week sets it, to six days later.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The week view: the seven days of the week, one below the other, each with its records.
 */
public class CalendarGroupWeekViewFragment extends CalendarChildFragment
{
  @Override
  int getCalendarField()
  {
    // Adding to WEEK_OF_YEAR moves the shown day by seven days.
    return Calendar.WEEK_OF_YEAR;
  }

  @Override
  Calendar getRangeStart(Calendar day)
  {
    Calendar start = (Calendar) day.clone();
    // Steps back to the locale's first day of week. The + 7 keeps the value from going negative:
    // with Monday (2) as first day and the shown day a Sunday (1), (1 - 2 + 7) % 7 = 6, so it goes
    // back six days to the Monday.
    start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7));
    return start;
  }

  @Override
  Calendar getRangeEnd(Calendar day)
  {
    Calendar end = getRangeStart(day);
    // getRangeStart returns a fresh clone, so adding six days does not move the start.
    end.add(Calendar.DAY_OF_MONTH, 6);
    return end;
  }

  @Override
  String getTitle(Calendar day)
  {
    SimpleDateFormat dayFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
    SimpleDateFormat yearFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
    // Only the end date carries the year, in the form "d MMM - d MMM yyyy".
    return dayFormat.format(getRangeStart(day).getTime()) + " - " + yearFormat.format(getRangeEnd(day).getTime());
  }

  @Override
  void showRecords(LinearLayout daysLayout)
  {
    Calendar day = getRangeStart(getShownDay());
    SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());
    for (int i = 0; i < 7; i++)
    {
      LinearLayout dayLayout = new LinearLayout(getActivity());
      dayLayout.setOrientation(LinearLayout.VERTICAL);
      dayLayout.addView(createTextView(dayFormat.format(day.getTime()), true));
      // showEmpty is false, so a day without records shows only its label.
      addRecordsOfDay(dayLayout, day, false);
      daysLayout.addView(dayLayout);
      day.add(Calendar.DAY_OF_MONTH, 1);
    }
  }
}
