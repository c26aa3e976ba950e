/*
 * Shows one of six dashboard screens chosen by the integer LOAD_SCREEN argument: recently visited
 * components, failed or offline entries, notifications, gallery apps grouped by category, favorite
 * components, or a settings panel. onCreate reads the arguments and intent extras, and
 * onCreateView sets the title on the activity's shared toolbar and wires the views. It then either
 * starts a ZCAsyncTask or, for settings, reads its data inline and calls onPostExecute directly.
 * doInBackground fills shared fields (app list, component lists, notifications, gallery apps,
 * favorites) that onPostExecute turns into adapters and click handlers, with disableActions and
 * enableActions around each load. A second task state uses the same two methods to fetch one
 * notification's record before showing it. Picking an item sets the current application and
 * component on ZOHOCreator.INSTANCE and starts the next activity, and onActivityResult reloads the
 * screen for the request codes it handles.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.tabs.TabLayout;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCGalleryApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Serves as its own ZCTaskInvoker, so one doInBackground and onPostExecute pair handles every
 * screen and both task states. It is also the scroll listener that decides when pull-to-refresh is
 * allowed on the notification lists.
 */
public class DashboardOptionsFragment extends ZCFragment
        implements ZCTaskInvoker, AbsListView.OnScrollListener {
    /**
     * Selects the screen: 100 recently visited, 101 failed or offline entries, 102 notifications,
     * 103 gallery, 104 favorites, 105 settings, matching the headers chosen in onCreateView. It
     * comes from the LOAD_SCREEN argument and defaults to 100.
     */
    private int loading_Screen = 100;
    /**
     * 1 runs the normal screen load and 2 fetches and handles toLoadNotification. onPostExecute
     * never resets it, so every reload path sets it back to 1 before it starts a new task.
     */
    private int asyncTaskState = 1;
    private AppCompatActivity mActivity;
    private ZOHOUser zohoUser = null;
    /**
     * Rebuilt in place by setSectionHeaderSectionMap on each search keystroke. Maps a section
     * index to the components in that date section, while sectionHeaderForSearch holds the first
     * component of each section.
     */
    private HashMap<Integer, List<AccessedComponents>> sectionMapForSearch = new HashMap<Integer, List<AccessedComponents>>();
    /**
     * Recently visited components for screen 100. This is the full list that search filters from;
     * search results never replace it.
     */
    private List<AccessedComponents> componentsList = new ArrayList<AccessedComponents>();
    private List<AccessedComponents> sectionHeaderForSearch = new ArrayList<AccessedComponents>();
    private List<ZCNotification> zcNotifications = new ArrayList<ZCNotification>();
    /**
     * Record ids read from the unread store before that store is cleared. They are used to lift
     * matching notifications into a separate top group.
     */
    private List<String> unreadNotificationRfidList = new ArrayList<String>();
    /**
     * Null until loaded. doInBackground loads it only while it is null, so once filled it is
     * reused on every reload. It also resolves full ZCApplication objects for selected components.
     */
    private List<ZCApplication> zcAppsList = null;
    private List<ZCGalleryApplication> galleryAppList = new ArrayList<ZCGalleryApplication>();
    /**
     * Favorites for screen 104, filled by doInBackground and shrunk in place when a row is swiped
     * away.
     */
    private List<ZCComponent> favoriteComponentsList = null;
    private ZCAsyncTask asyncTask;
    /**
     * Result of the last asyncTask.cancel(true) made by finish, onDestroyView or onDestroy. It
     * stays null until one of them cancels an unfinished task.
     */
    private Boolean isTaskCancelledSuccess;
    private int progressBarId = 0;
    private int reloadPageId = 0;
    private Toolbar toolbar = null;
    /**
     * Offline component lists for screen 101, keyed by app link name, after components without
     * offline entries have been dropped.
     */
    private HashMap<String, List<ZCComponent>> compHashMap = null;
    /**
     * Maps list positions to components for the screen 101 click handler. It is set from outside
     * through setPositionHashMap, and only positions in it react to taps.
     */
    private HashMap<Integer, ZCComponent> positionHashMap = null;
    private View fragmentView = null;
    /**
     * Toolbar frame that holds the search bar inflated in setListenerForToolBarButtons. It stays
     * hidden until the search action is tapped.
     */
    private FrameLayout searchLayoutInToolbar = null;
    private PinnedHeaderListView pinnedHeaderListView = null;
    private SoftKeyboardHandledLinearLayout softKeyboardHandledLinearLayout;
    private RecentlyVisitedComponentsAdapter recentlyAccessedComponentsAdapter;
    private LinearLayout noResultsFoundLayout = null;
    private OfflineCompListAdapter offlineUnsyncedArrayAdap = null;
    private SwipeMenuListView listView;
    private ProximaNovaTextView noComponentsAvailableTextview = null;
    private ViewPager galleryAppCategoryViewPager = null;
    private TabLayout galleryAppCategoryTabLayout = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Activity chosen by MobileUtil.chooseActivity for the last selected component. The recents
     * item click reads the value that setComponentConfig has just stored.
     */
    private Class nextActivityClass = null;
    private String searchedString="";
    /**
     * Visibility for every menu item except the overflow item, applied in onPrepareOptionsMenu. It
     * is false while search is open and, on screen 104, until the app list is known to be
     * non-empty.
     */
    private boolean isMenuShouldShown=true;
    /**
     * Cleared by disableActions and set again by enableActions, so menu items cannot be used while
     * a load is running.
     */
    private boolean isMenuItemEnabled = true;
    /**
     * Sampled once in onCreateView. Screens 100 and 101 base their offline filtering, labels and
     * click rules on this snapshot, not on live connectivity.
     */
    private boolean isNetworkAvailable=false;
    /**
     * Font scale the views were last sized for. onConfigurationChanged compares the current system
     * value against it and rescales only when they differ.
     */
    private float activityFontScale = 1.0f;
    /**
     * Read from the arguments only for screen 102. When true, the notification fetch gets true for
     * its network flag and the dashboard activity is not told that notifications were accessed.
     */
    private boolean isLoadFromCacheIfRequired = false;
    /**
     * Notification being handled in task state 2. doInBackground replaces it with the fetched
     * record info, and onPostExecute clears it when done.
     */
    private ZCNotification toLoadNotification = null;
    /**
     * Taken from the FROM_COMPONENTS intent extra. It picks the back-arrow icon instead of the
     * close icon in the toolbar.
     */
    private boolean isofflinecase=false;


    /**
     * Reads the screen selection and the user before any view exists. getArguments() must not be
     * null, because its result is dereferenced directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AppCompatActivity) getActivity();
        // When MobileUtil.startAppFromSplashIfAppKilled reports true, the rest of setup is skipped
        // and every field keeps its default.
        if(MobileUtil.startAppFromSplashIfAppKilled(mActivity)){
            return;
        }
        setHasOptionsMenu(true);
        if(MobileUtil.startAppFromSplashIfAppKilled(mActivity)){
            return;
        }
        Bundle bundle = getArguments();
        loading_Screen = bundle.getInt("LOAD_SCREEN", 100);
        // Favorites start with the menu hidden. onPostExecute shows it once the application list
        // is non-empty, so the add action has applications to pass on.
        if(loading_Screen == 104) {
            isMenuShouldShown=false;
        }

        // Stored here so onConfigurationChanged can tell whether the system font scale has changed
        // since the views were sized.
        activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), "font_scale", 1.0f);
        Intent intent = mActivity.getIntent();
        zohoUser = intent.getParcelableExtra("ZOHOUSER");
        // The cache flag only matters for notifications; on other screens it stays false.
        if(loading_Screen == 102){
            isLoadFromCacheIfRequired = getArguments().getBoolean("LOAD_APPS_FROM_CACHE");
        }
    }


    /**
     * Builds the screen shell, then starts the load. Screens 100 to 104 use a background task;
     * settings reads its data inline and calls onPostExecute directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before the restart check, so a view is returned even when setup is abandoned.
        fragmentView = inflater.inflate(R.layout.fragment_dashboard_options, null, false);
        if(MobileUtil.startAppFromSplashIfAppKilled(mActivity)){
            return fragmentView;
        }

        isofflinecase = getActivity().getIntent().getBooleanExtra("FROM_COMPONENTS", false);

        if(MobileUtil.startAppFromSplashIfAppKilled(mActivity)){
            return fragmentView;
        }
        // The fragment's own toolbar is hidden; the header text goes into the activity's shared
        // toolbar instead.
        Toolbar actiontoolbar= (Toolbar) fragmentView.findViewById(R.id.fragmentToolBar);
        actiontoolbar.setVisibility(View.GONE);
        String header = "";
        // Connectivity is sampled once here. Reloads started later from onActivityResult or
        // onResume reuse this value.
        isNetworkAvailable = MobileUtil.isNetworkAvailable(mActivity);
        // Screen 100 sets a global accessed-components flag, which onDestroyView clears. Screen
        // 101 shows the failed-entries label when online and the offline-entries label when
        // offline.
        if(loading_Screen == 100){
            header = getString(R.string.creatordashboard_label_recentlyvisited);
            ZOHOCreator.INSTANCE.setAccessedComponents(true);
        }
        else if(loading_Screen == 101){
            if(isNetworkAvailable){
                header = getString(R.string.ui_label_failedentries);
            }else{
                header = getString(R.string.applicationlist_label_offlineentries);
            }
        }else if(loading_Screen == 102){
            header = getString(R.string.appsettings_label_notifications);
        } else if(loading_Screen == 103){
            header = mActivity.getResources().getString(R.string.creatordashboard_label_choosefromgallery);
        } else if (loading_Screen == 104) {
            header = mActivity.getResources().getString(R.string.creatordashboard_label_Favorites);
        } else if (loading_Screen == 105) {
            header = mActivity.getResources().getString(R.string.ui_label_settings);
        }
        toolbar = (Toolbar) mActivity.findViewById(R.id.activityToolBar);
        toolbar.setVisibility(View.VISIBLE);
        TextView actionBarTitle = (ProximaNovaTextView) toolbar.findViewById(R.id.actionBarTitle);
        // Removes any drawables a previous screen placed beside the shared title. The next lines
        // also detach the click handler from the shared title layout.
        actionBarTitle.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        actionBarTitle.setText(header);
        RelativeLayout customToolbarTitleLayout = (RelativeLayout) toolbar.findViewById(R.id.customToolbarTitleLayout);
        if(customToolbarTitleLayout != null){
            customToolbarTitleLayout.setOnClickListener(null);
        }

        // Layout ids for the progress bar and the network error page, exposed through
        // getProgressBarId and getReloadPageId.
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        // Must run after toolbar is assigned above. It also inflates the search bar into the
        // toolbar frame.
        setListenerForToolBarButtons();
        pinnedHeaderListView = (PinnedHeaderListView) fragmentView.findViewById(R.id.recently_visited);
        pinnedHeaderListView.setCurrentHeaderObjToNullDuringOnConfigChange(true);
        noResultsFoundLayout = (LinearLayout) fragmentView.findViewById(R.id.listAppNoResultsFound);
        listView = (SwipeMenuListView) fragmentView.findViewById(R.id.notifications_listview);
        noComponentsAvailableTextview = (ProximaNovaTextView) fragmentView.findViewById(R.id.noComponentsAvailableTextview);
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.dashboard_options_SwipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.material_default_green_color));
        // Pull-to-refresh exists only on the notifications screen. On other screens the layout is
        // disabled, so a swipe does nothing.
        if(loading_Screen == 102){
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    pullToRefreshAction();
                }
            });
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

        // Tabs are linked to the pager here. The pager only gets its adapter in onPostExecute,
        // once the gallery data has been parsed.
        if(loading_Screen == 103){
            galleryAppCategoryTabLayout = (TabLayout) fragmentView.findViewById(R.id.gallery_app_category_choose_tab_layout);
            galleryAppCategoryViewPager = (ViewPager) fragmentView.findViewById(R.id.gallery_app_category_viewpager);
            galleryAppCategoryTabLayout.setupWithViewPager(galleryAppCategoryViewPager);
        }
        softKeyboardHandledLinearLayout = (SoftKeyboardHandledLinearLayout) fragmentView.findViewById(R.id.softKeyboardHandledLinearLayout);
        softKeyboardHandledLinearLayout.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
            @Override
            public void onSoftKeyboardHide() {

            }

            @Override
            public void onSoftKeyboardShow() {

            }
        });
        // Settings does not start a task. The user and, for multi-app builds, a file-backed app
        // list are read on the main thread, then onPostExecute builds the panel. disableActions is
        // not called on this path, although onPostExecute still ends with enableActions.
        if(loading_Screen != 105) {
            asyncTask = new ZCAsyncTask(DashboardOptionsFragment.this);
            disableActions();
            asyncTask.execute();
        } else {
            if (zohoUser == null) {
                try {
                    zohoUser = ZOHOCreator.getZohoUser(false);
                } catch (ZCException e) {
                    e.printStackTrace();
                }
            }
            // Single-app and customer portal builds leave zcAppsList untouched. Otherwise the list
            // is cleared and refilled only if the list file exists, so with no file it stays null
            // or empty and the Rate us row is hidden later.
            if (!MobileUtil.isCustomerPortalApp(mActivity) && !MobileUtil.isIndividualMobileCreatorApp(mActivity)) {
                try {
                    if (zcAppsList != null) {
                        zcAppsList.clear();
                    }
                    if (ZOHOCreator.INSTANCE.isApplicationListFileExists()) {//read from file
                        zcAppsList = ZOHOCreator.getApplicationList(true);
                    }
                } catch (ZCException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            onPostExecute();
        }
        return fragmentView;

    }


    /**
     * Adds a search action for screen 100 and an add action for screen 104. Each uses a font-icon
     * TextView as its action view, and that view's click listener calls the same handler as
     * onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        TextView textView;
        int py = 0;
        ActionBar.LayoutParams layoutParams;
        // Display density, used to turn dp sizes into pixels.
        float v = getResources().getDisplayMetrics().density;
        if(loading_Screen == 100){
            inflater.inflate(R.menu.search, menu);
            MenuItem item = menu.findItem(R.id.action_search);
            item.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_search), 16, Color.parseColor("#DE000000")));
            textView = getTextViewForFontIconInMenu(getString(R.string.icon_search));
            textView.setGravity(Gravity.CENTER);
            // 38 dp wide. For example, density 2.0 gives 76 px, and the right padding (5 * 2.0) +
            // 0.5 truncates to 10 px.
            layoutParams = new ActionBar.LayoutParams((int) (38 * v), ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setPadding(0, 0, (int) ((5 * v) + .5), 0);
            textView.setLayoutParams(layoutParams);
            item.setActionView(textView);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickForSearchMenuItem();
                }
            });
        } else if (loading_Screen == 104) {
            inflater.inflate(R.menu.add_record, menu);
            MenuItem item = menu.findItem(R.id.action_add);
            item.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_add_dashboard), 16, Color.parseColor("#DE000000")));
            textView = getTextViewForFontIconInMenu(getString(R.string.icon_add_dashboard));
            layoutParams = new ActionBar.LayoutParams((int) (38 * v), ViewGroup.LayoutParams.MATCH_PARENT);
            // The right margin is reused as right padding. py stays 0, so there is no vertical
            // padding.
            layoutParams.rightMargin = (int) (5 * v);
            textView.setPadding(0, py, layoutParams.rightMargin, py);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(layoutParams);
            item.setActionView(textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickForAddFavoriteMenuItem();
                }
            });
        } 
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds a menu action view: a ProximaNovaTextView in font-icon mode that shows the given
     * glyph string centered at text size 16.
     */
    private ProximaNovaTextView getTextViewForFontIconInMenu(String fontIcon){
        ProximaNovaTextView textView = new ProximaNovaTextView(mActivity, null);
        textView.setFontIcon(true);
        textView.setText(fontIcon);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#DE000000"));
        textView.setTextSize(16);
        return textView;
    }

    /**
     * Runs after every invalidateOptionsMenu. The overflow item keeps its own visibility, and
     * every other item follows isMenuShouldShown. The enabled state is also pushed down through
     * each action view, because those views carry their own click listeners.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if(menu!=null){
            int size = menu.size();
            for (int i = 0; i < size; i++) {
                MenuItem item = menu.getItem(i);
                if(item.getItemId() != R.id.action_overflow){
                    item.setVisible(isMenuShouldShown);
                }

                if(item.getActionView() != null){
                    setEnabledPropertyForView(item.getActionView(), isMenuItemEnabled);
                }
                item.setEnabled(isMenuItemEnabled);
            }
        }
    }


    /**
     * Handles the standard menu path. The same two actions can also be reached through the action
     * views' own listeners.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            onClickForSearchMenuItem();
            return true;
        }
        else if (item.getItemId() == R.id.action_add) {
            onClickForAddFavoriteMenuItem();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing unless the toolbar search frame was built. It shows the keyboard on the emptied
     * field and hides the other menu items and the bottom bar until the back icon brings them
     * back.
     */
    private void onClickForSearchMenuItem(){
        if(searchLayoutInToolbar != null){
            searchLayoutInToolbar.setVisibility(View.VISIBLE);
            EditText searchEditText = (EditText) searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Search_EditText);
            searchEditText.setText("");
            searchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            isMenuShouldShown=false;
            mActivity.invalidateOptionsMenu();
            if(mActivity instanceof ZohoCreatorDashBoardActivity){
                ((ZohoCreatorDashBoardActivity)mActivity).toggleBottomBarVisibility(false);
            }
        }
    }

    /**
     * Passes the loaded application list to MarkFavoritesActivity. Request code 1001 makes
     * onActivityResult reload the screen, but only on RESULT_OK.
     */
    private void onClickForAddFavoriteMenuItem(){
        Intent intent = new Intent(mActivity, MarkFavoritesActivity.class);
        intent.putParcelableArrayListExtra("ZCAPPLICATIONLIST",(ArrayList) zcAppsList);
        startActivityForResult(intent, 1001);
    }


    /**
     * Fills the fields that onPostExecute reads, chosen by asyncTaskState and loading_Screen. It
     * reads the refresh state of the swipe layout but changes no views.
     */
    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // The lookup key is the notification's rfid and app owner joined by a comma. The fetched
        // object replaces toLoadNotification for onPostExecute.
        if (asyncTaskState == 2) {
            //Get the record info of the notification from server
            toLoadNotification = ZOHOCreator.getRecordInfoFromRefId(toLoadNotification.getRfID()+","+toLoadNotification.getAppOwnerName());
        } else {
            // A failed user lookup is only logged. Screen 102 then skips the fetch and keeps
            // whatever notifications it already had, which is an empty list on the first load.
            if (zohoUser == null) {
                try {
                    zohoUser = ZOHOCreator.getZohoUser(false);
                } catch (ZCException e) {
                    e.printStackTrace();
                }
            }
            // The app list is fetched only while it is null, and only for the screens that use it;
            // notifications and settings skip this step.
            if (zcAppsList == null && (loading_Screen == 101
                    || loading_Screen == 100
                    || loading_Screen == 103
                    || loading_Screen == 104)) {
                try {
                    // Single-app and customer portal builds use a one-element list holding the
                    // current application.
                    if (MobileUtil.isIndividualMobileCreatorApp(mActivity) || MobileUtil.isCustomerPortalApp(mActivity)) {
                        zcAppsList = new ArrayList<>(1);
                        zcAppsList.add(ZOHOCreator.INSTANCE.getCurrentApplication());
                    } else {
                        zcAppsList = ZOHOCreator.getApplicationList(true);
                    }
                } catch (ZCException e) {
                    e.printStackTrace();
                }
                // Copies app-level properties into the record database before the component lists
                // below are read from it.
                if (zcAppsList != null && zcAppsList.size() > 0) {
                    ZCRecordsDBHelper recordHelperInstance = ZOHOCreator.INSTANCE.getRecordDBHelper();
                    recordHelperInstance.setApplicationSpecificPropertiesFromZCAppTable(zcAppsList);
                }
            }
            if (loading_Screen == 101) {
                componentsList.clear();

                // filterComponentsHashMap reads the field assigned on this line, so these two
                // steps must stay in this order.
                compHashMap = ZOHOCreator.INSTANCE.getRecordDBHelper().getOfflinedComponentList(isNetworkAvailable);
                compHashMap = filterComponentsHashMap(isNetworkAvailable);
            } else if (loading_Screen == 100) {
                componentsList.clear();
                // Without an activity the stored visits cannot be read, so the method returns with
                // componentsList left empty.
                if(mActivity == null){
                    return;
                }
                componentsList = MobileUtil.getRecentlyVisited(mActivity);

                if (!isNetworkAvailable) {
                    HashMap<String, List<ZCComponent>> offlineComponentHashMap = ZOHOCreator.INSTANCE.getRecordDBHelper().getOfflinedComponentList(false);
                    componentsList = filterAccessedComponentsList(componentsList, offlineComponentHashMap);//Keep only the accessed components stored offline
                }
            } else if (loading_Screen == 102) {
                if (zohoUser != null) {
                    // Online with no cache request gives false; offline or a cache request gives
                    // true. A pull-to-refresh in progress forces false.
                    boolean shouldcheckNetwork = isNetworkAvailable && !isLoadFromCacheIfRequired ? false : true;
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        shouldcheckNetwork = false;
                    }
                    zcNotifications = ZOHOCreator.getNotificationList(zohoUser.getZuId(), shouldcheckNetwork);
                    // Unread ids are captured and then cleared from the store, so each
                    // notification is lifted into the top group on only one load.
                    unreadNotificationRfidList = ZOHOCreator.INSTANCE.getRecordDBHelper().getAllUnreadNotificationList();
                    ZOHOCreator.INSTANCE.getRecordDBHelper().clearUnreadNotificationList();
                }
            } else if (loading_Screen == 103) {
                // Reads the bundled gallery list resource line by line and appends a newline after
                // each line. If reading fails, whatever text was read so far is still parsed.
                StringBuilder buf = new StringBuilder();
                InputStream json;
                BufferedReader in = null;
                try {
                    json = mActivity.getResources().openRawResource(R.raw.gallery_app_list);

                    in = new BufferedReader(new InputStreamReader(json));
                    String line;

                    line = in.readLine();
                    while (line != null) {
                        buf.append(line);
                        buf.append("\n");
                        line = in.readLine();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                String json_string = buf.toString();
                JSONParserKt json_object = JSONParserKt.INSTANCE;
                // Parsed into ZCGalleryApplication objects, which onPostExecute groups into
                // category tabs.
                galleryAppList = json_object.parseGalleryApplicationListNew(json_string);
            } else if (loading_Screen == 104) {
                // Favorites come straight from the record database on each load, so changes made
                // in MarkFavoritesActivity show up after the 1001 reload.
                favoriteComponentsList = ZOHOCreator.INSTANCE.getRecordDBHelper().getFavoriteComponentsList();
            }

        }

    }

    /**
     * Turns the data left by doInBackground into views for the current screen and ends with
     * enableActions. The state 2 branch returns early, which matches handleNotificationOnClick
     * never calling disableActions.
     */
    @Override
    public void onPostExecute() {
        if (asyncTaskState == 2) {
            //Handle the notification based on its notificationType
            if (toLoadNotification.getNotificationType() == 3) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("notification", true);
                bundle.putBoolean("notificationList", true);
                MobileUtil.loadURLInChromeTab(mActivity, this, toLoadNotification.getUrlToLoad(), bundle, true, -1);
            } else if (toLoadNotification.getNotificationType() == 6) {
                // Type 6 shows the custom message with a rate-us label. The dialog's neutral
                // button opens the store listing through a market URI and, if no activity handles
                // that scheme, opens the web listing through a chooser.
                final AlertDialog dialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", toLoadNotification.getCustomMessage(), getResources().getString(R.string.creatordashboard_settings_label_rateus));
                View neutralButton = MobileUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL);
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + "com.fenviza.DoctorOnCallandVideo"));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "com.fenviza.DoctorOnCallandVideo"));
                            startActivity(Intent.createChooser(intent, getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
                        }
                        dialog.dismiss();
                    }
                });
            } else if (toLoadNotification.getNotificationType() == 5) {
                // Type 5 shows only the message, and its neutral button just dismisses it. Any
                // other fetched type is cleared without any action.
                final AlertDialog dialog = MobileUtil.showAlertDialog(mActivity, toLoadNotification.getCustomMessage(), "");
                View neutralButton = MobileUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL);
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
            // Cleared once handled. asyncTaskState stays at 2 until the next reload path sets it
            // back.
            toLoadNotification = null;
            return;
        } else if (loading_Screen == 101) {
            // Offline entries use the swipe list view; the pinned header list is hidden on this
            // screen.
            noComponentsAvailableTextview.setVisibility(View.GONE);
            pinnedHeaderListView.setVisibility(View.GONE);
            if (this.compHashMap != null && this.compHashMap.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                offlineUnsyncedArrayAdap = new OfflineCompListAdapter(compHashMap, mActivity, isNetworkAvailable);
                listView.setAdapter(offlineUnsyncedArrayAdap);
            } else {
                noComponentsAvailableTextview.setVisibility(View.VISIBLE);
                noComponentsAvailableTextview.setText(R.string.offline_form_message_noentries);
                listView.setVisibility(View.GONE);
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only positions registered through setPositionHashMap open anything. When
                    // offline, taps on components from one particular app owner are ignored.
                    if (positionHashMap.containsKey(position)) {
                        ZCComponent comp = positionHashMap.get(position);
                        if (!isNetworkAvailable && "developerzohomynt".equals(comp.getAppOwner())) {
                            return;
                        }
                        // Multi-app builds switch the current application to the tapped
                        // component's app before opening it; single-app builds keep the
                        // application they have.
                        if (!MobileUtil.isCustomerPortalApp(getContext()) && !MobileUtil.isIndividualMobileCreatorApp(getContext())) {
                            ZCApplication zcApplication = getZCApplicationObjectForCurrentApplication(comp.getAppOwner(), comp.getAppLinkName(), comp.getAppDisplayName());
                            ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
                        }

                        // Non-form components take their offline flag from the current
                        // application; forms keep the flag they already had.
                        if (!comp.getType().equals(ZCComponentType.FORM)) {
                            comp.setShouldStoredInOffline(ZOHOCreator.INSTANCE.getCurrentApplication().isOfflineSupported());
                        }
                        ZCTheme.INSTANCE.setLayoutType(1);
                        Intent intent = new Intent(mActivity, OfflineFormActivity.class);
                        intent.putExtra("ZCCOMPONENT", (Parcelable) positionHashMap.get(position));
                        // The connectivity snapshot is sent as ISFAILEDENTRIES, so the value
                        // matches the header: true for failed entries, false for offline entries.
                        intent.putExtra("ISFAILEDENTRIES", isNetworkAvailable);
                        startActivityForResult(intent, 1000);
                    }
                }
            });
        } else if (loading_Screen == 100) {
            if (componentsList.size() > 0) {
                noComponentsAvailableTextview.setVisibility(View.GONE);
                pinnedHeaderListView.setVisibility(View.VISIBLE);
                // Groups the visits into date sections; getInitialAdapterRecentlyAccessed shows
                // how the sections are built.
                recentlyAccessedComponentsAdapter = getInitialAdapterRecentlyAccessed(componentsList);

                pinnedHeaderListView.setAdapter(recentlyAccessedComponentsAdapter);
                pinnedHeaderListView.setDivider(null);
                pinnedHeaderListView.setSwipeEnabled(true);
                pinnedHeaderListView.setSwipeMenuListViewWithoutZCView(true);
                pinnedHeaderListView.setRecentlyVisitedListView(true);
                // The right swipe-menu action opens the component's whole application dashboard
                // rather than the component itself. It passes the component's link name as a deep
                // link, and LOAD_SECTIONLIST_FROM_CACHE is set to true.
                pinnedHeaderListView.setOnRightMenuItemClickListener(new SwipeMenuListView.OnRightMenuItemClickListener() {
                    @Override
                    public boolean onRightMenuItemClick(int position, SwipeMenu menu, int index, View childView) {

                        int sectionForPosition = recentlyAccessedComponentsAdapter.getSectionForPosition(position);
                        int positionInSection = recentlyAccessedComponentsAdapter.getPositionInSectionForPosition(position);

                        if (position != -1) {
                            clearFocus();
                            AccessedComponents accessedObject = recentlyAccessedComponentsAdapter.getItem(sectionForPosition, positionInSection);
                            // setComponentConfig records the visit and sets the current
                            // application and component globally; the bundle below reads both
                            // back.
                            if (setComponentConfig(accessedObject)) {
                                CreatorJAnalyticsUtil.addEvent("Dashboard", "Accessing app from Recents");
                                Intent intent = new Intent(mActivity, ApplicationDashBoardActivity.class);
                                Bundle bundles = new Bundle();
                                bundles.putParcelable("ZOHOUSER", zohoUser);
                                bundles.putParcelable("ZCAPPLICATION", ZOHOCreator.INSTANCE.getCurrentApplication());
                                bundles.putParcelable("ZCCOMPONENT", ZOHOCreator.INSTANCE.getCurrentComponent());
                                intent.putExtra("LOAD_SECTIONLIST_FROM_CACHE", true);
                                intent.putExtra("DEEPLINKING_COMPONENT_LINK_NAME", accessedObject.getComponentLinkName());
                                intent.putExtras(bundles);
                                startActivityForResult(intent, 1003);
                            }
                        }
                        return false;
                    }
                });
                pinnedHeaderListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
                    @Override
                    public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {

                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View v, int section, int position, long id) {
                        // Item taps act only while the list's isMenuClosed flag is false. Swipe
                        // actions are handled by the right-menu listener above.
                        if (!pinnedHeaderListView.isMenuClosed) {
                            clearFocus();
                            AccessedComponents selectedItem = recentlyAccessedComponentsAdapter.getItem(section, position);
                            if (setComponentConfig(selectedItem)) {
                                // Switches the language to the application's before its component
                                // activity starts.
                                doTranslationRelatedWork(ZOHOCreator.INSTANCE.getCurrentApplication());
                                CreatorJAnalyticsUtil.addEvent("Dashboard", "Accessing component from Recents");
                                // nextActivityClass was just set by setComponentConfig for this
                                // item's component type.
                                Intent intent = new Intent(mActivity, nextActivityClass);
                                intent.putExtra("isAccessedComponent", true);
                                Bundle bundles = new Bundle();
                                bundles.putParcelable("ZOHOUSER", zohoUser);
                                bundles.putParcelable("ZCCOMPONENT", ZOHOCreator.INSTANCE.getCurrentComponent());
                                intent.putExtras(bundles);
                                startActivityForResult(intent, 1003);
                            }//End of setComponentConfig
                        }
                    }
                });

                /**
                 * Get the shared preference value that will be used to show the swipe menu only for first time
                 */
                SharedPreferences sharedPreferences = mActivity.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE);
                // The flag is written with commit straight away, so the peek happens only on the
                // first non-empty recents load, even if the delayed runnable never runs.
                boolean firstTimeShowingRecentsScreen = sharedPreferences.getBoolean("firstTimeShowingNewRecentsScreen", true);
                if (firstTimeShowingRecentsScreen) {
                    //Run ui thread so list has enough time to display.
                    Handler uiThreadHandler = new Handler(Looper.getMainLooper());
                    uiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recentlyAccessedComponentsAdapter.peekFirstItem();
                        }
                    }, 400);//Delay the peek so the list is shown first
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("firstTimeShowingNewRecentsScreen", false);
                    editor.commit();
                }

            } else {
                // With no visits, only the message is shown, and the search watcher stays inactive
                // because no adapter exists.
                noComponentsAvailableTextview.setText(R.string.no_recent_visits);
                pinnedHeaderListView.setVisibility(View.GONE);
                noComponentsAvailableTextview.setVisibility(View.VISIBLE);
            }
        } else if (loading_Screen == 102) {
            // A normal, non-cache load tells the dashboard activity that notifications were
            // accessed.
            if (!isLoadFromCacheIfRequired && mActivity instanceof ZohoCreatorDashBoardActivity) {
                ((ZohoCreatorDashBoardActivity) mActivity).setNotificationAccessed(true);
            }
            noComponentsAvailableTextview.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            pinnedHeaderListView.setVisibility(View.GONE);
            // Groups notifications by title, skipping empty titles. Titles are kept in first-seen
            // order in notificationKeyList, and each later notification with the same title is
            // appended to that title's list.
            List<String> notificationKeyList = new ArrayList<String>();
            HashMap<String, List<ZCNotification>> notificationListHashMap = new HashMap<String, List<ZCNotification>>();
            for (int i = 0; i < zcNotifications.size(); i++) {
                ZCNotification notificationItem = zcNotifications.get(i);

                String key = notificationItem.getTitle();
                List<ZCNotification> listToInsert = new ArrayList<ZCNotification>();
                if (!key.isEmpty()) {
                    if (!notificationListHashMap.containsKey(key)) {
                        notificationKeyList.add(key);
                        listToInsert.add(notificationItem);
                    } else {
                        listToInsert = notificationListHashMap.get(key);
                        listToInsert.add(notificationItem);
                    }
                    notificationListHashMap.put(key, listToInsert);
                }
            }

            // Each unread id moves at most one notification, the first with that rfid, from
            // zcNotifications to the top list. Example: with five notifications and two matching
            // unread ids, two go on top and three stay below.
            if (zcNotifications.size() > 0) {
                List<ZCNotification> notificiationtoBeKeptbyTop = new ArrayList<ZCNotification>();
                for (int i = 0; i < unreadNotificationRfidList.size(); i++) {
                    for (int j = 0; j < zcNotifications.size(); j++) {
                        ZCNotification tempNotification = zcNotifications.get(j);
                        if (tempNotification.getRfID().equals(unreadNotificationRfidList.get(i))) {
                            //Move the unread notification to the list shown on top
                            notificiationtoBeKeptbyTop.add(tempNotification);
                            zcNotifications.remove(tempNotification);
                            break;
                        }
                    }
                }
                // If every notification was unread, they are all put back, so one plain list is
                // shown instead of a top group with nothing under it.
                if (zcNotifications.size() == 0) {
                    zcNotifications.addAll(notificiationtoBeKeptbyTop);
                    notificiationtoBeKeptbyTop.clear();
                }
                // With a top group, the pinned header list shows both groups and this fragment
                // becomes its scroll listener. Without one, the plain swipe list is used.
                if (notificiationtoBeKeptbyTop.size() > 0) {
                    listView.setVisibility(View.GONE);
                    pinnedHeaderListView.setVisibility(View.VISIBLE);
                    final NewAdapterForNotificationList newAdapterForNotificationList = new NewAdapterForNotificationList(mActivity, notificiationtoBeKeptbyTop, zcNotifications);
                    pinnedHeaderListView.setAdapter(newAdapterForNotificationList);
                    pinnedHeaderListView.setOnScrollListener(this);
                    pinnedHeaderListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
                        @Override
                        public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {

                        }

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                            CreatorJAnalyticsUtil.addEvent("Dashboard", "Accessing record from Notification list");
                            ZCNotification selectedNotification = newAdapterForNotificationList.getItem(section, position);
                            handleNotificationOnClick(selectedNotification);
                        }
                    });
                } else {
                    final AdapterForNotificationsList adapterForNotificationsList = new AdapterForNotificationsList(mActivity, zcNotifications);
                    listView.setAdapter(adapterForNotificationsList);
                    listView.setOnScrollListener(this);//This is to provide feature which enabled swipe refresh layout only when first item is visible on list
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CreatorJAnalyticsUtil.addEvent("Dashboard", "Accessing record from Notification list");
                            ZCNotification selectedNotification = adapterForNotificationsList.getItem(position);
                            handleNotificationOnClick(selectedNotification);
                        }
                    });
                }
            } else {
                noComponentsAvailableTextview.setText(R.string.notificationlist_nonotifications);
                listView.setVisibility(View.GONE);
                noComponentsAvailableTextview.setVisibility(View.VISIBLE);
            }
        } else if (loading_Screen == 103) {
            noComponentsAvailableTextview.setVisibility(View.GONE);
            pinnedHeaderListView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            if (galleryAppList.size() > 0) {

                HashMap<String, List<ZCGalleryApplication>> catAppListHashMap = new HashMap<String, List<ZCGalleryApplication>>();
                int j = 0;
                while (j < galleryAppList.size()) {
                    ZCGalleryApplication tempGalleryApp = galleryAppList.get(j);
                    List<String> tempAppCatList = tempGalleryApp.getGalleryAppCategories();

                    String tempAppCategory = "";
                    if (tempAppCatList != null) {
                        int k = 0;
                        while (k < tempAppCatList.size()) {
                            tempAppCategory = tempAppCatList.get(k);
                            if (tempAppCategory == null) {
                                tempAppCategory = "Unknown";
                            }
                            List<ZCGalleryApplication> appList = catAppListHashMap.get(tempAppCategory);
                            if (appList != null) {
                                appList.add(tempGalleryApp);
                            } else {
                                appList = new ArrayList<ZCGalleryApplication>();
                                appList.add(tempGalleryApp);
                                catAppListHashMap.put(tempAppCategory, appList);
                            }
                            k++;
                        }
                    } else {
                        tempAppCategory = "Unknown";
                        List<ZCGalleryApplication> appList = catAppListHashMap.get(tempAppCategory);
                        if (appList != null) {
                            appList.add(tempGalleryApp);
                        } else {
                            appList = new ArrayList<ZCGalleryApplication>();
                            appList.add(tempGalleryApp);
                            catAppListHashMap.put(tempAppCategory, appList);
                        }
                    }
                    j++;
                }

                // One tab fragment is built per category key. The order follows HashMap key
                // iteration, not the order of the source list.
                List<Fragment> galleryCategoryFragmentList = new ArrayList<Fragment>();
                Set<String> appCatSet = catAppListHashMap.keySet();
                // An app whose category list is empty but not null goes into no tab. So this set
                // can be empty even when apps exist, and the no-apps message is then shown.
                if (appCatSet.size() > 0) {
                    Iterator<String> iterator = appCatSet.iterator();
                    while (iterator.hasNext()) {
                        String tempString = iterator.next();
                        List<ZCGalleryApplication> tempList = catAppListHashMap.get(tempString);
                        GalleryAppCategoryListFragment galleryapplistfragment = new GalleryAppCategoryListFragment(mActivity, tempString, tempList);
                        galleryCategoryFragmentList.add(galleryapplistfragment);
                    }
                    // Pages are backed by the activity's support fragment manager, not the child
                    // fragment manager.
                    PageAdapterForTabLayout fragmentPageAdapter = new PageAdapterForTabLayout(mActivity.getSupportFragmentManager(), galleryCategoryFragmentList);
                    galleryAppCategoryViewPager.setAdapter(fragmentPageAdapter);
                    galleryAppCategoryTabLayout.setVisibility(View.VISIBLE);
                    galleryAppCategoryViewPager.setVisibility(View.VISIBLE);

                } else {
                    noComponentsAvailableTextview.setText(R.string.creatordashboard_message_noapps);
                    noComponentsAvailableTextview.setVisibility(View.VISIBLE);
                }
            } else {
                noComponentsAvailableTextview.setText(R.string.creatordashboard_message_noapps);
                noComponentsAvailableTextview.setVisibility(View.VISIBLE);
            }
        } else if (loading_Screen == 104) {
            noComponentsAvailableTextview.setVisibility(View.GONE);
            pinnedHeaderListView.setVisibility(View.GONE);
            String appOwner = null;
            if (zcAppsList != null) {
                if (zcAppsList.size() > 0) {
                    isMenuShouldShown=true;
                    mActivity.invalidateOptionsMenu();
                }
                // appOwner comes from the first application whose category value is 1 and is
                // passed to the adapter. It stays null if no application matches or the list is
                // null.
                for (ZCApplication zcApplication : zcAppsList) {
                    if (zcApplication.getAppCategory() == 1) {
                        appOwner = zcApplication.getAppOwner();
                        break;
                    }
                }
            }

            if (favoriteComponentsList != null && favoriteComponentsList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                listView.setDivider(null);
                final FavoriteComponentListArrayAdapter favoriteComponentListArrayAdapter = new FavoriteComponentListArrayAdapter(mActivity, appOwner, favoriteComponentsList);
                listView.setAdapter(favoriteComponentListArrayAdapter);
                listView.setDivider(null);

                // Sets the current application, taken from zcAppsList when it has a match, and the
                // current component before choosing the activity. If no activity matches the type,
                // nothing opens, but both are already set by then.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        ZCComponent selectedItem = (ZCComponent) parent.getItemAtPosition(position);
                        clearFocus();
                        ZCTheme.INSTANCE.setLayoutType(1);
                        ZCApplication zcApplication = getZCApplicationObjectForCurrentApplication(selectedItem.getAppOwner(), selectedItem.getAppLinkName(), selectedItem.getAppDisplayName());
                        ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
                        ZOHOCreator.INSTANCE.setCurrentComponent(selectedItem);

                        if (!selectedItem.getType().equals(ZCComponentType.FORM)) {
                            selectedItem.setShouldStoredInOffline(ZOHOCreator.INSTANCE.getCurrentApplication().isOfflineSupported());
                        }
                        nextActivityClass = MobileUtil.chooseActivity(selectedItem.getType());
                        if (nextActivityClass == null) {
                            return;
                        }
                        doTranslationRelatedWork(ZOHOCreator.INSTANCE.getCurrentApplication());
                        CreatorJAnalyticsUtil.addEvent("Dashboard", "Accessing component from Favorites");
                        Intent intent = new Intent(mActivity, nextActivityClass);
                        Bundle bundles = new Bundle();
                        bundles.putParcelable("ZOHOUSER", zohoUser);
                        bundles.putParcelable("ZCCOMPONENT", selectedItem);
                        bundles.putBoolean("isFavoriteComponent", true);
                        intent.putExtras(bundles);
                        // Started without a request code, so coming back from a favorite does not
                        // reload this list.
                        startActivity(intent);
                    }//onItemCLick
                });
                // The swiped row is hidden, the list is disabled, and the favorite is removed from
                // the database at once. The in-memory list and the adapter are updated only after
                // the collapse animation.
                listView.setOnRightMenuItemClickListener(new SwipeMenuListView.OnRightMenuItemClickListener() {
                    @Override
                    public boolean onRightMenuItemClick(int position, SwipeMenu menu, int index, View childView) {
                        // Child views exist only for visible rows, so the adapter position becomes
                        // a child index by subtracting the first visible position. Example:
                        // position 7 with first visible position 5 is child 2.
                        final int childIndex = position - listView.getFirstVisiblePosition();
                        final View tempView = listView.getChildAt(childIndex);
                        tempView.setVisibility(View.INVISIBLE);

                        listView.setEnabled(false);
                        ZCRecordsDBHelper recordHelperInstance = ZOHOCreator.INSTANCE.getRecordDBHelper();
                        final ZCComponent comp = favoriteComponentListArrayAdapter.getItem(position);
                        recordHelperInstance.removeComponentFromFavorites(comp);
                        Animation.AnimationListener collapseAnimationListener = new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                favoriteComponentsList.remove(comp);
                                favoriteComponentListArrayAdapter.notifyDataSetChanged();
                                listView.setEnabled(true);
                            }
                        };
                        // Every visible row below the removed one slides up by that row's height
                        // over 500 ms. The listener on the last child's animation removes the item
                        // and re-enables the list when the slide ends.
                        int index1 = childIndex + 1;
                        if (index1 < listView.getChildCount()) {
                            for (int j = index1; j < listView.getChildCount(); j++) {
                                View collapsedView = listView.getChildAt(j);
                                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -tempView.getHeight());
                                translateAnimation.setDuration(500);
                                if ((j + 1) >= listView.getChildCount()) {//add listener for last child
                                    translateAnimation.setAnimationListener(collapseAnimationListener);
                                }
                                collapsedView.startAnimation(translateAnimation);
                            }
                        } else {
                            // With no visible row below, the item is removed immediately, and the
                            // empty message appears when the last favorite is gone.
                            listView.setEnabled(true);
                            favoriteComponentsList.remove(comp);
                            favoriteComponentListArrayAdapter.notifyDataSetChanged();
                            if (favoriteComponentsList.size() <= 0) {
                                noComponentsAvailableTextview.setText(mActivity.getResources().getString(R.string.favouritescreen_label_nofavorites));
                                listView.setVisibility(View.GONE);
                                noComponentsAvailableTextview.setVisibility(View.VISIBLE);
                            }

                        }


                        return true;
                    }
                });
            } else {
                noComponentsAvailableTextview.setText(mActivity.getResources().getString(R.string.favouritescreen_label_nofavorites));
                listView.setVisibility(View.GONE);
                noComponentsAvailableTextview.setVisibility(View.VISIBLE);
            }
        } else if (loading_Screen == 105) {
            // Settings adds its panel into the keyboard-aware layout. The rows after this are
            // looked up through fragmentView, which now contains the added panel.
            noComponentsAvailableTextview.setVisibility(View.GONE);
            pinnedHeaderListView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();
            View containerView = layoutInflater.inflate(R.layout.sub_layout_for_settings_screen, null, false);
            softKeyboardHandledLinearLayout.addView(containerView);
            ProximaNovaTextView displayName = (ProximaNovaTextView) containerView.findViewById(R.id.settings_screen_User_Display_Name);
            ProximaNovaTextView email = (ProximaNovaTextView) containerView.findViewById(R.id.settings_screen_User_Email);
            ImageView userImage = (ImageView) containerView.findViewById(R.id.settings_screen_User_Image);
            LinearLayout rateusLayout = (LinearLayout) fragmentView.findViewById(R.id.setting_screen_rateus_layout);
            // The Rate us row is hidden when no application list was loaded.
            if (zcAppsList == null || zcAppsList.size() == 0) {
                rateusLayout.setVisibility(View.GONE);
            }
            if (zohoUser != null) {
                displayName.setText(zohoUser.getDisplayName());
                int size = zohoUser.getEmailAddresses().size();
                if (size > 0) {
                    email.setText((CharSequence) zohoUser.getEmailAddresses().get(0));
                    // The Rate us row is also hidden when the first email address contains one
                    // particular domain suffix.
                    if (((String) zohoUser.getEmailAddresses().get(0)).contains("@example-org.example")) {
                        rateusLayout.setVisibility(View.GONE);
                    }
                }
                // Uses the static profile picture when one is available, and a placeholder image
                // otherwise, including when there is no user.
                Bitmap profilePicImage = ZOHOUser.getProfilePicImage();
                if (profilePicImage != null) {
                    userImage.setImageBitmap(profilePicImage);
                } else {
                    userImage.setImageResource(R.drawable.ic_dummy_profile);
                }
            } else {
                userImage.setImageResource(R.drawable.ic_dummy_profile);
            }

            final LinearLayout opensourceLayout = (LinearLayout) fragmentView.findViewById(R.id.setting_screen_shortcuts_layout);
            // Without support reported by AppShortcutsUtil, this row keeps its inflated visibility
            // and gets no click listener.
            if (AppShortcutsUtil.isNougatAppShortcutFeaturesEnabled()) {
                //Showing the shortcuts settings option only if the device has support for it.
                opensourceLayout.setVisibility(View.VISIBLE);
                opensourceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent opensourceIntent = new Intent(mActivity, SettingsActivity.class);
                        opensourceIntent.putExtra("LOAD_SCREEN", "settings_shortcuts_default");
                        startActivity(opensourceIntent);
                    }
                });
            }

            final LinearLayout privacySettingsLayout = (LinearLayout) fragmentView.findViewById(R.id.settings_screen_privacy_settings_layout);
            privacySettingsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent privacyIntent = new Intent(mActivity, SettingsActivity.class);
                    privacyIntent.putExtra("LOAD_SCREEN", "settings_privacy");
                    // Multi-app builds open privacy settings with IS_DASHBOARD_THEME set.
                    if (!MobileUtil.isCustomerPortalApp(mActivity) && !MobileUtil.isIndividualMobileCreatorApp(mActivity)) {
                        privacyIntent.putExtra("IS_DASHBOARD_THEME", true);
                    }
                    startActivity(privacyIntent);
                }
            });
            final LinearLayout feedbackLayout = (LinearLayout) fragmentView.findViewById(R.id.setting_screen_feedback_layout);
            feedbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Feedback Clicked from Settings");
                    // Forces layout type 1 before opening the feedback form.
                    ZCTheme.INSTANCE.setLayoutType(1);
                    Intent intent = new Intent(mActivity, FormActivity.class);
                    intent.putExtra("IS_FEEDBACK_FORM", true);
                    startActivity(intent);
                }
            });
            final LinearLayout passcodeLayout = (LinearLayout) fragmentView.findViewById(R.id.settings_screen_passcode_layout);
            passcodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent passCodeIntent = new Intent(mActivity, SettingsActivity.class);
                    passCodeIntent.putExtra("LOAD_SCREEN", "settings_passcode");
                    startActivity(passCodeIntent);
                }
            });
            final LinearLayout aboutLayout = (LinearLayout) fragmentView.findViewById(R.id.setting_screen_about_layout);
            aboutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent aboutIntent = new Intent(mActivity, SettingsActivity.class);
                    aboutIntent.putExtra("LOAD_SCREEN", "settings_about");
                    startActivity(aboutIntent);
                }
            });

            rateusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreatorJAnalyticsUtil.addEvent("Dashboard", "Rate us clicked");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + "com.fenviza.DoctorOnCallandVideo"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "com.fenviza.DoctorOnCallandVideo"));
                        startActivity(Intent.createChooser(intent, mActivity.getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
                    }
                }
            });

            final LinearLayout signOutLayout = (LinearLayout) fragmentView.findViewById(R.id.setting_screen_signout_layout);
            signOutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileUtil.signOut(mActivity, false);
                }
            });

            final LinearLayout shakeFeedbackLayout = (LinearLayout) fragmentView.findViewById(R.id.setting_screen_shake_feedback_layout);
            // Shake feedback is offered only when the delegate reports an accelerometer. Each tap
            // flips the switch, stores the new state with commit, updates the delegate, and
            // registers or unregisters the shake listener on the activity, which must be a
            // ZCBaseActivity.
            if (ZCreatorApplication.delegate.isAccerlerometerAvailable()) {
                shakeFeedbackLayout.setVisibility(View.VISIBLE);
                final SwitchCompat shakeFeedbackSwitch = (SwitchCompat) fragmentView.findViewById(R.id.shakeFeedbackSwitch);
                final SharedPreferences shakeFeedBackPreference = getActivity().getApplicationContext().getSharedPreferences("SHAKE_FEEDBACK_PREFERENCES", Context.MODE_PRIVATE);
                if (shakeFeedBackPreference.getBoolean("IS_SHAKE_FEEDBACK_ENABLED", false)) {
                    shakeFeedbackSwitch.setChecked(true);
                } else {
                    shakeFeedbackSwitch.setChecked(false);
                }
                shakeFeedbackLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shakeFeedbackSwitch.toggle();
                        if (shakeFeedbackSwitch.isChecked()) {
                            SharedPreferences.Editor editor = shakeFeedBackPreference.edit();
                            editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", true);
                            editor.commit();
                            ZCreatorApplication.delegate.setShakeFeedbackEnabled(true);
                            ((ZCBaseActivity) getActivity()).registerShakeFeedbackListener();
                            // onResume is called directly after enabling, which reruns its
                            // configuration check.
                            onResume();
                        } else {
                            SharedPreferences.Editor editor = shakeFeedBackPreference.edit();
                            editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", false);
                            editor.commit();
                            ZCreatorApplication.delegate.setShakeFeedbackEnabled(false);
                            ((ZCBaseActivity) getActivity()).unRegisterShakeFeedbackListener();
                        }
                    }
                });
            } else {
                shakeFeedbackLayout.setVisibility(View.GONE);
            }

            final LinearLayout storeImageInDevicePrefLayout = (LinearLayout) fragmentView.findViewById(R.id.setting_screen_store_image_in_device_pref_layout);
            final SwitchCompat storeImageInDevicePrefSwitch = (SwitchCompat) fragmentView.findViewById(R.id.storeImageInDevicePrefSwitch);
            // The switch mirrors the preference stored by StorageUtil, and each tap writes the
            // flipped value back.
            if (StorageUtil.isStoreImageInDeviceStorageOptionEnabed(mActivity)) {
                storeImageInDevicePrefSwitch.setChecked(true);
            } else {
                storeImageInDevicePrefSwitch.setChecked(false);
            }
            storeImageInDevicePrefLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    storeImageInDevicePrefSwitch.toggle();
                    if (storeImageInDevicePrefSwitch.isChecked()) {
                        StorageUtil.setIsStoreImageInDeviceStorageOptionEnabed(mActivity, true);
                    } else {
                        StorageUtil.setIsStoreImageInDeviceStorageOptionEnabed(mActivity, false);
                    }
                }
            });



            // Ripple backgrounds are applied only on API 21 and later; older devices keep the
            // inflated backgrounds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                passcodeLayout.setBackground(MobileUtil.getRippleDrawable(null));
                aboutLayout.setBackground(MobileUtil.getRippleDrawable(null));
                opensourceLayout.setBackground(MobileUtil.getRippleDrawable(null));
                privacySettingsLayout.setBackground(MobileUtil.getRippleDrawable(null));
                rateusLayout.setBackground(MobileUtil.getRippleDrawable(null));
                feedbackLayout.setBackground(MobileUtil.getRippleDrawable(null));
                signOutLayout.setBackground(MobileUtil.getRippleDrawable(null));
                shakeFeedbackLayout.setBackground(MobileUtil.getRippleDrawable(null));
                storeImageInDevicePrefLayout.setBackground(MobileUtil.getRippleDrawable(null));
            }

            // Single-app and customer portal builds hide most rows. Privacy is hidden for
            // customized portal apps and for individual apps that are not a bookings service, and
            // kept in all other cases.
            if (MobileUtil.isCustomerPortalApp(mActivity) || MobileUtil.isIndividualMobileCreatorApp(mActivity)) {
                if (ZCreatorApplication.isCustomizedPortalApp || (MobileUtil.isIndividualMobileCreatorApp(mActivity) && !ZOHOCreator.INSTANCE.isBookingsService())) {
                    privacySettingsLayout.setVisibility(View.GONE);
                }
                passcodeLayout.setVisibility(View.GONE);
                aboutLayout.setVisibility(View.GONE);
                opensourceLayout.setVisibility(View.GONE);
                rateusLayout.setVisibility(View.GONE);
                shakeFeedbackLayout.setVisibility(View.GONE);
                storeImageInDevicePrefLayout.setVisibility(View.GONE);
            }

            // When opened from the profile popup, the user info block and the sign-out row are
            // hidden.
            if (mActivity.getIntent().getBooleanExtra("FROM_PROFILE_POPUP", false)) {
                LinearLayout displayNameParentLayout = (LinearLayout) fragmentView.findViewById(R.id.settings_screen_User_Info_Parent_Layout);
                displayNameParentLayout.setVisibility(View.GONE);
                signOutLayout.setVisibility(View.GONE);
            }
        }

        // Reached by every state 1 branch, settings included. It stops the refresh spinner and
        // re-enables the lists and menu.
        enableActions();
    }

    @Override
    public void reloadComponent() {

    }

    @Override
    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return this.progressBarId;
    }

    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId() {
        return this.reloadPageId;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    /**
     * Back first closes an open search through the back icon's own handler. Otherwise the
     * dashboard activity cancels any running load and returns to its application list, and any
     * other host activity is finished.
     */
    public void onBackPressed() {
        if (searchLayoutInToolbar != null && searchLayoutInToolbar.getVisibility() == View.VISIBLE) {
            ProximaNovaTextView backImageView = (ProximaNovaTextView) searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Back_ImageView);
            // callOnClick needs API 15; older devices use performClick.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                backImageView.callOnClick();
            } else {
                backImageView.performClick();
            }
        } else {
            if (mActivity instanceof ZohoCreatorDashBoardActivity) {
                if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                    asyncTask.cancel(true);
                }
                ((ZohoCreatorDashBoardActivity) mActivity).openApplicationsList();
            } else {
                finish();
            }

        }
    }

    /**
     * Cancels any unfinished task before finishing the host activity, keeping the cancel result in
     * isTaskCancelledSuccess.
     */
    public void finish() {
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            isTaskCancelledSuccess = asyncTask.cancel(true);
        }
        mActivity.finish();
    }

    /**
     * Groups visits into sections by getDateValue, numbering sections in order of first appearance
     * and using the first visit of each date as its header. Example: dates X, Y, X give section 0
     * with visits 1 and 3, and section 1 with visit 2.
     */
    private RecentlyVisitedComponentsAdapter getInitialAdapterRecentlyAccessed(List<AccessedComponents> componentsList) {
        List<AccessedComponents> sectionHeader = new ArrayList<AccessedComponents>();
        HashMap<Integer, List<AccessedComponents>> sectionMap = new HashMap<Integer, List<AccessedComponents>>();
        int count = -1;
        HashMap<String, Integer> datesSectionMap = new HashMap<String, Integer>();
        for (int i = 0; i < componentsList.size(); i++) {
            String tempDate = componentsList.get(i).getDateValue();
            Integer sectionValue = datesSectionMap.get(tempDate);
            List<AccessedComponents> tempList;
            if (sectionValue == null) {
                count++;
                datesSectionMap.put(tempDate, count);
                tempList = new ArrayList<AccessedComponents>();
                sectionMap.put(count, tempList);
                sectionHeader.add(componentsList.get(i));
            } else {
                tempList = sectionMap.get(sectionValue);
            }
            tempList.add(componentsList.get(i));
        }
        return new RecentlyVisitedComponentsAdapter(mActivity, sectionHeader, sectionMap, zcAppsList);
    }


    /**
     * Same grouping as getInitialAdapterRecentlyAccessed, but it clears and refills the two search
     * fields in place instead of creating new collections.
     */
    private void setSectionHeaderSectionMap(List<AccessedComponents> componentsList) {
        sectionMapForSearch.clear();
        sectionHeaderForSearch.clear();
        int count = -1;
        HashMap<String, Integer> datesSectionMap = new HashMap<String, Integer>();
        for (int i = 0; i < componentsList.size(); i++) {
            String tempDate = componentsList.get(i).getDateValue();
            Integer sectionValue = datesSectionMap.get(tempDate);
            List<AccessedComponents> hashmaplist;
            if (sectionValue == null) {
                count++;
                datesSectionMap.put(tempDate, count);
                hashmaplist = new ArrayList<AccessedComponents>();
                sectionMapForSearch.put(count, hashmaplist);
                sectionHeaderForSearch.add(componentsList.get(i));
            } else {
                hashmaplist = sectionMapForSearch.get(sectionValue);
            }
            hashmaplist.add(componentsList.get(i));
        }
    }

    /**
     * Rebuilds a ZCComponent from a stored visit and makes it the current component. It returns
     * false when the item is null or no activity handles its type, before any visit is recorded or
     * the current application is touched. On true, nextActivityClass, the current application and
     * component, and layout type 1 are all set.
     */
    private Boolean setComponentConfig(AccessedComponents selectedItem) {
        if (selectedItem != null) {
            ZCComponent selectedComp = new ZCComponent(selectedItem.getAppOwner(), selectedItem.getAppLinkName(), selectedItem.getComponentType(), selectedItem.getComponentName(), selectedItem.getComponentLinkName(), -1);
            selectedComp.setShouldStoredInOffline(selectedItem.isStoredOffline());
            selectedItem.setComponentSpecificPropertiesInZCComponent(selectedComp);
            clearFocus();
            nextActivityClass = MobileUtil.chooseActivity(selectedComp.getType());
            if (nextActivityClass == null) {
                return false;
            }
            // Records the visit again, under the item's app name, before the component opens.
            MobileUtil.insertAccessedComponents(mActivity, selectedItem.getAppName(), selectedComp);
            ZCApplication zcApplication = getZCApplicationObjectForCurrentApplication(selectedItem.getAppOwner(), selectedItem.getAppLinkName(), selectedItem.getAppName());
            ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
            if (!selectedComp.getType().equals(ZCComponentType.FORM)) {
                selectedComp.setShouldStoredInOffline(zcApplication.isOfflineSupported());
            }
            ZOHOCreator.INSTANCE.setCurrentComponent(selectedComp);
            ZCTheme.INSTANCE.setLayoutType(1);
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive substring match of the trimmed query against component name, app name and
     * app owner. Each component is added once, in componentsList order. Example: the query " sales
     * " matches a component whose app name is "Sales Tracker".
     */
    private ArrayList<AccessedComponents> getSearchedComponents(String searchString) {
        String applicationName;
        String componentName;
        String applicationOwnerName;
        String lowerCaseSearchString;
        ArrayList<AccessedComponents> searchedComponents = new ArrayList<AccessedComponents>();


        for (int i = 0; i < componentsList.size(); i++) {
            //Add the component in searchedComponents List if searchString is contained either in component name or application name or applicationOwnerName
            componentName = componentsList.get(i).getComponentName();
            lowerCaseSearchString = searchString.trim().toLowerCase();
            if (componentName.toLowerCase().contains(lowerCaseSearchString)) {
                if (!searchedComponents.contains(componentsList.get(i))) {
                    searchedComponents.add(componentsList.get(i));
                }
            }
            applicationName = componentsList.get(i).getAppName();
            lowerCaseSearchString = searchString.trim().toLowerCase();
            if (applicationName.toLowerCase().contains(lowerCaseSearchString)) {
                if (!searchedComponents.contains(componentsList.get(i))) {
                    searchedComponents.add(componentsList.get(i));
                }
            }
            applicationOwnerName = componentsList.get(i).getAppOwner();
            lowerCaseSearchString = searchString.trim().toLowerCase();
            if (applicationOwnerName.toLowerCase().contains(lowerCaseSearchString)) {
                if (!searchedComponents.contains(componentsList.get(i))) {
                    searchedComponents.add(componentsList.get(i));
                }
            }
        }
        return searchedComponents;
    }

    /**
     * Connects the shared toolbar's back button to onBackPressed and builds the search bar inside
     * the toolbar frame; does nothing if toolbar is null. It runs once per onCreateView, and
     * onDestroyView empties the frame so search bars do not pile up.
     */
    public void setListenerForToolBarButtons() {
        if (toolbar != null) {
            RelativeLayout backbuttonLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
            backbuttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashboardOptionsFragment.this.onBackPressed();
                }
            });
            ProximaNovaTextView backbutton = (ProximaNovaTextView) toolbar.findViewById(R.id.backCancelActionTextView);
            backbutton.setVisibility(View.GONE);
            ProximaNovaTextView backbuttonIcon = (ProximaNovaTextView) backbuttonLayout
                    .findViewById(R.id.backCancelActionIcon);
            // The close icon is used unless the screen was opened from components, which gets a
            // back arrow in a different color.
            if (!isofflinecase) {
                backbuttonIcon.setText(getResources().getString(R.string.icon_close));
                backbuttonIcon.setTextColor(Color.parseColor("#DE000000"));
            }
            else {
                backbuttonIcon.setText(getResources().getString(R.string.icon_backarrow));
                backbuttonIcon.setTextColor(Color.parseColor("#FFFFFF"));
            }
            int searchIconColor= Color.parseColor("#DE000000");
            int hintTextColor= Color.parseColor("#e4e3e6");

            searchLayoutInToolbar = (FrameLayout) toolbar.findViewById(R.id.customToolbar_FrameLayout);

            //To inflate the layout that needs to be shown in toolbar when search icon is clicked
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();
            View mView = layoutInflater.inflate(R.layout.custom_search_layout_in_toolbar, null, false);
            RelativeLayout parentLayout = (RelativeLayout) mView.findViewById(R.id.custom_Search_Layout_Parent);
            final EditText searchEditText = (EditText) mView.findViewById(R.id.custom_Search_Layout_Search_EditText);
            TextView backImageView = (ProximaNovaTextView) mView.findViewById(R.id.custom_Search_Layout_Back_ImageView);
            final ProximaNovaTextView closeImageView = (ProximaNovaTextView) mView.findViewById(R.id.custom_Search_Layout_Close_ImageView);

            backImageView.setTextColor(searchIconColor);
            closeImageView.setTextColor(searchIconColor);
            searchEditText.setTextColor(searchIconColor);
            searchEditText.setHintTextColor(hintTextColor);
            parentLayout.setBackgroundColor(Color.WHITE);
            // The keyboard shows a search action, which the editor listener below handles.
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            // Leaving search clears the text, which makes the watcher refill the full list. It
            // hides the keyboard now and again after pending events, then brings the menu back.
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchedString = "";
                    searchEditText.setText("");
                    clearFocus();
                    searchLayoutInToolbar.setVisibility(View.GONE);
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        public void run() {
                            clearFocus();
                        }
                    });
                    isMenuShouldShown=true;
                    mActivity.invalidateOptionsMenu();
                }
            });
            // Clearing the text makes the watcher restore the full list; search stays open.
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEditText.setText("");
                }

            });

            searchEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {

                }

                @Override
                public void beforeTextChanged(CharSequence cs, int start, int count,
                                              int after) {

                }

                // Acts only when a recents adapter exists, meaning screen 100 with at least one
                // visit. A query that is blank after trimming restores all sections; otherwise the
                // matches are regrouped by date, and no match shows the no-results layout with the
                // query in quotes. The close icon follows the raw text, so a query of only spaces
                // shows the icon while the list stays complete.
                @Override
                public void onTextChanged(CharSequence cs, int start, int before,
                                          int count) {
                    List<AccessedComponents> searchList = new ArrayList<AccessedComponents>();
                    List<AccessedComponents> searchObjectLists = new ArrayList<AccessedComponents>();
                    searchedString = cs.toString();
                    if (searchedString.isEmpty()) {
                        closeImageView.setVisibility(View.GONE);
                    } else {
                        closeImageView.setVisibility(View.VISIBLE);
                    }

                    // searchList is a copy of componentsList, so regrouping never changes the
                    // source list.
                    searchList.addAll(componentsList);
                    if (recentlyAccessedComponentsAdapter != null) {

                        if (cs.toString().trim().length() == 0) {
                            recentlyAccessedComponentsAdapter.clear();
                            setSectionHeaderSectionMap(searchList);
                            recentlyAccessedComponentsAdapter.setAccessedComponentsDate(sectionHeaderForSearch);
                            recentlyAccessedComponentsAdapter.setSectionMap(sectionMapForSearch);
                            recentlyAccessedComponentsAdapter.notifyDataSetChanged();
                            noResultsFoundLayout.setVisibility(View.GONE);
                            pinnedHeaderListView.setVisibility(View.VISIBLE);
                        } else {
                            searchObjectLists = getSearchedComponents(cs.toString());
                            if (searchObjectLists.size() > 0) {
                                noResultsFoundLayout.setVisibility(View.GONE);
                                recentlyAccessedComponentsAdapter.clear();
                                setSectionHeaderSectionMap(searchObjectLists);
                                recentlyAccessedComponentsAdapter.setAccessedComponentsDate(sectionHeaderForSearch);
                                recentlyAccessedComponentsAdapter.setSectionMap(sectionMapForSearch);
                                recentlyAccessedComponentsAdapter.notifyDataSetChanged();
                                pinnedHeaderListView.setVisibility(View.VISIBLE);

                            } else {
                                recentlyAccessedComponentsAdapter.clear();
                                noResultsFoundLayout.setVisibility(View.VISIBLE);
                                pinnedHeaderListView.setVisibility(View.GONE);
                                TextView searchStringTextView = (TextView) mActivity.findViewById(R.id.searchStringTextView);
                                searchStringTextView.setText("\"" + cs + "\"");
                            }
                        }
                    }

                }
            });

            // Only the search action is consumed: it hides the keyboard after pending events.
            // Other actions return false and get the default handling.
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                    boolean retVal = true;
                    switch (action) {
                        case EditorInfo.IME_ACTION_SEARCH: {
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                public void run() {
                                    clearFocus();
                                }
                            });
                            break;
                        }
                        default:
                            retVal = false;
                    }
                    return retVal;
                }
            });
            // Attached hidden; onClickForSearchMenuItem shows it.
            searchLayoutInToolbar.addView(mView);
            searchLayoutInToolbar.setVisibility(View.GONE);

        }

    }

    /**
     * Hides the keyboard using the focused view's window token and drops focus. On the dashboard
     * activity it also shows the bottom bar again and resets the root layout's keyboard flag, even
     * when nothing had focus.
     */
    private void clearFocus() {
        if (mActivity.getCurrentFocus() !=null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
            mActivity.getCurrentFocus().clearFocus();
        }
        if(mActivity instanceof ZohoCreatorDashBoardActivity){
            ((ZohoCreatorDashBoardActivity)mActivity).toggleBottomBarVisibility(true);
            softKeyboardHandledLinearLayout.setKeyboardShown(false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // 1000 (offline form) reloads always. 1001 (mark favorites) reloads only on
        // Activity.RESULT_OK. 1002 passes the chosen gallery app up to the activity and closes it
        // without an animation. 1003 closes any open swipe menu, then reloads.
        if (requestCode == 1000) {
            asyncTask = new ZCAsyncTask(DashboardOptionsFragment.this);
            // Reset to 1 because a notification tap may have left the state at 2.
            asyncTaskState = 1;
            disableActions();
            asyncTask.execute();
        } else if ((requestCode == 1001) && (resultCode == Activity.RESULT_OK)) {
            asyncTask = new ZCAsyncTask(DashboardOptionsFragment.this);
            asyncTaskState = 1;
            disableActions();
            asyncTask.execute();
        } else if ((requestCode == 1002) && (resultCode == Activity.RESULT_OK)) {
            // The chosen app is passed back to the host activity unchanged as TO_INSTALL_APP.
            ZCGalleryApplication zcGalleryAppListObj = returnIntent.getParcelableExtra("TO_INSTALL_APP");
            Intent intent = new Intent();
            intent.putExtra("TO_INSTALL_APP", zcGalleryAppListObj);
            mActivity.setResult(Activity.RESULT_OK, intent);
            finish();
            mActivity.overridePendingTransition(0, 0);
        } else if (requestCode == 1003) {
            if (pinnedHeaderListView != null) {
                pinnedHeaderListView.smoothCloseLastMenu();
            }
            asyncTask = new ZCAsyncTask(DashboardOptionsFragment.this);
            asyncTaskState = 1;
            disableActions();
            asyncTask.execute();
        }

    }

    public int getLoading_Screen() {
        return loading_Screen;
    }

    public ZCAsyncTask getAsyncTask() {
        return asyncTask;
    }

    /**
     * Null until a cancel of an unfinished task has been attempted.
     */
    public Boolean isTaskCancelledSuccess() {
        return isTaskCancelledSuccess;
    }

    /**
     * Package-private hook that supplies the position-to-component map read by the screen 101
     * click handler.
     */
    void setPositionHashMap(HashMap<Integer, ZCComponent> positionHashMap) {
        this.positionHashMap = positionHashMap;
    }

    /**
     * Keeps only components with at least one offline entry and drops any app left with none,
     * reading from the compHashMap field. Example: app A [x with 2, y with 0] and app B [z with 0]
     * give just A [x].
     */
    private HashMap<String, List<ZCComponent>> filterComponentsHashMap(boolean shouldGoThroughAllEntries) {
        HashMap<String, List<ZCComponent>> filteredOfflineCompList = new HashMap<String, List<ZCComponent>>();
        Set<String> appLinkSet = compHashMap.keySet();
        for (String appLinkname : appLinkSet) {
            List<ZCComponent> componentList = compHashMap.get(appLinkname);

            List<ZCComponent> tempList = new ArrayList<ZCComponent>();

            for (ZCComponent tempComp : componentList) {
                if (tempComp.getOfflineEntriesCount() > 0) {
                    tempList.add(tempComp);
                }
            }
            if (tempList.size() > 0) {
                filteredOfflineCompList.put(appLinkname, tempList);
            }
        }
        return filteredOfflineCompList;
    }


    /**
     * Keeps, in input order, the visits whose owner, app link name and component link name match
     * an offline component, and marks each kept visit as stored offline. A null map returns the
     * input unchanged.
     */
    private List<AccessedComponents> filterAccessedComponentsList(List<AccessedComponents> accessedComponents, HashMap<String, List<ZCComponent>> offlineComponentList) {
        if (offlineComponentList == null) {
            return accessedComponents;
        }
        List<AccessedComponents> filteredAccessedComponents = new ArrayList<AccessedComponents>();
        Set<String> appLinkSet = offlineComponentList.keySet();
        for (AccessedComponents eachComponent : accessedComponents) {
            for (String appLinkName : appLinkSet) {
                List<ZCComponent> components = offlineComponentList.get(appLinkName);
                for (ZCComponent eachOffilneComp : components) {
                    if (eachOffilneComp.getAppOwner().equals(eachComponent.getAppOwner()) && eachOffilneComp.getAppLinkName().equals(eachComponent.getAppLinkName()) && eachOffilneComp.getComponentLinkName().equals(eachComponent.getComponentLinkName())) {
                        eachComponent.setStoredOffline(true);
                        filteredAccessedComponents.add(eachComponent);
                        break;
                    }
                }
            }

        }
        return filteredAccessedComponents;
    }

    /**
     * Applies the system configuration when the app's configuration differs from it, then handles
     * a pending reload flag for favorites.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MobileUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
        if (loading_Screen == 104) {
            // On favorites, a true ISAPPLINKNAMEERROR user object is reset to false and triggers a
            // fresh load, cancelling any unfinished task first.
            if (MobileUtil.getUserObject("ISAPPLINKNAMEERROR") != null && (Boolean) MobileUtil.getUserObject("ISAPPLINKNAMEERROR") == true) {
                MobileUtil.setUserObject("ISAPPLINKNAMEERROR", false);
                if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                    asyncTask.cancel(true);
                }
                asyncTaskState = 1;
                asyncTask = new ZCAsyncTask(DashboardOptionsFragment.this);
                disableActions();
                asyncTask.execute();
            }
        }
    }

    /**
     * Starts from a new ZCApplication built from the given names and replaces it with a matching
     * owner and link name from zcAppsList. The loop does not break, so the last match wins.
     */
    private ZCApplication getZCApplicationObjectForCurrentApplication(final String appOwnerName, String appLinkName, String appName) {
        ZCApplication zcApplication = new ZCApplication(appOwnerName, appName, appLinkName, false, null);
        if (zcAppsList != null && zcAppsList.size() > 0) {
            for (ZCApplication zcApp : zcAppsList) {
                if (zcApp.getAppOwner().equals(appOwnerName) && zcApp.getAppLinkName().equals(appLinkName)) {
                    zcApplication = zcApp;
                }
            }
        }
        return zcApplication;
    }

    /**
     * Updates display metrics, then rescales the text under recentlyvisited_parent_layout from the
     * old font scale to the new one, unless the activity uses a fixed font scale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
        float fontScale = Settings.System.getFloat(mActivity.getContentResolver(), "font_scale", 1.0f);
        if (mActivity instanceof ZCBaseActivity) {
            ZCBaseActivity zcBaseActivity = (ZCBaseActivity) mActivity;
            if (!zcBaseActivity.isFixedFontScale && fontScale != activityFontScale) {
                View rootView = mActivity.findViewById(R.id.recentlyvisited_parent_layout);
                MobileUtil.updateFontSize(rootView, fontScale, activityFontScale);
                // Stored so the next change is measured from the scale now applied.
                activityFontScale = fontScale;
            }
        }
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    /**
     * Called before each task run. It disables the menu items through onPrepareOptionsMenu, both
     * lists, and the dashboard activity's own actions. The views must already be assigned by
     * onCreateView.
     */
    public void disableActions() {
        isMenuItemEnabled = false;
        mActivity.invalidateOptionsMenu();
        listView.setEnabled(false);
        pinnedHeaderListView.setEnabled(false);
        if (mActivity instanceof ZohoCreatorDashBoardActivity) {
            ((ZohoCreatorDashBoardActivity) mActivity).disableActions();
        }
    }

    /**
     * Counterpart of disableActions, and it also stops the refresh spinner that
     * pullToRefreshAction started.
     */
    public void enableActions() {
        isMenuItemEnabled = true;
        mActivity.invalidateOptionsMenu();
        swipeRefreshLayout.setRefreshing(false);
        listView.setEnabled(true);
        pinnedHeaderListView.setEnabled(true);
        if (mActivity instanceof ZohoCreatorDashBoardActivity) {
            ((ZohoCreatorDashBoardActivity) mActivity).enableActions();
        }
    }


    @Override
    public void onDestroyView() {
        // Clears the flag that onCreateView sets for screen 100; it is cleared whichever screen is
        // shown.
        ZOHOCreator.INSTANCE.setAccessedComponents(false);
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            isTaskCancelledSuccess = asyncTask.cancel(true);
        }

        // An open search is closed and the menu is restored, so the shared toolbar is not left in
        // search mode for the next screen.
        if (searchLayoutInToolbar != null && searchLayoutInToolbar.getVisibility() == View.VISIBLE) {
            searchLayoutInToolbar.setVisibility(View.GONE);
            searchedString = "";
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    clearFocus();
                }
            });
            isMenuShouldShown=true;
            if (mActivity != null) {
                mActivity.invalidateOptionsMenu();
            }
        }
        // The frame belongs to the activity toolbar and outlives this view, so it is emptied
        // before the next onCreateView adds a new search bar.
        if (searchLayoutInToolbar != null) {
            searchLayoutInToolbar.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels again in case the view was never destroyed with a task still running.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            isTaskCancelledSuccess = asyncTask.cancel(true);
        }
        super.onDestroy();


    }

    /**
     * Sets the enabled state on a view and, for groups, on every descendant; a null view is
     * ignored.
     */
    private static void setEnabledPropertyForView(View view, boolean enabled) {
        if(view!=null) {
            if (view instanceof ViewGroup) {
                view.setEnabled(enabled);
                ViewGroup vg = (ViewGroup) view;

                int noOfViews = vg.getChildCount();
                for (int i = 0; i < noOfViews; i++) {
                    View childView = vg.getChildAt(i);
                    setEnabledPropertyForView(childView, enabled);
                }

            } else {
                view.setEnabled(enabled);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Only the notification lists register this listener. Pull-to-refresh is enabled while the
     * first row's top is at or below the list top, and disabled once it scrolls above. When the
     * first visible position is not 0 the state is left alone, and an empty list counts as top 0.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if (view.getFirstVisiblePosition() == 0) {
            int top = (view.getChildCount() == 0) ? 0 : view.getChildAt(0).getTop();
            if (top >= 0) {
                swipeRefreshLayout.setEnabled(true);

            } else {//If the first item of list is not visible so do not enable refresh
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Uses loader type 1000 for this run. doInBackground sees the refresh in progress and forces
     * its network flag to false, and enableActions stops the spinner afterwards.
     */
    private void pullToRefreshAction() {
        asyncTaskState = 1;
        asyncTask = new ZCAsyncTask(DashboardOptionsFragment.this);
        swipeRefreshLayout.setRefreshing(true);
        disableActions();
        MobileUtil.setLoaderType(1000);
        asyncTask.execute();
    }

    /**
     * Splits the app's language code at the underscore and passes its second part to
     * MobileUtil.changeLang, or the language of Locale.US ("en") when there is none. Example:
     * "xx_YY" passes "YY", and "xx" passes "en". The search operator map is then rebuilt.
     */
    private void doTranslationRelatedWork(ZCApplication zcApplication) {
        if (zcApplication == null) {
            return;
        }
        String deviceLanguage = Locale.US.getLanguage();
        String appLanguage = MobileUtil.getLanguageCode(zcApplication, deviceLanguage, mActivity);
        String[] languageCodeSplit = appLanguage.split("_");
        String language = languageCodeSplit[0];
        if (languageCodeSplit.length >= 2) {
            appLanguage = languageCodeSplit[1];//get the country code
        } else {
            appLanguage = deviceLanguage;
        }
        MobileUtil.changeLang(appLanguage, mActivity);
        ZCViewUtil.recreateSearchOperatorMap(mActivity);
    }

    /**
     * Tab page for one gallery category. It builds a ListView in code that shows the category's
     * apps through GalleryAppListArrayAdapter, and it receives its data through the constructor
     * rather than arguments.
     */
    @SuppressLint("ValidFragment")
    public static class GalleryAppCategoryListFragment extends Fragment {
        private List<ZCGalleryApplication> galleryApplicationList = null;
        private String categoryName = null;
        private Activity activity = null;

        public GalleryAppCategoryListFragment(Activity mActivity, String categoryName, List<ZCGalleryApplication> galleryApplicationList) {
            activity = mActivity;
            this.galleryApplicationList = galleryApplicationList;
            this.categoryName = categoryName;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ListView view = new ListView(activity);
            view.setSelector(R.drawable.listview_selector);
            view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#ababab"));
            view.setDivider(gd);
            // Half a dp, truncated to whole pixels; density 3.0 gives 1 px.
            view.setDividerHeight((int) (activity.getResources().getDisplayMetrics().density * .5));
            GalleryAppListArrayAdapter galleryAppListArrayAdapter = new GalleryAppListArrayAdapter(activity, categoryName, galleryApplicationList);
            view.setAdapter(galleryAppListArrayAdapter);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            return view;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }

    /**
     * A notification of type 3 (a URL), 5 or 6 (a message) is fetched and handled in state 2.
     * Any other forces layout type 1, then opens the record's detail view using its app owner
     * and rfid.
     */
    private void handleNotificationOnClick(ZCNotification notification) {
        int notificationType = notification.getNotificationType();
        if (notificationType == 3 || notificationType == 5 || notificationType == 6) {
            // This task runs without disableActions, and the state 2 branch of onPostExecute
            // returns before enableActions, so the two calls stay balanced.
            toLoadNotification = notification;
            asyncTaskState = 2;
            asyncTask = new ZCAsyncTask(DashboardOptionsFragment.this);
            asyncTask.execute();
            return;
        }

        Intent detailViewIntent = new Intent(mActivity, DetailViewListActivity.class);

        String recordLinkID = notification.getRfID();

        // Layout type 1 is set whenever the current type differs or the dashboard theme is on,
        // before the detail view starts.
        if (ZCTheme.INSTANCE.isDashBoardTheme() || ZCTheme.INSTANCE.getLayoutType() != 1) {
            ZCTheme.INSTANCE.setLayoutType(1);
        }

        detailViewIntent.putExtra("notification", true);
        detailViewIntent.putExtra("notificationList", true);
        detailViewIntent.putExtra("APP_OWNER", notification.getAppOwnerName());
        detailViewIntent.putExtra("RFIDCONTENT", recordLinkID);
        // Plain notifications open the detail view straight away, without a task or a reload on
        // return.
        startActivity(detailViewIntent);
    }
}
