package com.fenviza.DoctorOnCallandVideo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One view of a calendar report (month, week, day, or the horizontal strip of the bookings
 * service), shown in CalendarInitialFragment's fragment_child_place. It shows the days of the range
 * around the report's calendarInstance, fetches the records of that range, and puts each record on
 * the day of the report's first date column. Previous and next move the range by one step.
 */
public abstract class CalendarChildFragment extends ZCFragment implements ZCTaskInvoker
{
  /**
   * The state a range is loaded in; any other state the parent hands on loads the range too.
   */
  static final int STATE_LOAD_RANGE = 1001;

  static final int REQUEST_RECORD_SUMMARY = 20;

  private ZCViewUtil.ZCViewCustomFilterHelper parentZCViewInterface;

  private ZCAsyncTask currentTask;

  private View fragmentView;

  private int progressBarId;

  private int reloadPageId;

  public void setParentZCViewInterface(ZCViewUtil.ZCViewCustomFilterHelper parentZCViewInterface)
  {
    this.parentZCViewInterface = parentZCViewInterface;
  }

  /**
   * The Calendar field that previous and next move by one (Calendar.MONTH, for example).
   */
  abstract int getCalendarField();

  /**
   * The first day of the range shown for the given day.
   */
  abstract Calendar getRangeStart(Calendar day);

  /**
   * The last day of the range shown for the given day.
   */
  abstract Calendar getRangeEnd(Calendar day);

  abstract String getTitle(Calendar day);

