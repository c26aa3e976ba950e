package com.fenviza.DoctorOnCallandVideo;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The bookings service's calendar: the days of the week in a row that scrolls sideways, and below
 * it the records of the picked day. Picking a day of the row shows its records.
 */
public class HorizontalCalendarViewFragment extends CalendarGroupWeekViewFragment
{
  @Override
  void showRecords(final LinearLayout daysLayout)
  {
    Calendar day = getRangeStart(getShownDay());
    SimpleDateFormat dayFormat = new SimpleDateFormat("EEE d", Locale.getDefault());
    HorizontalScrollView daysScrollView = new HorizontalScrollView(getActivity());
    LinearLayout daysRow = new LinearLayout(getActivity());
    daysRow.setOrientation(LinearLayout.HORIZONTAL);
    for (int i = 0; i < 7; i++)
    {
      final Calendar rowDay = (Calendar) day.clone();
      ProximaNovaTextView dayView = createTextView(dayFormat.format(rowDay.getTime()), rowDay.equals(getShownDay()));
      dayView.setPadding(24, 16, 24, 16);
      dayView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          getZCView().getCalendarInstance().setTime(rowDay.getTime());
          daysLayout.removeAllViews();
          showRecords(daysLayout);
        }
      });
      daysRow.addView(dayView);
      day.add(Calendar.DAY_OF_MONTH, 1);
    }
    daysScrollView.addView(daysRow);
    daysLayout.addView(daysScrollView);
    addRecordsOfDay(daysLayout, getShownDay(), true);
  }
}
