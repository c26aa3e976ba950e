package com.fenviza.DoctorOnCallandVideo;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives the clicks of a RecyclerView row (or of a view inside it) from its BaseViewHolder.
 */
public interface RecyclerItemClickListener {

    /**
     * @param view     the clicked view: the row or a view inside it
     * @param position the row's adapter position
     * @param type     the row's view type
     */
    void onItemClick(View view, int position, int type, RecyclerView.ViewHolder holder);

    /**
     * @param touchPoint where the press began, relative to the view
     * @return true when the long click was consumed
     */
    boolean onItemLongClick(View view, int position, RecyclerView.ViewHolder holder, PointF touchPoint);
}
