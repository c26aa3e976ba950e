/*
 * An AppCompatTextView with two ways to set its typeface. setTextStyle picks a style's system
 * typeface, and setFontIcon switches to the icon font in assets or back to the NORMAL style.
 * Whichever is called last wins, as both only call setTypeface.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ProximaNovaTextView extends AppCompatTextView {

    public ProximaNovaTextView(Context context) {
        super(context);
    }

    public ProximaNovaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProximaNovaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextStyle(ProximaNovaTextStyle textStyle) {
        setTypeface(textStyle.getTypeface());
    }

    /**
     * A font icon is a glyph drawn with the icon font in assets instead of the text typeface.
     */
    public void setFontIcon(boolean isFontIcon) {
        if (isFontIcon) {
            // The font file is read from assets on every call. If the asset is missing,
            // createFromAsset throws instead of falling back.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "zclive-outline.ttf"));
        } else {
            // Turning icons off restores the NORMAL style, not whatever typeface the view had
            // before.
            setTypeface(ProximaNovaTextStyle.NORMAL.getTypeface());
        }
    }
}
