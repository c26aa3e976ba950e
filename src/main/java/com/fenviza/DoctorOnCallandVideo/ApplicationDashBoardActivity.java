/*
 * Shows an application's sections in a pinned-header list. As its own ZCTaskInvoker, the activity
 * supplies doInBackground, which fetches sectionList, and onPostExecute, which binds sectionList
 * to the list, toggles the empty-state text and rebuilds the menu. On the cached path onCreate
 * calls onPostExecute directly and no task is created. The adapter holds the same sectionList
 * object, so click positions index it directly. A deep-linked component is opened at most once,
 * and back cancels a fetch that has not finished.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * An application's dashboard: its sections, each followed by its components. The application is
 * the current one (or the "ZCAPPLICATION" extra). Its sections are fetched with
 * getSelectedApplicationDetails, from the cached copy when "LOAD_SECTIONLIST_FROM_CACHE" is set;
 * with "ISCACHED" the section list the splash screen already fetched is shown as it is. Tapping a
 * component makes it current, records it as accessed and opens its screen with the "ZOHOUSER" and
 * "ZCCOMPONENT" extras. A "DEEPLINKING_COMPONENT_LINK_NAME" extra (with an optional
 * "DEEPLINKING_QUERY_STRING") opens that component once the sections are shown.
 */
public class ApplicationDashBoardActivity extends ZCBaseActivity implements ZCTaskInvoker {