  /**
   * Fills daysLayout with the days of the range and their records.
   */
  abstract void showRecords(LinearLayout daysLayout);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    fragmentView = inflater.inflate(R.layout.calendar_child_view, container, false);
    setProgressBarId(R.id.relativelayout_progressbar);
    setReloadPageId(R.id.networkerrorlayout);
    fragmentView.findViewById(R.id.calendar_previous).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        moveRange(-1);
      }
    });
    fragmentView.findViewById(R.id.calendar_next).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        moveRange(1);
      }
    });
    // A child restored without its parent has no report; the parent replaces it once it has loaded.
    if (getZCView() != null)
    {
      runAsyncTaskInState(STATE_LOAD_RANGE);
    }
    return fragmentView;
  }

  ZCReport getZCView()
  {
    return parentZCViewInterface == null ? null : parentZCViewInterface.getZCView();
  }

  /**
   * The day the report shows, at its start.
   */
  Calendar getShownDay()
  {
    Calendar day = (Calendar) getZCView().getCalendarInstance().clone();
    day.set(Calendar.HOUR_OF_DAY, 0);
    day.set(Calendar.MINUTE, 0);
    day.set(Calendar.SECOND, 0);
    day.set(Calendar.MILLISECOND, 0);
    return day;
  }

  void moveRange(int steps)
  {
    getZCView().getCalendarInstance().add(getCalendarField(), steps);
    runAsyncTaskInState(STATE_LOAD_RANGE);
  }

  public ZCAsyncTask getCurrentTask()
  {
    return currentTask;
  }

  /**
   * Loads the records of the shown range again, as state (a reload, or a custom filter picked in
   * the parent) asks.
   */
  public void runAsyncTaskInState(int state)
  {
    ((ProximaNovaTextView) fragmentView.findViewById(R.id.calendar_title)).setText(getTitle(getShownDay()));
    currentTask = new ZCAsyncTask(this, state);
    currentTask.execute();
  }

  @Override
  public void doInBackground() throws ZCException, CloneNotSupportedException
  {
    Calendar day = getShownDay();
    ZOHOCreatorReportUtil.INSTANCE.fetchRecordsForCalendar(getZCView(), getRangeStart(day).getTime(), getRangeEnd(day).getTime());
  }

  @Override
  public void onPostExecute()
  {
    // A task can finish after this view was replaced by another one.
    if (!isAdded())
    {
      return;
    }
    LinearLayout daysLayout = fragmentView.findViewById(R.id.calendar_days);
    daysLayout.removeAllViews();
    showRecords(daysLayout);
  }

  /**
   * The records of the report that fall on the given day.
   */
  List<ZCRecord> getRecordsOn(Calendar day)
  {
    List<ZCRecord> dayRecords = new ArrayList<ZCRecord>();
    for (ZCRecord record : getZCView().getRecords())
    {
      Date date = getRecordDate(getZCView(), record);
      if (date == null)
      {
        continue;
      }
      Calendar recordDay = Calendar.getInstance();
      recordDay.setTime(date);
      if (recordDay.get(Calendar.YEAR) == day.get(Calendar.YEAR) && recordDay.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR))
      {
        dayRecords.add(record);
      }
    }
    return dayRecords;
  }

  /**
   * The date of the record's value in the report's first date (or date-time) column, read in the
   * default form date format; null when there is none.
   */
  static Date getRecordDate(ZCReport zcReport, ZCRecord record)
  {
    for (ZCColumn column : zcReport.getColumns())
    {
      if (column.getType() == ZCFieldType.DATE || column.getType() == ZCFieldType.DATE_TIME)
      {
        ZCRecordValue recordValue = record.getValue(column.getFieldName());
        if (recordValue == null || recordValue.getValue().isEmpty())
        {
          return null;
        }
        // A date-time value has its time after the date; only the date is read.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).parse(recordValue.getValue(), new ParsePosition(0));
      }
    }
    return null;
  }

  /**
   * The text a record shows in the calendar: its first value that is not a date.
   */
  static String getRecordTitle(ZCRecord record)
  {
    for (ZCRecordValue recordValue : record.getValues())
    {
      ZCFieldType type = recordValue.getField().getType();
      if (type != ZCFieldType.DATE && type != ZCFieldType.DATE_TIME && !recordValue.getDisplayValue().isEmpty())
      {
        return recordValue.getDisplayValue();
      }
    }
    return String.valueOf(record.getRecordId());
  }

  ProximaNovaTextView createTextView(String text, boolean isBold)
  {
    ProximaNovaTextView textView = new ProximaNovaTextView(getActivity());
    textView.setText(text);
    textView.setPadding(8, 4, 8, 4);
    if (isBold)
    {
      textView.setTypeface(null, Typeface.BOLD);
    }
    return textView;
  }

  /**
   * The record's line in the calendar; tapping it opens the record.
   */
  View createRecordView(final ZCRecord record)
  {
    ProximaNovaTextView recordView = createTextView(getRecordTitle(record), false);
    recordView.setSingleLine(true);
    recordView.setEllipsize(TextUtils.TruncateAt.END);
    recordView.setTextColor(MobileUtil.getThemeColor(getActivity()));
    recordView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openRecord(record);
      }
    });
    return recordView;
  }

  /**
   * Adds the day's records below its label, or "No records" when showEmpty is set and it has none.
   */
  void addRecordsOfDay(LinearLayout dayLayout, Calendar day, boolean showEmpty)
  {
    List<ZCRecord> dayRecords = getRecordsOn(day);
    for (ZCRecord record : dayRecords)
    {
      dayLayout.addView(createRecordView(record));
    }
    if (showEmpty && dayRecords.isEmpty())
    {
      dayLayout.addView(createTextView(getString(R.string.calendar_label_norecords), false));
    }
  }

  /**
   * Opens the record's summary. The parent starts it, so that its onActivityResult reloads this view
   * when the record was changed there.
   */
  void openRecord(ZCRecord record)
  {
    ZOHOCreator.INSTANCE.setCurrentView(getZCView());
    Intent intent = new Intent(getActivity(), DetailViewListActivity.class);
    intent.putExtra("RECORD_POSITION", getZCView().getRecords().indexOf(record));
    getParentFragment().startActivityForResult(intent, REQUEST_RECORD_SUMMARY);
  }

  @Override
  public void onDestroy()
  {
    if (currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED)
    {
      currentTask.cancel(true);
    }
    super.onDestroy();
  }

  @Override
  void reloadComponent()
  {
    runAsyncTaskInState(STATE_LOAD_RANGE);
  }

  @Override
  View getFragmentView()
  {
    return fragmentView;
  }

  @Override
  public void setProgressBarId(int progressBarId)
  {
    this.progressBarId = progressBarId;
  }

  @Override
  public int getProgressBarId()
  {
    return progressBarId;
  }

  @Override
  public void setReloadPageId(int reloadPageId)
  {
    this.reloadPageId = reloadPageId;
  }

  @Override
  public int getReloadPageId()
  {
    return reloadPageId;
  }

  @Override
  public boolean getShowCrouton()
  {
    return false;
  }
}
