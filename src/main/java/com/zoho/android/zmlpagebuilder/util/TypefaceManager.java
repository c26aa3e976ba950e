package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Gives text views their typeface. The app ships no font files, so a font family names a system
 * family and bold or italic pick the style of the default one.
 */
public class TypefaceManager {

    private static TypefaceManager instance;

    public static synchronized TypefaceManager getInstance() {
        if (instance == null) {
            instance = new TypefaceManager();
        }
        return instance;
    }

    /**
     * Applies the style's typeface, underline and upper case to the view.
     */
    public void setTypeface(TextView textView, TextStyle textStyle) {
        int style = Typeface.NORMAL;
        if (textStyle.isBold() && textStyle.isItalic()) {
            style = Typeface.BOLD_ITALIC;
        } else if (textStyle.isBold()) {
            style = Typeface.BOLD;
        } else if (textStyle.isItalic()) {
            style = Typeface.ITALIC;
        }
        Typeface family = TextUtils.isEmpty(textStyle.getFontFamily()) ? Typeface.DEFAULT : Typeface.create(textStyle.getFontFamily(), Typeface.NORMAL);
        textView.setTypeface(Typeface.create(family, style));
        if (textStyle.isUnderline()) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
        textView.setAllCaps(textStyle.isUppercase());
    }

    /**
     * The typeface of a named text style of the app (an enum such as NORMAL or SEMI_BOLD): a style
     * whose name says BOLD gets the bold default typeface, any other the default one.
     */
    public Typeface getTypeface(Context context, Enum<?> textStyle) {
        if (textStyle != null && textStyle.name().contains("BOLD")) {
            return Typeface.DEFAULT_BOLD;
        }
        return Typeface.DEFAULT;
    }
}
