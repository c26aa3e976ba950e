package com.fenviza.DoctorOnCallandVideo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.List;

/**
 * Splash activity. It is also the ZCTaskInvoker handed to the async task started from the
 * automation path of the startup dialog.
 */
public class SplashScreen extends ZCBaseActivity implements ZCTaskInvoker {

        /**
         * Set once the portal text layout has been applied, so changeLayoutForPortalTextLayout
         * runs at most once per activity.
         */
        private boolean isPortalLoginFirstLayoutLayoutChanged = false;

        private boolean isPortalDetailsFromFile;

        /**
         * Hidden when the automation flow starts from the startup dialog.
         */
        private LinearLayout signIncontainer;

        /**
         * Shows the hidden bottom view. Ten taps on it open a dialog that sets the prefix, the
         * creator and accounts domains, and either the automation settings or the service name,
         * scope and an optional manual token. Everything is applied to the library and saved on
         * submit.
         */
        private void setClickListenerForExtraViewInCreator() {

            View v = findViewById(R.id.bottomExtraViewForTesting);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                // The tap count belongs to this listener instance and survives between taps. It
                // resets after each tenth tap, so another ten taps are needed to reopen the
                // dialog.
                int count = 0;

                @Override
                public void onClick(View v) {
                    count++;
                    // The dialog opens only on exactly the tenth tap. The reset on the next line
                    // restarts the count.
                    if (count == 10) {
                        count = 0;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.layout_alert_startup, null);
                        builder.setView(view);
                        final Spinner spinner = (Spinner) view.findViewById(R.id.spinnerStartUp);
                        List<String> list = new ArrayList<String>();
                        // Bookings and creator lists share the same position order, so the spinner
                        // listener's accounts mapping works for both.
                        if (MobileUtil.isBookingsService()) {
                            list.add("bookings.zoho.com");
                            list.add("bookings.localzoho.com");
                            list.add("bookings.csez.zohocorpin.com");
                        } else {
                            list.add("creator.zoho.com");
                            list.add("creator.localzoho.com");
                            list.add("creator.csez.zohocorpin.com");
                        }
                        final EditText creatorUrlEditText = (EditText) view.findViewById(R.id.editTextCreatorURL);
                        final EditText accountsUrlEditText = (EditText) view.findViewById(R.id.editTextAccountsURL);
                        final EditText prefixNameEditText = (EditText) view.findViewById(R.id.editTextPrefix);
                        final CheckBox tokenCheckBox = (CheckBox) view.findViewById(R.id.checkBoxToken);
                        final LinearLayout tokenLayout = (LinearLayout) view.findViewById(R.id.tokenLayout);
                        tokenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    tokenLayout.setVisibility(View.VISIBLE);
                                } else {
                                    tokenLayout.setVisibility(View.GONE);
                                }

                            }
                        });
                        final LinearLayout automationLayout = (LinearLayout) view.findViewById(R.id.creatorAutomationLayout);
                        final CheckBox isAutomationCheckBox = (CheckBox) view.findViewById(R.id.checkBoxAutomation);
                        final EditText automationURLEditText = (EditText) automationLayout.findViewById(R.id.editTextAutomationUrl);
                        final EditText automationUserNameEditText = (EditText) automationLayout.findViewById(R.id.editTextAutomationParam);
                        // The automation controls start from the current static automation state,
                        // so reopening the dialog shows the last choice.
                        isAutomationCheckBox.setChecked(MobileUtil.isAutomationAuthFlow);
                        if (MobileUtil.isAutomationAuthFlow) {
                            automationLayout.setVisibility(View.VISIBLE);
                            automationURLEditText.setText(MobileUtil.automationTokenUrl);
                            automationUserNameEditText.setText(MobileUtil.automationUserName);
                        } else {
                            automationLayout.setVisibility(View.GONE);
                        }
                        isAutomationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Checking automation forces the local creator and accounts hosts
                                // and locks the accounts field and the spinner. Setting the
                                // creator text also fires the watcher above, which writes the same
                                // accounts host.
                                if (isChecked) {
                                    automationLayout.setVisibility(View.VISIBLE);
                                    accountsUrlEditText.setText("accounts.localzoho.com");
                                    creatorUrlEditText.setText("creator.localzoho.com");
                                    accountsUrlEditText.setEnabled(false);
                                    spinner.setEnabled(false);
                                } else {
                                    automationLayout.setVisibility(View.GONE);
                                    accountsUrlEditText.setEnabled(true);
                                    creatorUrlEditText.setEnabled(true);
                                    spinner.setEnabled(true);
                                }
                            }
                        });
