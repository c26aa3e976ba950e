/*
 * Runs the main dashboard screen: one content container swaps fragments as the user taps a
 * five-item bottom bar, and the bar's tag holds the integer id of the selected item. A tap calls
 * setSelectedItemInBottomBarLayout, which recolors the old and new items and hands the id to
 * selectOptionInDashboardOption to build and commit the fragment transaction. onCreate must set up
 * the bar views, the tag and the first apps fragment before any of that can run. Messages carried
 * by notification intents are kept in fields and shown as dialogs by
 * showAlertDialogForMessageFromNotification, either when it is called or at once from onNewIntent.
 * The bar hides while an EditText has the soft keyboard and reappears after a 300 ms delay.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Item ids used throughout: 1 applications, 2 favorites, 3 notifications, 4 settings, 5 sign-out
 * (no bar view), 6 recents.
 */
public class ZohoCreatorDashBoardActivity extends ZCBaseActivity {
    private ArrayList<View> bottomBarViewsArrayList = new ArrayList<>();
    /**
     * Gates only the sign-out path (id 5); flipped by enableActions and disableActions.
     */
    private boolean isActionsAreDisabled = false;
    boolean isFileDownloadDialogShown = false;

    private Toolbar customToolbar = null;

    private LinearLayout bottomBarLayout = null;
    private LinearLayout applicationsLayoutInBottomBar = null;
    private LinearLayout favoritesLayoutInBottomBar = null;
    private LinearLayout settingsLayoutInBottomBar = null;
    private LinearLayout recentlyVisitedLayoutInBottomBar = null;
    private LinearLayout notificationLayoutInBottomBar = null;
    private SoftKeyboardHandledLinearLayout softKeyboardHandledLinearLayout = null;
    /**
     * Passed as LOAD_APPS_FROM_CACHE when the notifications screen (id 3) is opened.
     */
    private boolean isNotificationAccessed = false;
    /**
     * Non-null, non-empty values of this and rateUsMessage make
     * showAlertDialogForMessageFromNotification show a dialog; the rate-us message wins when both
     * are set.
     */
    private String customMessageToShownToUserFromNotification = null;
    private String rateUsMessage = null;
    /**
     * Static, so it is shared by every instance of this activity; onDestroy puts it back to false.
     */
    static boolean isCustomMessageShownToUser = false;

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Only writes FILES_DIR_PATH when it is missing or empty, so a path already stored in the
    	// ZOHOCreator properties is kept.
    	if(ZOHOCreator.getProperty("FILES_DIR_PATH") == null || (ZOHOCreator.getProperty("FILES_DIR_PATH") != null && ZOHOCreator.getProperty("FILES_DIR_PATH").length() == 0)) {
	        ZOHOCreator.setProperty("FILES_DIR_PATH",getFilesDir().getPath().toString());
	    }
        isFixedFontScale = true;
        super.onCreate(savedInstanceState);
        super.setIsActivityCanChangeToOfflineMode(false);
        // A launch from a notification marks app memory as not cleared before the splash check
        // below runs.
        if (getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION",false)) {
            ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
        }

