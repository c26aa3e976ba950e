package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.List;

/**
 * The components to map a shortcut to, one of which is chosen (checked). The component given at
 * the start, when it is one of the list, starts chosen.
 */
public class AdapterForChooseComponentForAppShortcuts extends ArrayAdapter<ZCComponent> {

	private int selectedPosition;

	public AdapterForChooseComponentForAppShortcuts(Context context, List<ZCComponent> zcComponents, ZCComponent selectedComponent) {
		super(context, 0, zcComponents);
		selectedPosition = zcComponents.indexOf(selectedComponent);
	}

	/**
	 * Chooses the component at the position; only one is chosen at a time.
	 */
	public void toggle(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public ZCComponent getSelectedComponent() {
		return selectedPosition < 0 ? null : getItem(selectedPosition);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.comp_share_select, parent, false);
		}
		ZCComponent zcComponent = getItem(position);
		TextView iconTextView = (TextView) convertView.findViewById(R.id.compicon);
		// The recently accessed placeholders have no type, and no icon.
		if (zcComponent.getType() != null) {
			MobileUtil.setIconForComponent(zcComponent, getContext(), iconTextView);
		} else {
			iconTextView.setText("");
		}
		((TextView) convertView.findViewById(R.id.recText)).setText(zcComponent.getComponentName());
		((CheckBox) convertView.findViewById(R.id.item_checkbox)).setChecked(position == selectedPosition);
		return convertView;
	}
}
