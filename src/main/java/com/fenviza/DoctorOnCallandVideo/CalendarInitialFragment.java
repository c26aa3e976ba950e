/*
 * Shows a calendar report screen. onCreateView finds the component (the inline placeholder when
 * embedded, otherwise the current one), sets up the toolbar and theme colour, and starts a
 * ZCAsyncTask in state 51. That task's doInBackground loads the report, and its onPostExecute
 * picks month, week or day mode and which footer to show. setupFragmentToBeLoaded swaps the
 * matching child calendar fragment into fragment_child_place and restyles the footer tabs, and tab
 * clicks call it again. The fields zcComponent, zcReport and cal carry data between these steps,
 * and a static bitmap cache is shared across instances.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class CalendarInitialFragment extends InlineViewFragment implements ZCTaskInvoker, ZCViewUtil.ZCViewCustomFilterHelper
{
  /**
   * Heap limit in kilobytes. For example, a 256 MB heap gives 262144, and cacheSize then takes one
   * eighth of that, 32768 KB.
   */
  static int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
  static  int cacheSize = maxMemory / 8;

  /**
   * Static, so every instance and recreated fragment shares one cache. Its capacity is in
   * kilobytes because sizeOf also counts in kilobytes.
   */
  private static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
       // Counts each bitmap in whole kilobytes to match cacheSize. A 100x100 ARGB_8888 bitmap is
       // 40000 bytes and counts as 39; anything under 1024 bytes counts as 0.
       return bitmap.getByteCount() /1024;
    }
  };

  /**
   * Picks the work done by doInBackground and onPostExecute; only 51, the report load, is handled
   * here.
   */
  private int state;

  /**
   * Created at the current time in onCreateView and attached to the report after it loads.
   */
  private GregorianCalendar cal;

  /**
   * Colour given to the selected footer tab in setupFragmentToBeLoaded.
   */
  private int themeColor;

  private int progressBarId;

  private int reloadPageId;

  private LinearLayout footerLayout = null;

  private LinearLayout monthDayLayout = null;

  private LinearLayout footerActionAndTotalLayout = null;

  private View fragmentView;

  /**
   * Kept so that cancelAllAsyncTask and canShowCustomFilterList can check its status.
   */
  private ZCAsyncTask calTask;

  private ZCBaseActivity mactivity;

  private ZCComponent zcComponent;

  private Toolbar mToolbar;

  private ZCReport zcReport;

  /**
   * Read once per instance. When true, a horizontal calendar child is always used and the footer
   * tab setup is skipped.
   */
  private final boolean isBookingsService = MobileUtil.isBookingsService();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the app has to restart from splash, it returns before enabling the options menu.
    if(MobileUtil.startAppFromSplashIfAppKilled(getActivity())){
        return;
      }
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mactivity = (ZCBaseActivity) getActivity();
    float fontscale = Settings.System.getFloat(mactivity.getContentResolver(), Settings.System.FONT_SCALE, 1);
    fragmentView = inflater.inflate(R.layout.activity_calender, container, false);
    // The inline path uses the placeholder component and shows the inline loader, which
    // onPostExecute later closes.
    if (isInlineView)
    {
      zcComponent = dummyZCComponent;
      showInlineLoading(fragmentView);
    }
    else
    {
      zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
    }
    // Returning the bare inflated view here skips the toolbar setup and the report load.
    if(MobileUtil.startAppFromSplashIfAppKilled(mactivity)){
      return fragmentView;
      }
    // With no component the load never starts, so zcReport stays null and no child calendar is
    // shown.
    if (zcComponent == null) {
      return fragmentView;
    }
    setProgressBarId(R.id.relativelayout_progressbar);
    setReloadPageId(R.id.networkerrorlayout);
    mToolbar = mactivity.findViewById(R.id.toolBarStartScreen);
    mactivity.toggleOfflineAndOnlineModeOnNetworkChange(MobileUtil.isNetworkAvailable(mactivity));
    // Starts from a default theme colour and replaces it with the current application's colour
    // when there is one.
    themeColor = MobileUtil.getThemeColor(1, mactivity);
    ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
    if (zcApplication != null) {
      themeColor = MobileUtil.getThemeColor(zcApplication.getThemeColor(), mactivity);
    }
    // The toolbar title is set only full-screen; inline views get their title from
    // setInlineViewTitle after loading.
    if(!isInlineView)
    {
      ProximaNovaTextView title_text_view = mactivity.findViewById(R.id.actionBarTitle);
      title_text_view.setText(zcComponent.getComponentName());
      title_text_view.setSelected(true);
      title_text_view.setMovementMethod(ScrollingMovementMethod.getInstance());
      MobileUtil.changeToolbarDrawable(mactivity, mToolbar, false,!isBookingsService);
    }
    int componentGroupPosition = mactivity.getIntent().getIntExtra("GROUPPOSITION", 0);
    boolean isCustomerPortal = mactivity.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE).getBoolean("ISCUSTOMERPORTAL", true);
    monthDayLayout = fragmentView.findViewById(R.id.month_and_day_layout);
    footerLayout = fragmentView.findViewById(R.id.footer_for_group_elements);
    // Both footers and the month/day strip stay hidden until onPostExecute decides which to show.
    monthDayLayout.setVisibility(View.GONE);
    footerLayout.setVisibility(LinearLayout.GONE);
    footerActionAndTotalLayout = fragmentView.findViewById(R.id.footer_with_actions_and_total);
    footerActionAndTotalLayout.setVisibility(LinearLayout.GONE);
    RelativeLayout monthlayout = fragmentView.findViewById(R.id.monthlayout);
    RelativeLayout daylayout = fragmentView.findViewById(R.id.daylayout);
    cal = (GregorianCalendar) GregorianCalendar.getInstance();
    HashMap<Integer, Boolean> headerFieldMap = new HashMap<>();
    headerFieldMap.put(0, true);
    headerFieldMap.put(1, false);
    HashMap<Integer, Boolean> bodyFieldMap = new HashMap<>();
    bodyFieldMap.put(0, false);
    bodyFieldMap.put(1, false);
    // state must be set before execute so that the background step knows to load the report.
    calTask = new ZCAsyncTask<>(this);
    state = 51;
    MobileUtil.setLoaderType(998);
    calTask.execute();
    return fragmentView;
  }


  /**
   * If cancelAllAsyncTask found a visible month, week or day child, the back press is passed to
   * the host activity; the activity is then finished in every case.
   */
  public void onBackPressed()
  {
    if (cancelAllAsyncTask())
    {
      if (mactivity instanceof CalenderActivity)
      {
        ((CalenderActivity) mactivity).onBackPressed();
      }
      else if (mactivity instanceof ApplicationDashBoardActivity)
      {
        ((ApplicationDashBoardActivity) mactivity).onBackPressed(true);
      }
    }
    mactivity.finish();
  }

  /**
   * Returns the first visible fragment from the activity's fragment manager, in list order, or
   * null if none is visible.
   */
  public Fragment getVisibleFragment(){
    FragmentManager fragmentManager = mactivity.getSupportFragmentManager();
    List<Fragment> fragments = fragmentManager.getFragments();
    if(fragments != null){
      for(Fragment fragment : fragments){
        if(fragment != null && fragment.isVisible())
          return fragment;
      }
    }
    return null;
  }
  /**
   * Adds the open-url list to the component; does nothing when there is no component.
   */
  public void setOpenUrlListInComp(List<ZCOpenUrl> zcOpenUrlList){
    if(zcComponent != null){
      zcComponent.addOpenUrlList(zcOpenUrlList);
    }
  }


  @Override
  public void doInBackground()throws ZCException, CloneNotSupportedException
  {
    // Runs off the main thread. It fetches the report online or offline depending on current
    // network state, then attaches cal so the views open at that date.
    if (state == 51) // load the report
    {
      try
      {
        zcReport = ZOHOCreatorReportUtil.INSTANCE.getReport(MobileUtil.isNetworkAvailable(mactivity), zcComponent);
        if (zcReport != null)
        {
          zcReport.setCalendarInstance(cal);
        }
      }
      catch (CloneNotSupportedException e)
      {
        // On this exception zcReport keeps its previous value, which is null on a first load, so
        // onPostExecute shows nothing.
        e.printStackTrace();
      }
    }
    // Runs for every state, after any report load.
    MobileUtil.storeZCObjectsForNotificationFlow(mactivity);
  }

  @Override
  public void onPostExecute()
  {
    // The task can finish after the fragment is detached, and touching views or the child fragment
    // manager then would fail.
    if(!isAdded())
    {
      return;
    }
    // Acts only when the report load produced a report.
    if(state == 51 && zcReport != null)
    {
      if(isInlineView)
      {
        finishInlineLoading(fragmentView);
        setInlineViewTitle(fragmentView, zcReport);
        fragmentView.findViewById(R.id.calendar_view_container).setVisibility(View.VISIBLE);
      }
      if(isBookingsService)
      {
        // Bookings mode stores month type, and the -1 argument is never read because that branch
        // always picks the horizontal fragment.
        this.zcReport.setCalendarReportType(5);
        setupFragmentToBeLoaded(-1);
      }
      else
      {
        monthDayLayout.setVisibility(View.GONE);
        // A default date on the component replaces cal, so the calendar opens on that date instead
        // of today.
        if(zcComponent.getDefaultDate() != null)
        {
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(zcComponent.getDefaultDate());
          zcReport.setCalendarInstance(calendar);
        }
        // Type 5 (month) is the default; "week" maps to 6 and "day" to 7, and any other value
        // stays at 5.
        zcReport.setCalendarReportType(5);
        if(zcReport.getDefaultViewType().equals("week"))
        {
          zcReport.setCalendarReportType(6);
        }
        else if(zcReport.getDefaultViewType().equals("day"))
        {
          zcReport.setCalendarReportType(7);
        }
        // The filter view is built only when the report defines custom filters.
        if (zcReport != null && zcReport.getCustomFilters().size() > 0) {
          ZCViewUtil.setCustomFilterView(this, zcReport, mactivity, isInlineView, fragmentView, zcHtmlTag);
        }
        // The month/week/day tab footer is used when the global flag is on or the component is a
        // timeline.
        if (ZCViewUtil.calendarFooterViewIconsVisible ||zcComponent.getType() == ZCComponentType.TIMELINE) {
          footerLayout.setVisibility(View.VISIBLE);
          footerLayout.bringToFront();
          LinearLayout group_month_layout = fragmentView.findViewById(R.id.group_month_layout);
          LinearLayout group_week_layout = fragmentView.findViewById(R.id.group_week_layout);
          LinearLayout group_day_layout = fragmentView.findViewById(R.id.group_day_layout);
          // Lollipop and newer get the ripple drawable via the theme-aware getDrawable; older
          // versions get the selector drawable.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MobileUtil.setBackgroundDrawable(group_month_layout, mactivity.getResources().getDrawable(R.drawable.footer_ripple_background, null));
            MobileUtil.setBackgroundDrawable(group_week_layout, mactivity.getResources().getDrawable(R.drawable.footer_ripple_background, null));
            MobileUtil.setBackgroundDrawable(group_day_layout, mactivity.getResources().getDrawable(R.drawable.footer_ripple_background, null));
          } else {
            MobileUtil.setBackgroundDrawable(group_month_layout, mactivity.getResources().getDrawable(R.drawable.footer_selector_background));
            MobileUtil.setBackgroundDrawable(group_week_layout, mactivity.getResources().getDrawable(R.drawable.footer_selector_background));
            MobileUtil.setBackgroundDrawable(group_day_layout, mactivity.getResources().getDrawable(R.drawable.footer_selector_background));
          }
          View footerShadowView = fragmentView.findViewById(R.id.footer_menu_shadow_view);
          // A timeline always opens in day type 7, overriding the default view type, and its
          // allowed-view tabs are not revealed.
          if (zcComponent != null && zcComponent.getType().equals(ZCComponentType.TIMELINE)) {
            footerLayout.setVisibility(LinearLayout.VISIBLE);
            footerActionAndTotalLayout.setVisibility(LinearLayout.GONE);
            zcReport.setCalendarReportType(7);
          } else {
            // Each view the report allows reveals its tab and the footer shadow; tabs not listed
            // keep their layout visibility.
            if (zcReport.getAllowedCalendarViewsList().contains("month")) {
              group_month_layout.setVisibility(LinearLayout.VISIBLE);
              footerShadowView.setVisibility(View.VISIBLE);
            }
            if (zcReport.getAllowedCalendarViewsList().contains("week")) {
              group_week_layout.setVisibility(LinearLayout.VISIBLE);
              footerShadowView.setVisibility(View.VISIBLE);
            }
            if (zcReport.getAllowedCalendarViewsList().contains("day")) {
              group_day_layout.setVisibility(LinearLayout.VISIBLE);
              footerShadowView.setVisibility(View.VISIBLE);
            }
          }
          // The first child is loaded only after the report type is final.
          setupFragmentToBeLoaded(zcReport.getCalendarReportType());
          group_month_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

              // Tapping the tab already selected does nothing, so the same child is not reloaded.
              if (zcReport.getCalendarReportType() != 5)
              {
                zcReport.setCalendarReportType(5);
                setupFragmentToBeLoaded(zcReport.getCalendarReportType());
              }
            }
          });

          group_week_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (zcReport.getCalendarReportType() != 6) {
                zcReport.setCalendarReportType(6);
                setupFragmentToBeLoaded(zcReport.getCalendarReportType());
              }
            }
          });
          group_day_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (zcReport.getCalendarReportType() != 7) {
                zcReport.setCalendarReportType(7);
                setupFragmentToBeLoaded(zcReport.getCalendarReportType());
              }
            }
          });
        }
        else
        {
          // Without tabs, the action-and-total footer is shown instead, with a white background
          // when the theme's section listing type is 100.
          footerLayout.setVisibility(LinearLayout.GONE);
          footerActionAndTotalLayout.setVisibility(LinearLayout.VISIBLE);
          footerActionAndTotalLayout.bringToFront();
          if(ZCTheme.INSTANCE.getSectionListingType() == 100)
          {
            footerActionAndTotalLayout.setBackgroundColor(Color.WHITE);
          }
          setupFragmentToBeLoaded(zcReport.getCalendarReportType());
        }
      }
    }
  }
  @Override
  public void setProgressBarId(int progressBarId)
  {
    this.progressBarId = progressBarId;
  }

  @Override
  public int getProgressBarId()
  {
    return this.progressBarId;
  }

  public void setReloadPageId(int reloadPageId)
  {
    this.reloadPageId = reloadPageId;
  }

  @Override
  public int getReloadPageId()
  {
    return this.reloadPageId;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A same-window popup open-url result finishes the activity before anything else runs.
    if(MobileUtil.isOpenUrlInPopupSameWindowHandled(mactivity,resultCode, data))
    {
      mactivity.finish();
      return;
    }
    // A result consumed by a script open-url stops here.
    if(ZCPageUtil.isScriptOpenUrlExecuted(isInlineViewFlow(), getParentPageFragment(), data))
    {
      return;
    }
    // Any other result goes, with the current child fragment, to the shared report result handler.
    Fragment frag = getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
    ZCViewUtil.onActivityResultOfReports(requestCode,resultCode,data, mactivity, frag, (ZCFragment)frag,true);
  }

  public void setupFragmentToBeLoaded(int calendarReportType)
  {
    // Chooses the child: bookings gives the horizontal view; with tabs visible, the argument picks
    // month, week or day and restyles the tabs; otherwise the report's stored type decides.
    CalendarChildFragment fragment = null;
    if(isBookingsService)
    {
      fragment = new HorizontalCalendarViewFragment();
    }
    else if(ZCViewUtil.calendarFooterViewIconsVisible)
    {
      ProximaNovaTextView group_month_image = fragmentView.findViewById(R.id.group_month_image);
      ProximaNovaTextView group_month_text = fragmentView.findViewById(R.id.group_month_text);
      ProximaNovaTextView group_week_image = fragmentView.findViewById(R.id.group_week_image);
      ProximaNovaTextView group_week_text = fragmentView.findViewById(R.id.group_week_text);
      ProximaNovaTextView group_day_image = fragmentView.findViewById(R.id.group_day_image);
      ProximaNovaTextView group_day_text = fragmentView.findViewById(R.id.group_day_text);
      // Colour for the two tabs not selected.
      int unselectedFooterColor = Color.parseColor("#8C000000");
      // The selected tab gets the theme colour and larger text (icon 18, label 14dip); the other
      // two get the unselected colour at 16 and 12dip.
      if(calendarReportType == 5)
      {
        fragment = new CalendarGroupMonthViewFragment();
        group_month_image.setTextSize(18f);
        group_month_image.setTextColor(themeColor);
        group_month_text.setTextColor(themeColor);
        group_month_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        group_week_image.setTextSize(16f);
        group_week_image.setTextColor(unselectedFooterColor);
        group_week_text.setTextColor(unselectedFooterColor);
        group_week_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        group_day_image.setTextSize(16f);
        group_day_image.setTextColor(unselectedFooterColor);
        group_day_text.setTextColor(unselectedFooterColor);
        group_day_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
      }
      else if(calendarReportType == 6)
      {
        fragment = new CalendarGroupWeekViewFragment();
        group_month_image.setTextSize(16f);
        group_month_image.setTextColor(unselectedFooterColor);
        group_month_text.setTextColor(unselectedFooterColor);
        group_month_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        group_week_image.setTextSize(18f);
        group_week_image.setTextColor(themeColor);
        group_week_text.setTextColor(themeColor);
        group_week_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        group_day_image.setTextSize(16f);
        group_day_image.setTextColor(unselectedFooterColor);
        group_day_text.setTextColor(unselectedFooterColor);
        group_day_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
      }
      else if(calendarReportType == 7)
      {
        fragment = new CalendarGroupDayViewFragment();
        group_month_image.setTextSize(16f);
        group_month_image.setTextColor(unselectedFooterColor);
        group_month_text.setTextColor(unselectedFooterColor);
        group_month_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        group_week_image.setTextSize(16f);
        group_week_image.setTextColor(unselectedFooterColor);
        group_week_text.setTextColor(unselectedFooterColor);
        group_week_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        group_day_image.setTextSize(18f);
        group_day_image.setTextColor(themeColor);
        group_day_text.setTextColor(themeColor);
        group_day_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      }
    }
    else {
      // This branch ignores the argument and reads the type stored on the report.
      int templateType = zcReport.getCalendarReportType();
      if (templateType == 5) {
        fragment = new CalendarGroupMonthViewFragment();
      } else if (templateType == 6) {
        fragment = new CalendarGroupWeekViewFragment();
      } else if (templateType == 7) {
        fragment = new CalendarGroupDayViewFragment();
      }
    }
    // Any type other than 5, 6 or 7 falls back to the month view.
    if(fragment == null)
    {
      fragment =  new CalendarGroupMonthViewFragment();
    }

    // The child reports back to this fragment as its parent view interface.
    fragment.setParentZCViewInterface(this);

    // Swaps only while attached. commitAllowingStateLoss avoids an exception after state is saved,
    // but that swap may be lost on restore.
    if ( isAdded() ) {
      final FragmentManager fragmentManager = getChildFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.fragment_child_place, fragment);
      fragmentTransaction.commitAllowingStateLoss();
    }
  }

  @Override
  public View getFragmentView(){
    return fragmentView;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {

    // The menu is built only for a full-screen component with an offline form link. addMenuOptions
    // fills the second item's submenu, so the menu needs at least two items.
    if(zcComponent != null && zcComponent.getOfflineFormLinkName() != null && !isInlineView) {
      inflater.inflate(R.menu.navigation_menu, menu);
      PopupWindow popupWindowDogs = new PopupWindow(getActivity());
      ZCViewUtil.addMenuOptions(menu,mactivity, this, this,-1, null, menu.getItem(1).getSubMenu(), popupWindowDogs, null,true);
    }
  }

  @Override
  public void onDestroy()
  {
    // Tasks are cancelled before the superclass tears the fragment down.
    cancelAllAsyncTask();
    super.onDestroy();
  }

  /**
   * Cancels the load task unless it has finished, then cancels the current task of a visible
   * month, week or day child. It returns true only if such a child was found, and the class match
   * is exact, so subclasses are not matched.
   */
  private boolean cancelAllAsyncTask()
  {
    if(calTask != null && calTask.getStatus() != AsyncTask.Status.FINISHED)
    {
      calTask.cancel(true);
    }
    if (mactivity != null)
    {
      Fragment frag = getVisibleFragment();
      if (frag != null)
      {
        if (frag.getClass() == CalendarGroupMonthViewFragment.class)
        {
          ((CalendarGroupMonthViewFragment) frag).getCurrentTask().cancel(true);
          return true;
        }
        else if (frag.getClass() == CalendarGroupWeekViewFragment.class)
        {
          ((CalendarGroupWeekViewFragment) frag).getCurrentTask().cancel(true);
          return true;
        }
        else if (frag.getClass() == CalendarGroupDayViewFragment.class)
        {
          ((CalendarGroupDayViewFragment) frag).getCurrentTask().cancel(true);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Shows or hides the tab footer; does nothing before the view has been created.
   */
  public void showOrHideFooterLayout(boolean isCalendarViewIconsShown) {
    if (footerLayout != null) {
      if (isCalendarViewIconsShown) {
        footerLayout.setVisibility(LinearLayout.VISIBLE);
      } else {
        footerLayout.setVisibility(LinearLayout.GONE);
      }
    }
  }

  public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
    // The first bitmap stored for a key is kept and later ones are ignored; a null key or null
    // bitmap is skipped.
    if (key != null && getBitmapFromMemCache(key) == null && bitmap != null) {
      mMemoryCache.put(key, bitmap);
    }
  }

  public Bitmap getBitmapFromMemCache(String key) {
    // Returns null when the key was never stored or has been evicted.
    return mMemoryCache.get(key);
  }

  @Override
  public ZCComponent getZCComponent()
  {
    return zcComponent;
  }

  @Override
  public ZCReport getZCView()
  {
    return zcReport;
  }

  public void invalidateOptionsMenu()
  {
    // Redraws the menu only while the fragment is attached to an activity.
    if ( mactivity != null && isAdded() ) {
      mactivity.invalidateOptionsMenu();
    }
  }

  @Override
  public void reloadComponent()
  {
    // Reruns the current child fragment through the shared helper with state 1001.
    Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
    ZCViewUtil.runSelectedStateInFragmentOrActivity(mactivity,fragment,true, 1001);
  }

  @Override
  public boolean canShowCustomFilterList()
  {
    // The filter list is allowed unless the load task is running; pending or finished tasks allow
    // it.
    if(calTask == null || calTask.getStatus() != AsyncTask.Status.RUNNING)
    {
      return true;
    }
    return false;
  }

  @Override
  public void setStateAndStartAsyncTask(int zoomState)
  {
    // Passes the zoom state to the current month, week or day child; any other child, such as the
    // horizontal view, is ignored.
    Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
    if(fragment instanceof CalendarGroupMonthViewFragment)
    {
      ((CalendarGroupMonthViewFragment)fragment).runAsyncTaskInState(zoomState);
    }
    else if(fragment instanceof CalendarGroupWeekViewFragment)
    {
      ((CalendarGroupWeekViewFragment)fragment).runAsyncTaskInState(zoomState);
    }
    else if(fragment instanceof CalendarGroupDayViewFragment)
    {
      ((CalendarGroupDayViewFragment)fragment).runAsyncTaskInState(zoomState);
    }
  }

  @Override
  public boolean getShowCrouton() {
    return false;
  }
}
