package com.fenviza.DoctorOnCallandVideo;

import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

class FormFragment$33$1$1 implements Runnable {
    final /* synthetic */ FormFragment$33$1 this$2;

    FormFragment$33$1$1(FormFragment$33$1 this$2) {
        this.this$2 = this$2;
    }

    public void run() {
        // getLocationOnScreen fills [x, y], so index 1 is the entry's top edge on screen.
        int[] relativeYAndXPositionOfWindow = new int[2];
        this.this$2.this$1.val$subFormEntrieLayout.getLocationOnScreen(relativeYAndXPositionOfWindow);
        // Screen y above which content sits under the status and action bars.
        int downScrollRangeHeight = this.this$2.this$1.this$0.actionBarHeight + this.this$2.this$1.this$0.statusBarHeight;
        Point size = new Point();
        this.this$2.this$1.this$0.display.getSize(size);
        int screenHeightWithoutActionBar = size.y;
        int screenHeight = this.this$2.this$1.this$0.actionBarHeight + screenHeightWithoutActionBar + this.this$2.this$1.this$0.statusBarHeight;
        // An entry whose top lies below 70% of the display height is scrolled up; for example, a
        // height of 2000 px gives 1400.
        int nextEntryFieldScrollDistance = (int) (((double) screenHeightWithoutActionBar) * 0.7);
        if (relativeYAndXPositionOfWindow[1] > nextEntryFieldScrollDistance) {
            LinearLayout.LayoutParams paramsOfFrameLayout = (LinearLayout.LayoutParams) this.this$2.this$1.val$subFormEntrieLayout.getLayoutParams();
            int viewWidth = (this.this$2.this$1.this$0.display.getWidth() - paramsOfFrameLayout.leftMargin) - paramsOfFrameLayout.rightMargin;
            // The entry is measured at the display width minus its margins, with an unspecified
            // height, to get its full content height.
            this.this$2.this$1.val$subFormEntrieLayout.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, 0));
            int height = this.this$2.this$1.val$subFormEntrieLayout.getMeasuredHeight();
            NestedScrollView scroll = (NestedScrollView) this.this$2.this$1.this$0.fragmentView.findViewById(R.id.scrollview);
            // Entries shorter than the screen scroll to the bottom. Taller ones bring their top
            // just under the bars, less 67 units scaled by FormFragment.scale and rounded.
            if (height < screenHeight) {
                scroll.fullScroll(View.FOCUS_DOWN);
            } else {
                scroll.smoothScrollBy(0, (relativeYAndXPositionOfWindow[1] - downScrollRangeHeight) - ((int) ((67.0f * FormFragment.scale) + 0.5f)));
            }
        }
        // A top hidden more than 10 scaled units above the bars is scrolled back into view using
        // the same offset.
        if (relativeYAndXPositionOfWindow[1] < downScrollRangeHeight - ((int) ((10.0f * FormFragment.scale) + 0.5f))) {
            ((NestedScrollView) this.this$2.this$1.this$0.fragmentView.findViewById(R.id.scrollview)).smoothScrollBy(0, (relativeYAndXPositionOfWindow[1] - downScrollRangeHeight) - ((int) ((67.0f * FormFragment.scale) + 0.5f)));
        }
    }
}
