/*
 * Adds two hooks to RecyclerView. One is a load-more callback raised from scrolling once the end
 * of a linear list is nearly visible. The other is a one-shot callback raised after running item
 * animations finish. The wait works by posting a check; while animations run, the check registers
 * a listener whose only job is to post the same check again.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    private OnLoadMoreListener loadMoreListener;
    private boolean isLoadMoreHandled = false;

    private AnimatorFinishedListener animatorFinishedListenerInternal = null;
    private Runnable animatorListenerRunnable = null;
    private ItemAnimator.ItemAnimatorFinishedListener animationFinishedListener = null;
    private Handler handler = null;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomRecyclerView (Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadMoreHandled(boolean loadMoreHandled) {
        isLoadMoreHandled = loadMoreHandled;
    }

    protected boolean isLoadMoreHandled() {
        return isLoadMoreHandled;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Fires when the last visible position is within two of the end: with 20 items, position
        // 18 triggers it. It repeats on every scroll event until setLoadMoreHandled(true) is
        // called. A GridLayoutManager also qualifies, since it is a LinearLayoutManager.
        if(getLayoutManager() instanceof LinearLayoutManager && getAdapter() != null && loadMoreListener != null && !isLoadMoreHandled() && ((getAdapter().getItemCount() - 2) <= (((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition()))) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * ItemAnimator.isRunning with a listener calls that listener when the current animations end,
     * which reposts this check. Once nothing is animating, the stored listener runs once and is
     * cleared.
     */
    private void waitForAnimatorToComplete() {
        if (isAnimating()) {
            getItemAnimator().isRunning(animationFinishedListener);
        } else if(animatorFinishedListenerInternal != null) {
            animatorFinishedListenerInternal.onAnimatorFinished();
            animatorFinishedListenerInternal = null;
        }
    }

    /**
     * A null listener is ignored, and a new listener replaces any that is still waiting. Posting
     * defers the first check until after the current message.
     */
    public void setAnimatorFinishedListener(AnimatorFinishedListener animatorFinishedListener) {
        if(animatorFinishedListener == null) return;
        this.animatorFinishedListenerInternal = animatorFinishedListener;
        prepareListenersIfNeed();
        post(animatorListenerRunnable);
    }

    /**
     * These objects are created once and reused, so repeated calls register the same runnable and
     * animator listener.
     */
    private void prepareListenersIfNeed() {
        if(handler == null) {
            handler = new Handler();
        }

        if(animatorListenerRunnable == null) {
            animatorListenerRunnable = new Runnable() {
                @Override
                public void run() {
                    waitForAnimatorToComplete();
                }
            };
        }


        if(animationFinishedListener == null) {
            animationFinishedListener = new ItemAnimator.ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    post(animatorListenerRunnable);
                }
            };
        }
    }

    public interface AnimatorFinishedListener {
        void onAnimatorFinished();
    }

    public interface OnLoadMoreListener {
        void onLoadMore(CustomRecyclerView recyclerView);
    }

    static class ItemViewHolder extends ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
