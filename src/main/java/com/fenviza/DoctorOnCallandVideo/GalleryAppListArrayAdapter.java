/*
 * Fills each row with an application's name and the shared category name, and makes the row's
 * action label an Install control that hands the chosen application back to the hosting activity.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCGalleryApplication;

import java.util.List;

/**
 * The gallery applications of one category. Each row has an Install button, which closes the
 * gallery with the application as the "TO_INSTALL_APP" result; whoever opened the gallery
 * installs it.
 */
public class GalleryAppListArrayAdapter extends ArrayAdapter<ZCGalleryApplication> {

    private Activity activity;
    private String categoryName;

    public GalleryAppListArrayAdapter(Activity activity, String categoryName, List<ZCGalleryApplication> galleryApplications) {
        // Resource id 0 works because getView inflates its own row layout and never uses the
        // adapter's default view.
        super(activity, 0, galleryApplications);
        this.activity = activity;
        this.categoryName = categoryName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation, so every field and visibility is set again below and
        // nothing shows from a previous item.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_dashboard_row, parent, false);
        }
        // Final so the listener captures this row's application; each call replaces the listener
        // on a reused row.
        final ZCGalleryApplication galleryApplication = getItem(position);
        ((TextView) convertView.findViewById(R.id.list_item_title)).setText(galleryApplication.getAppName());
        TextView categoryTextView = (TextView) convertView.findViewById(R.id.list_item_subtitle);
        categoryTextView.setText(categoryName);
        categoryTextView.setVisibility(View.VISIBLE);
        TextView installTextView = (TextView) convertView.findViewById(R.id.list_item_action);
        installTextView.setText(R.string.gallery_label_install);
        installTextView.setVisibility(View.VISIBLE);
        installTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("TO_INSTALL_APP", galleryApplication);
                // The result is set before finish so the caller receives it.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        return convertView;
    }
}
