/*
 * Shows an alert with the display value of the record value stored as the "choiceValue" user
 * object, and finishes the activity with no transition whenever the alert closes.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.model.components.report.ZCRecordValue;

/**
 * Asks about the choice an external field already has (the "choiceValue" user object): Remove
 * clears it and closes with RESULT_OK; Cancel (or back) leaves it.
 */
public class DialogActivity extends ZCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        // The value must be stored before this activity starts; it is changed in place, so the
        // caller sees the cleared choice.
        final ZCRecordValue recValue = (ZCRecordValue) MobileUtil.getUserObject("choiceValue");
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(recValue.getDisplayValue())
                .setPositiveButton(getString(R.string.form_label_remove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The result is set before the alert dismisses, so it is in place when
                        // finish runs.
                        recValue.setChoiceValue(null);
                        setResult(RESULT_OK);
                    }
                })
                .setNegativeButton(getString(R.string.ui_label_cancel), null)
                .create();
        // Every way the alert closes (a button, back or outside touch) ends up here, so the
        // activity never stays open without its alert.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        dialog.show();
        // Called after show(), once the alert's views exist.
        MobileUtil.customizeTextInAlertDialog(dialog, this);
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
