package com.fenviza.DoctorOnCallandVideo;

import android.os.Handler;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Waits for a newly added sub form entry to be laid out, then (once the layout pass has settled)
 * has FormFragment$33$1 scroll it into view.
 */
class FormFragment$33 implements ViewTreeObserver.OnGlobalLayoutListener {
    final FormFragment this$0;
    final LinearLayout val$subFormEntrieLayout;

    FormFragment$33(FormFragment formFragment, LinearLayout subFormEntrieLayout) {
        this.this$0 = formFragment;
        this.val$subFormEntrieLayout = subFormEntrieLayout;
    }

    @Override
    public void onGlobalLayout() {
        // Only the first layout of the entry counts.
        this.val$subFormEntrieLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        new Handler().post(new FormFragment$33$1(this));
    }
}
