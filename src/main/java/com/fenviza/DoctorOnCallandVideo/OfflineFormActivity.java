package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.components.ZCComponent;

/**
 * The offline (or, with "ISFAILEDENTRIES", failed) entries of the form in the "ZCCOMPONENT"
 * extra. So far only its frame, titled with the form's name; the entries are yet to come. Its
 * opener reloads its list whenever this screen closes.
 */
public class OfflineFormActivity extends ZCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        setContentView(R.layout.activity_offline_form);
        ZCComponent zcComponent = getIntent().getParcelableExtra("ZCCOMPONENT");
        String title = zcComponent != null ? zcComponent.getComponentName() : "";
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        MobileUtil.setTitleBarFromTheme(this, toolbar, 1, title);
        ((TextView) findViewById(R.id.actionBarTitle)).setText(title);
        toolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
