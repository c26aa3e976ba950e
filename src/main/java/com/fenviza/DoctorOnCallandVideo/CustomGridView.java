/*
 * A GridView that makes its protected layoutChildren callable from outside, so callers can lay out
 * visible children again directly.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    public void reLayoutChildren() {
        this.layoutChildren();
    }
}
