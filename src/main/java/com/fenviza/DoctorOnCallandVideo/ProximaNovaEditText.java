/*
 * An AppCompatEditText whose only addition is setTextStyle, which swaps in the typeface a
 * ProximaNovaTextStyle maps to. The constructors pass straight to the superclass.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ProximaNovaEditText extends AppCompatEditText {

    public ProximaNovaEditText(Context context) {
        super(context);
    }

    public ProximaNovaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProximaNovaEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the typeface changes, with size and colour left as set. A null style throws
     * NullPointerException.
     */
    public void setTextStyle(ProximaNovaTextStyle textStyle) {
        setTypeface(textStyle.getTypeface());
    }
}
