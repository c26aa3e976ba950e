package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * Hosts one DashboardOptionsFragment outside the dashboard, for the screen named by the int extra
 * "LOAD_SCREEN" (101 offline or failed entries, 103 gallery, ...). The fragment gets the
 * intent's extras as its arguments and draws its title and search bar in this activity's
 * toolbar. Back goes to the fragment, which finishes this activity.
 */
public class DashboardOptionsActivity extends ZCBaseActivity {

    private DashboardOptionsFragment dashboardOptionsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setIsActivityCanChangeToOfflineMode(false);
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        setContentView(R.layout.activity_dashboard_options);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activityToolBar);
        setSupportActionBar(toolbar);
        MobileUtil.setZCThemeForDashboardTheme();
        MobileUtil.setTitleBarFromTheme(this, toolbar, 1, "");

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_Content_Layout);
        if (fragment instanceof DashboardOptionsFragment) {
            dashboardOptionsFragment = (DashboardOptionsFragment) fragment;
        } else {
            dashboardOptionsFragment = new DashboardOptionsFragment();
            Bundle arguments = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            dashboardOptionsFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_Content_Layout, dashboardOptionsFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (dashboardOptionsFragment != null) {
            dashboardOptionsFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
