/*
 * Shows an HTMLViewFragment full screen under a themed toolbar. If the app has to restart from the
 * splash screen, onCreate stops before any layout is set. Otherwise the toolbar's back layout goes
 * through onBackPressed, which gives the fragment the first chance to handle the press.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * Hosts an HTMLViewFragment, which shows the current component's HTML view and sets the title.
 */
public class HTMLViewActivity extends ZCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        MobileUtil.setTheme(MobileUtil.getThemeColorType(), HTMLViewActivity.this);
        setContentView(R.layout.activity_page_display);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(mToolbar);
        MobileUtil.setTitleBarFromTheme(HTMLViewActivity.this, mToolbar, 1, "");
        mToolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // When the activity is recreated, the fragment manager restores the fragment already in
        // the container, so replacing it again would throw away that restored fragment and its
        // state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.pagefragment_place, new HTMLViewFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.pagefragment_place);
        // The instanceof test also covers an empty container. The screen closes when there is no
        // HTMLViewFragment or when it does not use the press.
        if (!(fragment instanceof HTMLViewFragment) || !((HTMLViewFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