// Creating adapter for spinner
                        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                SplashScreen.this, android.R.layout.simple_spinner_item, list);

                        // Drop down layout style - list view with radio button
                        dataAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        // attaching data adapter to spinner
                        spinner.setAdapter(dataAdapter);
                        // Positions map to the order of the list above, and each one pairs the
                        // chosen host with its accounts host. Reordering or extending the list
                        // needs a matching branch here. Any other position leaves the fields
                        // unchanged.
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position == 0) {
                                    creatorUrlEditText.setText(dataAdapter.getItem(position));
                                    accountsUrlEditText.setText("accounts.zoho.com");
                                } else if (position == 1) {
                                    creatorUrlEditText.setText(dataAdapter.getItem(position));
                                    accountsUrlEditText.setText("accounts.localzoho.com");
                                } else if (position == 2) {
                                    creatorUrlEditText.setText(dataAdapter.getItem(position));
                                    accountsUrlEditText.setText("accounts.csez.zohocorpin.com");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Keeps the accounts host in step with the suffix of a hand-typed creator
                        // host. The equality checks skip setText when the value already matches. A
                        // host with none of these suffixes leaves the accounts field as it is.
                        creatorUrlEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s != null) {
                                    String creatorURL = s.toString();
                                    if (creatorURL.endsWith(".zoho.com")) {
                                        if (!accountsUrlEditText.getText().toString().equals("accounts.zoho.com")) {
                                            accountsUrlEditText.setText("accounts.zoho.com");
                                        }
                                    } else if (creatorURL.endsWith(".localzoho.com")) {
                                        if (!accountsUrlEditText.getText().toString().equals("accounts.localzoho.com")) {
                                            accountsUrlEditText.setText("accounts.localzoho.com");
                                        }
                                    } else if (creatorURL.endsWith("csez.zohocorpin.com")) {
                                        if (!accountsUrlEditText.getText().toString().equals("accounts.csez.zohocorpin.com")) {
                                            accountsUrlEditText.setText("accounts.csez.zohocorpin.com");
                                        }
                                    }
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        DialogInterface.OnClickListener dialogListener;
                        // The complete OAuth flow hides the service name, scope and token
                        // controls. This branch reads none of them.
                        if (MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
                            view.findViewById(R.id.serviceNameLayout).setVisibility(View.GONE);
                            view.findViewById(R.id.creatorScopeLayout).setVisibility(View.GONE);
                            tokenLayout.setVisibility(View.GONE);
                            tokenCheckBox.setVisibility(View.GONE);
                            dialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String prefix = prefixNameEditText.getText().toString();
                                    String creatorUrl = creatorUrlEditText.getText().toString();
                                    String accountsUrl = accountsUrlEditText.getText().toString();
                                    // In this flow the domains are applied to the library and
                                    // saved before initWithBaseURL is called. Service name and
                                    // scope are not edited here, so the saved values come from the
                                    // library's current settings.
                                    ZOHOCreator.setPrefix(prefix);
                                    ZOHOCreator.INSTANCE.setDefaultCreatorDomain(creatorUrl);
                                    ZOHOCreator.INSTANCE.setDefaultAccountsDomain(accountsUrl);
                                    // The trailing four arguments are passed as null in both
                                    // submit paths.
                                    MobileUtil.saveURLRequirements(SplashScreen.this, prefix, creatorUrl, accountsUrl, ZOHOCreator.INSTANCE.getServiceName(), ZOHOCreator.INSTANCE.getScope(), null, null, null, null);
                                    CreatorOAuthUtil.INSTANCE.initWithBaseURL(SplashScreen.this);
                                    // The automation settings go into both the static fields and
                                    // the Login preferences. Sign-in is then hidden and the async
                                    // task is started with this activity as its invoker.
                                    if (isAutomationCheckBox.isChecked()) {
                                        String URL = automationURLEditText.getText().toString();
                                        String userName = automationUserNameEditText.getText().toString();
                                        MobileUtil.isAutomationAuthFlow = true;
                                        MobileUtil.automationTokenUrl = URL;
                                        MobileUtil.automationUserName = userName;
                                        // apply is enough here because the activity keeps running
                                        // and the static fields already hold the same values.
                                        SharedPreferences.Editor edit = getSharedPreferences("Login", MODE_PRIVATE).edit();
                                        edit.putBoolean("Is_Automation", true);
                                        edit.putString("Automation_URL", URL);
                                        edit.putString("Automation_UserName", userName);
                                        edit.apply();
                                        signIncontainer.setVisibility(View.GONE);
                                        new ZCAsyncTask(SplashScreen.this).execute();
                                    } else {
                                        // Unchecking automation removes all three stored keys, so
                                        // a later launch does not restore the automation flow.
                                        SharedPreferences.Editor edit = getSharedPreferences("Login", MODE_PRIVATE).edit();
                                        edit.remove("Automation_URL");
                                        edit.remove("Automation_UserName");
                                        edit.remove("Is_Automation");
                                        edit.apply();
                                    }
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            final EditText serviceNameEditText = (EditText) view.findViewById(R.id.editTextServiceName);
                            final EditText tokenValueEditText = (EditText) view.findViewById(R.id.editTextToken);
                            final EditText creatorScopeEditText = (EditText) view.findViewById(R.id.editTextScope);

                            dialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String prefix = prefixNameEditText.getText().toString();
                                    String creatorUrl = creatorUrlEditText.getText().toString();
                                    String accountsUrl = accountsUrlEditText.getText().toString();
                                    String serviceName = serviceNameEditText.getText().toString();
                                    String scope = creatorScopeEditText.getText().toString();
                                    ZOHOCreator.INSTANCE.setDefaultCreatorDomain(creatorUrl);
                                    ZOHOCreator.INSTANCE.setDefaultAccountsDomain(accountsUrl);
                                    ZOHOCreator.INSTANCE.setServiceName(serviceName);
                                    ZOHOCreator.setPrefix(prefix);
                                    ZOHOCreator.INSTANCE.setScope(scope);
                                    // Stays null unless the token box is checked. A token that is
                                    // empty after trimming stores nothing and causes no restart.
                                    String tokenValue = null;
                                    if (tokenCheckBox.isChecked()) {
                                        tokenValue = tokenValueEditText.getText().toString().trim();
                                        if (!tokenValue.isEmpty()) {
                                            SharedPreferences.Editor edit = getSharedPreferences("Login", MODE_PRIVATE).edit();
                                            edit.putString("zohoAuthToken", tokenValue);
                                            edit.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_4_4_UPDATE", true);
                                            edit.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE", true);
                                            edit.putBoolean("isAuthTokenEnteredManually", true);
                                            // commit writes synchronously, so the token and login
                                            // flags are stored before the activity restarts below.
                                            edit.commit();
                                        }
                                    }
                                    // Saved after the library setters, so the stored settings
                                    // match what was just applied.
                                    MobileUtil.saveURLRequirements(SplashScreen.this, prefix, creatorUrl, accountsUrl, serviceName, scope, null, null, null, null);
                                    if (tokenCheckBox.isChecked() && tokenValue != null && !tokenValue.isEmpty()) {
                                        // A non-empty manual token restarts this screen in a fresh
                                        // task, so it starts over with the new token and domains.
                                        // An empty or unchecked token just closes the dialog.
                                        Intent intent = new Intent(SplashScreen.this, SplashScreen.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        dialog.dismiss();
                                        SplashScreen.this.finish();
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            };
                        }
                        builder.setPositiveButton(getResources().getString(R.string.ui_label_submit), dialogListener);
                        builder.setNegativeButton(getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.show();
                        // Only a touch outside is ignored. The cancel button still closes the
                        // dialog without saving.
                        alertDialog.setCanceledOnTouchOutside(false);

                    }
                }
            });

        }




        /**
         * Portal counterpart of the tap-ten-times dialog. It sets the prefix, accounts domain and
         * portal domain, fills the main screen's page URL field, and can store a manual token.
         */
        private void setClickListenerForExtraViewInPortal() {
            View v = findViewById(R.id.bottomExtraViewForTesting);
            // When portal details come from a file, the view is neither shown nor given a
            // listener, so the dialog can never open.
            if(ZCreatorApplication.isPortalDetailsFromFile)
                return;
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                int count = 0;

                @Override
                public void onClick(View v) {
                    count++;
                    if(count == 10){
                        count = 0;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.layout_alert_startup, null);
                        builder.setView(view);
                        final Spinner spinner = (Spinner) view.findViewById(R.id.spinnerStartUp);
                        List<String> list = new ArrayList<String>();
                        list.add("creator.zoho.com");
                        list.add("creator.localzoho.com");
                        list.add("creator.csez.zohocorpin.com");

                        ((TextView)view.findViewById(R.id.textView1)).setText("Creator Domain");
                        ((TextView)view.findViewById(R.id.textView4)).setText("Portal URL");
                        view.findViewById(R.id.creatorScopeLayout).setVisibility(View.GONE);

                        final EditText prefixNameEditText = (EditText) view.findViewById(R.id.editTextPrefix);
                        final EditText creatorUrlEditText = (EditText) view.findViewById(R.id.editTextCreatorURL);
                        final EditText accountsUrlEditText = (EditText) view.findViewById(R.id.editTextAccountsURL);
                        final EditText serviceNameEditText = (EditText) view.findViewById(R.id.editTextServiceName);
                        final EditText tokenValueEditText = (EditText) view.findViewById(R.id.editTextToken);

                        final CheckBox tokenCheckBox = (CheckBox) view.findViewById(R.id.checkBoxToken);
                        final LinearLayout tokenLayout = (LinearLayout) view.findViewById(R.id.tokenLayout);
                        tokenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if(isChecked){
                                    tokenLayout.setVisibility(View.VISIBLE);
                                }else{
                                    tokenLayout.setVisibility(View.GONE);
                                }

                            }
                        });

                        // Creating adapter for spinner
                        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                SplashScreen.this, android.R.layout.simple_spinner_item, list);

                        // Drop down layout style - list view with radio button
                        dataAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        // attaching data adapter to spinner
                        spinner.setAdapter(dataAdapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position == 0) {
                                    creatorUrlEditText.setText(dataAdapter.getItem(position));
                                    accountsUrlEditText.setText("accounts.zoho.com");
                                } else if (position == 1) {
                                    creatorUrlEditText.setText(dataAdapter.getItem(position));
                                    accountsUrlEditText.setText("accounts.localzoho.com");
                                } else if (position == 2) {
                                    creatorUrlEditText.setText(dataAdapter.getItem(position));
                                    accountsUrlEditText.setText("accounts.csez.zohocorpin.com");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });


                        builder.setPositiveButton(getResources().getString(R.string.ui_label_submit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The main screen switches to the portal text layout only on the
                                // first submit in this activity's life. The field records that it
                                // already happened.
                                if(!isPortalLoginFirstLayoutLayoutChanged) {
                                    isPortalLoginFirstLayoutLayoutChanged = true;
                                    changeLayoutForPortalTextLayout();
                                }

                                String prefix = prefixNameEditText.getText().toString();
                                String accountsUrl = accountsUrlEditText.getText().toString();
                                String portalUrl = creatorUrlEditText.getText().toString();

                                ZOHOCreator.setPrefix(prefix);
                                ZOHOCreator.INSTANCE.setDefaultAccountsDomain(accountsUrl);
                                ZOHOCreator.INSTANCE.setPortalDomain(portalUrl);

                                // The service name field is reused as the page URL in portal mode,
                                // and the creator URL field holds the portal URL.
                                String pageUrl = serviceNameEditText.getText().toString().trim();
                                EditText editText = (ProximaNovaEditText) findViewById(R.id.appidedittext);
                                editText.setText(pageUrl);
                                ZCAppConfiguration.saveURLRequirementsForPortal(SplashScreen.this, prefix, accountsUrl, portalUrl);
                                // The token is read only when its checkbox is ticked. The portal
                                // settings are already saved above whether or not a token is
                                // given.
                                if(tokenCheckBox.isChecked()){
                                    String tokenValue = tokenValueEditText.getText().toString().trim();
                                    // The manual token is stored only when both the token and the
                                    // page URL are non-empty. It also sets the AUTHGEN flag in the
                                    // separate CUSTOMERPORTAL preferences.
                                    if(!tokenValue.isEmpty() && !pageUrl.isEmpty()) {
                                        SharedPreferences.Editor edit = getSharedPreferences("Login", MODE_PRIVATE).edit();
                                        edit.putString("zohoAuthToken", tokenValue);
                                        edit.putBoolean("isAuthTokenEnteredManually", true);
                                        edit.commit();

                                        SharedPreferences.Editor edit1 = getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE).edit();
                                        edit1.putBoolean("AUTHGEN", true);
                                        edit1.commit();
                                    }
                                }
                                // Simulates the Done action on the main screen's field so its
                                // editor-action handling runs with the page URL set above. The
                                // token and flags are written first, so that handling already sees
                                // them.
                                editText.onEditorAction(EditorInfo.IME_ACTION_DONE);

                            }


                        });
                        builder.setNegativeButton(getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // The dialog is kept from show() because getButton only returns the
                        // buttons once the dialog is shown, so the watcher below is attached after
                        // this call.
                        final AlertDialog alertDialog = builder.show();
                        // A touch outside does not close the dialog, so input is left only through
                        // submit or cancel.
                        alertDialog.setCanceledOnTouchOutside(false);
                        // The submit button is enabled only while a page URL is entered
                        serviceNameEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Whitespace-only input counts as empty here, matching the trim
                                // applied to the page URL on submit.
                                if(s.toString().trim().length() > 0){
                                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                                }else{
                                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        serviceNameEditText.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                        // setText notifies the watcher attached above even for empty text, so the
                        // submit button starts disabled until a page URL is typed.
                        serviceNameEditText.setText("");
                        serviceNameEditText.requestFocus();
                    }
                }
            });

        }


    }
