/*
 * Extends the shared text style with a background color, which stays black until setBgColor
 * replaces it.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import android.graphics.Color;

import com.zoho.android.zmlpagebuilder.util.TextStyle;

public class ButtonStyle extends TextStyle {

    private int bgColor = Color.BLACK;

    public ButtonStyle(int bgColor){
        super();
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public int getBgColor() {
        return bgColor;
    }

}
