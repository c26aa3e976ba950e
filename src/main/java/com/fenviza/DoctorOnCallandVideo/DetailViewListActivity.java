package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * The record detail screen: DetailViewListFragment shows the record at "RECORD_POSITION" of the
 * current view, or, opened from a notification ("notification", "RFIDCONTENT", "APP_OWNER"), the
 * notification's record. The toolbar shows the name of the current component (the record's id
 * until a notification's record is there).
 */
public class DetailViewListActivity extends ZCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        setContentView(R.layout.activity_detail_view_list);
        String title = "";
        ZCComponent zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        if (getIntent().getBooleanExtra("notification", false)) {
            title = getIntent().getStringExtra("RFIDCONTENT");
        } else if (zcComponent != null) {
            title = zcComponent.getComponentName();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(toolbar);
        MobileUtil.setTitleBarFromTheme(this, toolbar, 1, title);
        ((TextView) findViewById(R.id.actionBarTitle)).setText(title);
        toolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, new DetailViewListFragment()).commit();
        }
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
