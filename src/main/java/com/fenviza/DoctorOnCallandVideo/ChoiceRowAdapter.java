package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.form.ZCChoice;

import java.util.List;

/**
 * The rows of a choice list, each a choice_list_row: the choice's mark (chosen, or an option's
 * icon) and its label.
 */
abstract class ChoiceRowAdapter<T> extends BaseAdapter {

    final Activity activity;
    final List<T> choices;

    ChoiceRowAdapter(Activity activity, List<T> choices) {
        this.activity = activity;
        this.choices = choices;
    }

    abstract String getMark(T choice);

    /**
     * A choice's display value; lists of other things than ZCChoice say their own.
     */
    String getLabel(T choice) {
        return ((ZCChoice) choice).getDisplayValue();
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public T getItem(int position) {
        return choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.choice_list_row, parent, false);
        ((TextView) row.findViewById(R.id.choiceSelectionMark)).setText(getMark(choices.get(position)));
        ((TextView) row.findViewById(R.id.choiceValueTextView)).setText(getLabel(choices.get(position)));
        return row;
    }
}
