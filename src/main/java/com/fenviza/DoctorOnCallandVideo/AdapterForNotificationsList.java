/*
 * Binds each notification to a row of the list_item_dashboard_row layout. getView only supplies
 * the row, reused or newly inflated, and setNotificationInRow fills it, so every list built on
 * that helper shows a notification the same way.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.ZCNotification;

import java.util.List;

/**
 * The notifications as one plain list: each row shows the notification's title and message, and
 * its time on the right.
 */
public class AdapterForNotificationsList extends ArrayAdapter<ZCNotification> {

    /**
     * The same context given to super, kept for inflating rows.
     */
    private Context context;

    public AdapterForNotificationsList(Context context, List<ZCNotification> notifications) {
        super(context, 0, notifications);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With attachToRoot false, the list itself attaches the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dashboard_row, parent, false);
        }
        setNotificationInRow(convertView, getItem(position));
        return convertView;
    }

    /**
     * Also used by NewAdapterForNotificationList, so both lists show a notification alike.
     */
    static void setNotificationInRow(View row, ZCNotification notification) {
        ((TextView) row.findViewById(R.id.list_item_title)).setText(notification.getTitle());
        TextView messageTextView = (TextView) row.findViewById(R.id.list_item_subtitle);
        messageTextView.setText(notification.getMessage());
        // Subtitle and time are made visible explicitly, whatever visibility the inflated or
        // recycled row had; the same row layout also serves the dashboard's component rows.
        messageTextView.setVisibility(View.VISIBLE);
        TextView timeTextView = (TextView) row.findViewById(R.id.list_item_action);
        timeTextView.setText(notification.getTime());
        timeTextView.setVisibility(View.VISIBLE);
    }
}
