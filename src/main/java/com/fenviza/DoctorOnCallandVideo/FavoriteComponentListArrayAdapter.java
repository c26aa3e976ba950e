package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.List;

/**
 * The favorite components, each with its application's name. When the owner of the user's own
 * applications is known (appOwner), a component of someone else's application also shows its
 * owner. Each row carries one swipe button, which removes the favorite.
 */
public class FavoriteComponentListArrayAdapter extends ArrayAdapter<ZCComponent> implements SwipeMenuCreator {

    private Context context;
    private String appOwner;

    public FavoriteComponentListArrayAdapter(Context context, String appOwner, List<ZCComponent> favoriteComponents) {
        // The list is shared with the caller, which removes entries from it and then calls
        // notifyDataSetChanged.
        super(context, 0, favoriteComponents);
        this.context = context;
        this.appOwner = appOwner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dashboard_row, parent, false);
        }
        ZCComponent zcComponent = getItem(position);
        ((TextView) convertView.findViewById(R.id.list_item_title)).setText(zcComponent.getComponentName());
        String appName = zcComponent.getAppDisplayName() != null ? zcComponent.getAppDisplayName() : zcComponent.getAppLinkName();
        if (appOwner != null && !appOwner.equals(zcComponent.getAppOwner())) {
            appName = appName + " - " + zcComponent.getAppOwner();
        }
        TextView appNameTextView = (TextView) convertView.findViewById(R.id.list_item_subtitle);
        appNameTextView.setText(appName);
        appNameTextView.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem removeItem = new SwipeMenuItem();
        removeItem.setTitle(context.getString(R.string.favouritescreen_label_remove));
        menu.addMenuItem(removeItem);
    }
}
