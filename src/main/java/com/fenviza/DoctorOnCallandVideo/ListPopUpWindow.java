/*
 * Shows a list of entries in a dropdown PopupWindow, one simple text row per entry. The
 * constructor builds the whole popup at once. The width comes from the Builder's width, or, if
 * none was given, from measuring every row. Callers read getPopupHeight to place the popup and
 * attach a click listener after construction.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

public class ListPopUpWindow<T> extends PopupWindow {

    private ListView listView;
    /**
     * Stays -1 unless the width was auto-measured. Only that path sums the row heights.
     */
    private int popupHeight = -1;

    public ListPopUpWindow(Context context, List<T> entries, final Builder builder){
        super();
        preparePopupWindow(context, entries, builder);
    }

    private void preparePopupWindow(Context context, List<T> entries, final Builder builder) {
        listView = new ListView(context);
        listView.setDivider(null);
        // Pressed rows are highlighted with the list_popup_selector colour on a white, rounded
        // background.
        listView.setSelector(MobileUtil.getRoundedSelector(context.getResources().getColor(R.color.list_popup_selector), Color.WHITE, null));
        listView.setMinimumWidth((int) context.getResources().getDimension(R.dimen.popup_min_width));
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ArrayAdapter listAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, entries);
        listView.setAdapter(listAdapter);

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Auto-size reuses one inflated row for every entry: it binds the entry, measures it
        // unconstrained, keeps the widest width and sums the heights. For example, rows of width
        // 120, 90 and 150 px, each 48 px tall, give width 150 and popupHeight 144. An empty list
        // gives width 0 and height 0.
        if(builder.popupWidth == -1) {
            View listItem = null;
            int totalHeight = 0;
            int maxWidth = 0;
            for(int index = 0; index< entries.size(); index++) {
                if(listItem == null) {
                    listItem = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, listView, false);
                }
                listAdapter.getView(index, listItem, listView);
                listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                maxWidth = Math.max(maxWidth, listItem.getMeasuredWidth());
                totalHeight += listItem.getMeasuredHeight();
            }
            popupHeight = totalHeight;
            setWidth(maxWidth);
        } else {
            // The requested width is capped at half the device's smallest width. With a smallest
            // width of 720 px, a request of 400 gives 360 and a request of 300 stays 300.
            setWidth(Math.min(MobileUtil.getDeviceSmallestWidth(context)/2, builder.popupWidth));
        }
        // Elevation with a rounded white gradient is used on newer platforms. Older ones fall back
        // to a drawable background.
        if (MobileUtil.IS_ABOVE_LOLLIPOP) {
            setBackgroundDrawable(MobileUtil.getGradientDrawable(Color.WHITE , Color.TRANSPARENT, MobileUtil.dp2px(2, context)));
            setElevation(MobileUtil.dp2px(6, context));
        } else {
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.profile_view_bg));
        }
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.ListPopupAnimation);
        setContentView(listView);
    }

    /**
     * Works only after construction, because the list view is created in the constructor.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        listView.setOnItemClickListener(itemClickListener);
    }

    public static class Builder {
        /**
         * -1 means no width was set, and the popup then measures its rows to choose one.
         */
        private int popupWidth = -1;

        public Builder setPopupWidth(int width) {
            this.popupWidth = width;
            return this;
        }
    }

    public int getPopupHeight() {
        return popupHeight;
    }
}
