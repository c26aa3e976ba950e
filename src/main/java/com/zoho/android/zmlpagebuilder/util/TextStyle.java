/*
 * Mutable holder of text appearance. It starts as black, with no size and no font family, and with
 * every flag off. TypefaceManager turns its flags and family into a typeface, and
 * ZMLUtil.getTextSizeFromEnum turns its size text into a number.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.graphics.Color;

/**
 * Text appearance read from the markup: colour, size (a size name such as "small" or a number of
 * sp, see ZMLUtil.getTextSizeFromEnum), bold, italic, underline, upper case and font family.
 */
public class TextStyle {

    /**
     * Opaque black until a colour is set.
     */
    private int textColor = Color.BLACK;
    /**
     * Empty gives the default size of 14 when passed to getTextSizeFromEnum.
     */
    private String textSize = "";
    private boolean isBold = false;
    private boolean isItalic = false;
    private boolean isUnderline = false;
    private boolean isUppercase = false;
    /**
     * Empty makes TypefaceManager use the default typeface.
     */
    private String fontFamily = "";

    public TextStyle() {
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public boolean isUnderline() {
        return isUnderline;
    }

    public void setUnderline(boolean underline) {
        isUnderline = underline;
    }

    public boolean isUppercase() {
        return isUppercase;
    }

    public void setUppercase(boolean uppercase) {
        isUppercase = uppercase;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }
}
