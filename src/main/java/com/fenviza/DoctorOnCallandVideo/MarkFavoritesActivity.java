/*
 * The user checks components one application at a time. A ZCAsyncTask calls back into
 * doInBackground, which fetches the sections and the current favorites off the main thread, and
 * then onPostExecute, which merges them into the shown-component map and binds the list.
 * zcApplication, zcComponentList and loadedFavoriteKeys are shared between the two threads and are
 * read and written under synchronized(this). Row clicks only toggle keys in checkedComponentKeys.
 * Nothing reaches the database until Done calls saveFavorites, which diffs every shown component
 * against a fresh favorites read.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Marks components as favorites. The applications come in the "ZCAPPLICATIONLIST" extra; the
 * first one's components are listed, and the bar above the list picks another application. The
 * components that are favorites already start checked. Done adds the checked components (of every
 * application shown) to the favorites, removes the unchecked ones, and closes with RESULT_OK.
 */
public class MarkFavoritesActivity extends ZCBaseActivity implements ZCTaskInvoker {

    /**
     * The one load in flight; a new load or Back cancels it while it is not FINISHED.
     */
    private ZCAsyncTask asyncTask;
    private List<ZCApplication> zcApplicationList;
    private ZCApplication zcApplication;
    /**
     * Replaced, never cleared in place, so the background thread and the adapter never share a
     * list being modified.
     */
    private List<ZCComponent> zcComponentList = new ArrayList<ZCComponent>();
    /** The components of every application shown so far, by getComponentKey. */
    private Map<String, ZCComponent> shownComponents = new LinkedHashMap<String, ZCComponent>();
    /** The keys of the checked components among them. */
    private Set<String> checkedComponentKeys = new HashSet<String>();
    /** The favorite keys read along with zcComponentList. */
    private Set<String> loadedFavoriteKeys = new HashSet<String>();
    private TextView appNameTextView;
    private ListView componentsListView;
    private TextView noComponentsAvailableTextView;
    /**
     * These ids are handed to the task through the ZCTaskInvoker getters below and are set in
     * onCreate before any load starts.
     */
    private int progressBarId;
    private int reloadPageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setIsActivityCanChangeToOfflineMode(false);
        // When this returns true the helper has already finished the screen (or it was finishing),
        // so nothing else in onCreate may run.
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        setContentView(R.layout.activity_mark_favorite_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activityToolBar);
        MobileUtil.setZCThemeForDashboardTheme();
        // Type 4 is not 0, so setTitleBarFromTheme leaves the back control visible.
        MobileUtil.setTitleBarFromTheme(this, toolbar, 4, getString(R.string.creatordashboard_label_Favorites));
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        toolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.findViewById(R.id.doneActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favorites are written before the result is set and the screen finishes, so the
                // caller's RESULT_OK arrives after the writes.
                saveFavorites();
                setResult(RESULT_OK);
                finish();
            }
        });

        final LinearLayout appNameChooseLayout = (LinearLayout) findViewById(R.id.mark_Favorite_App_Choose_Layout);
        appNameTextView = (TextView) findViewById(R.id.mark_Favorite_App_Name);
        componentsListView = (ListView) findViewById(R.id.mark_Favorite_Components_ListView);
        noComponentsAvailableTextView = (TextView) findViewById(R.id.mark_Favorite_No_Components_TextView);
        appNameChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAppListPopup(appNameChooseLayout);
            }
        });
        componentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes zcComponentList, the same list the current adapter wraps.
                // remove returns true when the key was there, which unchecks it; otherwise add
                // checks it.
                String key = getComponentKey(zcComponentList.get(position));
                if (!checkedComponentKeys.remove(key)) {
                    checkedComponentKeys.add(key);
                }
                ((ArrayAdapter) componentsListView.getAdapter()).notifyDataSetChanged();
            }
        });

        zcApplicationList = getIntent().getParcelableArrayListExtra("ZCAPPLICATIONLIST");
        // With a missing or empty extra, no task starts and the app chooser is hidden.
        if (zcApplicationList != null && zcApplicationList.size() > 0) {
            loadComponents(zcApplicationList.get(0));
        } else {
            appNameChooseLayout.setVisibility(View.GONE);
            noComponentsAvailableTextView.setText(R.string.creatordashboard_message_noapps);
            noComponentsAvailableTextView.setVisibility(View.VISIBLE);
        }
    }

    private void loadComponents(ZCApplication application) {
        // The old task is cancelled, but its doInBackground may still complete; the identity check
        // in doInBackground drops its results.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
        synchronized (this) {
            zcApplication = application;
            zcComponentList = new ArrayList<ZCComponent>();
        }
        appNameTextView.setText(zcApplication.getAppName());
        // Detaching the adapter hides the previous application's rows and stops clicks from
        // indexing the new, empty list.
        componentsListView.setAdapter(null);
        noComponentsAvailableTextView.setVisibility(View.GONE);
        asyncTask = new ZCAsyncTask(this);
        asyncTask.execute();
    }

    private static String getComponentKey(ZCComponent zcComponent) {
        // Every set and map here matches components by this string, not by object identity; owner
        // "a", app "b", link "c" gives "a/b/c".
        return zcComponent.getAppOwner() + "/" + zcComponent.getAppLinkName() + "/" + zcComponent.getComponentLinkName();
    }

    @Override
    public void doInBackground() throws ZCException {
        // Read once into a local, because loadComponents may replace the field on the main thread
        // while this runs.
        ZCApplication application = zcApplication;
        List<ZCComponent> components = new ArrayList<ZCComponent>();
        for (ZCSection zcSection : ZOHOCreator.getSectionList(application, false)) {
            for (ZCComponent zcComponent : zcSection.getComponents()) {
                zcComponent.setAppDisplayName(application.getAppName());
                components.add(zcComponent);
            }
        }
        // Favorites are read in the same background pass, so the initial checks reflect the
        // database at load time.
        Set<String> favoriteKeys = getFavoriteKeys();
        synchronized (this) {
            // If the user picked application A and then B, A's late-finishing task fails this
            // comparison and cannot overwrite B's list.
            if (application == zcApplication) {
                loadedFavoriteKeys = favoriteKeys;
                zcComponentList = components;
            }
        }
    }

    @Override
    public void onPostExecute() {
        List<ZCComponent> components;
        Set<String> favoriteKeys;
        // Copied under the lock, then used without it on the main thread.
        synchronized (this) {
            components = zcComponentList;
            favoriteKeys = loadedFavoriteKeys;
        }
        for (ZCComponent zcComponent : components) {
            String key = getComponentKey(zcComponent);
            // A component shown before keeps the check it was given then.
            if (!shownComponents.containsKey(key)) {
                shownComponents.put(key, zcComponent);
                // Only a component's first appearance seeds its check from the favorites.
                if (favoriteKeys.contains(key)) {
                    checkedComponentKeys.add(key);
                }
            }
        }
        // An empty list shows the message and leaves the adapter null, as loadComponents set it.
        if (zcComponentList.isEmpty()) {
            noComponentsAvailableTextView.setText(R.string.sectionlist_nocomponents);
            noComponentsAvailableTextView.setVisibility(View.VISIBLE);
            return;
        }
        // Resource id 0 is never inflated by ArrayAdapter, because getView is overridden.
        componentsListView.setAdapter(new ArrayAdapter<ZCComponent>(this, 0, zcComponentList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(MarkFavoritesActivity.this).inflate(R.layout.comp_share_select, parent, false);
                }
                ZCComponent zcComponent = getItem(position);
                ((TextView) convertView.findViewById(R.id.recText)).setText(zcComponent.getComponentName());
                ((CheckBox) convertView.findViewById(R.id.item_checkbox)).setChecked(checkedComponentKeys.contains(getComponentKey(zcComponent)));
                return convertView;
            }
        });
    }

    /**
     * A new set on each call, holding the keys of the favorites of every application.
     */
    private static Set<String> getFavoriteKeys() {
        Set<String> favoriteKeys = new HashSet<String>();
        for (ZCComponent favorite : ZOHOCreator.INSTANCE.getRecordDBHelper().getFavoriteComponentsList()) {
            favoriteKeys.add(getComponentKey(favorite));
        }
        return favoriteKeys;
    }

    /**
     * Brings the favorites in line with the checks of the components shown.
     */
    private void saveFavorites() {
        ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        // Read again at save time rather than reusing loadedFavoriteKeys. A checked non-favorite
        // is added and an unchecked favorite is removed; anything else is left alone, so no
        // favorite is added twice. Favorites of applications never shown here are not touched.
        Set<String> favoriteKeys = getFavoriteKeys();
        for (String key : shownComponents.keySet()) {
            ZCComponent zcComponent = shownComponents.get(key);
            if (checkedComponentKeys.contains(key) && !favoriteKeys.contains(key)) {
                recordsDBHelper.addComponentToFavorites(zcComponent);
            } else if (!checkedComponentKeys.contains(key) && favoriteKeys.contains(key)) {
                recordsDBHelper.removeComponentFromFavorites(zcComponent);
            }
        }
    }

    private void showAppListPopup(View anchor) {
        // Inflated without a parent because the PopupWindow hosts it.
        View popUpView = LayoutInflater.from(this).inflate(R.layout.spinnerlayout, null);
        ListView listView = (ListView) popUpView.findViewById(R.id.spinnerlistView);
        List<String> applicationNameList = new ArrayList<String>();
        for (ZCApplication application : zcApplicationList) {
            applicationNameList.add(application.getAppName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.layout_for_mark_favorite_choose_app_popup, R.id.mark_Favorite_Choose_App_Popup_TextView, applicationNameList));
        // Focusable, so the popup takes key events and Back closes it.
        final PopupWindow popUp = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_app_filter_popup_bg));
        popUp.showAsDropDown(anchor, 0, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popUp.dismiss();
                // Picking the same application again reloads it, but the user's checks survive
                // because its keys are already in shownComponents.
                loadComponents(zcApplicationList.get(position));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving this way saves nothing and sets no result.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
        super.onBackPressed();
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
        // The task is told not to show a crouton.
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Empty: this screen turned offline switching off in onCreate.
     */
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
