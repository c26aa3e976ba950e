/*
 * Stand-in for androidx percentlayout's PercentRelativeLayout: a RelativeLayout whose children
 * may give their width and height as a fraction of the layout's own size (LayoutParams
 * widthPercent / heightPercent, 0.5f = half; a negative value = not set, the child's own size
 * is used). Set in code only: the stand-in declares no XML attributes.
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        boolean widthKnown = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        boolean heightKnown = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int count = getChildCount();
        int[] savedSizes = new int[count * 2];
        for (int i = 0; i < count; i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            savedSizes[i * 2] = params.width;
            savedSizes[i * 2 + 1] = params.height;
            if (params instanceof LayoutParams) {
                LayoutParams percentParams = (LayoutParams) params;
                if (percentParams.widthPercent >= 0 && widthKnown) {
                    params.width = Math.round(width * percentParams.widthPercent);
                }
                if (percentParams.heightPercent >= 0 && heightKnown) {
                    params.height = Math.round(height * percentParams.heightPercent);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children's own sizes come back, so the next pass starts again from the percentages.
        for (int i = 0; i < count; i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            params.width = savedSizes[i * 2];
            params.height = savedSizes[i * 2 + 1];
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {

        public float widthPercent = -1f;
        public float heightPercent = -1f;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
