/*
 * Hosts a calendar report screen: it sets the theme, fills the toolbar and places
 * CalendarInitialFragment in calendar_fragment_place. The toolbar's back button is handed to that
 * fragment. When the activity is recreated, the fragment the system restored is looked up again
 * instead of a new one being added.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * The screen of a calendar report: the toolbar, and CalendarInitialFragment, which loads the
 * current component's report and shows it.
 */
public class CalenderActivity extends ZCBaseActivity {

    private CalendarInitialFragment calendarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns true, nothing else is set up for this instance.
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        ZCApplication application = ZOHOCreator.INSTANCE.getCurrentApplication();
        // The theme comes from the current application when there is one; otherwise the fixed
        // value 1 is passed.
        MobileUtil.setTheme(application != null ? application.getThemeColor() : 1, this);
        setContentView(R.layout.activity_calendar_report);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        MobileUtil.setTitleBarFromTheme(this, toolbar, 1, "");
        toolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is decided by the fragment. calendarFragment is assigned further down in
                // onCreate, before any click can arrive.
                calendarFragment.onBackPressed();
            }
        });
        // On a fresh start the fragment is added. After recreation the fragment manager has
        // already restored it, so it is only looked up; adding it again would stack a second
        // fragment.
        if (savedInstanceState == null) {
            calendarFragment = new CalendarInitialFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.calendar_fragment_place, calendarFragment).commit();
        } else {
            calendarFragment = (CalendarInitialFragment) getSupportFragmentManager().findFragmentById(R.id.calendar_fragment_place);
        }
    }

    /**
     * Toggling between offline and online mode changes nothing on this screen.
     */
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