        // When this returns true the app is sent back through the splash flow and the method stops
        // before setContentView, so every view field below stays null.
        if(MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        setContentView(R.layout.activity_zoho_creator_dashboard);
        // A new records helper is created when none exists or when its tables have all been
        // deleted.
        if (ZOHOCreator.INSTANCE.getRecordDBHelper() == null || ZOHOCreator.INSTANCE.getRecordDBHelper().isAllTablesDeleted()) {
            ZOHOCreator.INSTANCE.setRecordsDBHelper(new RecordsDBHelper(this));
        }

        customToolbar = (Toolbar) findViewById(R.id.activityToolBar);
        setSupportActionBar(customToolbar);
        MobileUtil.setZCThemeForDashboardTheme();
        MobileUtil.setTitleBarFromTheme(this, customToolbar, 0, "");

        // The notification texts are only stored here; nothing is shown until
        // showAlertDialogForMessageFromNotification is called.
        if(getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false)){
            customMessageToShownToUserFromNotification = getIntent().getStringExtra("Description");
            rateUsMessage = getIntent().getStringExtra("Rate_us_message");
        }
        AppShortcutsUtil.initializeAppShortcuts(this);
        // The first content is the apps list with LOAD_APPS_FROM_CACHE true, the same fragment id
        // 1 builds, which matches the tag 1 set on the bar further down.
        CreatorDashboardFragment creatorDashboardFragment = new CreatorDashboardFragment();
        Bundle bundleOfCreatorDashboardFagment = new Bundle();
        bundleOfCreatorDashboardFagment.putBoolean("LOAD_APPS_FROM_CACHE",true);
        creatorDashboardFragment.setArguments(bundleOfCreatorDashboardFagment);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_Content_Layout, creatorDashboardFragment);
        fragmentTransaction.commit();



        // Each bar item is a LinearLayout whose child 0 is the icon text and child 1 the label;
        // the recoloring code casts both children by that order.
        bottomBarLayout = (LinearLayout) findViewById(R.id.activity_Dashboard_Bottom_Bar_Layout);

        applicationsLayoutInBottomBar = (LinearLayout) findViewById(R.id.activity_Dashboard_Bottom_Bar_Applications_Layout);
        ProximaNovaTextView proximaNovaTextView = (ProximaNovaTextView) findViewById(R.id.activity_Dashboard_Bottom_Bar_Applications_Textview);
        proximaNovaTextView.setText(getResources().getString(R.string.creatordashboard_label_applications));

        favoritesLayoutInBottomBar = (LinearLayout) findViewById(R.id.activity_Dashboard_Bottom_Bar_Favorites_Layout);
        proximaNovaTextView = (ProximaNovaTextView) findViewById(R.id.activity_Dashboard_Bottom_Bar_Favorites_Textview);
        proximaNovaTextView.setText(getResources().getString(R.string.creatordashboard_label_Favorites));

        settingsLayoutInBottomBar = (LinearLayout) findViewById(R.id.activity_Dashboard_Bottom_Bar_Settings_Layout);
        proximaNovaTextView = (ProximaNovaTextView) findViewById(R.id.activity_Dashboard_Bottom_Bar_Settings_Textview);
        proximaNovaTextView.setText(getResources().getString(R.string.ui_label_settings));

        recentlyVisitedLayoutInBottomBar = (LinearLayout) findViewById(R.id.activity_Dashboard_Bottom_Bar_Recently_Visited_Layout);
        proximaNovaTextView = (ProximaNovaTextView) findViewById(R.id.activity_Dashboard_Bottom_Bar_Recently_Visited_Textview);
        proximaNovaTextView.setText(getResources().getString(R.string.creatordashboard_label_recents));

        notificationLayoutInBottomBar = (LinearLayout) findViewById(R.id.activity_Dashboard_Bottom_Bar_Notification_Layout);
        proximaNovaTextView = (ProximaNovaTextView) findViewById(R.id.activity_Dashboard_Bottom_Bar_Notification_Textview);
        proximaNovaTextView.setText(getResources().getString(R.string.appsettings_label_notifications));



        softKeyboardHandledLinearLayout = (SoftKeyboardHandledLinearLayout) findViewById(R.id.activity_Dashboard_SoftKeyboardHandledLinearLayout);

        // Hides the bar while typing so it does not sit above the keyboard, and pauses or resumes
        // the apps fragment's refresh loader to match.
        softKeyboardHandledLinearLayout.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
            @Override
            public void onSoftKeyboardShow() {

                // Only reacts when an EditText holds focus, so a keyboard raised by another view
                // leaves the bar and loader alone.
                if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
                    Fragment creatorDashboardFragment = getSupportFragmentManager().findFragmentById(R.id.main_Content_Layout);
                    if (creatorDashboardFragment instanceof CreatorDashboardFragment) {
                        if (((CreatorDashboardFragment) creatorDashboardFragment).isBackgroundAppRefreshRunning()) {
                            ((CreatorDashboardFragment) creatorDashboardFragment).hideAppRefreshLoader();
                        }
                    }
                    toggleBottomBarVisibility(false);
                }
            }

            @Override
            public void onSoftKeyboardHide() {

                // The loader is re-shown whenever a refresh is still running, but the bar only
                // comes back when focus is still in an EditText.
                Fragment creatorDashboardFragment = getSupportFragmentManager().findFragmentById(R.id.main_Content_Layout);
                if (creatorDashboardFragment instanceof CreatorDashboardFragment) {
                    if(((CreatorDashboardFragment) creatorDashboardFragment).isBackgroundAppRefreshRunning()){
                        ((CreatorDashboardFragment) creatorDashboardFragment).checkAndShowAppRefreshLoader();
                    }
                }
                if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
                    toggleBottomBarVisibility(true);
                }
            }
        });
        // Ripple backgrounds are applied only on API 21 and above; older devices keep the layout's
        // own backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            applicationsLayoutInBottomBar.setBackground(MobileUtil.getRippleDrawable(null));
            recentlyVisitedLayoutInBottomBar.setBackground(MobileUtil.getRippleDrawable(null));
            favoritesLayoutInBottomBar.setBackground(MobileUtil.getRippleDrawable(null));

            notificationLayoutInBottomBar.setBackground(MobileUtil.getRippleDrawable(null));
            settingsLayoutInBottomBar.setBackground(MobileUtil.getRippleDrawable(null));
        }



        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setColor(Color.parseColor("#fafafa"));

        GradientDrawable borderShape = new GradientDrawable();
        borderShape.setColor(Color.parseColor("#B2B2B2"));

        // Top border line: the background layer is inset by 1px from the top
        Drawable[] drawableArray = {borderShape, backgroundShape};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArray);
        layerDrawable.setLayerInset(1, 0, 1, 0, 0);

        // setBackground needs API 16; older devices fall back to setBackgroundDrawable with the
        // same layered drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bottomBarLayout.setBackground(layerDrawable);
        } else{
            bottomBarLayout.setBackgroundDrawable(layerDrawable);
        }
        // The applications item starts in black to show it as selected, matching the initial tag
        // of 1.
        if (applicationsLayoutInBottomBar != null) {
            ProximaNovaTextView iconTextInBoltomBar = (ProximaNovaTextView) applicationsLayoutInBottomBar.getChildAt(0);
            ProximaNovaTextView labelTextInBottomBar = (ProximaNovaTextView) applicationsLayoutInBottomBar.getChildAt(1);
            iconTextInBoltomBar.setTextColor(Color.parseColor("#000000"));
            labelTextInBottomBar.setTextColor(Color.parseColor("#000000"));

        }


        // The tag is the selection state read by setSelectedItemInBottomBarLayout; it must be an
        // Integer because that method casts it.
        bottomBarLayout.setTag(1);
        bottomBarLayout.setVisibility(View.VISIBLE);

        // Each listener passes the item's id: applications 1, favorites 2, settings 4, recents 6,
        // notifications 3; recents and notifications log an analytics event first.
        applicationsLayoutInBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedItemInBottomBarLayout(1);
            }
        });
        favoritesLayoutInBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedItemInBottomBarLayout(2);
            }
        });
        settingsLayoutInBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedItemInBottomBarLayout(4);
            }
        });
        
        recentlyVisitedLayoutInBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreatorJAnalyticsUtil.addEvent("Dashboard","Accessing Recents");
                setSelectedItemInBottomBarLayout(6);
            }
        });
        notificationLayoutInBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreatorJAnalyticsUtil.addEvent("Dashboard","Accessing Notification List");
                setSelectedItemInBottomBarLayout(3);
            }
        });
    }

    /**
     * Public way for other code to switch back to the applications tab through the same recolor
     * and fragment logic as a tap.
     */
    public void openApplicationsList(){
      setSelectedItemInBottomBarLayout(1);
    }

    /**
     * Builds the fragment for an id and commits it into the main content container; id 5 posts a
     * sign-out instead, and any id without a case leaves selectedFragment null so nothing is
     * committed.
     */
    private void selectOptionInDashboardOption(Integer resourceId){

        Fragment selectedFragment = null;
        Bundle selectedFragmentsBundle = null;

        switch (resourceId){
            case 1:
                selectedFragment = new CreatorDashboardFragment();
                selectedFragmentsBundle = new Bundle();
                selectedFragmentsBundle.putBoolean("LOAD_APPS_FROM_CACHE",true);
                break;
            case 2:
                selectedFragment = new DashboardOptionsFragment();
                selectedFragmentsBundle= new Bundle();
                // Each options tab gives DashboardOptionsFragment its own LOAD_SCREEN value, which
                // picks which screen that fragment shows.
                selectedFragmentsBundle.putInt("LOAD_SCREEN",104);
                break;
            case 3:
                selectedFragment = new DashboardOptionsFragment();
                selectedFragmentsBundle = new Bundle();
                selectedFragmentsBundle.putInt("LOAD_SCREEN",102);
                // Whether notifications load from cache follows isNotificationAccessed, set from
                // outside through setNotificationAccessed.
                selectedFragmentsBundle.putBoolean("LOAD_APPS_FROM_CACHE",isNotificationAccessed);

                break;
            case 4:
                selectedFragment = new DashboardOptionsFragment();
                selectedFragmentsBundle = new Bundle();
                selectedFragmentsBundle.putInt("LOAD_SCREEN",105);
                break;
            case 5:
                if (!isActionsAreDisabled) {
                    // The sign-out is posted to run after the current click handling returns, and
                    // is skipped entirely while actions are disabled.
                    Handler handler = new Handler();
                    final Runnable signOutRunnable = new Runnable() {
                        public void run() {
                            MobileUtil.signOut(ZohoCreatorDashBoardActivity.this, false);
                        }
                    };
                    handler.post(signOutRunnable);
                }
                break;
            case 6:
                selectedFragment = new DashboardOptionsFragment();
                selectedFragmentsBundle= new Bundle();
                selectedFragmentsBundle.putInt("LOAD_SCREEN",100);
                break;
        }
        if(selectedFragment != null){

            selectedFragment.setArguments(selectedFragmentsBundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment oldFragmentToBeReplaced = fragmentManager.findFragmentById(R.id.main_Content_Layout);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Leaving the apps list: it is hidden rather than removed and the new fragment is
            // added with a back stack entry, so the apps fragment stays alive to be popped back
            // to; tapping favorites from apps leaves a back stack count of 1.
            if(oldFragmentToBeReplaced instanceof CreatorDashboardFragment){
                ((CreatorDashboardFragment) oldFragmentToBeReplaced).clearAllViews();
                fragmentTransaction.add(R.id.main_Content_Layout, selectedFragment);
                fragmentTransaction.hide(oldFragmentToBeReplaced);
                fragmentTransaction.addToBackStack("creatorDashboardFragment");
                fragmentTransaction.commit();
            } else if(selectedFragment instanceof CreatorDashboardFragment){
                int backStackCount = fragmentManager.getBackStackEntryCount();
                if(fragmentManager.getBackStackEntryCount()> 0){
                    fragmentTransaction.remove(oldFragmentToBeReplaced);
                    fragmentTransaction.commitNowAllowingStateLoss();
                    // popBackStackImmediate can throw IllegalStateException; it is caught and
                    // reported as a non-fatal so the toolbar check below still runs.
                    try{
                        fragmentManager.popBackStackImmediate();
                    } catch(IllegalStateException e){
                        e.printStackTrace();
                        MobileUtil.addJAnalyticsNonFatalException("selectOptionInDashboardOption Old Fragment which is to be replaced"+oldFragmentToBeReplaced,e);
                    }
                    Toolbar titleBar = (Toolbar) findViewById(R.id.activityToolBar);
                    Fragment fragment = fragmentManager.findFragmentById(R.id.main_Content_Layout);
                    // If the pop left an added apps fragment, its toolbar, menu and search are
                    // rebuilt instead of creating a new one; otherwise the freshly built fragment
                    // replaces whatever is there.
                    if (fragment !=  null && fragment instanceof CreatorDashboardFragment && fragment.isAdded()) {
                        ((CreatorDashboardFragment) fragment).constructLayoutForToolbar(titleBar);
                        ((CreatorDashboardFragment) fragment).setMenuShouldShown(true);
                        ((CreatorDashboardFragment) fragment).clearSearch();
                        invalidateOptionsMenu();
                    } else{
                        fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.main_Content_Layout, selectedFragment);
                        fragmentTransaction.commitNowAllowingStateLoss();
                    }

                } else{
                    // With no back stack entry there is no hidden apps fragment to restore, so the
                    // new one simply replaces the current content.
                    fragmentTransaction.replace(R.id.main_Content_Layout, selectedFragment);
                    fragmentTransaction.commitNowAllowingStateLoss();
                }
            } else{
                // Moving between two options screens swaps them without a back stack entry, so the
                // stack keeps one entry: apps to favorites (count 1), then settings (still 1),
                // then apps pops that single entry.
                fragmentTransaction.remove(oldFragmentToBeReplaced);
                fragmentTransaction.add(R.id.main_Content_Layout, selectedFragment);
                fragmentTransaction.commitNowAllowingStateLoss();


            }

        }
    }

    /**
     * Tapping the already selected item returns early, with no recolor and no fragment
     * transaction.
     */
    private void setSelectedItemInBottomBarLayout(int selectedItemId){
        Object previousSelectedItemInBottomBarLayout = bottomBarLayout.getTag();
        if(previousSelectedItemInBottomBarLayout != null){
            // The previous item goes back to the 54 percent black resource color before the new id
            // is stored.
            int previousSelectedItemInBottomBarLayoutInt = (Integer) previousSelectedItemInBottomBarLayout;
            if(previousSelectedItemInBottomBarLayoutInt == selectedItemId){
                return;
            }
            ViewGroup previousSelectedViewGroup = getViewGroupForBottomBarLayout(previousSelectedItemInBottomBarLayoutInt);
            if(previousSelectedViewGroup != null){
                ProximaNovaTextView sourceIconTextInBoltomBar = (ProximaNovaTextView) previousSelectedViewGroup.getChildAt(0);
                ProximaNovaTextView sourceLabelTextInBottomBar = (ProximaNovaTextView) previousSelectedViewGroup.getChildAt(1);
                sourceIconTextInBoltomBar.setTextColor(getResources().getColor(R.color.fiftyfour_percent_black));
                sourceLabelTextInBottomBar.setTextColor(getResources().getColor(R.color.fiftyfour_percent_black));
            }
        }


        // The tag is updated before the fragment work runs, so the selection state changes even
        // when selectOptionInDashboardOption commits nothing.
        bottomBarLayout.setTag(selectedItemId);
        selectOptionInDashboardOption(selectedItemId);

        ViewGroup selectedItemInBottomBarViewGroup = getViewGroupForBottomBarLayout(selectedItemId);

        if(selectedItemInBottomBarViewGroup != null){
            ProximaNovaTextView proximaNovaTextView = (ProximaNovaTextView) selectedItemInBottomBarViewGroup.getChildAt(0);
            ProximaNovaTextView labelTextInBottomBar = (ProximaNovaTextView)selectedItemInBottomBarViewGroup.getChildAt(1);
            proximaNovaTextView .setTextColor(Color.parseColor("#000000"));
            labelTextInBottomBar.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Maps an item id to its bar view; id 5 and any other unknown id give null, which callers
     * treat as nothing to recolor.
     */
    private ViewGroup getViewGroupForBottomBarLayout(int tag){
        if(tag == 1){
            return applicationsLayoutInBottomBar;
        } else if(tag == 2){
            return favoritesLayoutInBottomBar;
        } else if(tag == 6){
            return recentlyVisitedLayoutInBottomBar;
        } else if(tag == 3){
            return notificationLayoutInBottomBar;
        } else if(tag == 4){
            return settingsLayoutInBottomBar;
        }
        return null;
    }

    /**
     * Back is passed to the current fragment only; super.onBackPressed is never called here, so
     * what back does is up to those fragments.
     */
    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_Content_Layout);
        if(fragment instanceof CreatorDashboardFragment){
            ((CreatorDashboardFragment)fragment).onBackPressed();
        } else if(fragment instanceof DashboardOptionsFragment){
            ((DashboardOptionsFragment)fragment).onBackPressed();
        }

    }

    /**
     * Clears the current application and its configuration and reapplies the dashboard theme
     * before super.onResume, then shows the bar again.
     */
    @Override
    public void onResume() {
        ZOHOCreator.INSTANCE.setCurrentApplication(null);
        ZCAppConfiguration.resetAppConfigurationSettings();
        MobileUtil.setZCThemeForDashboardTheme();
        super.onResume();
        toggleBottomBarVisibility(true);
        SaveOfflineFileDownloadNotification.cancelSaveOfflineFileDownloadNotificationIfCompleted(this);
        // When the ISBAIHUI flag in the BAIHUI preferences is true the language and country of the
        // system locale are used, such as "en_US"; otherwise only the language of ZOHOCreator's
        // device locale is passed, such as "en".
        SharedPreferences sharedPreferences = getSharedPreferences("BAIHUI", MODE_PRIVATE);
        if (sharedPreferences.getBoolean("ISBAIHUI",false) ){
            MobileUtil.changeLang(Resources.getSystem().getConfiguration().locale.getLanguage()+"_"+Resources.getSystem().getConfiguration().locale.getCountry(), this);
        }else{
            Locale deviceLocale = ZOHOCreator.getDeviceLocale();
            String languageCode = deviceLocale.getLanguage();
            MobileUtil.changeLang(languageCode, this);
        }

        // If the app's configuration now differs from the system's, the system configuration is
        // pushed through onConfigurationChanged so display metrics are updated too.
        if(MobileUtil.isAppConfigurationDifferentFromSystem(this)){
            Configuration systemConfiguration = Resources.getSystem().getConfiguration();
            this.onConfigurationChanged(systemConfiguration);

        }

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Display metrics are adjusted after the base class has handled the new configuration.
        MobileUtil.changeDisplayMetricsForConfiguration(this,configuration);
    }

    /**
     * Forwards only when the apps fragment is the current content; on other tabs the call does
     * nothing.
     */
    public void showLayoutForOfflineOrFailedEntriesIfEntryExists(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_Content_Layout);
        if(fragment instanceof CreatorDashboardFragment){
            ((CreatorDashboardFragment)fragment).showLayoutForOfflineOrFailedEntriesIfEntryExists();
        }
    }

    public void enableActions() {
        isActionsAreDisabled = false;
    }

    public void disableActions(){
        isActionsAreDisabled = true;
    }

    public void toggleBottomBarVisibility(boolean show){
        if (show) {
            // Showing is delayed 300 ms on a new Handler, and the null check covers the case where
            // onCreate returned early and no bar was found.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (bottomBarLayout != null) {
                        bottomBarLayout.setVisibility(View.VISIBLE);
                    }

                }
            },300);
            // The keyboard flag is reset at once, not after the delay.
            if (softKeyboardHandledLinearLayout != null) {
                softKeyboardHandledLinearLayout.setKeyboardShown(false);
            }

        } else {
            // Hiding happens immediately.
            bottomBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only affects the next time the notifications item builds its fragment.
     */
    public void setNotificationAccessed(boolean notificationAccessed){
        isNotificationAccessed = notificationAccessed;
    }

    public void touchEventEmptyOnSpaceGridView() {
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isGoingOffline, boolean isOnResumeOrBackPress) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when a dialog was shown; the fields are cleared only inside the button
     * handlers, so calling again before the button is pressed shows the same message again.
     */
    public boolean showAlertDialogForMessageFromNotification(){

        if (rateUsMessage != null && !rateUsMessage.isEmpty()) {
            final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(ZohoCreatorDashBoardActivity.this, "", rateUsMessage,
                    getResources().getString(R.string.creatordashboard_settings_label_rateus));
            // The neutral button opens this app's store listing and clears the rate-us message.
            MobileUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(Uri.parse("market://details?id=com.fenviza.DoctorOnCallandVideo"));
                    // If no app handles the store scheme, the web listing is opened through a
                    // chooser instead.
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.fenviza.DoctorOnCallandVideo"));
                        startActivity(Intent.createChooser(goToMarket, getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
                    }
                    rateUsMessage = null;
                    alertDialog.dismiss();

                }


            });
            return true;
        } else if(customMessageToShownToUserFromNotification != null && !customMessageToShownToUserFromNotification.isEmpty()) {

            // The custom message is shown with an empty title and cleared when its neutral button
            // is pressed.
            final AlertDialog alertDialog = MobileUtil.showAlertDialog(ZohoCreatorDashBoardActivity.this, customMessageToShownToUserFromNotification, "");
            MobileUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customMessageToShownToUserFromNotification = null;
                    alertDialog.dismiss();
                }
            });
            return true;

        }
        return false;
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both fields are overwritten from the new intent, so a missing extra sets that field to
        // null, and the dialog is shown at once rather than waiting.
        if (intent.getBooleanExtra("EXTERNAL_NOTIFICATION",false)) {
            customMessageToShownToUserFromNotification = intent.getStringExtra("Description");
            rateUsMessage = intent.getStringExtra("Rate_us_message");
            showAlertDialogForMessageFromNotification();
        }

    }

    /**
     * Lets other code set or clear the message later shown by
     * showAlertDialogForMessageFromNotification.
     */
    public void setCustomMessageToShownToUserFromNotification(String customMessageToShownToUserFromNotification) {
        this.customMessageToShownToUserFromNotification = customMessageToShownToUserFromNotification;
    }

    /**
     * Setting a non-empty value here makes the rate-us dialog take priority over the custom
     * message.
     */
    public void setRateUsMessage(String rateUsMessage) {
        this.rateUsMessage = rateUsMessage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

         // Resets the shared static flag so the next dashboard instance starts with it false.
         if (isCustomMessageShownToUser)
            isCustomMessageShownToUser = false ;
    }
}
