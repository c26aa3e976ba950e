/*
 * Adds no behaviour to AppCompatButton. Each of its three constructors only passes its arguments
 * to the matching superclass constructor, so it inflates from XML exactly like the base class.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ProximaNovaButton extends AppCompatButton {

    public ProximaNovaButton(Context context) {
        super(context);
    }

    public ProximaNovaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProximaNovaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
