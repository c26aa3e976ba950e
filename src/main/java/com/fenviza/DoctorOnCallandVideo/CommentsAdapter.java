/*
 * Shows a two-level comment thread in a RecyclerView on top of ExpandableRecyclerAdapter: each
 * top-level comment is a group and its loaded replies are its children. Group expansion is derived
 * from reply counts and cannot be toggled. onBindViewHolder fills each row with the author's
 * image, name, text and date, then picks between a view-more-replies control, a reply-count label
 * or nothing. Position helpers convert between comments and adapter rows through the base class's
 * position info. Clicks, long clicks and the last touch-down point are passed on to a
 * RecyclerItemClickListener.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;
import com.zoho.android.zmlpagebuilder.util.RoundedCornerImageTransformation;
import com.zoho.creator.framework.model.conversation.ZCComment;
import com.zoho.creator.framework.model.conversation.ZCCommentContent;
import com.zoho.creator.framework.model.conversation.ZCCommentMention;
import com.zoho.creator.framework.model.conversation.ZCConversation;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends ExpandableRecyclerAdapter {

    /**
     * Top-level comments only, in display order; replies are reached through each comment.
     */
    private List<ZCComment> zcComments;
    private Context mContext;
    private RecyclerItemClickListener itemClickListener;
    private final LayoutInflater inflater;
    /**
     * Circular placeholder for profile images; it stays null until setDefaultProfileImage is
     * called.
     */
    private RoundedBitmapDrawable defaultProfileDrawable=null;
    /**
     * Picks which of the two rules in isExpanded applies.
     */
    private boolean isExpandedDefault =true;
    /**
     * Opaque black until setThemeColor is called. It is read when view holders are created and
     * when a comment's text is first built, so later changes do not reach existing rows or cached
     * text.
     */
    private int themeColor=0xff000000;
    private boolean isReadOnly=false;

    public CommentsAdapter(Context context, List<ZCComment> zcComments, RecyclerItemClickListener itemClickListener) {
        // The given comments are copied into a new list, so later changes to the caller's list are
        // not seen. No notification is sent from here.
        this.zcComments=new ArrayList<>();
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        setItemClickListener(itemClickListener);
        addComments(zcComments,false);
    }

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public void setDefaultExpandState(boolean isExpandedState){
        isExpandedDefault =isExpandedState;
    }

    /**
     * Sets the circular placeholder shown while profile images load
     */
    public void setDefaultProfileImage(Bitmap defaultProfileBitmap){
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(mContext.getResources(),defaultProfileBitmap);
        dr.setAntiAlias(true);
        dr.setCircular(true);
        defaultProfileDrawable=dr;
    }

    /**
     * The same listener is handed to every view holder created after this call.
     */
    public void setItemClickListener(RecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * @param doInsert true to notify the adapter of the data change
     */
    public void addComments(List<ZCComment> comments,boolean doInsert) {
        if (comments != null) {
            // A null list is ignored.
            zcComments.addAll(comments);
            if(doInsert) {
                notifyDataChanges();
            }
        }
    }

    public void addComment(ZCComment comment, boolean doInsert) {
        if(comment!=null) {
            // The row count taken before appending is the position of the new comment's row at the
            // end of the list.
            int pos=getItemCount();
            zcComments.add(comment);
            if(doInsert) {
                notifyItemInserted(pos);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return zcComments.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // A group index out of range reports no children.
        if(groupPosition<0 || groupPosition>= zcComments.size()){
            return 0;
        }
        return zcComments.get(groupPosition).getRepliesCount();
    }

    @Override
    public boolean isExpanded(int groupPosition) {
        // A group index out of range counts as expanded.
        if(groupPosition<0 || groupPosition>= zcComments.size()){
            return true;
        }
        ZCComment comment=zcComments.get(groupPosition);
        // In default mode a group is expanded whenever any replies are loaded. Otherwise it also
        // needs fetched replies and a non-zero total, e.g. 0 fetched out of 4 stays collapsed.
        if (isExpandedDefault) {
            return comment.getRepliesCount() > 0;
        }else{
            return comment.getFetchedRepliesCount() > 0 && comment.getTotalRepliesCount() > 0;
        }
    }

    @Override
    public boolean setExpanded(int groupPosition, boolean expanded) {
        // This call never changes expansion; the state comes only from the reply counts read in
        // isExpanded.
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ExpandableItemPositionInfo info) {
        int viewType =info.viewType;
        // Type 1 rows show a group's own comment; type 2 rows show its reply at childPosition.
        if(viewType== 1 || viewType== 2){
            if(!(holder instanceof CommentItemViewHolder)){
                return;
            }
            ZCComment parentComment =getParentCommentFromList(info.groupPosition);
            ZCComment comment=parentComment;
            if(info.viewType==2 && parentComment!=null){
                comment=parentComment.getReplies().get(info.childPosition);
            }
            if(comment==null){
                return;
            }

            // Profile image size in pixels, also used as the resize target for the image request.
            int size=(int) mContext.getResources().getDimension(R.dimen.comment_item_profile_size);
            CommentItemViewHolder commentHolder=(CommentItemViewHolder)holder;
            // The selected flag drives the state-list background that highlights the row.
            commentHolder.itemView.setSelected(comment.isSelected());
            // The image URL comes from the author's zuid. It is resized to the profile dimension,
            // centre-cropped and rounded, and the placeholder shows until it loads.
            RequestCreator creator=MobileUtil.getPicassoInstance().load(ZOHOCreator.INSTANCE.getUserProfileImageURL(comment.getAuthor().getZuid()));
            creator.placeholder(defaultProfileDrawable);
            creator.resize(size,size);
            creator.centerCrop();
            creator.transform(new RoundedCornerImageTransformation(true));
            creator.into(commentHolder.profile);

            commentHolder.displayName.setText(comment.getAuthor().getDisplayName());
            commentHolder.commentText.setText(getCommentText(comment.getContent()));
            commentHolder.dateView.setText(comment.getCreatedDate());

            /**
             * Only two levels of comments are handled: parent comments and their replies
             */
            if(ZCConversation.Companion.isReplyComment(comment)) {
                ExpandedGroupInfo groupInfo = info.groupInfo;
                boolean isLastChild;
                if (groupInfo != null) {
                    // With group info, the last reply is found by adapter position. Otherwise
                    // childPosition is compared with the loaded reply count, e.g. with 3 loaded
                    // replies, child 2 is last.
                    isLastChild = info.adapterPosition == groupInfo.lastChildAdapterPosition;
                } else {
                    isLastChild = parentComment.getReplies() != null && info.childPosition == parentComment.getRepliesCount() - 1;
                }

                /*
                If comment is the last reply, show the view-more option when more replies are available
                */
                if(isLastChild && (parentComment.hasMoreReplies() || (parentComment.getFetchedRepliesCount()==0 && parentComment.getRepliesCount()!=parentComment.getTotalRepliesCount() && parentComment.getTotalRepliesCount()>0))){
                    // The second case covers nothing fetched yet while the loaded count differs
                    // from a non-zero total, e.g. 1 loaded out of 5.
                    commentHolder.replyBtnViewSwitcher.setVisibility(View.VISIBLE);
                    commentHolder.viewReplyBtn.setText(mContext.getString(R.string.recordsummary_comment_viewmorereplies));
                    // The switcher shows child 1 while the parent's replies are being fetched and
                    // child 0 otherwise.
                    if(parentComment.isReplyFetchOnProgress()){
                        commentHolder.replyBtnViewSwitcher.setDisplayedChild(1);
                    }else{
                        commentHolder.replyBtnViewSwitcher.setDisplayedChild(0);
                    }
                }else{
                    commentHolder.replyBtnViewSwitcher.setVisibility(View.GONE);
                }
            }else{
                // The count label shows only for a group without group info that has replies on
                // the server but none fetched. A total of 1 uses the singular label; 3 uses the
                // plural.
                if(info.groupInfo==null && parentComment.getTotalRepliesCount()>0 && parentComment.getFetchedRepliesCount()==0){
                    commentHolder.replyBtnViewSwitcher.setVisibility(View.VISIBLE);
                    if(comment.getTotalRepliesCount()==1){
                        commentHolder.viewReplyBtn.setText(comment.getTotalRepliesCount() + " " + mContext.getString(R.string.recordsummary_comment_replylabel));
                    }else if(comment.getTotalRepliesCount()>1){
                        commentHolder.viewReplyBtn.setText(comment.getTotalRepliesCount() + " " + mContext.getString(R.string.recordsummary_comment_replieslabel));
                    }
                    if(comment.isReplyFetchOnProgress()){
                        commentHolder.replyBtnViewSwitcher.setDisplayedChild(1);
                    }else{
                        commentHolder.replyBtnViewSwitcher.setDisplayedChild(0);
                    }
                }else {
                    commentHolder.replyBtnViewSwitcher.setVisibility(View.GONE);
                }

            }

            // All Replies cannot have a reply option,
            // For ReadOnly View Disable Reply
            if(isReadOnly || ZCConversation.Companion.isReplyComment(comment)){
                commentHolder.replyBtn.setVisibility(View.GONE);
            }else{
                commentHolder.replyBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1 || viewType == 2) {
            return getCommentItemViewHolder(parent,viewType);
        }
        // Any other view type gets an empty plain View with no listener.
        return new BaseViewHolder(new View(mContext),null);
    }

    private CommentItemViewHolder getCommentItemViewHolder(ViewGroup parent, int viewType){
        CommentItemViewHolder holder=null;
        View layout= inflater.inflate(R.layout.comment_layout,parent,false);
        RecyclerView.LayoutParams params=new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
        if(viewType==2){
            // Replies are indented by the profile image width plus its right margin.
            int margin=(int)(mContext.getResources().getDimension(R.dimen.comment_item_profile_size)+mContext.getResources().getDimension(R.dimen.comment_item_profile_right_margin));
            layout.setPadding(margin,0,0,0);
        }
        layout.setLayoutParams(params);
        holder=new CommentItemViewHolder(layout,itemClickListener);

        // Ripple selectors for both buttons are built once per holder, not on every bind.
        holder.replyBtn.setBackground(MobileUtil.getCircleSelector(mContext.getResources().getColor(R.color.black_ripple_color),true,null));
        holder.viewReplyBtn.setBackground(MobileUtil.getRoundedSelector(mContext.getResources().getColor(R.color.black_ripple_color),MobileUtil.dp2px(1,mContext),null));
        holder.viewReplyBtn.setTextColor(this.themeColor);
        // The background colours the row only in the selected state; other states draw nothing.
        layout.setBackground(getReplySelectionDrawable());
        return holder;
    }

    private Drawable getReplySelectionDrawable(){
        StateListDrawable drawable =new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected},new ColorDrawable(mContext.getResources().getColor(R.color.reply_selection_color)));
        return drawable;
    }

    private CharSequence getCommentText(ZCCommentContent content){
        if(content==null)
            return "";
        // The built text is cached on the content through setDisplayValue, so spans and
        // replacements run once per content object.
        if(content.getDisplayValue()==null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content.getValue());
            if(content.getMentions()!=null && content.getMentions().size()>0){
                for(ZCCommentMention mention:content.getMentions()){
                    // Mentions whose range falls outside the text are skipped. For example, offset
                    // 6 with length 5 on a 10-character text ends at 11 and gets no span.
                    if((mention.getOffset()>=0) && ((mention.getOffset() + mention.getLength()) <= builder.length())) {
                        builder.setSpan(new MentionSpan(mention.getUser(), this.themeColor), mention.getOffset(), mention.getOffset() + mention.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // The pattern matches <br>, <br/>, <br > and <br />, so "a<br/>b" becomes two lines.
            MobileUtil.replaceRegex(builder,"<br ?\\/?>","\n");
            content.setDisplayValue(builder);
        }
        return content.getDisplayValue();
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    /**
     * Gets parent {@link ZCComment} from position
     * @param adapterPosition adapter position
     */
    public ZCComment getParentComment(int adapterPosition){
        ExpandableItemPositionInfo info=getItemPositionInfo(adapterPosition);
        return getComment(info,true);
    }

    /**
     * Get Comment at adapter position
     */
    public ZCComment getComment(int adapterPosition){
        ExpandableItemPositionInfo info=getItemPositionInfo(adapterPosition);
        return getComment(info,false);
    }

    /**
     * Returns null for an out-of-range group. Returns the group's comment when asked for the
     * parent or when the row is type 1, and otherwise the reply at childPosition through
     * getReplyAt.
     */
    private ZCComment getComment(ExpandableItemPositionInfo info,boolean getParent) {
        ZCComment comment=getParentCommentFromList(info.groupPosition);
        if(comment==null){
            return null;
        }
        if(getParent || info.viewType==1){
            return comment;
        }
        return comment.getReplyAt(info.childPosition);
    }

    /**
     * Returns null rather than throwing for an index out of range.
     */
    public ZCComment getParentCommentFromList(int groupPosition) {
        if(groupPosition< 0 || groupPosition>= zcComments.size()){
            return null;
        }else{
            return zcComments.get(groupPosition);
        }
    }

    /**
     * Reply indent from the list edge: left margin plus profile image width plus its right margin.
     */
    public int getChildCommentLeftMargin(){
        return (int)(mContext.getResources().getDimension(R.dimen.comment_item_left_margin)+mContext.getResources().getDimension(R.dimen.comment_item_profile_size)+mContext.getResources().getDimension(R.dimen.comment_item_profile_right_margin));
    }

    public int getParentCommentLeftMargin(){
        return (int)mContext.getResources().getDimension(R.dimen.comment_item_left_margin);
    }

    /**
     * Removes Comment at position
     */
    public void removeCommentAt(int position) {
        // Only the list changes and no adapter notification is sent, so the caller must notify. A
        // position out of range is ignored.
        if (position >= 0 && position < zcComments.size()) {
            zcComments.remove(position);
        }
    }

    /**
     * Gets Position of {@link ZCComment} in adapter using data in {@link CommentsAdapter#zcComments}
     */
    public int getParentCommentAdapterPosition(ZCComment comment){
        // indexOf matches by equals. A comment not in the list gives -1; otherwise its group index
        // is turned into a row position by getVisibleItemCountTillGroupIndex.
        int index=zcComments.indexOf(comment);
        if(index!=-1){
            return getVisibleItemCountTillGroupIndex(index);
        }
        return -1;
    }

    /**
     * Gets Last Child Adapter Position of {@link ZCComment} in adapter
     */
    public int getLastChildAdapterPosition(ZCComment comment){
        int position=getParentCommentAdapterPosition(comment);
        return getLastChildAdapterPosition(position);
    }

    /**
     * Gets Last Child Adapter Position of {@link ZCComment} in adapter
     * @return adapter position of last child if exists. else adapter position of item at <code>position</code>
     */
    public int getLastChildAdapterPosition(int position) {
        // -1 passes through unchanged.
        if(position!=-1){
            ExpandableItemPositionInfo info=getItemPositionInfo(position);
            // Without group info the row itself is returned as the last position.
            if(info.groupInfo!=null){
                return info.groupInfo.lastChildAdapterPosition;
            }else{
                return info.adapterPosition;
            }
        }else {
            return -1;
        }
    }


    /**
     * Records each touch-down point so a long click can report where the press began.
     */
    private static class CommentItemViewHolder extends BaseViewHolder implements View.OnTouchListener{

        private final PointF touchPoint=new PointF();
        private final ImageView profile;
        private final TextView displayName;
        private final TextView commentText;
        private final TextView dateView;
        private final TextView replyBtn;
        private final TextView viewReplyBtn;
        private final ViewSwitcher replyBtnViewSwitcher;

        /**
         * Instantiate View Holder for Comment Item
         */
        CommentItemViewHolder(View itemView, RecyclerItemClickListener listener) {
            super(itemView, listener);
            // Click, long click and touch events on the row all go to this holder.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setOnTouchListener(this);
            profile=(ImageView) itemView.findViewById(R.id.profile_image);
            displayName=(TextView)itemView.findViewById(R.id.displayname);
            commentText=(TextView)itemView.findViewById(R.id.comment);
            dateView=(TextView)itemView.findViewById(R.id.comment_date);
            replyBtn=(TextView)itemView.findViewById(R.id.reply_btn);
            replyBtn.setOnClickListener(this);
            viewReplyBtn=(TextView)itemView.findViewById(R.id.view_reply_btn);
            viewReplyBtn.setOnClickListener(this);
            replyBtnViewSwitcher=(ViewSwitcher)itemView.findViewById(R.id.reply_btn_viewswitcher);
        }

        @Override
        public boolean onLongClick(View view) {
            if(getClickListener()!=null){
                // Passes the last ACTION_DOWN point and returns the listener's answer, which
                // decides whether the long click is consumed.
                return getClickListener().onItemLongClick(view,getAdapterPosition(),this,touchPoint);
            }
            return false;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch(motionEvent.getActionMasked()){
                case MotionEvent.ACTION_DOWN:
                    touchPoint.set(motionEvent.getX(),motionEvent.getY());
                    break;
            }
            // Returning false lets the touch carry on to click and long-click handling.
            return false;
        }
    }
}
