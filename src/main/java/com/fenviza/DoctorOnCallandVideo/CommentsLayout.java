/*
 * Shows a comment thread: a list of comments with expandable replies, an input box with @-mention
 * suggestions, and a send button that turns into a spinner while a post is in flight. User actions
 * are passed to a CommentsDataPresenter: posting, deleting, loading more comments or replies, and
 * fetching suggestions. Results come back through addComments, onCommentAdded, onCommentDeleted
 * and onUserSuggestionsFetched, which update the adapter and run the animations. Two pieces of
 * shared state link a request to its result: selectedCommentForReply holds the comment being
 * replied to, and pendingDeletions holds each deleted comment's list position until
 * onCommentDeleted runs. The suggestions popup is built on first use, and onMeasure and onLayout
 * place it above an anchor view.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.zoho.android.zmlpagebuilder.util.EndAlignLayout;
import com.zoho.android.zmlpagebuilder.util.Tooltip;
import com.zoho.creator.framework.model.conversation.ZCComment;
import com.zoho.creator.framework.model.conversation.ZCCommentContent;
import com.zoho.creator.framework.model.conversation.ZCCommentMention;
import com.zoho.creator.framework.model.conversation.ZCConversation;
import com.zoho.creator.framework.model.conversation.ZCUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, list-item, mention and load-more listener, so both adapters, the input
 * box and the recycler send their events back into this class.
 */
public class CommentsLayout extends EndAlignLayout implements View.OnClickListener, RecyclerItemClickListener, MentionsEditText.MentionHelper, CustomRecyclerView.OnLoadMoreListener {

    private Context mContext;
    /**
     * Receives every outgoing request. It stays null until setDataPresenter runs, and while it is
     * null the send button does nothing.
     */
    private CommentsDataPresenter mDataPresenter;

    private ProximaNovaTextView noCommentsTextView;
    private CustomRecyclerView commentsRecyclerView;
    private CommentsAdapter commentsAdapter;
    private CommentsItemDecoration commentItemDecoration;
    private LinearLayoutManager layoutManager;
    /**
     * Load-more footer, inflated only while more top-level comments remain and set back to null
     * when none remain. Child 0 is shown while loading and child 1 when offline, where its retry
     * area can be tapped.
     */
    private ViewSwitcher commentsLoadMoreView;

    private MentionsEditText commentInput;
    private ProximaNovaTextView commentAddButton;
    /**
     * Child 0 holds the send label and child 1 the spinner. onClick treats child 1 as a post still
     * in flight and ignores further taps.
     */
    private ViewSwitcher commentAddButtonViewSwitcher;
    private LinearLayout commentInputLayout;
    private EndAlignLayout commentInputContainer;
    private CircularProgressDrawable addCommentLoaderDrawable;
    private ViewGroup replyNotificationContainer;
    private ProximaNovaTextView replyNotificationTextview;
    /**
     * Its top edge marks where the bottom of the suggestions popup sits, and the mention tooltip
     * points at it.
     */
    private View suggestionsAnchorView;
    private View replyCloseIcon;

    /**
     * Both are inflated lazily by prepareSuggestionLayout; a null suggestionsLayout means
     * suggestions have never been shown.
     */
    private ViewGroup suggestionsLayout, suggestionsContainer;
    private View suggestionLoader;
    private RecyclerView suggestionsRecyclerView;
    private UsersAdapter suggestionsAdapter;
    /**
     * The hide animator slides the container down and then sets the popup GONE. The show animator
     * slides it back to zero translation. The change animator moves the container's top when its
     * height changes.
     */
    private ObjectAnimator suggestionHideAnimator, suggestionShowAnimator, suggestionChangeAnimator;

    private int themeColor = Color.BLACK;
    private InputMethodManager mInputManager = null;
    private ZCConversation zcConversation = null;
    /**
     * The comment the next post replies to. onClick sends it as the parent, and finishReplyAction
     * clears it.
     */
    private ZCComment selectedCommentForReply = null;
    private boolean isReadOnly = false;
    /**
     * Keyed by comment id. Each entry holds where the comment sat in the expandable list when its
     * delete was confirmed, so onCommentDeleted can remove the right rows after the list has moved
     * on.
     */
    private LongSparseArray<ExpandableRecyclerAdapter.ExpandableItemPositionInfo> pendingDeletions = new LongSparseArray<>(0);

    public CommentsLayout( Context context) {
        this(context, null);
    }

    public CommentsLayout( Context context, AttributeSet attrs) {
        // Passes -1 as defStyle straight through to the three-argument constructor, which is the
        // only one that calls init.
        this(context, attrs, -1);
    }

    public CommentsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Chains through the one-argument constructor so every view is inflated and wired before the
     * conversation and presenter are stored.
     */
    public CommentsLayout( Context context, CommentsDataPresenter dataPresenter, ZCConversation zcConversation) {
        this(context);
        setZCComments(zcConversation);
        setDataPresenter(dataPresenter);
    }

