package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * A list of options of which one is chosen (checked), starting with the option equal to the
 * selected one given.
 */
public class AdapterForChooserList extends ArrayAdapter<String> {

	private int checkedPosition;

	public AdapterForChooserList(Context context, List<String> options, String selectedOption) {
		super(context, android.R.layout.simple_list_item_single_choice, options);
		checkedPosition = options.indexOf(selectedOption);
	}

	public boolean isChecked(int position) {
		return position == checkedPosition;
	}

	/**
	 * Chooses the option at the position; only one is chosen at a time.
	 */
	public void toggleChecked(int position) {
		checkedPosition = position;
		notifyDataSetChanged();
	}

	public String getSelectedString() {
		return checkedPosition < 0 ? null : getItem(checkedPosition);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView optionView = (CheckedTextView) super.getView(position, convertView, parent);
		optionView.setChecked(position == checkedPosition);
		return optionView;
	}
}
