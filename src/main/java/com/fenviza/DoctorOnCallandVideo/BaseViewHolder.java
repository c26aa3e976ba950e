package com.fenviza.DoctorOnCallandVideo;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that hands the clicks of the views it is set as listener on to a
 * RecyclerItemClickListener. It sets no listener itself; subclasses choose the views.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final RecyclerItemClickListener clickListener;

    public BaseViewHolder(View itemView, RecyclerItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
    }

    public RecyclerItemClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onItemClick(view, getAdapterPosition(), getItemViewType(), this);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        return clickListener != null && clickListener.onItemLongClick(view, getAdapterPosition(), this, new PointF());
    }
}
