/*
 * Reads the record value and field that the caller left as user objects and fills the list from
 * the value's own choices. For a lookup, it then replaces those choices with ones fetched through
 * ZCAsyncTask, which calls the ZCTaskInvoker methods doInBackground and onPostExecute below. Every
 * edit of the search text and the end of the fetch both rebuild the adapter through showChoices,
 * so allChoices is the one list they share. A tap writes the chosen value into the same
 * ZCRecordValue object the caller stored, and setResult carries no intent, so that object is where
 * the result travels.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the choice of a single choice field on its own screen (a lookup field, or a field with more
 * than ten choices): the field is the "LOOKUP_FIELD" user object and its value "choiceValue". A
 * lookup's choices are fetched from the server. The list can be searched; a tap sets the choice
 * and closes the screen with RESULT_OK. MultiSelectActivity shares this set-up and search.
 */
public class SingleSelectChoiceActivity extends ZCBaseActivity implements ZCTaskInvoker {

    ZCRecordValue recValue;
    private ZCField zcField;
    List<ZCChoice> allChoices = new ArrayList<ZCChoice>();
    ListView choiceListView;
    private EditText searchEditText;
    private int progressBarId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns true the activity stops here, before any layout is set or any user
        // object is read.
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        setContentView(R.layout.activity_choice_select);
        // ZCAsyncTask looks this id up through getProgressBarId to show and hide the loader, so it
        // must be set before the lookup fetch starts at the end of onCreate.
        setProgressBarId(R.id.relativelayout_progressbar);
        // Both user objects are cast without a null check; the caller must have stored them before
        // starting this screen, or zcField.getDisplayName below fails.
        recValue = (ZCRecordValue) MobileUtil.getUserObject("choiceValue");
        zcField = (ZCField) MobileUtil.getUserObject("LOOKUP_FIELD");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(toolbar);
        MobileUtil.setTitleBarFromTheme(this, toolbar, 1, zcField.getDisplayName());
        toolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A no-op in this class; a subclass can override showDoneAction to make the Done view act.
        showDoneAction(toolbar.findViewById(R.id.doneActionTextView));
        // Only TOOLTIP_TYPE 1 shows the TOOLTIP_MESSAGE extra; any other value, including a
        // missing extra (default 0), leaves the message view untouched.
        if (getIntent().getIntExtra("TOOLTIP_TYPE", 0) == 1) {
            TextView tooltipMessage = (TextView) findViewById(R.id.choiceTooltipMessage);
            tooltipMessage.setVisibility(View.VISIBLE);
            tooltipMessage.setText(getIntent().getStringExtra("TOOLTIP_MESSAGE"));
        }
        choiceListView = (ListView) findViewById(R.id.choiceListView);
        searchEditText = (EditText) findViewById(R.id.choiceSearchEditText);
        // Only afterTextChanged acts: each edit re-filters the whole allChoices list and sets a
        // new adapter.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showChoices();
            }
        });
        choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list now shown, which is why onChoiceClick reads
                // the choice through the adapter and not from allChoices.
                onChoiceClick(position);
            }
        });
        // Shown at once; for a lookup this is only a first fill until the fetch below replaces
        // allChoices.
        allChoices = recValue.getChoices();
        showChoices();
        if (zcField.isLookup()) {
            // If the fetch throws, ZCAsyncTask does not call onPostExecute, so the first fill
            // stays on screen.
            new ZCAsyncTask(this).execute();
        }
    }

    /**
     * The choices whose label contains the search text (any case).
     */
    private void showChoices() {
        // Trimmed and lower-cased, and an empty search keeps every label because every string
        // contains the empty string. Example: " Car " becomes "car" and keeps "Scarlet" and "CAR
        // WASH".
        String search = searchEditText.getText().toString().trim().toLowerCase();
        List<ZCChoice> choices = new ArrayList<ZCChoice>();
        for (ZCChoice choice : allChoices) {
            if (choice.getDisplayValue().toLowerCase().contains(search)) {
                choices.add(choice);
            }
        }
        // A new adapter each time, built with the value's current choice so the selected row stays
        // marked.
        choiceListView.setAdapter(getChoiceAdapter(choices));
    }

    /**
     * This screen closes on a tap and shows no Done.
     */
    void showDoneAction(View doneView) {
    }

    void onChoiceClick(int position) {
        // The result of toogleSelect for the tapped position is stored as the value's choice. The
        // cast means any adapter from getChoiceAdapter must be a SingleSelectAdapterMaterial
        // unless a subclass also overrides this method.
        recValue.setChoiceValue(((SingleSelectAdapterMaterial) choiceListView.getAdapter()).toogleSelect(position));
        // Clears any other-choice text so it is not left beside the picked choice.
        recValue.setOtherChoiceValue(null);
        setResult(RESULT_OK);
        finish();
    }

    ListAdapter getChoiceAdapter(List<ZCChoice> choices) {
        // Package-private so a subclass can supply its own adapter; the two false flags are passed
        // as they stand.
        return new SingleSelectAdapterMaterial(this, choices, recValue.getChoiceValue(), false, false);
    }

    @Override
    public void doInBackground() throws ZCException {
        // Runs on the worker thread and only swaps the list reference; the list view is touched
        // later, in onPostExecute on the main thread.
        allChoices = ZOHOCreatorFormUtil.getLookupChoices(zcField, null);
    }

    @Override
    public void onPostExecute() {
        // Re-applies the current search text to the fetched choices.
        showChoices();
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
        // ZCAsyncTask hides this layout when a task starts and shows it when the fetch fails for
        // lack of network.
        return R.id.networkerrorlayout;
    }

    @Override
    public boolean getShowCrouton() {
        // true lets a failure show as a Toast rather than an alert dialog.
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
