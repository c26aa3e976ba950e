/*
 * Backs the push notification selection list, keeping each row's checked state in a map keyed by
 * list position. The map starts from each component's notification flag, click handlers flip
 * entries through toggleChecked, and getCheckedItems turns the true entries back into components
 * for the update task.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComponentsForPushNotificationAdapter extends ArrayAdapter<ZCComponent> {
	private Context context;
	private LayoutInflater vi;
	private HashMap<Integer,Boolean> compsChecked = new HashMap<Integer, Boolean>();
	private List<ZCComponent> zcComponents = null;
	
	public ComponentsForPushNotificationAdapter(Context context,List<ZCComponent> zcComponents) {
		super(context, 0, zcComponents);
		this.context = context;
		this.zcComponents = zcComponents;
		vi=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every position gets an entry, so the map's size equals the list's size and the lookups
		// in toggleChecked, getCheckedItems and getView find a value for each valid position.
		for(int i=0;i<this.zcComponents.size();i++){
			compsChecked.put(i, false);
			ZCComponent comp = zcComponents.get(i);
			if(comp.isNotificationEnabled()){
				compsChecked.put(i, true);
			}		
		}
	}
	/**
	 * The position must already be 0-based within the components; a position with no entry, such
	 * as -1 from a header click, makes the unboxing of get fail.
	 */
	public void toggleChecked(int position) {
        if(compsChecked.get(position))
        	compsChecked.put(position, false);
        else
        	compsChecked.put(position, true);
        notifyDataSetChanged();
    }
	public List<ZCComponent> getCheckedItems() {
        List<ZCComponent> checked = new ArrayList<ZCComponent>();
        // Walking 0 to size-1 keeps the result in list order, because keys are the positions 0 to
        // n-1.
        for (int i = 0; i < compsChecked.size(); i++) {
            if (compsChecked.get(i)) {
                checked.add(zcComponents.get(i));
            }
        }
        return checked;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			v=vi.inflate(R.layout.comp_share_select, null);
		}
		// A new holder is built and its views are looked up for each call, including recycled
		// rows, and the checkbox is set from the map every time so recycled rows do not keep
		// another row's state.
		holder=new ViewHolder();
		holder.title= (ProximaNovaTextView) v.findViewById(R.id.recText);
		holder.checkbox= (CheckBox) v.findViewById(R.id.item_checkbox);
		holder.componentIcon = (ProximaNovaTextView) v.findViewById(R.id.compicon);
		
		ZCComponent compObj = zcComponents.get(position);
		compObj.getType();
		MobileUtil.setIconForComponent(compObj, context, holder.componentIcon);
		holder.title.setTextStyle(ProximaNovaTextStyle.NORMAL);
		v.setTag(holder);
		if(holder.title!=null)
			holder.title.setText(zcComponents.get(position).getComponentName());
		
		holder.checkbox.setChecked(compsChecked.get(position));
		return v;
	}
	private class ViewHolder{
		ProximaNovaTextView title, componentIcon;
		CheckBox checkbox;
	}
 }
