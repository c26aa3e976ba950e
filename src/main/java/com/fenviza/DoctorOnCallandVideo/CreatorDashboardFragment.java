/*
 * Lists the signed-in user's applications and opens the one tapped. The list is filtered again on
 * every change to the search box. Loading runs through ZCAsyncTask with this fragment's
 * doInBackground and onPostExecute. asyncTaskState chooses between a plain load and a gallery
 * install followed by a fresh load; both write zcAppsList, which showApplications filters into a
 * new adapter. When a plain load read the cache and the network is up, a second task fetches the
 * list from the server and replaces zcAppsList only when it returns one. The offline or failed
 * entries bar is rechecked in onResume and after each main load.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCGalleryApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The dashboard's Applications tab: the user's applications, searchable by name. With the
 * "LOAD_APPS_FROM_CACHE" argument the cached list is shown first and then refreshed from the
 * server in the background, with a small loader at the top. Tapping an application makes it the
 * current one and opens its ApplicationDashBoardActivity. The options menu opens the gallery
 * (an application chosen there is installed and the list reloaded) and the offline entries; a bar
 * above the list leads to the offline (or, online, failed) entries when there are some.
 */
public class CreatorDashboardFragment extends ZCFragment implements ZCTaskInvoker {

    /**
     * The request code passed when the gallery screen is opened. onActivityResult reads the chosen
     * application only for this code.
     */
    private static final int REQUEST_GALLERY = 1002;

    /**
     * Set by casting in onCreate, so the host activity must be an AppCompatActivity or the cast
     * throws.
     */
    private AppCompatActivity mActivity;
    private View fragmentView;
    /**
     * Read from the host activity's intent and passed on in the "ZOHOUSER" extra to both the
     * application screen and the options screens.
     */
    private ZOHOUser zohoUser;
    /**
     * 1 loads the applications; 2 installs galleryAppToInstall and then reloads them from the
     * server.
     */
    private int asyncTaskState = 1;
    private ZCAsyncTask asyncTask;
    private ZCAsyncTask backgroundAppRefreshTask;
    private boolean isLoadAppsFromCache = false;
    /**
     * isLoadAppsFromCache is what the caller asked for. isAppsLoadedFromCache is whether the first
     * load actually found a cache file, and only that starts the background refresh.
     */
    private boolean isAppsLoadedFromCache = false;
    /**
     * Starts empty, so showApplications run before any load shows the "no apps" text.
     */
    private List<ZCApplication> zcAppsList = new ArrayList<ZCApplication>();
    private ZCGalleryApplication galleryAppToInstall;
    /**
     * Read by onPrepareOptionsMenu, which shows or hides all of the menu items together.
     */
    private boolean isMenuShouldShown = true;
    private int progressBarId;
    private int reloadPageId;

