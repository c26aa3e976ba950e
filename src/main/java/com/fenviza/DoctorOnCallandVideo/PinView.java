package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One cell of the PIN entry row: shows the digit just entered, then a bullet in its place.
 */
public class PinView extends AppCompatTextView {

    boolean isBullet = false;

    public PinView(Context context) {
        super(context);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDigit(int digit) {
        isBullet = false;
        setText(String.valueOf(digit));
    }

    public void setDigitAsBullet() {
        isBullet = true;
        setText("\u2022");
    }

    public boolean isBullet() {
        return isBullet;
    }
}
