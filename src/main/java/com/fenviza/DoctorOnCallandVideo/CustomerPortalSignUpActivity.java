/*
 * The button's click listener copies the trimmed name and email into fields and starts a
 * ZCAsyncTask with this activity as its invoker. The fields are the only link between the steps:
 * doInBackground reads name and email and stores the server's map in signUpResult, and
 * onPostExecute reads that map. The progress bar id must be set in onCreate before any click,
 * because the task can only get it through getProgressBarId.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.HashMap;

/**
 * Signs up to the customer portal with a name and an email address; the server's answer (on
 * success, where to confirm the sign-up) is shown under the form.
 */
public class CustomerPortalSignUpActivity extends ZCBaseActivity implements ZCTaskInvoker {

    private EditText nameEditText;
    private EditText emailEditText;
    private TextView messageTextView;
    private String name;
    private String email;
    private HashMap<String, String> signUpResult;
    private int progressBarId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setIsActivityCanChangeToOfflineMode(false);
        setContentView(R.layout.activity_customer_portal_signup);
        setProgressBarId(R.id.relativelayout_progressbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(toolbar);
        // The built-in title is hidden, and the TextView actionBarTitle shows the title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.actionBarTitle)).setText(R.string.customerportal_label_signup);
        toolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nameEditText = (EditText) findViewById(R.id.portal_signup_name_edittext);
        emailEditText = (EditText) findViewById(R.id.portal_signup_email_edittext);
        messageTextView = (TextView) findViewById(R.id.portal_signup_message_textview);
        findViewById(R.id.portal_signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the last answer, so a new attempt never shows a stale message.
                messageTextView.setText("");
                // Nothing here checks for empty input, so blank fields still reach the server.
                name = nameEditText.getText().toString().trim();
                email = emailEditText.getText().toString().trim();
                // Each click starts a new task. Two quick clicks run two tasks that share the same
                // fields.
                new ZCAsyncTask(CustomerPortalSignUpActivity.this).execute();
            }
        });
    }

    @Override
    public void doInBackground() throws ZCException {
        // If this throws, signUpResult keeps its previous value, which is null on the first
        // attempt.
        signUpResult = ZOHOCreator.INSTANCE.signUpOnPortal(name, email);
    }

    @Override
    public void onPostExecute() {
        // When the map has no "message" key, get returns null and the TextView shows empty text.
        messageTextView.setText(signUpResult.get("message"));
    }

    @Override
    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    @Override
    public int getReloadPageId() {
        return 0;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
