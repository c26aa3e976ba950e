package com.fenviza.DoctorOnCallandVideo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The components that have offline (or, while online, failed) entries, under a header row per
 * application; each component row shows its number of entries. The list positions of the
 * component rows are handed to the activity's offline-entries DashboardOptionsFragment through
 * setPositionHashMap, which opens the component tapped there. Whether the network is available
 * already decided which entries the map counts, so the rows do not use it.
 */
public class OfflineCompListAdapter extends BaseAdapter {

    private AppCompatActivity activity;
    /** A ZCComponent for a component row, the application's name (a String) for a header row. */
    private List<Object> rows = new ArrayList<Object>();

    public OfflineCompListAdapter(HashMap<String, List<ZCComponent>> compHashMap, AppCompatActivity activity, boolean isNetworkAvailable) {
        this.activity = activity;
        HashMap<Integer, ZCComponent> positionHashMap = new HashMap<Integer, ZCComponent>();
        for (String appLinkName : compHashMap.keySet()) {
            List<ZCComponent> components = compHashMap.get(appLinkName);
            String appName = components.get(0).getAppDisplayName();
            rows.add(appName != null ? appName : appLinkName);
            for (ZCComponent component : components) {
                positionHashMap.put(rows.size(), component);
                rows.add(component);
            }
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DashboardOptionsFragment && ((DashboardOptionsFragment) fragment).getLoading_Screen() == 101) {
                ((DashboardOptionsFragment) fragment).setPositionHashMap(positionHashMap);
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof ZCComponent ? 1 : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return rows.get(position) instanceof ZCComponent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        if (!(row instanceof ZCComponent)) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_dashboard_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.list_header_title)).setText((String) row);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_dashboard_row, parent, false);
        }
        ZCComponent component = (ZCComponent) row;
        ((TextView) convertView.findViewById(R.id.list_item_title)).setText(component.getComponentName());
        TextView entriesCountTextView = (TextView) convertView.findViewById(R.id.list_item_action);
        entriesCountTextView.setText(String.valueOf(component.getOfflineEntriesCount()));
        entriesCountTextView.setVisibility(View.VISIBLE);
        return convertView;
    }
}
