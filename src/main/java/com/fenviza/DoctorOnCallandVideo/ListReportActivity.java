/*
 * Opens one report, either as a list or as a grid table, inside a single fragment slot. onCreate
 * sets up theme and toolbar and decides whether the current component is read from offline
 * storage. It then either places a list fragment directly or starts a ZCAsyncTask that calls
 * doInBackground and onPostExecute. The integer state selects the work: 1 loads the report, 2
 * (global search result) skips loading, and 3 (set by setState on a link-name error) re-fetches
 * the application's sections to find the report again. When opened from the file-download
 * notification, the shared ZOHOCreator current objects are swapped for the intent's parcels and
 * restored in onDestroy.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.page.ZCHtmlView;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

import java.io.File;
import java.util.List;

public class ListReportActivity extends ZCBaseActivity implements ZCTaskInvoker {
    ZCAsyncTask asyncTask;
    private int progressBarId;
    private int reloadPageId;
    private boolean isShowCrouton;
    private ZCComponent zcComponent = null;
    /**
     * 1 = fetch the report, 2 = opened from global search with the view already current, 3 =
     * link-name error recovery.
     */
    private int state = 1;

    boolean isUserViewingOfflineView = false;
    private float activityFontscale = 1;
    private boolean intent_isStoredView = false;
    private Activity mActivity = this;
    private boolean isZCComponentObtained = false;
    /**
     * Set when a report fetch fails but the component has an offline form link name. onPostExecute
     * then leaves IS_VIEW_ALREADY_FETCHED out of the fragment's arguments.
     */
    private boolean isExceptionOccurredInDoinBack = false;

    private boolean isFromFileDownloadingNotification;

    /**
     * These five fields hold the ZOHOCreator current objects as they were before the notification
     * path replaced them, so that onDestroy can put them back.
     */
    private ZCApplication tempPreviousZCApplicationForShowingOfflineViewFromNotification = null;

    private ZCComponent tempPreviousZCComponentForShowingOfflineViewFromNotification = null;

    private ZCForm tempPreviousZCFormForShowingOfflineViewFromNotification = null;

    private ZCReport tempPreviousZCReportForShowingOfflineReportFromNotification = null;

    private ZCHtmlView tempPreviousZCHtmlViewForShowingOfflineViewFromNotification = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        activityFontscale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);

        // Stops here when the app has to be restarted from the splash screen instead.
        if (MobileUtil.startAppFromSplashIfAppKilled(ListReportActivity.this)) {
            return;
        }

        // Saves all five shared current objects first, then makes the intent's application and
        // component current. Without the saved copies, screens behind this one would see the
        // notification's component after it closes.
        if(getIntent().getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", false)){

            isFromFileDownloadingNotification = true;

            tempPreviousZCApplicationForShowingOfflineViewFromNotification = ZOHOCreator.INSTANCE.getCurrentApplication();

            tempPreviousZCComponentForShowingOfflineViewFromNotification = ZOHOCreator.INSTANCE.getCurrentComponent();

            tempPreviousZCFormForShowingOfflineViewFromNotification = ZOHOCreator.INSTANCE.getCurrentForm();

            tempPreviousZCReportForShowingOfflineReportFromNotification = ZOHOCreator.INSTANCE.getCurrentView();

            tempPreviousZCHtmlViewForShowingOfflineViewFromNotification = ZOHOCreator.INSTANCE.getCurrentHtmlView();

            ZCApplication tabootZCApplicationForOfflineViewFromNotification = getIntent().getParcelableExtra("ZC_APPLICATION");// Storing the application parcel to show the offline view

            ZCComponent tabootZCComponentForOfflineViewFromNotification = getIntent().getParcelableExtra("ZC_COMPONENT");// Storing the component parcel to show the offline view from notification

            ZOHOCreator.INSTANCE.setCurrentApplication(tabootZCApplicationForOfflineViewFromNotification);

            ZOHOCreator.INSTANCE.setCurrentComponent(tabootZCComponentForOfflineViewFromNotification);
        }

        // Sets the files path only when the property is missing or empty, so an existing value is
        // kept.
        if (ZOHOCreator.getProperty("FILES_DIR_PATH") == null || (ZOHOCreator.getProperty("FILES_DIR_PATH") != null && ZOHOCreator.getProperty("FILES_DIR_PATH").length() == 0)) {
            ZOHOCreator.setProperty("FILES_DIR_PATH", getFilesDir().getPath().toString());
        }

        ZCApplication application = ZOHOCreator.INSTANCE.getCurrentApplication();

        if (application != null) {
            // Without a current application, theme 1 is used.
            MobileUtil.setTheme(application.getThemeColor(), this);
        } else {
            MobileUtil.setTheme(1, this);
        }

        setContentView(R.layout.activity_mcrecord);
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        // Retry runs the failed load again: the shown report's records, else the report.
        findViewById(R.id.networkerror_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                if (fragment instanceof ListReportFragment) {
                    ((ListReportFragment) fragment).reloadComponent();
                } else {
                    asyncTask = new ZCAsyncTask(ListReportActivity.this);
                    asyncTask.execute();
                }
            }
        });
        ZOHOUser zohoUser = getIntent().getParcelableExtra("ZOHOUSER");
        zcComponent = getIntent().getParcelableExtra("ZCCOMPONENT");
        intent_isStoredView = getIntent().getBooleanExtra("STORED_VIEW", false);

        Toolbar createdToolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        createdToolbar.setTitle("");
        setSupportActionBar(createdToolbar);

        // Title bar related code

        MobileUtil.setTitleBarFromTheme(this, createdToolbar, 1, "");
        setListenerForToolbarButtons(createdToolbar);
        boolean isViewLoadedFromZForm = getIntent().getBooleanExtra("ISCACHED", false);

        // The report is treated as fetch-from-server unless it was cached, saved offline, or
        // opened from the notification. Only the non-fetch case checks offline storage below.
        boolean fetchView = !(isViewLoadedFromZForm || getIntent().getBooleanExtra("FROM_SAVE_OFFLINE", false) || isFromFileDownloadingNotification);

        TextView tv_gridName = (TextView) findViewById(R.id.actionBarTitle);
        tv_gridName.setOnClickListener(null);

        ZCComponent mComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        if (mComponent != null) {
            // A non-null table name means this component has an offline copy.
            String tableName = ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(mComponent.getAppLinkName(), mComponent.getAppOwner(), mComponent.getComponentLinkName());
            if (tableName != null) { // view has offline storage
                if (!fetchView) {// Conditions if offline View is Called directly
                    // If the download is complete, a user already viewing offline, or the
                    // notification path, forces offline mode. Otherwise offline mode is used only
                    // when there is no network.
                    if (ZOHOCreator.INSTANCE.getRecordDBHelper().isDownloadCompletedForView(tableName)) {
                        if (ZOHOCreator.INSTANCE.getRecordDBHelper().getIsUserViewingOfflineView(tableName) || isFromFileDownloadingNotification) {
                            // isUserViewingOfflineView also makes doInBackground keep this table
                            // name rather than the intent's TABLE_NAME.
                            isUserViewingOfflineView = true;
                            mComponent.setStoredInOffline(true);
                            mComponent.setOfflineStoredTableName(tableName);
                        } else {
                            if (!MobileUtil.isNetworkAvailable(getContext())) {
                                mComponent.setStoredInOffline(true);
                                mComponent.setOfflineStoredTableName(tableName);
                            }
                        }
                    } else {
                        // This clears the flags on the component from the intent, not on the
                        // current component tested above.
                        zcComponent.setShouldStoredInOffline(false);
                        zcComponent.setOfflineStoredTableName(null);
                    }
                }
            }

            tv_gridName.setText(mComponent.getComponentName());
        }

        tv_gridName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        if (getIntent().getBooleanExtra("isGlobalSearchResult", false)) {
            // State 2 makes doInBackground do nothing, so onPostExecute just shows the view that
            // is already current.
            state = 2;
            if (ZOHOCreator.INSTANCE.getCurrentView() == null) {
                finish();
            }
        }

        // From the map screen the view is already loaded, so a list fragment is placed without
        // starting a task.
        if (getIntent().hasExtra("FROM") && getIntent().getStringExtra("FROM").equals("MAP")) {
            Fragment listReportFragment = new ListReportFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
            listReportFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_place, listReportFragment);
            transaction.commitAllowingStateLoss();
        } else {
            asyncTask = new ZCAsyncTask(this);
            // The initial load runs with croutons off.
            setShowCrouton(false);
            asyncTask.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MobileUtil.changeDisplayMetricsForConfiguration(this, newConfig);
        float fontscale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
        if (fontscale != activityFontscale) {
            MobileUtil.updateFontSize(findViewById(R.id.recordlist_parent_layout), fontscale, activityFontscale);
            activityFontscale = fontscale;
        }
    }

    public void setListenerForToolbarButtons(Toolbar createdToolbar) {

        if (createdToolbar != null) {
            RelativeLayout backBtn = (RelativeLayout) createdToolbar.findViewById(R.id.backCancelActionLayout);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });
        }
    }

    /**
     * Back goes first to a list or table fragment in the slot. Only when neither is shown is a
     * running load cancelled and the activity closed.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        if (fragment instanceof ListReportFragment) {
            ListReportFragment recordListFragment = (ListReportFragment) fragment;
            recordListFragment.onBackPressed(null);
        } else if (fragment instanceof TableViewFragment) {
            TableViewFragment tableViewFragment = (TableViewFragment) fragment;
            tableViewFragment.onBackPressed();
        } else {
            if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                asyncTask.cancel(true);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onPostExecute() {

        // Grid views get a TableViewFragment and others a ListReportFragment. After a swallowed
        // fetch error the bundle is empty, so the fragment does not treat the view as already
        // fetched.
        if (state == 1 || state == 2) {

            if (!isFinishing()) {
                try {
                    Fragment listReportFragment = null;
                    if (ZOHOCreator.INSTANCE.getCurrentView().isGridView()) {
                        listReportFragment = new TableViewFragment();
                    } else {
                        listReportFragment = new ListReportFragment();
                    }
                    Bundle bundle = new Bundle();
                    if (!isExceptionOccurredInDoinBack) {
                        bundle.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
                        isExceptionOccurredInDoinBack = false;
                    }
                    listReportFragment.setArguments(bundle);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_place, listReportFragment);
                    transaction.commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else if (state == 3) {
            // When the component was found again, the load restarts as state 1 with a new task. A
            // task instance can be executed only once.
            if (isZCComponentObtained) {
                asyncTask = new ZCAsyncTask(this);
                isZCComponentObtained = false;
                state = 1;
                asyncTask.execute();
            } else {
                // Otherwise an alert names the missing component, and its neutral button records
                // ISLINKNAMEERROR and closes the activity.
                final AlertDialog dialog = MobileUtil.showAlertDialog(this, "Unable to find " + ZOHOCreator.INSTANCE.getCurrentComponent().getComponentName(), "");
                Button skip = MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL);
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobileUtil.setUserObject("ISLINKNAMEERROR", true);
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        }

    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // Reset on each run so that a previous failure does not leak into this load.
        isExceptionOccurredInDoinBack = false;
        if (state == 1) {
            // An offline view is always read with the network flag false. The table name from the
            // intent is applied only when offline mode did not already set one in onCreate.
            if (intent_isStoredView || isUserViewingOfflineView) {
                ZOHOCreator.INSTANCE.getCurrentComponent().setStoredInOffline(true);
                if(!isUserViewingOfflineView) {
                    ZOHOCreator.INSTANCE.getCurrentComponent().setOfflineStoredTableName(getIntent().getStringExtra("TABLE_NAME"));
                }

                ZOHOCreatorReportUtil.INSTANCE.getReport(false, ZOHOCreator.INSTANCE.getCurrentComponent());
            } else {
                try {
                    // Fetches online only if the network is up. A ZCException is swallowed only
                    // for components with an offline form link name, and is rethrown otherwise.
                    ZOHOCreatorReportUtil.INSTANCE.getReport(MobileUtil.isNetworkAvailable(mActivity), ZOHOCreator.INSTANCE.getCurrentComponent());
                } catch (ZCException e) {
                    if (ZOHOCreator.INSTANCE.getCurrentComponent().getOfflineFormLinkName() != null)
                        isExceptionOccurredInDoinBack = true;
                    else
                        throw e;
                }

            }
        } else if (state == 3) {
            // Deletes the cached sections list, named filesDir + "/sections_" + owner + "_" +
            // appLinkName + "List.xml", before reloading the application's sections.
            File sectionsFile = new File(getFilesDir().getPath().toString() + "/" + "sections" + "_" + ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner() + "_" + ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName() + "List.xml");
            if (sectionsFile.exists()) {
                sectionsFile.delete();
            }
            List<ZCSection> sections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);
            for (int i = 0; i < sections.size(); i++) {
                List<ZCComponent> components = ((ZCSection) sections.get(i)).getComponents();
                // Despite its name, this holds the current component's display name, and
                // components are matched on that name.
                String linkName = ZOHOCreator.INSTANCE.getCurrentComponent().getComponentName();
                for (int j = 0; j < components.size(); j++) {
                    ZCComponent component = components.get(j);
                    // The first REPORT component with the same name becomes current, and the
                    // search stops.
                    if (component.getType().equals(ZCComponentType.REPORT)) {
                        if (component.getComponentName().equals(linkName)) {
                            ZOHOCreator.INSTANCE.setCurrentComponent(component);
                            isZCComponentObtained = true;
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    @Override
    public void setShowCrouton(boolean isShowCrouton) {
        this.isShowCrouton = isShowCrouton;
    }

    @Override
    public boolean getShowCrouton() {
        return isShowCrouton;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);

    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        if (fragment instanceof ListReportFragment) {
            ListReportFragment recordListFragment = (ListReportFragment) fragment;
            recordListFragment.onToggleOfflineAndOnlineMode(isOffline, isToggled);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies display settings when the app's configuration has drifted from the system's
        // while paused.
        if (MobileUtil.isAppConfigurationDifferentFromSystem(this)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    /**
     * Only "LINK_NAME_ERROR" changes the state, to 3. Any other string leaves it as it is, and a
     * null string throws.
     */
    public void setState(String state) {
        if (state.equals("LINK_NAME_ERROR")) {
            this.state = 3;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Restores the shared current objects that onCreate saved, but only for the notification
        // path that replaced them.
        if (isFromFileDownloadingNotification) {
            ZOHOCreator.INSTANCE.setCurrentApplication(tempPreviousZCApplicationForShowingOfflineViewFromNotification);
            ZOHOCreator.INSTANCE.setCurrentComponent(tempPreviousZCComponentForShowingOfflineViewFromNotification);
            ZOHOCreator.INSTANCE.setCurrentForm(tempPreviousZCFormForShowingOfflineViewFromNotification);
            ZOHOCreator.INSTANCE.setCurrentView(tempPreviousZCReportForShowingOfflineReportFromNotification);
            ZOHOCreator.INSTANCE.setCurrentHtmlView(tempPreviousZCHtmlViewForShowingOfflineViewFromNotification);
        }
    }
}