    /**
     * Null when the cached section list was used; otherwise kept so that back can cancel it.
     */
    private ZCAsyncTask sectionListTask;
    private ZCApplication zcApplication;
    private ZOHOUser zohoUser;
    private static final int PUSH_NOTIFICATION_MENU_ID = 1;
    /**
     * Starts empty, so a menu built before the sections arrive has no push-notification item.
     */
    private List<ZCSection> sectionList = new ArrayList<ZCSection>();
    private PinnedHeaderListView sectionListView;
    private TextView noComponentsTextView;
    /**
     * Set before the deep-linked component is opened, so a later onPostExecute on this activity
     * does not open it again.
     */
    private boolean isDeeplinkingComponentOpened = false;
    /**
     * Layout ids set in onCreate and returned through the ZCTaskInvoker getters.
     */
    private int progressBarId;
    private int reloadPageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setIsActivityCanChangeToOfflineMode(false);
        // A true result ends onCreate here, before any field or layout is set up.
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        if (zcApplication == null) {
            // The extra is made current as well, so the application and the current application
            // agree for the components opened later.
            zcApplication = getIntent().getParcelableExtra("ZCAPPLICATION");
            ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
        }
        // Passed unchanged to every component screen opened from here; may be null.
        zohoUser = getIntent().getParcelableExtra("ZOHOUSER");
        setContentView(R.layout.activity_application_dashboard);
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(toolbar);
        // The same fallback AccessedComponents uses: without a name, the link name is shown.
        String appName = zcApplication.getAppName() != null ? zcApplication.getAppName() : zcApplication.getAppLinkName();
        MobileUtil.setTitleBarFromTheme(this, toolbar, 1, appName);
        ((TextView) findViewById(R.id.actionBarTitle)).setText(appName);
        RelativeLayout backLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sectionListView = (PinnedHeaderListView) findViewById(R.id.application_dashboard_section_listview);
        noComponentsTextView = (TextView) findViewById(R.id.application_dashboard_no_components_textview);
        // Replaces the empty-state text, which is visible only when no section has a listed
        // component.
        String errorMessage = getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP");
        if (errorMessage != null) {
            noComponentsTextView.setText(errorMessage);
        }
        sectionListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // The adapter was given this same list, so section and position index exactly what
                // is on screen.
                openComponent(sectionList.get(section).getComponents().get(position));
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
            }
        });

        // Both the flag and a non-null current section list are needed; otherwise the sections are
        // fetched.
        if (getIntent().getBooleanExtra("ISCACHED", false) && ZOHOCreator.INSTANCE.getCurrentSectionList() != null) {
            sectionList = ZOHOCreator.INSTANCE.getCurrentSectionList();
            onPostExecute();
        } else {
            sectionListTask = new ZCAsyncTask(this);
            sectionListTask.execute();
        }
    }

    @Override
    public void doInBackground() throws ZCException {
        boolean isLoadFromCache = getIntent().getBooleanExtra("LOAD_SECTIONLIST_FROM_CACHE", false);
        // The flag is inverted for the call: an extra of true passes false, and a missing extra
        // passes true.
        sectionList = ZOHOCreator.getSelectedApplicationDetails(zcApplication, !isLoadFromCache);
    }

    @Override
    public void onPostExecute() {
        sectionListView.setAdapter(new SectionListAdapter(this, sectionList));
        boolean hasComponents = false;
        // Hidden components do not count. For example, sections with 0 and 3 listed components
        // show the list, while sections with 0 and 0 show the empty text.
        for (ZCSection zcSection : sectionList) {
            if (zcSection.getComponents().size() > 0) {
                hasComponents = true;
            }
        }
        sectionListView.setVisibility(hasComponents ? View.VISIBLE : View.GONE);
        noComponentsTextView.setVisibility(hasComponents ? View.GONE : View.VISIBLE);
        // Makes onCreateOptionsMenu run again, now with the loaded sections.
        invalidateOptionsMenu();

        String deeplinkingComponentLinkName = getIntent().getStringExtra("DEEPLINKING_COMPONENT_LINK_NAME");
        if (deeplinkingComponentLinkName != null && !isDeeplinkingComponentOpened) {
            isDeeplinkingComponentOpened = true;
            // Hidden components are searched as well, so a link can open a component that the
            // dashboard does not list.
            ZCComponent zcComponent = getComponentFromLinkName(sectionList, deeplinkingComponentLinkName, getIntent().getStringExtra("DEEPLINKING_QUERY_STRING"));
            if (zcComponent != null) {
                openComponent(zcComponent);
            }
        }
    }

    /**
     * Once the sections are loaded, the menu leads to the push-notification component picker.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One section is enough, even if it has no components.
        if (!sectionList.isEmpty()) {
            menu.add(Menu.NONE, PUSH_NOTIFICATION_MENU_ID, Menu.NONE, getString(R.string.sectionsettings_label_pushnotification));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == PUSH_NOTIFICATION_MENU_ID) {
            // The sections reach the picker through MobileUtil's user object, not through the
            // intent.
            MobileUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", sectionList);
            startActivityForResult(new Intent(this, ComponentSelectForPushNotification.class), 300);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Components of a type that has no screen are not opened, and not recorded either.
     */
    private void openComponent(ZCComponent zcComponent) {
        Class<?> nextActivityClass = MobileUtil.chooseActivity(zcComponent.getType());
        // A null class means the type has no screen, so nothing is made current or recorded.
        if (nextActivityClass == null) {
            return;
        }
        zcComponent.setAppDisplayName(zcApplication.getAppName());
        // Forms keep their own offline flag; every other type follows the application's offline
        // support.
        if (!ZCComponentType.FORM.equals(zcComponent.getType())) {
            zcComponent.setShouldStoredInOffline(zcApplication.isOfflineSupported());
        }
        // The component is made current, then recorded as accessed under the application's name (a
        // null name is listed under the link name), and only then is its screen started.
        ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
        MobileUtil.insertAccessedComponents(this, zcApplication.getAppName(), zcComponent);
        ZCTheme.INSTANCE.setLayoutType(1);
        Intent intent = new Intent(this, nextActivityClass);
        intent.putExtra("ZOHOUSER", zohoUser);
        intent.putExtra("ZCCOMPONENT", zcComponent);
        startActivity(intent);
    }

    /**
     * The component of the sections (hidden ones included) with this link name, or null. With a
     * query string, a copy of the component that carries it is returned.
     */
    public static ZCComponent getComponentFromLinkName(List<ZCSection> sections, String componentLinkName, String queryString) {
        // Either null gives null rather than a search.
        if (sections == null || componentLinkName == null) {
            return null;
        }
        for (ZCSection zcSection : sections) {
            // A copy, so adding the hidden components leaves the section's own list untouched.
            // Listed components come before hidden ones, and the first match in section order
            // wins.
            List<ZCComponent> components = new ArrayList<ZCComponent>(zcSection.getComponents());
            components.addAll(zcSection.getHiddenComponents());
            for (ZCComponent zcComponent : components) {
                if (componentLinkName.equals(zcComponent.getComponentLinkName())) {
                    if (queryString == null) {
                        return zcComponent;
                    }
                    // The section's component is left as it was. The copy's constructor takes no
                    // display name, so it is copied on the next line.
                    ZCComponent componentWithQuery = new ZCComponent(zcComponent.getAppOwner(), zcComponent.getAppLinkName(), zcComponent.getType(), zcComponent.getComponentName(), zcComponent.getComponentLinkName(), zcComponent.getSequenceNumber(), queryString);
                    componentWithQuery.setAppDisplayName(zcComponent.getAppDisplayName());
                    return componentWithQuery;
                }
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back from the activity itself takes the non-fragment path.
        onBackPressed(false);
    }

    /**
     * A component fragment shown in this activity passes true once it has handled back itself;
     * either way the section list task stops and the dashboard closes.
     */
    public void onBackPressed(boolean isFromFragment) {
        // Only a task still pending or running is cancelled, with interruption allowed, before the
        // activity closes.
        if (sectionListTask != null && sectionListTask.getStatus() != AsyncTask.Status.FINISHED) {
            sectionListTask.cancel(true);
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
        // This screen answers false to the task whenever it asks.
        return false;
    }

    @Override
    public Context getContext() {
        // The activity itself is the context handed to the task.
        return this;
    }

    /**
     * Switching between offline and online mode has no effect on this screen.
     */
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }

    /**
     * Section s is its name as header, then its listed components.
     */
    private static class SectionListAdapter extends SectionedBaseAdapter {

        private Context context;
        private List<ZCSection> sections;

        /**
         * Keeps the list reference, not a copy of it.
         */
        SectionListAdapter(Context context, List<ZCSection> sections) {
            this.context = context;
            this.sections = sections;
        }

        @Override
        public ZCComponent getItem(int section, int position) {
            return sections.get(section).getComponents().get(position);
        }

        @Override
        public long getItemId(int section, int position) {
            // Ids repeat across sections, since only the position inside a section is used; the
            // click handler relies on section and position, not on the id.
            return position;
        }

        @Override
        public int getSectionCount() {
            return sections.size();
        }

        @Override
        public int getCountForSection(int section) {
            // Only listed components get rows, which matches getItem and the click lookup.
            return sections.get(section).getComponents().size();
        }

        @Override
        public View getItemView(int section, int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The row layout shared with the notifications list; here only its title is set.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dashboard_row, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.list_item_title)).setText(getItem(section, position).getComponentName());
            return convertView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            // Headers are recycled separately from item rows and show only the section's name.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dashboard_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.list_header_title)).setText(sections.get(section).getSectionName());
            return convertView;
        }
    }
}
