package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.ZCApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * The recently visited components grouped by the date they were opened: section i is headed by
 * accessedComponentsDate.get(i) (the first component opened on that date) and holds
 * sectionMap.get(i). Each component row carries one swipe button, which opens the component's
 * application. The applications list is taken for the callers' sake; the rows need only what
 * each AccessedComponents holds.
 */
public class RecentlyVisitedComponentsAdapter extends SectionedBaseAdapter implements SwipeMenuCreator {

    private Context context;
    private List<AccessedComponents> accessedComponentsDate;
    private HashMap<Integer, List<AccessedComponents>> sectionMap;
    private SwipeMenuListView listView = null;

    public RecentlyVisitedComponentsAdapter(Context context, List<AccessedComponents> accessedComponentsDate, HashMap<Integer, List<AccessedComponents>> sectionMap, List<ZCApplication> zcAppsList) {
        this.context = context;
        this.accessedComponentsDate = accessedComponentsDate;
        this.sectionMap = sectionMap;
    }

    /**
     * Empties the adapter only. The lists it was given are left as they are, so the caller's full
     * recents list survives a search.
     */
    public void clear() {
        accessedComponentsDate = new ArrayList<AccessedComponents>();
        sectionMap = new HashMap<Integer, List<AccessedComponents>>();
        notifyDataSetChanged();
    }

    public void setAccessedComponentsDate(List<AccessedComponents> accessedComponentsDate) {
        this.accessedComponentsDate = accessedComponentsDate;
    }

    public void setSectionMap(HashMap<Integer, List<AccessedComponents>> sectionMap) {
        this.sectionMap = sectionMap;
    }

    /**
     * Opens the swipe menu of the first component row for a second, to show that rows can be
     * swiped.
     */
    public void peekFirstItem() {
        if (listView == null || getSectionCount() == 0 || getCountForSection(0) == 0) {
            return;
        }
        // Flat position 0 is the first header; 1 is its first component.
        final int firstItemPosition = listView.getHeaderViewsCount() + 1;
        listView.smoothOpenMenu(firstItemPosition);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothCloseMenu(firstItemPosition);
            }
        }, 1000);
    }

    @Override
    public AccessedComponents getItem(int section, int position) {
        return sectionMap.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        return accessedComponentsDate.size();
    }

    @Override
    public int getCountForSection(int section) {
        List<AccessedComponents> components = sectionMap.get(section);
        return components == null ? 0 : components.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        if (parent instanceof SwipeMenuListView) {
            listView = (SwipeMenuListView) parent;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dashboard_row, parent, false);
        }
        AccessedComponents accessedComponent = getItem(section, position);
        ((TextView) convertView.findViewById(R.id.list_item_title)).setText(accessedComponent.getComponentName());
        TextView appNameTextView = (TextView) convertView.findViewById(R.id.list_item_subtitle);
        appNameTextView.setText(accessedComponent.getAppName());
        appNameTextView.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dashboard_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.list_header_title)).setText(accessedComponentsDate.get(section).getDateValue());
        return convertView;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem openApplicationItem = new SwipeMenuItem();
        openApplicationItem.setTitle(context.getString(R.string.recentlyvisited_label_openapplication));
        menu.addMenuItem(openApplicationItem);
    }
}
