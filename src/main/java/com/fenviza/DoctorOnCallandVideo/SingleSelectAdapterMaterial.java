package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.form.ZCChoice;

import java.util.List;

/**
 * The rows of a single choice picker, the chosen one marked. A tap on the chosen row clears the
 * choice; a tap on another row chooses it (toogleSelect).
 */
public class SingleSelectAdapterMaterial extends BaseAdapter {

    private final Activity activity;
    private final List<ZCChoice> choices;
    private ZCChoice selectedChoice;

    /**
     * isAlertDialog: shown in a dialog; isPopup: shown in a popup under the field (else a screen).
     */
    public SingleSelectAdapterMaterial(Activity activity, List<ZCChoice> choices, ZCChoice selectedChoice, boolean isAlertDialog, boolean isPopup) {
        this.activity = activity;
        this.choices = choices;
        this.selectedChoice = selectedChoice;
    }

    private boolean isSelected(ZCChoice choice) {
        return selectedChoice != null && selectedChoice.getKey().equals(choice.getKey());
    }

    /**
     * The choice now chosen, or null when the tap cleared it.
     */
    public ZCChoice toogleSelect(int position) {
        ZCChoice choice = choices.get(position);
        selectedChoice = isSelected(choice) ? null : choice;
        return selectedChoice;
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public ZCChoice getItem(int position) {
        return choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.choice_list_row, parent, false);
        ZCChoice choice = choices.get(position);
        ((TextView) row.findViewById(R.id.choiceSelectionMark)).setText(isSelected(choice) ? "●" : "");
        ((TextView) row.findViewById(R.id.choiceValueTextView)).setText(choice.getDisplayValue());
        return row;
    }
}
