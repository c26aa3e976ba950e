package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
 * Picks the choices of a multi choice field on its own screen (a lookup field, or a field with more
 * than ten choices), titled "TITLE": the field is the "LOOKUP_FIELD" user object and its value
 * "choiceValue". Each tap toggles a choice in the value; Done closes the screen with RESULT_OK, and
 * back without it (the form then puts the value back as it was).
 */
public class MultiSelectActivity extends ZCBaseActivity implements ZCTaskInvoker {

    private ZCRecordValue recValue;
    private ZCField zcField;
    private List<ZCChoice> allChoices = new ArrayList<ZCChoice>();
    private final List<ZCChoice> shownChoices = new ArrayList<ZCChoice>();
    private ListView choiceListView;
    private EditText searchEditText;
    private int progressBarId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        setContentView(R.layout.activity_choice_select);
        setProgressBarId(R.id.relativelayout_progressbar);
        recValue = (ZCRecordValue) MobileUtil.getUserObject("choiceValue");
        zcField = (ZCField) MobileUtil.getUserObject("LOOKUP_FIELD");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(toolbar);
        MobileUtil.setTitleBarFromTheme(this, toolbar, 1, getIntent().getStringExtra("TITLE"));
        toolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View doneView = toolbar.findViewById(R.id.doneActionTextView);
        doneView.setVisibility(View.VISIBLE);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        if (getIntent().getIntExtra("TOOLTIP_TYPE", 0) == 1) {
            TextView tooltipMessage = (TextView) findViewById(R.id.choiceTooltipMessage);
            tooltipMessage.setVisibility(View.VISIBLE);
            tooltipMessage.setText(getIntent().getStringExtra("TOOLTIP_MESSAGE"));
        }
        choiceListView = (ListView) findViewById(R.id.choiceListView);
        searchEditText = (EditText) findViewById(R.id.choiceSearchEditText);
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
        final ChoiceAdapter adapter = new ChoiceAdapter();
        choiceListView.setAdapter(adapter);
        choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(shownChoices.get(position));
                adapter.notifyDataSetChanged();
            }
        });
        allChoices = recValue.getChoices();
        showChoices();
        if (zcField.isLookup()) {
            new ZCAsyncTask(this).execute();
        }
    }

    private boolean isSelected(ZCChoice choice) {
        for (ZCChoice selected : recValue.getChoiceValues()) {
            if (selected.getKey().equals(choice.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the choice to the value or takes it out; the value keeps the order of the choices.
     */
    private void toggle(ZCChoice choice) {
        boolean isSelected = isSelected(choice);
        List<ZCChoice> selected = new ArrayList<ZCChoice>();
        for (ZCChoice listed : allChoices) {
            if (listed.getKey().equals(choice.getKey()) ? !isSelected : isSelected(listed)) {
                selected.add(listed);
            }
        }
        recValue.setChoiceValues(selected);
    }

    private void showChoices() {
        String search = searchEditText.getText().toString().trim().toLowerCase();
        shownChoices.clear();
        for (ZCChoice choice : allChoices) {
            if (choice.getDisplayValue().toLowerCase().contains(search)) {
                shownChoices.add(choice);
            }
        }
        ((BaseAdapter) choiceListView.getAdapter()).notifyDataSetChanged();
    }

    private class ChoiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shownChoices.size();
        }

        @Override
        public ZCChoice getItem(int position) {
            return shownChoices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.choice_list_row, parent, false);
            ZCChoice choice = shownChoices.get(position);
            ((TextView) row.findViewById(R.id.choiceSelectionMark)).setText(isSelected(choice) ? "✓" : "");
            ((TextView) row.findViewById(R.id.choiceValueTextView)).setText(choice.getDisplayValue());
            return row;
        }
    }

    @Override
    public void doInBackground() throws ZCException {
        allChoices = ZOHOCreatorFormUtil.getLookupChoices(zcField, null);
    }

    @Override
    public void onPostExecute() {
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
        return R.id.networkerrorlayout;
    }

    @Override
    public boolean getShowCrouton() {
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
