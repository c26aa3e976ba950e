package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells a listener when the soft keyboard opens or closes. After every layout of
 * the window it compares the window's visible frame with the root view's height: the keyboard
 * counts as shown while it covers more than 15% of the root view.
 */
public class SoftKeyboardHandledLinearLayout extends LinearLayout {

    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardShow();

        void onSoftKeyboardHide();
    }

    private SoftKeyboardVisibilityChangeListener softKeyboardVisibilityChangeListener = null;
    private boolean isKeyboardShown = false;
    private final Rect visibleFrame = new Rect();
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkKeyboardState();
        }
    };

    public SoftKeyboardHandledLinearLayout(Context context) {
        super(context);
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDetachedFromWindow();
    }

    private void checkKeyboardState() {
        View rootView = getRootView();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int coveredHeight = rootView.getHeight() - visibleFrame.bottom;
        boolean keyboardShown = coveredHeight > rootView.getHeight() * 0.15;
        if (keyboardShown == isKeyboardShown) {
            return;
        }
        isKeyboardShown = keyboardShown;
        if (softKeyboardVisibilityChangeListener != null) {
            if (keyboardShown) {
                softKeyboardVisibilityChangeListener.onSoftKeyboardShow();
            } else {
                softKeyboardVisibilityChangeListener.onSoftKeyboardHide();
            }
        }
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener softKeyboardVisibilityChangeListener) {
        this.softKeyboardVisibilityChangeListener = softKeyboardVisibilityChangeListener;
    }

    /**
     * For callers that hide the keyboard themselves: records the state without telling the
     * listener.
     */
    public void setKeyboardShown(boolean isKeyboardShown) {
        this.isKeyboardShown = isKeyboardShown;
    }

    public boolean getKeyboardState() {
        return isKeyboardShown;
    }
}
