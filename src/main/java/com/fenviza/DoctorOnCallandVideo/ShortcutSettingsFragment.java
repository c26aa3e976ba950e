/*
 * Shows one of two shortcut settings screens, chosen by the LOAD_SCREEN argument: a default list
 * of four shortcut actions, or a mapping screen for one action that offers three sources (manual
 * selection, favorites, recently accessed). onCreate turns the argument into loadingScreen, and
 * onCreateView uses it to title the toolbar, label and wire the rows, and fill each row's
 * secondary line. The secondary lines come from two SharedPreferences files: one holds each
 * action's source type, and the other holds an ID whose display name is read from the record
 * database. A row tap on the default screen opens SettingsActivity on the mapping screen, and a
 * row tap there opens ChooseComponentForAppShortcutActivity. Both use request code 1000; a
 * RESULT_OK reply re-reads the preferences and is copied onto the host activity's result.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.HashMap;

public class ShortcutSettingsFragment extends ZCFragment {

    /**
     * Null until onCreateView inflates the layout; getFragmentView hands this same view out.
     */
    private View contentView;
    /**
     * Set only on the mapping screen (loadingScreen 101). It is the preference key used in both
     * preference files, one of SHORTCUT_FIRST_ACTION through SHORTCUT_FOURTH_ACTION.
     */
    private String actionKey;
    /**
     * Assigned in onAttach only when the host is a ZCBaseActivity. It is the context for every
     * preference read, intent and finish call below.
     */
    private ZCBaseActivity activity;
    /**
     * Each holds the secondary line of one row. The fourth is used only on the default screen,
     * because the mapping screen hides the fourth row.
     */
    private ProximaNovaTextView firstActionSecondaryTextView,secondActionSecondaryTextView,thirdActionSecondaryTextView,fourthActionSecondaryTextView;
    /**
     * 100 is the default screen, 101 the mapping screen, and -1 an unknown LOAD_SCREEN value. It
     * stays 100 when the fragment has no arguments.
     */
    private int loadingScreen = 100;

    @Override
    public void onAttach(Context context) {
        // Storing the host before super.onAttach makes it available to onCreate.
        if (context instanceof ZCBaseActivity) {
            activity = (ZCBaseActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this helper returns true, argument parsing is skipped and loadingScreen keeps its
        // default of 100.
        if(MobileUtil.startAppFromSplashIfAppKilled(activity)) {
            return;
        }

        if(getArguments() != null){

            // The fallback "settings_about" matches neither shortcut value, so a missing
            // LOAD_SCREEN gives -1 and the host is closed below.
            String loadScreenValue=getArguments().getString("LOAD_SCREEN","settings_about");

            if(loadScreenValue.equals("settings_shortcuts_default")){

                loadingScreen = 100;
            }
            else if(loadScreenValue.equals("settings_shortcuts_actionmapping")){

                loadingScreen = 101;
            }
            else{

                loadingScreen = -1;
            }

            // An unrecognised screen finishes the host activity before any view is built.
            if(loadingScreen == -1){

                activity.finish();
                return ;
            }

            if(loadingScreen == 101){

                // The key may be absent here; onCreateView closes the screen when it is null.
                actionKey=getArguments().getString("SHORTCUT_ACTION_KEY");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Stays empty on the mapping screen when actionKey matches none of the four known keys.
        String toolbarTitleString = "";

        if(loadingScreen == 100){

            toolbarTitleString=getResources().getString(R.string.shortcutscreen_label_shortcuts);
        }

        else if(loadingScreen == 101){

            // Returning null means no view is created, and the host activity is finishing.
            if(actionKey == null){

                activity.finish();
                return null;
            }

            if(actionKey.equals("SHORTCUT_FIRST_ACTION")){

                toolbarTitleString=getResources().getString(R.string.shortcutscreen_message_firstaction);
            }
            else if(actionKey.equals("SHORTCUT_SECOND_ACTION")){

                toolbarTitleString=getResources().getString(R.string.shortcutscreen_message_secondaction);
            }
            else if(actionKey.equals("SHORTCUT_THIRD_ACTION")){

                toolbarTitleString=getResources().getString(R.string.shortcutscreen_message_thirdaction);
            }
            else if(actionKey.equals("SHORTCUT_FOURTH_ACTION")){

                toolbarTitleString=getResources().getString(R.string.shortcutscreen_message_fourthaction);
            }
        }

        // The layout always holds four rows; each screen decides which rows to show and what they
        // do.
        contentView = inflater.inflate(R.layout.activity_shortcut_screen_layout,null,false);

        Toolbar toolbar = contentView.findViewById(R.id.activityToolBar);
        MobileUtil.setTitleBarFromTheme(activity, toolbar, 1, toolbarTitleString);
        setListenerForToolbarButtons(toolbar);

        LinearLayout firstActionLayout, secondActionLayout, thirdActionLayout, fourthActionLayout;

        firstActionLayout = contentView.findViewById(R.id.shortcuts_screen_first_action_layout);
        secondActionLayout = contentView.findViewById(R.id.shortcuts_screen_second_action_layout);
        thirdActionLayout = contentView.findViewById(R.id.shortcuts_screen_third_action_layout);
        fourthActionLayout = contentView.findViewById(R.id.shortcuts_screen_fourth_action_layout);
        firstActionSecondaryTextView = contentView.findViewById(R.id.shortcuts_screen_first_action_layout_secondary_TextView);
        secondActionSecondaryTextView = contentView.findViewById(R.id.shortcuts_screen_second_action_layout_secondary_TextView);
        thirdActionSecondaryTextView = contentView.findViewById(R.id.shortcuts_screen_third_action_layout_secondary_TextView);
        fourthActionSecondaryTextView = contentView.findViewById(R.id.shortcuts_screen_fourth_action_layout_secondary_TextView);

        // On the default screen, every row opens the mapping screen for its own action key.
        if(loadingScreen == 100){

            //Set component name for each action if it exists

            setComponentNamesInShortcutDefaultScreen();

            firstActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setOnClickEventForChooseActionInDefaultShortcutScreen("SHORTCUT_FIRST_ACTION");
                }
            });
            secondActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setOnClickEventForChooseActionInDefaultShortcutScreen("SHORTCUT_SECOND_ACTION");
                }
            });
            thirdActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setOnClickEventForChooseActionInDefaultShortcutScreen("SHORTCUT_THIRD_ACTION");
                }
            });
            fourthActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setOnClickEventForChooseActionInDefaultShortcutScreen("SHORTCUT_FOURTH_ACTION");
                }
            });
        }

        else if(loadingScreen == 101){

            // The mapping screen needs only three rows, one per source type, so the fourth row is
            // hidden and the first three get new primary labels.
            fourthActionLayout.setVisibility(View.GONE);

            TextView firstPrimaryTextView, secondPrimaryTextView, thirdPrimaryTextView;

            firstPrimaryTextView = contentView.findViewById(R.id.shortcuts_screen_first_action_layout_primary_TextView);
            secondPrimaryTextView = contentView.findViewById(R.id.shortcuts_screen_second_action_layout_primary_TextView);
            thirdPrimaryTextView = contentView.findViewById(R.id.shortcuts_screen_third_action_layout_primary_TextView);

            firstPrimaryTextView.setText(getResources().getString(R.string.shortcutscreen_message_selectacomponent));

            secondPrimaryTextView.setText(getResources().getString(R.string.creatordashboard_label_Favorites));

            thirdPrimaryTextView.setText(getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponent));

            // Captures the key as it is now, so the three listeners send that value even if the
            // field changes later.
            final String tempActionKey=actionKey;

            //Set component name in corresponding layout if its action key exists

            setComponentNamesInCorrespondingLayoutInShortcutMappingScreen();

            firstActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setOnClickEventForActionInMapShortcutScreen("SELECT_COMPONENTS_MANUALLY",
                            tempActionKey);
                }
            });
            secondActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setOnClickEventForActionInMapShortcutScreen("FAVORITES",
                            tempActionKey);
                }
            });
            thirdActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setOnClickEventForActionInMapShortcutScreen("RECENTLY_ACCESSED_COMPONENT",
                            tempActionKey);
                }
            });
        }

        return contentView;
    }

    /*
        Description:
            It will be used in DefaultScreen for mapping actionkey with corresponding component name
     */

    private void setOnClickEventForChooseActionInDefaultShortcutScreen(String actionKey){

        // The extras match what onCreate reads, so the new screen opens in mapping mode (101) for
        // this key. Request code 1000 is the one onActivityResult checks.
        final Intent intent = new Intent(activity,SettingsActivity.class);
        intent.putExtra("LOAD_SCREEN", "settings_shortcuts_actionmapping");
        intent.putExtra("SHORTCUT_ACTION_KEY", actionKey);
        startActivityForResult(intent, 1000);
    }

    /*
        Description:
            MapType = select components manually, favorites, recently accessed components
            It will be used in SHORTCUT ACTION MAPPING SCREEN.
     */

    private void setOnClickEventForActionInMapShortcutScreen(String MapType, final String actionKey){

        final Intent intent;

        // MapType is sent as SHORTCUT_MAP_TYPE, together with the action key being mapped.
        intent = new Intent(activity, ChooseComponentForAppShortcutActivity.class);
        intent.putExtra("SHORTCUT_MAP_TYPE", MapType);
        intent.putExtra("SHORTCUT_ACTION_KEY", actionKey);

        startActivityForResult(intent, 1000);
    }

    /*
        Description:
            Set the component name for each action which is mapped in settings preferences to view values
     */

    private void setComponentNamesInCorrespondingLayoutInShortcutMappingScreen(){

        // The first file stores which source type an action uses; the second stores the ID of the
        // component mapped to it.
        SharedPreferences shortCutActionUserMappingPreferences = activity.getSharedPreferences("ShortcutsActionUserMappedPreferences",Context.MODE_PRIVATE);
        SharedPreferences shortCutIDMappingPreferences = activity.getSharedPreferences("ShortcutsIDMappingPreferences",Context.MODE_PRIVATE);

        // An action with no stored source type is treated as not yet mapped, so no secondary line
        // is shown.
        String actionValue = shortCutActionUserMappingPreferences.getString(actionKey ,"SHORTCUT_MAP_ACTION");

        String idValue = shortCutIDMappingPreferences.getString(actionKey,null);

        // Fallback label for when no ID is stored or the database has no entry for it. If the
        // entry lacks COMP_DISP_NAME, the name becomes null.
        String componentName = getResources().getString(R.string.shortcutscreen_message_mapanaction);

        if(idValue != null){

            HashMap<String, String> appShortCutInformation = ZOHOCreator.INSTANCE.getRecordDBHelper().getAppShortcutInfo(idValue);

            if(appShortCutInformation != null){

                componentName = appShortCutInformation.get("COMP_DISP_NAME");
            }
        }

        // At most one secondary line is visible: the one for the row whose source type is stored.
        // For example, the stored value "RECENTLY_ACCESSED_COMPONENT_2" reaches the contains
        // branch, shows the third row's line, and sets it to the recently-accessed label with "2".
        if(actionValue.equals("SELECT_COMPONENTS_MANUALLY")){

            firstActionSecondaryTextView.setVisibility(View.VISIBLE);

            setTextForSecondaryTextViewInAction(firstActionSecondaryTextView,actionValue,componentName);

            secondActionSecondaryTextView.setVisibility(View.GONE);
            thirdActionSecondaryTextView.setVisibility(View.GONE);
        }
        else if(actionValue.equals("FAVORITES")){

            secondActionSecondaryTextView.setVisibility(View.VISIBLE);

            setTextForSecondaryTextViewInAction(secondActionSecondaryTextView,actionValue,componentName);
            firstActionSecondaryTextView.setVisibility(View.GONE);
            thirdActionSecondaryTextView.setVisibility(View.GONE);
        }
        else if(actionValue.contains("RECENTLY_ACCESSED_COMPONENT")){

            thirdActionSecondaryTextView.setVisibility(View.VISIBLE);

            setTextForSecondaryTextViewInAction(thirdActionSecondaryTextView,actionValue,componentName);
            firstActionSecondaryTextView.setVisibility(View.GONE);
            secondActionSecondaryTextView.setVisibility(View.GONE);
        }
        else if(actionValue.equals("SHORTCUT_MAP_ACTION")){

            firstActionSecondaryTextView.setVisibility(View.GONE);
            secondActionSecondaryTextView.setVisibility(View.GONE);
            thirdActionSecondaryTextView.setVisibility(View.GONE);
        }
        else{

            // Any other stored value closes the host activity.
            activity.finish();
        }
    }

    /*
        Description:
            Set the component name for each action which is mapped in settings preferences
     */

    private void setComponentNamesInShortcutDefaultScreen(){

        SharedPreferences sharedPreferences = activity.getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE);

        // Get Values of user mapped values

        String firstAction = sharedPreferences.getString("SHORTCUT_FIRST_ACTION", "RECENTLY_ACCESSED_COMPONENT_1");

        String secondAction = sharedPreferences.getString("SHORTCUT_SECOND_ACTION", "RECENTLY_ACCESSED_COMPONENT_2");

        String thirdAction = sharedPreferences.getString("SHORTCUT_THIRD_ACTION", "RECENTLY_ACCESSED_COMPONENT_3");

        String fourthAction = sharedPreferences.getString("SHORTCUT_FOURTH_ACTION", "RECENTLY_ACCESSED_COMPONENT_4");

        setComponentNameInShortcutDefaultScreenForAction("SHORTCUT_FIRST_ACTION",firstAction,firstActionSecondaryTextView);
        setComponentNameInShortcutDefaultScreenForAction("SHORTCUT_SECOND_ACTION",secondAction,secondActionSecondaryTextView);
        setComponentNameInShortcutDefaultScreenForAction("SHORTCUT_THIRD_ACTION",thirdAction,thirdActionSecondaryTextView);
        setComponentNameInShortcutDefaultScreenForAction("SHORTCUT_FOURTH_ACTION",fourthAction,fourthActionSecondaryTextView);
    }


    /**
     * Looks up the mapped component name for one action and passes it on. The name is only
     * displayed when the action's value is FAVORITES or SELECT_COMPONENTS_MANUALLY.
     */
    private void setComponentNameInShortcutDefaultScreenForAction(String actionKey,String actionValue,ProximaNovaTextView actionSecondaryTextView){

        SharedPreferences shortCutIDMappingPreferences = activity.getSharedPreferences("ShortcutsIDMappingPreferences",Context.MODE_PRIVATE);

        // The ID is read with the action key, so it can be missing even when the source type is
        // stored.
        String idValue = shortCutIDMappingPreferences.getString(actionKey,null);

        String componentName = getResources().getString(R.string.shortcutscreen_message_mapanaction);

        if(idValue != null){

            HashMap<String, String> appShortCutInformation = ZOHOCreator.INSTANCE.getRecordDBHelper().getAppShortcutInfo(idValue);

            if(appShortCutInformation != null){

                componentName = appShortCutInformation.get("COMP_DISP_NAME");
            }
        }

        setTextForSecondaryTextViewInAction(actionSecondaryTextView,actionValue,componentName);
    }

    /*
        Description:
            Set the text for SecondaryTextView in Action
     */

    private void setTextForSecondaryTextViewInAction(ProximaNovaTextView actionSecondaryTextView,String actionValue,String componentName){

        // Each numbered recently-accessed value shows the same format string filled with its
        // number (1 to 4). The two component-based values show componentName, and any other value
        // shows the map-an-action label.
        if(actionValue.equals("RECENTLY_ACCESSED_COMPONENT_1")){

            actionSecondaryTextView.setText(getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "1"));
        }
        else if(actionValue.equals("RECENTLY_ACCESSED_COMPONENT_2")){

            actionSecondaryTextView.setText(getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "2"));
        }

        else if(actionValue.equals("RECENTLY_ACCESSED_COMPONENT_3")){

            actionSecondaryTextView.setText(getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "3"));
        }

        else if(actionValue.equals("RECENTLY_ACCESSED_COMPONENT_4")){

            actionSecondaryTextView.setText(getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "4"));
        }

        else if(actionValue.equals("FAVORITES")){

            actionSecondaryTextView.setText(componentName);
        }

        else if(actionValue.equals("SELECT_COMPONENTS_MANUALLY")){

            actionSecondaryTextView.setText(componentName);
        }
        else{

            actionSecondaryTextView.setText(getResources().getString(R.string.shortcutscreen_message_mapanaction));
        }
    }

    /**
     * The toolbar's back area forwards taps to the host's back handling.
     */
    private void setListenerForToolbarButtons(Toolbar toolbar) {
        if (toolbar != null) {
            RelativeLayout backLayout = toolbar.findViewById(R.id.backCancelActionLayout);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    activity.onBackPressed();
                }
            });
        }
    }

    /**
     * Returns null before onCreateView has run.
     */
    @Override
    View getFragmentView() {
        return contentView;
    }

    /**
     * Nothing is reloaded here; the rows are refreshed only in onActivityResult.
     */
    @Override
    void reloadComponent() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to request 1000 that end with RESULT_OK trigger a refresh. A cancelled
        // choice leaves the rows unchanged.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {

            // Copies the OK result onto the host activity, so the screen that opened it also sees
            // RESULT_OK and refreshes its own rows.
            activity.setResult(resultCode);

            // Re-reads the preferences for whichever screen is shown, so the new mapping appears
            // at once.
            if(loadingScreen == 100){

                setComponentNamesInShortcutDefaultScreen();
            }
            else if(loadingScreen == 101){

                setComponentNamesInCorrespondingLayoutInShortcutMappingScreen();
            }
        }
    }
}
