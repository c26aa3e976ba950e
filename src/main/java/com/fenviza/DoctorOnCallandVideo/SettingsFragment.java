/*
 * Builds one of three settings screens inside a single fragment, chosen by the "LOAD_SCREEN"
 * argument read in onCreate: an about page, analytics privacy toggles, or an app passcode and
 * fingerprint lock page. onCreateView hands off to the matching loader. The loader inflates a
 * layout, themes its toolbar, wires click handlers and stores the view in contentView for
 * getFragmentView. The passcode page keeps its switches in fields because its rows launch
 * CustomPinActivity for a result. onActivityResult later updates those switches and the
 * LockManager fingerprint flag according to the request code. Lock state comes from the "PASSCODE"
 * key in default shared preferences and from LockManager.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.Locale;

public class SettingsFragment extends ZCFragment {

    private View contentView;
    /**
     * Host activity captured in onAttach. It stays null if the context is not a ZCBaseActivity,
     * yet every loader and click handler dereferences it.
     */
    private ZCBaseActivity activity;
    /**
     * Which screen to build: "settings_passcode", "settings_privacy" or "settings_about". It is
     * matched in both onCreateView and onActivityResult.
     */
    private String screenType;
    /**
     * Passcode-screen widgets, assigned only by loadPasscodeScreen. onActivityResult treats a null
     * enableFingerprint as a sign that this screen was never built.
     */
    private Switch enablePinlock;
    private Switch enableFingerprint;
    private RelativeLayout enablePinButtonView;
    private RelativeLayout enableFingerprintButtonView;
    /**
     * Set by loadPasscodeScreen, and true only on API 23 or later when the package manager reports
     * the fingerprint feature. onActivityResult reads it to decide whether to reveal the
     * fingerprint row after a passcode is created.
     */
    boolean deviceSupportsFingerprintRecognition;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            // Without a "LOAD_SCREEN" entry the about page is used. With no arguments bundle at
            // all, screenType stays null.
            screenType = getArguments().getString("LOAD_SCREEN", "settings_about");
        }
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof ZCBaseActivity) {
            activity = (ZCBaseActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any value other than the three names leaves contentView as it was, so null is returned
        // on first creation.
        if("settings_passcode".equals(screenType)) {
            contentView = loadPasscodeScreen(inflater);
        } else if("settings_privacy".equals(screenType)) {
            contentView = loadPrivacyScreen(inflater);
        } else if("settings_about".equals(screenType)) {
            contentView = loadAboutScreen(inflater);
        }
        return contentView;
    }

    @Override
    void reloadComponent() {

    }

    private void setListenerForToolbarButtons(Toolbar toolbar) {

        // The toolbar's back/cancel area delegates to the activity's back handling, the same as
        // the home item in onOptionsItemSelected.
        RelativeLayout backCancelLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);

        backCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(screenType.equals("settings_passcode")) {
            // enableFingerprint is only assigned by loadPasscodeScreen, so null here means the
            // passcode widgets do not exist and there is nothing to update.
            if(enableFingerprint == null) {
                return;
            }
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
            // Request codes come from this fragment's own launches: 11 when no passcode existed,
            // 12 when one did, 13 to turn fingerprint on and 14 to turn it off.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // A passcode was just created. When the screen loaded without a passcode, the
                    // fingerprint row was hidden and got no listener. So here it is shown and
                    // wired with the same handler that loadPasscodeScreen uses.
                    case 11: {
                        enablePinlock.setChecked(true);
                        if(deviceSupportsFingerprintRecognition) {
                            boolean fingerprintAuthEnabled = LockManager.getInstance().getAppLock().isFingerprintAuthEnabled();
                            enableFingerprintButtonView.setVisibility(View.VISIBLE);
                            if(fingerprintAuthEnabled) {
                                enableFingerprint.setChecked(true);
                            } else {
                                enableFingerprint.setChecked(false);
                            }
                            enableFingerprintButtonView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!LockManager.getInstance().getAppLock().isFingerprintAuthEnabled()) {
                                        Intent intent = new Intent(activity, CustomPinActivity.class);
                                        intent.putExtra("type", 4);
                                        intent.putExtra("requestCode", 13);
                                        startActivityForResult(intent, 13);
                                    } else {
                                        Intent intent = new Intent(activity, CustomPinActivity.class);
                                        intent.putExtra("type", 4);
                                        intent.putExtra("requestCode", 14);
                                        startActivityForResult(intent, 14);
                                    }
                                }
                            });
                        }
                        break;
                    }
                    // The passcode was removed, so fingerprint unlock is no longer offered.
                    case 12: {
                        enablePinlock.setChecked(false);
                        enableFingerprintButtonView.setVisibility(View.GONE);
                        break;
                    }
                    // Cases 13 and 14 store the new fingerprint flag in LockManager, and the
                    // switch only mirrors it.
                    case 13: {
                        LockManager.getInstance().getAppLock().setFingerprintAuthEnabled(true);
                        enableFingerprint.setChecked(true);
                        break;
                    }
                    case 14: {
                        LockManager.getInstance().getAppLock().setFingerprintAuthEnabled(false);
                        enableFingerprint.setChecked(false);
                        break;
                    }

                }
            } else {
                // For a cancelled or failed result, both switches are reset to the stored state:
                // whether the "PASSCODE" key exists, and the LockManager flag.
                boolean hasPasscode = sharedPreferences.contains("PASSCODE");
                boolean fingerprintAuthEnabled = LockManager.getInstance().getAppLock().isFingerprintAuthEnabled();
                enablePinlock.setChecked(hasPasscode);
                enableFingerprint.setChecked(fingerprintAuthEnabled);
            }
        }
    }

    View loadAboutScreen(LayoutInflater inflater) {
        // Inflates the about layout, sets the toolbar title and shows the app name upper-cased in
        // the default locale. The version label is followed by a fixed version string.
        contentView = inflater.inflate(R.layout.activity_app_about_screen_layout, null, false);

        //setting toolbar title
        String toolbarTitle = getResources().getString(R.string.creatordashboard_settings_label_about);

        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.activityToolBar);
        MobileUtil.setTitleBarFromTheme(activity, toolbar, 1, toolbarTitle);
        setListenerForToolbarButtons(toolbar);

        TextView appNameTextView = (ProximaNovaTextView) contentView.findViewById(R.id.app_about_screen_app_name_TextView);
        TextView versionNameTextView = (ProximaNovaTextView) contentView.findViewById(R.id.app_about_screen_version_name_TextView);

        appNameTextView.setText(getResources().getString(R.string.ui_label_appname).toUpperCase(Locale.getDefault()));

        //setting App version
        versionNameTextView.setText( getResources().getString(R.string.aboutscreen_message_version)+" 1.0.3");

        View bullet1 = contentView.findViewById(R.id.app_about_screen_feature_1_bullet);
        View bullet2 = contentView.findViewById(R.id.app_about_screen_feature_2_bullet);
        View bullet3 = contentView.findViewById(R.id.app_about_screen_feature_3_bullet);
        View bullet4 = contentView.findViewById(R.id.app_about_screen_feature_4_bullet);
        View bullet5 = contentView.findViewById(R.id.app_about_screen_feature_5_bullet);
        View bullet6 = contentView.findViewById(R.id.app_about_screen_feature_6_bullet);

        // Sets the background of views
        GradientDrawable background = new GradientDrawable();
        // One oval drawable instance is created and set as the background of all six feature
        // bullets.
        background.setColor(Color.parseColor("#3C57AF"));
        background.setShape(GradientDrawable.OVAL);

        // setBackground exists from API 16; older devices use the deprecated setBackgroundDrawable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bullet1.setBackground(background);
            bullet2.setBackground(background);
            bullet3.setBackground(background);
            bullet4.setBackground(background);
            bullet5.setBackground(background);
            bullet6.setBackground(background);
        } else {
            bullet1.setBackgroundDrawable(background);
            bullet2.setBackgroundDrawable(background);
            bullet3.setBackgroundDrawable(background);
            bullet4.setBackgroundDrawable(background);
            bullet5.setBackgroundDrawable(background);
            bullet6.setBackgroundDrawable(background);
        }

        return contentView;
    }

    // loads settings' privacy settings screen
    View loadPrivacyScreen(LayoutInflater inflater) {

        //setting toolbar title
        String toolbarTitle = getResources().getString(R.string.creatordashboard_settings_label_privacysettings);

        contentView = inflater.inflate(R.layout.layout_for_privacy_settings, null, false);
        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.activityToolbar);

        // Unlike the other two loaders, this one also installs the toolbar as the activity's
        // support action bar before theming it.
        activity.setSupportActionBar(toolbar);

        MobileUtil.setTitleBarFromTheme(activity, toolbar, 1, toolbarTitle);
        setListenerForToolbarButtons(toolbar);

        // The usage and crash options are switches toggled through their enclosing rows.
        // Send-anonymously is a plain checkbox that reacts to its own checked changes.
        RelativeLayout usageStatsOptionLayout = contentView.findViewById(R.id.analytics_Usage_Stats_OptionLayout);
        RelativeLayout crashReportsOptionLayout = contentView.findViewById(R.id.analytics_Crash_Reports_OptionLayout);
        RelativeLayout sendAnonymouslyOptionLayout = contentView.findViewById(R.id.analytics_Send_Anonymously_OptionLayout);

        SwitchCompat usageStatsSwitch = contentView.findViewById(R.id.analytics_Usage_Stats_CheckBox);
        SwitchCompat crashReportsSwitch = contentView.findViewById(R.id.analytics_Crash_Reports_CheckBox);
        CheckBox sendAnonymouslyCheckBox = contentView.findViewById(R.id.analytics_Send_Anonymously_CheckBox);

        TextView analyticsDescriptionTextView = contentView.findViewById(R.id.analytics_description_textview);
        analyticsDescriptionTextView.setText(getResources().getString(R.string.privacysettings_analytics_analyticsdescription, getResources().getString(R.string.ui_label_appname)));

        usageStatsOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //toggling the option without calling onClick for switch widget
                if(usageStatsSwitch.isChecked()){
                    usageStatsSwitch.setChecked(false);
                }else{
                    usageStatsSwitch.setChecked(true);
                }
                // The value sent is the switch state read after the toggle, passed along with the
                // application object.
                CreatorJAnalyticsUtil.sendUsageStats(activity.getApplication(), usageStatsSwitch.isChecked());
            }
        });
        crashReportsOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //toggling the option without calling onClick for switch widget

                if(crashReportsSwitch.isChecked()){
                    crashReportsSwitch.setChecked(false);
                }else{
                    crashReportsSwitch.setChecked(true);
                }
                CreatorJAnalyticsUtil.enableCrashReporting(crashReportsSwitch.isChecked());
            }
        });
        // This listener also fires when a programmatic setChecked changes the state. So restoring
        // the saved value further down passes that value to trackAnonymously as well.
        sendAnonymouslyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CreatorJAnalyticsUtil.trackAnonymously(isChecked);
            }
        });

        LinearLayout privacyPolicyLayout = contentView.findViewById(R.id.privacy_setting_screen_privacy_policy_layout);
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileUtil.openChromeTab(activity, MobileUtil.getPrivacyPolicyURL());
            }
        });

        // Ripple backgrounds need API 21; earlier versions keep the layout's own backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usageStatsOptionLayout.setBackground(MobileUtil.getRippleDrawable(null));
            crashReportsOptionLayout.setBackground(MobileUtil.getRippleDrawable(null));
            privacyPolicyLayout.setBackground(MobileUtil.getRippleDrawable(null));
        }

        ZOHOUser zohoUser = null;

        // Either caught exception leaves zohoUser null, and the switches then keep their layout
        // defaults.
        try {
            zohoUser = ZOHOCreator.getZohoUser((false));
        } catch (ZCException zce) {
            zce.printStackTrace();
        } catch (NetworkOnMainThreadException nme) {
            nme.printStackTrace();
        }

        // Without the analytics library, the three options and their divider are hidden and no
        // saved state is read.
        if(!CreatorJAnalyticsUtil.isJAnalyticsExists()){
            //JAnalytics not available
            usageStatsOptionLayout.setVisibility(View.GONE);
            crashReportsOptionLayout.setVisibility(View.GONE);
            sendAnonymouslyOptionLayout.setVisibility(View.GONE);
            contentView.findViewById(R.id.analytics_bottom_divider).setVisibility(View.GONE);

        }else{
            //JAnalytics available
            if (zohoUser != null && zohoUser.getEmailAddresses() != null && zohoUser.getEmailAddresses().size() > 0) {
                String loggedInUser = (String) zohoUser.getEmailAddresses().get(0);
                if(loggedInUser != null && !loggedInUser.isEmpty()) {
                    usageStatsSwitch.setChecked(CreatorJAnalyticsUtil.isUsageStatsEnabled(loggedInUser));
                    crashReportsSwitch.setChecked(CreatorJAnalyticsUtil.isCrashReportingEnabled(loggedInUser));
                    sendAnonymouslyCheckBox.setChecked(CreatorJAnalyticsUtil.isTrackingAnonymously(loggedInUser));
                    // Anonymous sending is hidden when both usage stats and crash reports are off.
                    // This is decided only here at load, not when the rows are toggled later.
                    if(!usageStatsSwitch.isChecked() && !crashReportsSwitch.isChecked()){
                        sendAnonymouslyCheckBox.setVisibility(View.GONE);
                    }
                }
            }
        }

        return contentView;
    }

    // loads settings' passcode settings screen
    View loadPasscodeScreen(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.activity_pin_code_settings, null, false);

        String toolbarTitle = getResources().getString(R.string.passcodescreen_title);

        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.activityToolBar);
        MobileUtil.setTitleBarFromTheme(activity, toolbar, 1, toolbarTitle);
        setListenerForToolbarButtons(toolbar);

        // These are kept in fields so that onActivityResult can update them after
        // CustomPinActivity returns.
        enablePinlock = (Switch) contentView.findViewById(R.id.enable_applock_toggle_button);
        enableFingerprint = (Switch) contentView.findViewById(R.id.enable_fingerprint_toggle_button);
        enablePinButtonView = (RelativeLayout) contentView.findViewById(R.id.enable_pin_layout);
        enableFingerprintButtonView = (RelativeLayout) contentView.findViewById(R.id.enable_fingerprint_layout);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // A passcode counts as set whenever the "PASSCODE" key exists in default shared
        // preferences, whatever its value.
        boolean hasPasscode = sharedPreferences.contains("PASSCODE");

        if(hasPasscode) {
            enablePinlock.setChecked(true);
        } else {
            enablePinlock.setChecked(false);
        }

        enablePinButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are read again on each click, because the passcode may have been set
                // or removed after this screen was built.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                boolean hasPasscode = sharedPreferences.contains("PASSCODE");
                // With no passcode, CustomPinActivity is launched with type 0 and request 11; with
                // one, it gets type 1 and request 12. The request code is also put into the intent
                // extras.
                if (!hasPasscode) {
                    Intent intent = new Intent(activity, CustomPinActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("requestCode", 11);
                    startActivityForResult(intent, 11);
                } else {
                    Intent intent = new Intent(activity, CustomPinActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("requestCode", 12);
                    startActivityForResult(intent, 12);
                }
            }
        });

        boolean fingerprintAuthEnabled = LockManager.getInstance().getAppLock().isFingerprintAuthEnabled();
        // Fingerprint support is only checked on API 23 or later; earlier versions are treated as
        // unsupported.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            deviceSupportsFingerprintRecognition = activity.getPackageManager().
                    hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
        } else {
            deviceSupportsFingerprintRecognition = false;
        }
        // The fingerprint row appears only when a passcode exists and the hardware is present. Its
        // switch mirrors the LockManager flag read above.
        if(hasPasscode && deviceSupportsFingerprintRecognition) {
            enableFingerprintButtonView.setVisibility(View.VISIBLE);
            if(fingerprintAuthEnabled) {
                enableFingerprint.setChecked(true);
            } else {
                enableFingerprint.setChecked(false);
            }
            enableFingerprintButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at click time. Turning fingerprint on uses request 13 and
                    // turning it off uses 14, both with type 4. onActivityResult applies the
                    // change only on RESULT_OK.
                    if (!LockManager.getInstance().getAppLock().isFingerprintAuthEnabled()) {
                        Intent intent = new Intent(activity, CustomPinActivity.class);
                        intent.putExtra("type", 4);
                        intent.putExtra("requestCode", 13);
                        startActivityForResult(intent, 13);
                    } else {
                        Intent intent = new Intent(activity, CustomPinActivity.class);
                        intent.putExtra("type", 4);
                        intent.putExtra("requestCode", 14);
                        startActivityForResult(intent, 14);
                    }
                }
            });
        } else {
            enableFingerprintButtonView.setVisibility(View.GONE);
        }

        return contentView;
    }

    @Override
    View getFragmentView() {
        // Returns the view built by the most recent loader call, or null if none ran.
        return contentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home/up item goes back through the activity and consumes the event; other items
            // fall through to the superclass.
            case android.R.id.home:
                activity.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
