/*
 * Keeps a list of checked condition strings next to the adapter's list of operators, and sets each
 * row's check from that list when the row is drawn. toggleChecked adds or removes the tapped item,
 * clearing the others first in single-select mode, then redraws; getCheckedItem reads the first
 * entry. Checks are matched by string equality, so equal condition strings check and uncheck
 * together.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The search operators of a column with the chosen ones checked: one at a time when single
 * select, else any number.
 */
public class MultiSearchConditionSelectAdapter extends ArrayAdapter<String> {

    /**
     * Holds values, not positions; the initial selection goes in even if it is absent from the
     * conditions, and getCheckedItem then returns it.
     */
    private final List<String> checkedItems = new ArrayList<String>();
    private final boolean isSingleSelect;

    public MultiSearchConditionSelectAdapter(Context context, List<String> conditions, String selectedCondition, boolean isSingleSelect) {
        super(context, android.R.layout.simple_list_item_single_choice, conditions);
        this.isSingleSelect = isSingleSelect;
        if (selectedCondition != null) {
            checkedItems.add(selectedCondition);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the root of the platform's single-choice row layout is a
        // CheckedTextView.
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        view.setChecked(isValueSelected(position));
        return view;
    }

    public boolean isValueSelected(int position) {
        return checkedItems.contains(getItem(position));
    }

    /**
     * Example, single select with [A] checked: tapping B clears and gives [B]; tapping B again
     * gives [], so single select can end with nothing checked.
     */
    public void toggleChecked(int position) {
        String condition = getItem(position);
        if (checkedItems.contains(condition)) {
            checkedItems.remove(condition);
        } else {
            if (isSingleSelect) {
                checkedItems.clear();
            }
            checkedItems.add(condition);
        }
        notifyDataSetChanged();
    }

    /**
     * The checked condition (the first one when several are), or null.
     */
    public String getCheckedItem() {
        return checkedItems.isEmpty() ? null : checkedItems.get(0);
    }
}