    /**
     * Inflates the layout into this view and wires the comment list, the mention input, the send
     * button with its spinner, and the reply banner. Every constructor reaches this through the
     * three-argument constructor.
     */
    private void init( Context context) {
        mContext = context;

        themeColor = MobileUtil.getAppThemeColor(mContext);

        setOrientation(0);

        // Lets the layout itself hold focus in touch mode, for example after the input clears its
        // own focus.
        setFocusable(true);
        setFocusableInTouchMode(true);

        LayoutInflater.from(mContext).inflate(R.layout.comments_layout, this, true);

        noCommentsTextView = (ProximaNovaTextView) findViewById(R.id.no_comments_view);

        commentsRecyclerView = (CustomRecyclerView) findViewById(R.id.comments_recyclerview);
        layoutManager = new LinearLayoutManager(mContext);
        commentsRecyclerView.setLayoutManager(layoutManager);
        commentsRecyclerView.setNestedScrollingEnabled(false);
        // Removal animations last 200 ms; onCommentDeleted starts them through
        // notifyItemRangeRemoved.
        commentsRecyclerView.getItemAnimator().setRemoveDuration(200);
        commentsRecyclerView.setLoadMoreListener(this);

        ((SimpleItemAnimator) commentsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        commentsAdapter = new CommentsAdapter(mContext, null, this);
        commentsAdapter.setThemeColor(themeColor);
        commentsAdapter.setDefaultProfileImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.profile_pic));
        // The divider drawable is inset row by row by CommentsItemDecoration, further down.
        commentItemDecoration = new CommentsItemDecoration(commentsAdapter, mContext, MobileUtil.getDividerDrawable(Color.parseColor("#16000000"), -1));
        commentsRecyclerView.addItemDecoration(commentItemDecoration);
        commentsRecyclerView.setAdapter(commentsAdapter);

        commentInputLayout = (LinearLayout) findViewById(R.id.comment_input_layout);
        commentInputContainer = (EndAlignLayout) findViewById(R.id.comment_input_container);
        commentInput = (MentionsEditText) findViewById(R.id.comment_input_edittext);
        commentInput.setMentionHelper(this);
        // When the input's own back-key callback fires, focus leaves the input instead of the key
        // being handled elsewhere.
        commentInput.setBackKeyListener(new MentionsEditText.BackKeyListener() {
            @Override
            public void onBackKeyPressed() {
                commentInput.clearFocus();
            }
        });
        configureTextChangeListenerForComment(commentInput); //change add button state according to the comment input
        suggestionsAnchorView = findViewById(R.id.dummy_anchor_view);

        commentAddButton = (ProximaNovaTextView) findViewById(R.id.add_comment_btn);
        commentAddButtonViewSwitcher = (ViewSwitcher) findViewById(R.id.add_comment_btn_container);
        commentAddButtonViewSwitcher.setBackground(MobileUtil.getCircleSelector(mContext.getResources().getColor(R.color.white_ripple_color), true, MobileUtil.getGradientDrawable(themeColor, 1, Color.WHITE)));
        commentAddButtonViewSwitcher.setOnClickListener(this);
        // The button starts dimmed and disabled; the text watcher enables it once the input holds
        // any text.
        updateEnableStateOfAddButton(false);
        addCommentLoaderDrawable = new CircularProgressDrawable(mContext);
        addCommentLoaderDrawable.setStrokeWidth(5f);
        addCommentLoaderDrawable.setColorSchemeColors(Color.WHITE);
        // The spinner drawable is the background of the loader view shown while posting. It
        // animates only between start() in onClick and stop() in onCommentAdded.
        findViewById(R.id.add_comment_loader).setBackground(addCommentLoaderDrawable);

