/*
 * Serves two notification lists as a sectioned list: section 0 reads the unread list and section 1
 * the other list, both picked through getNotifications. Row and header views are inflated only
 * when no view is given for reuse, and AdapterForNotificationsList.setNotificationInRow fills each
 * row. The constructor keeps the given lists by reference.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.ZCNotification;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * The notifications in two sections: section 0 holds the unread ones, section 1 the rest.
 */
public class NewAdapterForNotificationList extends SectionedBaseAdapter {

    private Context context;
    private List<ZCNotification> unreadNotifications;
    private List<ZCNotification> otherNotifications;

    public NewAdapterForNotificationList(Context context, List<ZCNotification> unreadNotifications, List<ZCNotification> otherNotifications) {
        this.context = context;
        this.unreadNotifications = unreadNotifications;
        this.otherNotifications = otherNotifications;
    }

    /**
     * Any section other than 0 maps to the other list, so section 1 reads otherNotifications.
     */
    private List<ZCNotification> getNotifications(int section) {
        return section == 0 ? unreadNotifications : otherNotifications;
    }

    @Override
    public ZCNotification getItem(int section, int position) {
        return getNotifications(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is the position within its section only, so the first row of each section has id
        // 0.
        return position;
    }

    @Override
    public int getSectionCount() {
        // Fixed at two even when a list is empty; that section's count is then 0.
        return 2;
    }

    @Override
    public int getCountForSection(int section) {
        return getNotifications(section).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dashboard_row, parent, false);
        }
        AdapterForNotificationsList.setNotificationInRow(convertView, getItem(section, position));
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // The title is set on every call, reused view or not: unread for section 0, earlier for
        // any other section.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dashboard_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.list_header_title)).setText(section == 0 ? R.string.notificationlist_label_unread : R.string.notificationlist_label_earlier);
        return convertView;
    }
}
