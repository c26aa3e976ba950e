/*
 * Hosts one form screen. onCreate first lets MobileUtil restart the app from the splash screen
 * when its state was lost. It then works out the title, sets up the toolbar and attaches a
 * FormFragment. onBackPressed asks that fragment whether values were entered before it lets the
 * screen close.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * The form screen: the toolbar shows the "TITLE" extra, else "Feedback" for the feedback form
 * ("IS_FEEDBACK_FORM"), else the name of the form ("ZCCOMPONENT" extra or the current component).
 * The form itself is a FormFragment, given the activity's extras. Leaving a form with entered
 * values asks first.
 */
public class FormActivity extends ZCBaseActivity {

    private FormFragment formFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns true the method stops before any layout is set, so nothing below runs.
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        setContentView(R.layout.activity_form);
        String title = getIntent().getStringExtra("TITLE");
        if (title == null && getIntent().getBooleanExtra("IS_FEEDBACK_FORM", false)) {
            title = getString(R.string.feedback_label_title);
        }
        if (title == null) {
            ZCComponent zcComponent = getIntent().getParcelableExtra("ZCCOMPONENT");
            if (zcComponent == null) {
                zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
            }
            // With no component at all the title is empty rather than null.
            title = zcComponent != null ? zcComponent.getComponentName() : "";
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(toolbar);
        MobileUtil.setTitleBarFromTheme(this, toolbar, 1, title);
        ((TextView) findViewById(R.id.actionBarTitle)).setText(title);
        // The toolbar's back control goes through onBackPressed, so it shows the same discard
        // prompt as the system back key.
        toolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        formFragment = (FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        // After recreation the fragment manager restores the fragment into fragment_place, so a
        // new one, with the intent's extras as its arguments, is made only the first time.
        if (formFragment == null) {
            formFragment = new FormFragment();
            formFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, formFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // A missing fragment, as on the splash path, or a form with no entered values closes at
        // once.
        if (formFragment == null || !formFragment.isExitFormWithAlert()) {
            super.onBackPressed();
            return;
        }
        final AlertDialog dialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "", getString(R.string.form_message_discardchanges), getString(R.string.form_label_discard));
        MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The qualified super call is needed inside the anonymous listener; calling
                // onBackPressed here would show the prompt again.
                FormActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Switching between offline and online mode changes nothing on this screen.
     */
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
