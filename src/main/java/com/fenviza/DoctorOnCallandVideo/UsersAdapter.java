/*
 * Keeps its own copy of the user list, which the constructor fills and updateUsers replaces
 * wholesale, and binds each row from it by position. Each bind starts a Picasso request for the
 * user's profile image URL, resized to the profile dimension, center-cropped and rounded, with the
 * drawable from setDefaultProfileImage as placeholder. Row clicks go through BaseViewHolder, which
 * receives the listener, and getUser maps a position back to its user.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;
import com.zoho.android.zmlpagebuilder.util.RoundedCornerImageTransformation;
import com.zoho.creator.framework.model.conversation.ZCUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * The users offered for a mention: photo, name and email per row. A tap on a row reaches the
 * click listener with the row's view (id suggestions_user_item_layout).
 */
public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UserViewHolder> {

    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * A private copy, so later changes to the list passed in do not reach the adapter; only
     * updateUsers changes it.
     */
    private final List<ZCUser> users = new ArrayList<>();
    private final RecyclerItemClickListener itemClickListener;
    /**
     * Null until setDefaultProfileImage is called.
     */
    private RoundedBitmapDrawable defaultProfileDrawable = null;

    public UsersAdapter(Context context, List<ZCUser> users, RecyclerItemClickListener itemClickListener) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        // A null list leaves the adapter empty.
        if (users != null) {
            this.users.addAll(users);
        }
    }

    /**
     * Sets the circular placeholder shown while profile images load
     */
    public void setDefaultProfileImage(Bitmap defaultProfileBitmap) {
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(mContext.getResources(), defaultProfileBitmap);
        dr.setAntiAlias(true);
        // setCircular draws the bitmap as a circle whose diameter is its shorter side, and
        // anti-aliasing smooths the circle's edge.
        dr.setCircular(true);
        defaultProfileDrawable = dr;
    }

    /**
     * newUsers must not be null, since addAll reads it; every row is redrawn afterwards.
     */
    public void updateUsers(List<ZCUser> newUsers) {
        users.clear();
        users.addAll(newUsers);
        notifyDataSetChanged();
    }

    public ZCUser getUser(int position) {
        return users.get(position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(inflater.inflate(R.layout.mention_user_item, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        ZCUser user = users.get(position);
        // getDimension gives pixels as a float; the cast truncates it.
        int size = (int) mContext.getResources().getDimension(R.dimen.comment_item_profile_size);
        // When a recycled row is bound to another user, the new request into the same ImageView
        // makes Picasso drop the earlier one.
        RequestCreator creator = MobileUtil.getPicassoInstance().load(ZOHOCreator.INSTANCE.getUserProfileImageURL(user.getZuid()));
        creator.placeholder(defaultProfileDrawable);
        creator.resize(size, size);
        creator.centerCrop();
        creator.transform(new RoundedCornerImageTransformation(true));
        // The holder's ImageView is the target, so the image lands in whichever row the holder
        // currently shows.
        creator.into(holder.profile);
        holder.displayName.setText(user.getDisplayName());
        holder.email.setText(user.getEmailId());
    }

    static class UserViewHolder extends BaseViewHolder {

        private final ImageView profile;
        private final TextView displayName;
        private final TextView email;

        UserViewHolder(View itemView, RecyclerItemClickListener listener) {
            super(itemView, listener);
            // The holder itself takes the row's clicks, through the onClick it has from
            // BaseViewHolder.
            itemView.setOnClickListener(this);
            profile = (ImageView) itemView.findViewById(R.id.user_profile_image);
            displayName = (TextView) itemView.findViewById(R.id.user_displayname);
            email = (TextView) itemView.findViewById(R.id.user_email);
        }
    }
}
