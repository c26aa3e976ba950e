/*
 * Shows share targets in a list, one row per map in appList, each with an icon and an app name.
 * The list is held in its own field and getCount reads its size, instead of using ArrayAdapter's
 * storage.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShareActionAppListAdapter extends ArrayAdapter<List<HashMap<String, Drawable>>> {

    Context context;
    List<HashMap<String,Drawable>> appList;


    public ShareActionAppListAdapter(Context context, List<HashMap<String, Drawable>> appList) {
        super(context,0);
        this.context = context;
        this.appList = appList;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused; new rows are inflated without a parent.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_share_window, null, false);
        }

        ImageView shareAppIcon = (ImageView) convertView.findViewById(R.id.list_item_share_app_icon);
        TextView shareAppName = (TextView) convertView.findViewById(R.id.list_item_share_app_name);
        HashMap<String,Drawable> hashMap = appList.get(position);

        // Only the first key from the map's iterator is used: it is the app name, and its drawable
        // is the icon. An empty map leaves a recycled row showing its previous app.
        Iterator<String> iterator = appList.get(position).keySet().iterator();

        if (iterator.hasNext()) {
            String appName = iterator.next();
            shareAppIcon.setImageDrawable(hashMap.get(appName));
            shareAppName.setText(appName);
        }


       return convertView;
    }
}
