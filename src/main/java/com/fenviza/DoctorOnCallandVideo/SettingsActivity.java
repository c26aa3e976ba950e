package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Hosts one settings screen, named by the String extra "LOAD_SCREEN": "settings_shortcuts_default"
 * and "settings_shortcuts_actionmapping" (with "SHORTCUT_ACTION_KEY") are ShortcutSettingsFragment's,
 * the others ("settings_passcode", "settings_privacy", "settings_about") SettingsFragment's. The
 * fragment gets the intent's extras as its arguments and brings its own toolbar.
 */
public class SettingsActivity extends ZCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setIsActivityCanChangeToOfflineMode(false);
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        setContentView(R.layout.activity_settings);
        if (savedInstanceState == null) {
            String loadScreen = getIntent().getStringExtra("LOAD_SCREEN");
            Fragment fragment;
            if ("settings_shortcuts_default".equals(loadScreen) || "settings_shortcuts_actionmapping".equals(loadScreen)) {
                fragment = new ShortcutSettingsFragment();
            } else {
                fragment = new SettingsFragment();
            }
            fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_fragment_place, fragment).commit();
        }
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