        replyNotificationContainer = (ViewGroup) findViewById(R.id.reply_notification_container);
        // Tapping the close icon reaches onClick, which cancels the pending reply.
        replyCloseIcon = replyNotificationContainer.findViewById(R.id.reply_notification_close_icon);
        replyCloseIcon.setOnClickListener(this);
        replyNotificationTextview = (ProximaNovaTextView) replyNotificationContainer.findViewById(R.id.reply_notification);
    }

    /**
     * Shows a tooltip about mentions, pointing at the anchor view. It is posted 400 ms later on
     * the input layout, not shown right away.
     */
    void showMentionOnBoardingMsg() {
        commentInputLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Tooltip tooltip = MobileUtil.getTooltipInstance(mContext, mContext.getResources().getString(R.string.recordsummary_comment_mention_onboardingmsg), null);
                tooltip.setXOffset(-MobileUtil.getDeviceLargeWidth(mContext));
                // Offsets are given in dp and converted to pixels for this screen's density.
                tooltip.setyOffset(MobileUtil.dp2px( 2,mContext));
                tooltip.setMaxXOffset(MobileUtil.dp2px( 10,mContext));
                tooltip.setTooltipArrowMinOffsets(MobileUtil.dp2px( 8,mContext), 0);
                tooltip.show(findViewById(R.id.dummy_anchor_view));
            }
        }, 400L);
    }

    /**
     * Only stores the conversation. addComments later reads its display type for the default
     * expand state, and updateRecyclerVisibility reads its total comment count.
     */
    public void setZCComments(ZCConversation zcConversation) {
        this.zcConversation = zcConversation;
    }

    /**
     * After the normal pass, measures the suggestions popup against this layout's own specs,
     * counting the input layout's measured height as already used. The popup can therefore be at
     * most as tall as the space left above the input.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (suggestionsLayout != null) {
            measureChildWithMargins(suggestionsLayout, widthMeasureSpec, 0, heightMeasureSpec, commentInputLayout.getMeasuredHeight());
        }
    }

    /**
     * Places a visible suggestions popup so its bottom edge rests on the anchor view's top, offset
     * by its left margin. Example: anchor top 900 and a measured popup height of 300 put the popup
     * between 600 and 900.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (suggestionsLayout != null && suggestionsLayout.getVisibility() == VISIBLE) {
            LayoutParams lp = (LayoutParams) suggestionsLayout.getLayoutParams();
            int anchorTop = suggestionsAnchorView.getTop();
            int left = l + lp.leftMargin;
            suggestionsLayout.layout(left, anchorTop - suggestionsLayout.getMeasuredHeight(), l + lp.leftMargin + suggestionsLayout.getMeasuredWidth(), anchorTop);
        }
    }

    /**
     * Besides hiding the input and anchor, the flag is read by onItemLongClick, which then only
     * copies the comment.
     */
    public void setReadOnlyComments(boolean readOnly) {
        isReadOnly = readOnly;
        commentsAdapter.setReadOnly(readOnly);
        if (isReadOnly) {
            commentInputLayout.setVisibility(GONE);
            suggestionsAnchorView.setVisibility(GONE);
        } else {
            commentInputLayout.setVisibility(VISIBLE);
            suggestionsAnchorView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only afterTextChanged does any work. It switches the container's gravity between two values
     * depending on whether the text wraps past one line. It also enables the send button for any
     * non-empty text, including whitespace, which onClick then rejects after trimming.
     */
    private void configureTextChangeListenerForComment( final ProximaNovaEditText commentInput) {
        commentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int lineCount = commentInput.getLineCount();
                if (lineCount > 1) {
                    commentInputContainer.setGravity(2);
                } else {
                    commentInputContainer.setGravity(1);
                }
                updateEnableStateOfAddButton(s.length() > 0);
            }
        });
    }

    /**
     * Returns early when the switcher already has the requested state, so each keystroke does not
     * reset the label colour. The disabled state shows the label in a dimmed colour.
     */
    private void updateEnableStateOfAddButton(boolean enabled) {
        if (enabled == commentAddButtonViewSwitcher.isEnabled()) {
            return;
        }
        commentAddButtonViewSwitcher.setEnabled(enabled);
        if (enabled) {
            commentAddButton.setTextColor(Color.WHITE);
        } else {
            commentAddButton.setTextColor(Color.parseColor("#6affffff"));
        }
    }

    /**
     * A tap on the send button posts only when a presenter is set, the trimmed text is non-blank
     * and no post is already in flight. It then locks the input, swaps in the spinner, hides
     * suggestions and sends the text together with the reply target. onCommentAdded undoes the
     * lock whether the post succeeded or failed.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_comment_btn_container) {
            if (mDataPresenter == null) {
                return;
            }
            Editable text = commentInput.getText();
            if (text.toString().trim().length() == 0) {
                return;
            }
            if (commentAddButtonViewSwitcher.getDisplayedChild() == 1) {
                return;
            }
            // Turns off the label for 500 ms so a quick second tap is ignored.
            disableFakeClick(commentAddButton);
            // Mentions are read from the spans now. The text stays in the box until onCommentAdded
            // clears it on success, so a failed post keeps the draft.
            ZCCommentContent commentContent = getCommentContent(text);
            commentInput.setEnabled(false);
            commentAddButtonViewSwitcher.setDisplayedChild(1);
            addCommentLoaderDrawable.start();
            hideSuggestions();
            mDataPresenter.postComment(commentContent, selectedCommentForReply);
        } else if (id == R.id.reply_notification_close_icon) {
            finishReplyAction(true, true);
        }
    }

    private ZCCommentContent getCommentContent(Spannable text) {
        ZCCommentContent commentContent = new ZCCommentContent(text.toString());
        int length = text.length();
        MentionSpan[] mentionSpans = text.getSpans(0, length, MentionSpan.class);
        if (mentionSpans.length > 0) {
            List<ZCCommentMention> mentions = new ArrayList<>();
            for (int i = 0; i < mentionSpans.length; i++) {
                MentionSpan mentionSpan = mentionSpans[i];
                int mentionStart = text.getSpanStart(mentionSpan);
                mentions.add(new ZCCommentMention(mentionSpan.getMentionedUser(), mentionStart, text.getSpanEnd(mentionSpan) - mentionStart));
            }
            commentContent.setMentions(mentions);
        }
        return commentContent;
    }

    /**
     * Disables the view, then re-enables it 500 ms later through a post on the same view.
     */
    private void disableFakeClick( final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500);
    }

    /**
     * Hides the reply banner, unselects the reply target and returns its parent row position. It
     * returns -1 when no target was set or the adapter cannot find it. With notify false, the
     * caller has to refresh that row itself, which onCommentAdded does later in its delayed step.
     */
    private int finishReplyAction(boolean animate, boolean notify) {
        if (replyNotificationContainer.getVisibility() != GONE) {
            changeVisibilityOfReplyNotification(GONE, animate);
        }
        int position = -1;
        if (selectedCommentForReply != null) {
            selectedCommentForReply.setSelected(false);
            // The position is looked up before the field is cleared, since the lookup needs the
            // comment.
            position = commentsAdapter.getParentCommentAdapterPosition(selectedCommentForReply);
            if (notify) {
                if (position != -1) {
                    commentsAdapter.notifyItemChanged(position);
                }
            }
            selectedCommentForReply = null;
        }
        return position;
    }

    /**
     * Handles row taps by view id. A view-replies tap works only when the network is up. It marks
     * the parent as fetching so its row can redraw, then asks for replies, passing true only when
     * the parent reports a positive reply count. A reply tap starts a reply to that row's comment.
     * A tap on a suggestion inserts the user's display name at the cursor, wrapped in a
     * theme-coloured MentionSpan that getCommentContent later reads back.
     */
    @Override
    public void onItemClick(View view, final int position, int type, RecyclerView.ViewHolder holder) {
        int id = view.getId();
        if (id == R.id.view_reply_btn) {
            if (!MobileUtil.isNetworkAvailable(mContext)) {
                showNetworkErrorToast();
                return;
            }
            ZCComment parentComment = commentsAdapter.getParentComment(position);
            if (parentComment != null) {
                parentComment.setReplyFetchOnProgress(true);
                commentsAdapter.notifyItemChanged(position);
                mDataPresenter.loadComments(parentComment, parentComment.getRepliesCount() > 0);
            }
        } else if (id == R.id.reply_btn) {
            doReplyToComment(position, commentsAdapter.getComment(position));
        } else if (id == R.id.suggestions_user_item_layout) {
            ZCUser user = suggestionsAdapter.getUser(position);
            commentInput.insertMentionAtCursor(user.getDisplayName(), new MentionSpan(user, themeColor));
        }

    }

    /**
     * Tapping reply on the comment that is already the target does nothing. Tapping another
     * comment first unselects the old target, and a null comment just leaves no target. The input
     * is focused and the keyboard requested at once. Showing the banner, selecting the row and
     * scrolling to it run 150 ms later.
     */
    private void doReplyToComment(final int adapterPosition, ZCComment parentComment) {
        if (selectedCommentForReply != null) {
            if (selectedCommentForReply.equals(parentComment)) {
                return;
            }
            selectedCommentForReply.setSelected(false);
            selectedCommentForReply = null;
        }
        if (parentComment == null) {
            return;
        }
        selectedCommentForReply = parentComment;
        // The banner text is the replying-to label, a space, and the author's display name.
        replyNotificationTextview.setText(mContext.getResources().getString(R.string.recordsummary_comment_replyingto) + " " + parentComment.getAuthor().getDisplayName());
        if (!commentInput.hasFocus()) {
            commentInput.requestFocus();
        }
        changeKeyboardVisibility(commentInput, true);
        commentInputLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (replyNotificationContainer.getVisibility() != VISIBLE) {
                    changeVisibilityOfReplyNotification(VISIBLE, true);
                }
                selectedCommentForReply.setSelected(true);
                // A full refresh is used so that the old target's deselection is redrawn as well
                // as the new selection.
                commentsAdapter.notifyDataSetChanged();
                commentsRecyclerView.smoothScrollToPosition(adapterPosition);
            }
        }, 150);
    }

    /**
     * Without animation the visibility changes at once. Otherwise a 175 ms ValueAnimator drives
     * the container's layout height each frame. Hiding runs from the current height down to 0 and
     * then sets GONE. Showing grows from 0 to the measured height and sets VISIBLE when the
     * animation starts. A call that asks for the current visibility returns at once.
     */
    private void changeVisibilityOfReplyNotification(final int visibility, boolean animate) {
        if (replyNotificationContainer.getVisibility() == visibility) {
            return;
        }
        if (!animate) {
            replyNotificationContainer.setVisibility(visibility);
            return;
        }
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(175);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                replyNotificationContainer.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                replyNotificationContainer.requestLayout();
            }
        });

        if (visibility == GONE) {
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setIntValues(replyNotificationContainer.getHeight(), 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onAnimationFinished();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    onAnimationFinished();
                }

                private void onAnimationFinished() {
                    replyNotificationContainer.setVisibility(GONE);
                    // A height spec of 0 is UNSPECIFIED. The banner therefore records its natural
                    // height again, which the next show animation reads from getMeasuredHeight.
                    replyNotificationContainer.measure(MeasureSpec.makeMeasureSpec(commentInputLayout.getMeasuredWidth(), MeasureSpec.AT_MOST), 0);
                }
            });
        } else {
            // Measures first if the banner has never been laid out or has no measured height;
            // otherwise the animation would grow toward 0.
            if (!replyNotificationContainer.isLaidOut() || replyNotificationContainer.getMeasuredHeight() <= 0) {
                replyNotificationContainer.measure(MeasureSpec.makeMeasureSpec(commentInputLayout.getMeasuredWidth(), MeasureSpec.AT_MOST), 0);
            }
            animator.setIntValues(0, replyNotificationContainer.getMeasuredHeight());
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    replyNotificationContainer.setVisibility(VISIBLE);
                }

            });
        }

        animator.start();
    }

    /**
     * Fetches InputMethodManager on first use and caches it. Hiding uses HIDE_IMPLICIT_ONLY, so a
     * keyboard the user opened explicitly stays open. This file only calls it with visible set to
     * true.
     */
    private void changeKeyboardVisibility(View view, boolean visible) {
        if (mInputManager == null) {
            mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (visible) {
            mInputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            mInputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Only the comment row itself responds, and only while no reply is being written and no
     * suggestions are showing. In read-only mode, or for a comment that cannot be deleted, the
     * text is copied straight away. Otherwise the row is highlighted and a popup offers copy
     * (index 0) and a red delete (index 1).
     */
    @Override
    public boolean onItemLongClick(View v, final int position, RecyclerView.ViewHolder holder, final PointF touchPoint) {

        if (v.getId() != R.id.comment_layout) {
            return false;
        }

        if (selectedCommentForReply != null || isSuggestionsShowing()) {
            return false;
        }
        // The position info is captured now. The delete result arrives later, and deleteComment
        // stores this snapshot in pendingDeletions.
        final ExpandableRecyclerAdapter.ExpandableItemPositionInfo positionInfo = commentsAdapter.getItemPositionInfo(position);
        final ZCComment comment = commentsAdapter.getComment(position);
        if (comment == null) {
            return false;
        }
        if (isReadOnly || !comment.isDelelteAllowed()) {
            copyCommentToClipBoard(comment);
            return true;
        }
        comment.setSelected(true);
        commentsAdapter.notifyItemChanged(position);
        List<CharSequence> options = new ArrayList<CharSequence>();
        options.add(mContext.getResources().getString(R.string.ui_label_copy));
        SpannableString deleteString = new SpannableString(mContext.getResources().getString(R.string.ui_label_delete));
        deleteString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.comment_delete_redcolor)), 0, deleteString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        options.add(deleteString);

        ListPopUpWindow.Builder builder = new ListPopUpWindow.Builder();
        builder.setPopupWidth((int) mContext.getResources().getDimension(R.dimen.popup_max_width));
        final ListPopUpWindow popupWindow = new ListPopUpWindow(mContext, options, builder);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                popupWindow.dismiss();
                if (index == 0) {
                    copyCommentToClipBoard(comment);
                } else if (index == 1) {
                    deleteComment(comment, positionInfo);
                }
            }
        });

        // Opens the popup on the side with more room. When the touch is in the right half, the
        // popup ends 20 dp left of the finger; otherwise it starts 20 dp to its right. Example: a
        // 1000 px row, a touch at x 700, a 400 px popup and 20 dp equal to 60 px give x = 700 −
        // 460 = 240. y is the row's top in the window plus the touch y.
        int[] locations = new int[2];
        v.getLocationInWindow(locations);
        int addX = (int) touchPoint.x;
        final int leftPadding = MobileUtil.dp2px( 20,mContext);
        if (touchPoint.x > v.getWidth() - touchPoint.x) {
            addX = addX - (popupWindow.getWidth() + leftPadding);
        } else {
            addX = addX + leftPadding;
        }
        // Dismissal covers both a chosen option and a tap outside, so the highlight is always
        // cleared here.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                comment.setSelected(false);
                commentsAdapter.notifyItemChanged(position);
            }
        });
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, addX, (int) (locations[1] + touchPoint.y));
        return true;
    }

    /**
     * Picks the confirmation text for a reply, a comment that has replies, or a plain comment. The
     * dialog's positive button is replaced so that confirming first records the position snapshot
     * and only then asks the presenter to delete. Cancelling leaves pendingDeletions unchanged.
     */
    private void deleteComment( final ZCComment comment,  final ExpandableRecyclerAdapter.ExpandableItemPositionInfo positionInfo) {
        String msg = ZCConversation.Companion.isReplyComment(comment) ? mContext.getResources().getString(R.string.recordsummary_comment_deletereply_confirmmsg) :
                comment.getTotalRepliesCount() > 0 ? mContext.getResources().getString(R.string.recordsummary_comment_deletecommentandreply_confirmmsg) :
                        mContext.getResources().getString(R.string.recordsummary_comment_deletecomment_confirmmsg);
        final AlertDialog dialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(mContext, "", msg, mContext.getResources().getString(R.string.ui_label_delete));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                pendingDeletions.put(comment.getCommentId(), positionInfo);
                mDataPresenter.deleteComment(comment);
            }
        });
    }

    /**
     * Copies the display value when there is one and falls back to the raw value, then confirms
     * with a short toast.
     */
    private void copyCommentToClipBoard( final ZCComment comment) {
        CharSequence copyContent = comment.getContent().getDisplayValue();
        if (copyContent == null) {
            copyContent = comment.getContent().getValue();
        }
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Comment", copyContent);
        clipboard.setPrimaryClip(clip);
        ZCToast.makeText(mContext, mContext.getResources().getString(R.string.recordsummary_comment_copiedmsg), Toast.LENGTH_SHORT).show();
    }

    /**
     * Back while the input has focus only clears that focus and consumes the key; otherwise normal
     * handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && commentInput.hasFocus()) {
            commentInput.clearFocus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs only for the comment list and only while the adapter has a load-more footer. When
     * offline it shows the footer's retry child and leaves load-more unhandled. When online it
     * shows the loading child and marks load-more as handled, so the list stops asking until
     * addComments resets it from hasMoreItems. It always requests the next top-level page from the
     * server.
     */
    @Override
    public void onLoadMore( CustomRecyclerView recyclerView) {
        if (recyclerView.getId() != R.id.comments_recyclerview) {
            return;
        }
        if (!commentsAdapter.isLoadMoreEnabled()) {
            return;
        }
        if (!MobileUtil.isNetworkAvailable(mContext)) {
            commentsLoadMoreView.setDisplayedChild(1);
        } else {
            commentsLoadMoreView.setDisplayedChild(0);
            commentsRecyclerView.setLoadMoreHandled(true);
            mDataPresenter.loadComments(null, true);
        }
    }

    /**
     * With a null parent, the list is a page of top-level comments. For a local result, this first
     * sets the default expand state (expanded when the conversation's display type equals 4000)
     * and refreshes the empty view. With a parent, the list holds that comment's replies, which
     * are revealed after its last child row.
     */
    public void addComments( ZCComment parentComment,  List<ZCComment> listToAppend, boolean hasMoreItems, boolean isNetworkResult) {

        if (parentComment == null && !isNetworkResult) {
            commentsAdapter.setDefaultExpandState(zcConversation.getDisplayType() == 4000);
            updateRecyclerVisibility();
        }

        if (parentComment == null) {
            // Adds the footer once, when more pages exist. An empty network page that arrives
            // while offline switches the footer straight to retry. With no more pages, the footer
            // is removed and forgotten.
            if (hasMoreItems && !commentsAdapter.isLoadMoreEnabled()) {
                commentsAdapter.setLoadMoreView(prepareAndGetLoadMoreView());
                if (isNetworkResult && !MobileUtil.isNetworkAvailable(mContext) && (listToAppend == null || listToAppend.size() == 0)) {
                    commentsLoadMoreView.setDisplayedChild(1);
                }
            } else if (!hasMoreItems) {
                commentsAdapter.setLoadMoreView(null);
                commentsLoadMoreView = null;
            }
            commentsAdapter.addComments(listToAppend, true);
            // Load-more stays handled, and so silent, exactly when no further pages exist.
            commentsRecyclerView.setLoadMoreHandled(!hasMoreItems);
        } else {
            // The fetching flag is cleared first, so the parent row stops showing progress even
            // when nothing is inserted.
            parentComment.setReplyFetchOnProgress(false);
            final int adapterPosition = commentsAdapter.getLastChildAdapterPosition(parentComment);
            if (listToAppend == null || adapterPosition == -1) {
                return;
            }
            // Suppresses the divider under the parent's last child row while the new rows animate
            // in.
            commentItemDecoration.setAdapterPositionToIgnore(adapterPosition);
            if (!isNetworkResult) {
                // A local result expands the group. A network result refreshes the last child row
                // and announces the inserted replies right after it. Example: last child at row 5
                // with 3 replies inserts rows 6 to 8.
                commentsAdapter.expandGroup(adapterPosition);
            } else {
                commentsAdapter.notifyItemChanged(adapterPosition);
                commentsAdapter.notifyItemRangeInserted(adapterPosition + 1, listToAppend.size());
            }
            // Once the recycler's animations end, the divider comes back and the row is refreshed
            // so it is drawn again.
            commentsRecyclerView.setAnimatorFinishedListener(new CustomRecyclerView.AnimatorFinishedListener() {
                @Override
                public void onAnimatorFinished() {
                    commentItemDecoration.setAdapterPositionToIgnore(-1);
                    commentsAdapter.notifyItemChanged(adapterPosition, null);
                }
            });
        }
    }

    /**
     * Reuses the existing footer. Otherwise it inflates one at full width whose retry tap reloads
     * when online, or shows the offline toast.
     */
    private View prepareAndGetLoadMoreView() {
        if (commentsLoadMoreView != null) {
            return commentsLoadMoreView;
        }
        commentsLoadMoreView = (ViewSwitcher) LayoutInflater.from(mContext).inflate(R.layout.footer_loadmore_viewswitcher, commentsRecyclerView, false);
        commentsLoadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        commentsLoadMoreView.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MobileUtil.isNetworkAvailable(mContext)) {
                    onLoadMore(commentsRecyclerView);
                    commentsLoadMoreView.setDisplayedChild(0);
                } else {
                    showNetworkErrorToast();
                }
            }
        });
        return commentsLoadMoreView;
    }

    private void showNetworkErrorToast() {
        ZCToast.makeText(mContext, mContext.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true);
    }

    /**
     * Restores the input and send button first, in every case. A null comment means the post
     * failed; an alert is shown only for a network result, and the draft is kept. On success the
     * box is cleared and the reply state ends quietly, returning the old target's row for a later
     * refresh.
     */
    public void onCommentAdded( final ZCComment comment,  final ZCComment parentCommentForReply, boolean isNetworkResult) {
        commentInput.setEnabled(true);
        commentAddButtonViewSwitcher.setDisplayedChild(0);
        addCommentLoaderDrawable.stop();
        if (comment == null) {

            if (isNetworkResult) {
                MobileUtil.showAlertDialog(mContext, mContext.getResources().getString(R.string.commonerror_erroroccured), "");
            }
            return;
        }
        updateRecyclerVisibility();
        commentInput.getText().clear();
        final int adapterPositionToNotify = finishReplyAction(false, false);
        // For a reply, when the parent's last child row is not fully visible, this scrolls up to
        // two rows past it, limited to the last row. Example: 20 rows with the last child at 10
        // scrolls to 12; with it at 18, it scrolls to 19.
        if (parentCommentForReply != null) {

            int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int endPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            final int adapterPosition = commentsAdapter.getLastChildAdapterPosition(parentCommentForReply);
            final int itemsCount = commentsAdapter.getItemsCount(true);
            if (adapterPosition == -1) {
                return;
            }
            final int finalScrollPosition;
            if (adapterPosition > endPosition || adapterPosition < firstPosition) {
                finalScrollPosition = Math.min(itemsCount - 1, adapterPosition + 2);
                layoutManager.scrollToPosition(finalScrollPosition);
            } else {
                finalScrollPosition = -1;
            }

            // One frame later (16 ms) this refreshes the old target row and announces the reply
            // after the last child. If the scroll went to the very last row, the list is pinned so
            // the new reply shows.
            commentsRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    commentsAdapter.notifyItemChanged(adapterPositionToNotify);
                    commentsAdapter.notifyItemInserted(adapterPosition + 1);
                    if (itemsCount == finalScrollPosition + 1) {
                        layoutManager.scrollToPositionWithOffset(adapterPosition + 1, -1);
                    }

                }
            }, 16);
        } else {
            // For a top-level comment, this scrolls to the current last row first. The comment is
            // added 16 ms later and the list scrolls to its new index. Example: 7 rows scroll to
            // row 6, then the new comment becomes row 7.
            final int itemsCount = commentsAdapter.getItemsCount(true);
            if (itemsCount > 0) {
                commentsRecyclerView.scrollToPosition(itemsCount - 1);
            }
            commentsRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentsAdapter.addComment(comment, true);
                    layoutManager.scrollToPositionWithOffset(itemsCount, -1);
                }
            }, 16);
        }
    }

    /**
     * Consumes the pending entry for this comment either way. A success without a recorded entry
     * changes nothing. A failed network request shows an error alert.
     */
    public void onCommentDeleted( final ZCComment comment, boolean isSuccess, boolean isNetworkRequest) {
        final ExpandableRecyclerAdapter.ExpandableItemPositionInfo positionInfo = pendingDeletions.get(comment.getCommentId());
        pendingDeletions.remove(comment.getCommentId());
        if (isSuccess && positionInfo != null) {
            updateRecyclerVisibility();
            // The count of visible rows before the group is used as the group's row. A reply's row
            // is that plus its child index plus 1, and one row is removed. Example: group at row 4
            // and child 2 give row 7.
            int adapterPosition = commentsAdapter.getVisibleItemCountTillGroupIndex(positionInfo.groupPosition);
            int itemRangeChanged = 1;
            if (positionInfo.childPosition != -1) {
                adapterPosition += positionInfo.childPosition + 1;
            } else {
                // For a top-level comment, the parent and all its visible reply rows go. Example:
                // parent at 4 with its last child at 6 removes 3 rows. Only this case removes the
                // comment from the adapter's data here.
                int lastChildAdapterPosition = commentsAdapter.getLastChildAdapterPosition(adapterPosition);
                itemRangeChanged = itemRangeChanged + (lastChildAdapterPosition - adapterPosition);
                commentsAdapter.removeCommentAt(positionInfo.groupPosition);
            }
            commentsAdapter.notifyItemRangeRemoved(adapterPosition, itemRangeChanged);
        } else if (!isSuccess && isNetworkRequest) {
            MobileUtil.showAlertDialog(mContext, mContext.getResources().getString(R.string.commonerror_erroroccured), "");
        }
    }

    /**
     * An empty or null result hides the popup. Otherwise the loader is swapped for the filled
     * list.
     */
    public void onUserSuggestionsFetched( List<ZCUser> users,  String searchKey) {
        if (users == null || users.isEmpty()) { //no need to show anything
            hideSuggestions();
            return;
        }
        suggestionsAdapter.updateUsers(users);
        suggestionsRecyclerView.setVisibility(VISIBLE);
        suggestionLoader.setVisibility(GONE);
    }

    private boolean isSuggestionsShowing() {
        return suggestionsLayout != null && suggestionsLayout.getVisibility() == VISIBLE;
    }

    /**
     * Relies on the conversation's total comment count, not on the adapter. A missing conversation
     * shows the empty-state text.
     */
    private void updateRecyclerVisibility() {
        if (zcConversation != null && zcConversation.getTotalCommentsCount() > 0) {
            commentsRecyclerView.setVisibility(VISIBLE);
            noCommentsTextView.setVisibility(GONE);
        } else {
            commentsRecyclerView.setVisibility(GONE);
            noCommentsTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds the popup once: inflated without being attached, its list and loader hidden until
     * showSuggestions runs, and its animators created with placeholder values whose targets and
     * values are set on each use. addView comes last, so the popup is the last child and draws
     * over the others.
     */
    private void prepareSuggestionLayout() {
        if (suggestionsLayout != null) {
            return;
        }
        suggestionsLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.mention_suggestions_layout, this, false);
        suggestionsContainer = (ViewGroup) suggestionsLayout.findViewById(R.id.suggestions_container);
        suggestionLoader = suggestionsLayout.findViewById(R.id.suggestions_loader);
        suggestionsRecyclerView = (RecyclerView) suggestionsLayout.findViewById(R.id.suggestions_recyclerview);
        suggestionsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        RecyclerViewItemDecoration itemDecoration = new RecyclerViewItemDecoration(mContext, LinearLayoutManager.VERTICAL, MobileUtil.getDividerDrawable(mContext.getResources().getColor(R.color.comment_suggestions_list_divider), -1));
        suggestionsRecyclerView.addItemDecoration(itemDecoration);
        suggestionsRecyclerView.setVisibility(GONE);
        suggestionLoader.setVisibility(GONE);

        LayoutParams lp = (LayoutParams) suggestionsLayout.getLayoutParams();
        if (!(lp instanceof LayoutParams)) {
            lp = new LayoutParams((LayoutParams) lp);
            lp.setIgnoreSuperMeasure(true);
            suggestionsLayout.setLayoutParams(lp);
        }
        suggestionsAdapter = new UsersAdapter(mContext, null, this);
        suggestionsAdapter.setDefaultProfileImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.profile_pic));
        suggestionsRecyclerView.setAdapter(suggestionsAdapter);

        // Whether the hide animation ends or is cancelled, the popup ends up GONE.
        suggestionHideAnimator = ObjectAnimator.ofFloat(suggestionsContainer, "translationY", 0, 0);
        suggestionHideAnimator.setDuration(250);
        suggestionHideAnimator.setInterpolator(new AccelerateInterpolator());
        suggestionHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                suggestionsLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                suggestionsLayout.setVisibility(GONE);
            }
        });

        suggestionShowAnimator = ObjectAnimator.ofFloat(suggestionsContainer, "translationY", 0, 0);
        suggestionShowAnimator.setDuration(250);
        suggestionShowAnimator.setInterpolator(new DecelerateInterpolator());
        // Showing starts after a 100 ms delay.
        suggestionShowAnimator.setStartDelay(100);

        suggestionChangeAnimator = ObjectAnimator.ofInt(suggestionsContainer, "top", 0, 0);
        suggestionChangeAnimator.setDuration(200);
        suggestionChangeAnimator.setInterpolator(new DecelerateInterpolator());
        // When the container's height changes, its top is animated from where the old height would
        // place it to where the new height places it, with the bottom kept fixed. Example: bottom
        // 800, with the height going from 200 to 300, moves the top from 600 to 500.
        View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int prevHeight = oldBottom - oldTop;
                int currentHeight = bottom - top;
                if (prevHeight == currentHeight) {
                    return;
                }
                suggestionChangeAnimator.setTarget(v);
                suggestionChangeAnimator.setIntValues(bottom - prevHeight, bottom - currentHeight);
                suggestionChangeAnimator.start();
            }
        };
        suggestionsContainer.addOnLayoutChangeListener(layoutChangeListener);
        addView(suggestionsLayout);
    }

    /**
     * Does nothing while offline. Otherwise it asks the presenter for matches, then shows the
     * popup with its loader until onUserSuggestionsFetched runs.
     */
    @Override
    public void showSuggestions( String searchKey) {
        if (!MobileUtil.isNetworkAvailable(mContext)) {
            return;
        }
        mDataPresenter.getUserSuggestions(searchKey);
        prepareSuggestionLayout();
        // Cancelling fires the hide listener, which sets the popup GONE. The
        // setVisibility(VISIBLE) below must come after this line, or a half-finished hide would
        // leave the popup hidden.
        suggestionHideAnimator.cancel();
        // Slides back from wherever a cancelled hide left it, but only once the container has a
        // real size.
        if (suggestionsContainer.isLaidOut() && suggestionsContainer.getMeasuredHeight() > 0) {
            suggestionShowAnimator.setTarget(suggestionsContainer);
            suggestionShowAnimator.setFloatValues(suggestionsContainer.getTranslationY(), 0);
            suggestionShowAnimator.start();
        }
        suggestionsLayout.setVisibility(VISIBLE);
        suggestionLoader.setVisibility(VISIBLE);
        suggestionsRecyclerView.setVisibility(GONE);
    }

    /**
     * Slides the container down by its own height from its current translation, and the listener
     * sets GONE at the end. Nothing happens if the popup was never built or is already GONE.
     */
    @Override
    public void hideSuggestions() {
        if (suggestionsLayout != null && suggestionsLayout.getVisibility() != GONE) {
            suggestionHideAnimator.setTarget(suggestionsContainer);
            suggestionHideAnimator.setFloatValues(suggestionsContainer.getTranslationY(), suggestionsContainer.getMeasuredHeight());
            suggestionHideAnimator.start();
        }
    }

    /**
     * Needs to be called before any send, delete, load or suggestion request, since those call the
     * presenter without a null check, except the send button.
     */
    public void setDataPresenter( CommentsDataPresenter dataPresenter) {
        this.mDataPresenter = dataPresenter;
    }

    /**
     * Draws list dividers with a left inset that depends on the row. Between two reply rows the
     * inset is the child margin. Under a parent row that has group info it is the parent margin.
     * Anywhere else the divider spans the full width. It skips dividers on faded rows and under
     * the position set by addComments, and can draw one under a selected last row.
     */
    private static class CommentsItemDecoration extends RecyclerViewItemDecoration {
        private final ExpandableRecyclerAdapter mAdapter;
        private int childItemLeftMargin = 0;
        private int parentItemLeftMargin = 0;
        private int adapterPositionToIgnore = -1;

        public CommentsItemDecoration(CommentsAdapter adapter,  Context context,  Drawable drawable) {
            super(context, LinearLayoutManager.VERTICAL, drawable);
            mAdapter = adapter;
            setHasCustomDividers(true);
            this.childItemLeftMargin = adapter.getChildCommentLeftMargin();
            this.parentItemLeftMargin = adapter.getParentCommentLeftMargin();
        }

        public void setAdapterPositionToIgnore(int adapterPositionToIgnore) {
            this.adapterPositionToIgnore = adapterPositionToIgnore;
        }

        /**
         * The divider index doubles as a child index: the row below is the next child. The last
         * visible child keeps a zero inset.
         */
        @Override
        protected void changeBounds( View view, int dividerIndex,  RecyclerView parent,  Rect bounds) {
            int childCount = parent.getChildCount();
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            int leftOffset = 0;
            if (dividerIndex + 1 < childCount) {
                RecyclerView.ViewHolder nextViewHolder = parent.getChildViewHolder(parent.getChildAt(dividerIndex + 1));
                if (mAdapter.isChildViewType(holder.getItemViewType()) && mAdapter.isChildViewType(nextViewHolder.getItemViewType())) {
                    leftOffset = childItemLeftMargin;
                } else if (mAdapter.isParentViewType(holder.getItemViewType())) {
                    ExpandableRecyclerAdapter.ExpandableItemPositionInfo itemPositionInfo = mAdapter.getItemPositionInfo(holder.getAdapterPosition());
                    if (itemPositionInfo.groupInfo != null) {
                        leftOffset = parentItemLeftMargin;
                    }
                }
            }
            bounds.left = leftOffset;
        }

        @Override
        protected boolean canDrawDivider( Drawable divider,  View itemView,  RecyclerView parent, int dividerIndex) {
            // Rows faded below 0.9 alpha, for example while item animations run, get no divider.
            if (itemView.getAlpha() < 0.9) {
                return false;
            }
            if (adapterPositionToIgnore == -1) {
                return true;
            }
            // Compares the ignored position against this divider's own row, so only that one
            // divider is hidden.
            View child = parent.getChildAt(dividerIndex);
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            if (adapterPositionToIgnore == childAdapterPosition) {
                return false;
            }
            return true;
        }

        /**
         * Runs only when the superclass's canScrollVertically check is false for this list. If the
         * last visible child is both selected and the adapter's final item, its divider is drawn
         * on top of the content.
         */
        @Override
        public void onDrawOver( Canvas c,  RecyclerView parent,  RecyclerView.State state) {
            if (canScrollVertically(parent)) {
                return;
            }
            int childCount = parent.getChildCount();
            if (childCount > 0) {
                int lastChildIndex = childCount - 1;
                View child = parent.getChildAt(lastChildIndex);
                if (!child.isSelected()) {
                    return;
                }
                int childAdapterPosition = parent.getChildAdapterPosition(child);
                if (childAdapterPosition == parent.getAdapter().getItemCount() - 1) {
                    drawDivider(c, parent, child, lastChildIndex);
                }
            }
        }
    }

    /**
     * Requests the layout sends out. Their results are delivered through the layout's public
     * methods addComments, onCommentAdded, onCommentDeleted and onUserSuggestionsFetched.
     */
    public interface CommentsDataPresenter {

        /**
         * A null parent means the next page of top-level comments; onLoadMore always passes true.
         * For replies, the flag is true only when the parent reports at least one reply.
         */
        void loadComments(ZCComment parentComment, boolean fetchRepliesFromServer);

        /**
         * A null parent posts a top-level comment; otherwise the content is a reply to that
         * comment.
         */
        void postComment(ZCCommentContent commentContent, ZCComment parentComment);

        /**
         * Called only after the user confirms the dialog, and after the comment's position is
         * stored in pendingDeletions.
         */
        void deleteComment(ZCComment comment);

        /**
         * Called from showSuggestions with the search key from the mention input, and only while
         * the network is available.
         */
        void getUserSuggestions(String keyword);

    }
}