    private ListView appListView;
    private TextView noAppsTextView;
    private EditText searchEditText;
    private View appRefreshLoader;
    private LinearLayout offlineEntriesLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AppCompatActivity) getActivity();
        // When the app has to restart from the splash screen, setup stops here. onCreateView makes
        // the same check and returns the bare layout.
        if (MobileUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return;
        }
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // Without the argument, or with false, the first load does not ask for the cache.
            isLoadAppsFromCache = getArguments().getBoolean("LOAD_APPS_FROM_CACHE", false);
        }
        zohoUser = mActivity.getIntent().getParcelableExtra("ZOHOUSER");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_creator_dashboard, container, false);
        if (MobileUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return fragmentView;
        }
        // The toolbar belongs to the host activity, not to this fragment's layout.
        constructLayoutForToolbar((Toolbar) mActivity.findViewById(R.id.activityToolBar));
        setProgressBarId(R.id.creator_dashboard_progressbar);
        setReloadPageId(R.id.creator_dashboard_networkerror);
        appListView = (ListView) fragmentView.findViewById(R.id.creator_dashboard_app_listview);
        noAppsTextView = (TextView) fragmentView.findViewById(R.id.creator_dashboard_no_apps_textview);
        appRefreshLoader = fragmentView.findViewById(R.id.creator_dashboard_app_refresh_loader);
        offlineEntriesLayout = (LinearLayout) fragmentView.findViewById(R.id.creator_dashboard_offline_entries_layout);
        searchEditText = (EditText) fragmentView.findViewById(R.id.creator_dashboard_search_edittext);
        // Each change to the text relists the applications from zcAppsList; the server is not
        // asked again.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showApplications();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the filtered adapter, so the position refers to the shown
                // list, not to zcAppsList.
                ZCApplication zcApplication = (ZCApplication) parent.getItemAtPosition(position);
                ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
                Intent intent = new Intent(mActivity, ApplicationDashBoardActivity.class);
                intent.putExtra("ZOHOUSER", zohoUser);
                intent.putExtra("ZCAPPLICATION", zcApplication);
                startActivity(intent);
            }
        });
        offlineEntriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 101 is the same screen the offline entries menu item opens.
                openDashboardOptions(101);
            }
        });

        // Set back to 1 so that a recreated view runs a plain load, not the install of state 2.
        asyncTaskState = 1;
        asyncTask = new ZCAsyncTask(this);
        asyncTask.execute();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is read from the record database at the moment the tab comes back, so entries
        // added or sent elsewhere show up here.
        showLayoutForOfflineOrFailedEntriesIfEntryExists();
    }

    @Override
    public void doInBackground() throws ZCException {
        // The list is fetched with false right after the install, so it is not read from the cache
        // and the installed application can appear.
        if (asyncTaskState == 2) {
            installGalleryApp();
            zcAppsList = ZOHOCreator.getApplicationList(false);
            return;
        }
        // getApplicationList(true) reads the cached list when there is one.
        isAppsLoadedFromCache = isLoadAppsFromCache && ZOHOCreator.INSTANCE.isApplicationListFileExists();
        // With no cache file, isAppsLoadedFromCache is false, so onPostExecute starts no
        // background refresh after this load.
        zcAppsList = ZOHOCreator.getApplicationList(isLoadAppsFromCache);
    }

    /**
     * Installs galleryAppToInstall for the signed-in user and waits, up to a minute, for the
     * server to report it installed.
     */
    private void installGalleryApp() throws ZCException {
        // The user may be null, and then a null login name is passed to the install call.
        ZOHOUser user = ZOHOCreator.getZohoUser(false);
        String loginName = user != null ? user.getLoginName() : null;
        HashMap<String, String> installationDetails = ZOHOCreator.INSTANCE.installGalleryApp(loginName, galleryAppToInstall.getAppLinkName());
        String taskId = installationDetails.get("TASK_ID");
        // Polls once a second, at most 60 times. A missing TASK_ID skips the wait. Success,
        // time-out and interrupt all simply return, and doInBackground then fetches the list
        // either way.
        for (int i = 0; taskId != null && i < 60; i++) {
            if (ZOHOCreator.INSTANCE.isGalleryAppInstalled(loginName, taskId)) {
                return;
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void onPostExecute() {
        showApplications();
        // A refresh is needed only after a plain load that came from the cache. State 2 has
        // already fetched from the server, and without a network the cached list stays.
        if (asyncTaskState == 1 && isAppsLoadedFromCache && MobileUtil.isNetworkAvailable(mActivity)) {
            startBackgroundAppRefresh();
        }
        showLayoutForOfflineOrFailedEntriesIfEntryExists();
    }

    /**
     * Fetches the applications from the server while the cached ones stay on screen. A network
     * failure is shown by no message: the cached list simply stays.
     */
    private void startBackgroundAppRefresh() {
        backgroundAppRefreshTask = new ZCAsyncTask<List<ZCApplication>>(this);
        // The only sign of this task is appRefreshLoader, which is made visible just before
        // execute.
        backgroundAppRefreshTask.setShowLoading(false);
        backgroundAppRefreshTask.setShowNetworkErrorType(1);
        backgroundAppRefreshTask.setTaskCallback(new ZCAsyncTask.AsyncTaskCallback<List<ZCApplication>>() {
            @Override
            public List<ZCApplication> doInBackground() throws ZCException {
                return ZOHOCreator.getApplicationList(false);
            }

            @Override
            public void onPostExecute(List<ZCApplication> result, Exception exception, ZCAsyncTask task) {
                // The loader is hidden whether the fetch succeeded or not.
                hideAppRefreshLoader();
                // A null result leaves the cached list in place. isAdded guards against a fragment
                // that was detached while the fetch ran.
                if (result != null && isAdded()) {
                    zcAppsList = result;
                    showApplications();
                }
            }
        });
        appRefreshLoader.setVisibility(View.VISIBLE);
        backgroundAppRefreshTask.execute();
    }

    public boolean isBackgroundAppRefreshRunning() {
        // Running means created, not yet finished and not cancelled.
        return backgroundAppRefreshTask != null && backgroundAppRefreshTask.getStatus() != AsyncTask.Status.FINISHED && !backgroundAppRefreshTask.isCancelled();
    }

    public void hideAppRefreshLoader() {
        if (appRefreshLoader != null) {
            appRefreshLoader.setVisibility(View.GONE);
        }
    }

    public void checkAndShowAppRefreshLoader() {
        // Shows the loader again only while the refresh is still running, for example after
        // clearAllViews hid it.
        if (appRefreshLoader != null && isBackgroundAppRefreshRunning()) {
            appRefreshLoader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the applications whose name contains the search text, ignoring case.
     */
    private void showApplications() {
        // The views are null before onCreateView, or after its early return for a splash restart.
        if (appListView == null) {
            return;
        }
        // Trimmed and lowercased so matching ignores case and surrounding spaces. An empty search
        // text matches every application, since contains("") is always true; "rec" matches "Health
        // Records".
        String searchText = searchEditText.getText().toString().trim().toLowerCase();
        List<ZCApplication> shownApps = new ArrayList<ZCApplication>();
        for (ZCApplication zcApplication : zcAppsList) {
            if (getAppName(zcApplication).toLowerCase().contains(searchText)) {
                shownApps.add(zcApplication);
            }
        }
        // The resource id 0 is never inflated, because getView inflates list_item_dashboard_row
        // itself.
        appListView.setAdapter(new ArrayAdapter<ZCApplication>(mActivity, 0, shownApps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused and only its texts are set again.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_dashboard_row, parent, false);
                }
                ZCApplication zcApplication = getItem(position);
                ((TextView) convertView.findViewById(R.id.list_item_title)).setText(getAppName(zcApplication));
                TextView ownerTextView = (TextView) convertView.findViewById(R.id.list_item_subtitle);
                ownerTextView.setText(zcApplication.getAppOwner());
                ownerTextView.setVisibility(View.VISIBLE);
                return convertView;
            }
        });
        // Exactly one of the list and the "no apps" text is visible.
        appListView.setVisibility(shownApps.isEmpty() ? View.GONE : View.VISIBLE);
        noAppsTextView.setVisibility(shownApps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static String getAppName(ZCApplication zcApplication) {
        // Falls back to the link name when the application has no name, so the filter and the row
        // titles never get null.
        return zcApplication.getAppName() != null ? zcApplication.getAppName() : zcApplication.getAppLinkName();
    }

    /**
     * The dashboard's toolbar as this tab shows it: its title, no back button and no search bar
     * (the options screens set them otherwise).
     */
    public void constructLayoutForToolbar(Toolbar toolbar) {
        // Nothing is done when the host has no toolbar.
        if (toolbar == null) {
            return;
        }
        ((TextView) toolbar.findViewById(R.id.actionBarTitle)).setText(R.string.creatordashboard_label_applications);
        toolbar.findViewById(R.id.backCancelActionLayout).setVisibility(View.GONE);
        toolbar.findViewById(R.id.customToolbar_FrameLayout).setVisibility(View.GONE);
    }

    public void setMenuShouldShown(boolean isMenuShouldShown) {
        // Takes effect the next time onPrepareOptionsMenu runs.
        this.isMenuShouldShown = isMenuShouldShown;
    }

    public void clearSearch() {
        if (searchEditText != null) {
            // Setting empty text fires onTextChanged, which lists all applications again.
            searchEditText.setText("");
            hideKeyboard();
        }
    }

    /**
     * Called as an options screen replaces this tab: the keyboard and the refresh loader go, and
     * the toolbar's back button, which the options screens use, comes back.
     */
    public void clearAllViews() {
        hideKeyboard();
        hideAppRefreshLoader();
        // Looked up in the activity, because the button lives in its toolbar and not in this
        // fragment's layout.
        View backLayout = mActivity.findViewById(R.id.backCancelActionLayout);
        if (backLayout != null) {
            backLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideKeyboard() {
        // Only acts while the search box has focus; clearing the focus also stops the keyboard
        // from reopening.
        if (searchEditText != null && searchEditText.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            searchEditText.clearFocus();
        }
    }

    /**
     * Back first clears a search; otherwise the loads stop and the dashboard closes.
     */
    public void onBackPressed() {
        // With text in the search box, back only clears it and the dashboard stays open.
        if (searchEditText != null && searchEditText.getText().length() > 0) {
            clearSearch();
            return;
        }
        // Both loads are cancelled before the activity finishes.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
        if (backgroundAppRefreshTask != null && backgroundAppRefreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            backgroundAppRefreshTask.cancel(true);
        }
        mActivity.finish();
    }

    /**
     * Shows the bar that leads to the offline entries (or, online, the failed entries) when some
     * component has one.
     */
    public void showLayoutForOfflineOrFailedEntriesIfEntryExists() {
        // Nothing is shown before the view exists or while there is no record database helper.
        if (offlineEntriesLayout == null || ZOHOCreator.INSTANCE.getRecordDBHelper() == null) {
            return;
        }
        boolean isNetworkAvailable = MobileUtil.isNetworkAvailable(mActivity);
        boolean isEntryExists = false;
        // The lookup depends on the network state, the same flag that picks the bar's label below.
        HashMap<String, List<ZCComponent>> offlinedComponents = ZOHOCreator.INSTANCE.getRecordDBHelper().getOfflinedComponentList(isNetworkAvailable);
        for (List<ZCComponent> components : offlinedComponents.values()) {
            for (ZCComponent component : components) {
                // The bar shows when any component in any group has at least one offline entry.
                if (component.getOfflineEntriesCount() > 0) {
                    isEntryExists = true;
                }
            }
        }
        ((TextView) fragmentView.findViewById(R.id.creator_dashboard_offline_entries_textview)).setText(isNetworkAvailable ? R.string.ui_label_failedentries : R.string.applicationlist_label_offlineentries);
        // Gone when no component has entries, even though the label was set above.
        offlineEntriesLayout.setVisibility(isEntryExists ? View.VISIBLE : View.GONE);
    }

    private void openDashboardOptions(int loadScreen) {
        Intent intent = new Intent(mActivity, DashboardOptionsActivity.class);
        intent.putExtra("LOAD_SCREEN", loadScreen);
        intent.putExtra("ZOHOUSER", zohoUser);
        // Only the gallery screen (103) is started for a result, since its chosen application has
        // to come back here.
        if (loadScreen == 103) {
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The items are added in code with orders 0 and 1, so no menu resource is needed.
        menu.add(Menu.NONE, R.id.action_choose_from_gallery, 0, R.string.creatordashboard_label_choosefromgallery);
        menu.add(Menu.NONE, R.id.action_offline_entries, 1, R.string.applicationlist_label_offlineentries);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            // Every item follows the same flag, so hiding the menu hides both items.
            menu.getItem(i).setVisible(isMenuShouldShown);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_choose_from_gallery) {
            openDashboardOptions(103);
            return true;
        } else if (item.getItemId() == R.id.action_offline_entries) {
            openDashboardOptions(101);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery screen, or one that returns no data, leaves the list as it is.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            galleryAppToInstall = data.getParcelableExtra("TO_INSTALL_APP");
            if (galleryAppToInstall != null) {
                // asyncTaskState is set before the task runs, because doInBackground reads it to
                // choose the install path.
                asyncTaskState = 2;
                asyncTask = new ZCAsyncTask(this);
                asyncTask.execute();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both tasks are cancelled so that no load goes on after the fragment is gone.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
        if (backgroundAppRefreshTask != null && backgroundAppRefreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            backgroundAppRefreshTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    void reloadComponent() {
    }

    @Override
    View getFragmentView() {
        return fragmentView;
    }

    @Override
    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    @Override
    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }
}
