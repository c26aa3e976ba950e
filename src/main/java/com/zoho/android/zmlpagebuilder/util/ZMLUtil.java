package com.zoho.android.zmlpagebuilder.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.zoho.android.zmlpagebuilder.zmlobjects.RelatedComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.RelatedElement;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions and drawables the page builder and its hosts share: sizes from the markup (dp) to
 * pixels, colours from the markup, text sizes, ripple backgrounds, and the page's related elements.
 */
public class ZMLUtil {

    public static float getDeviceScale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        return Math.round(dp * getDeviceScale());
    }

    /**
     * The number in the text, with any unit ("px", "dp", "%") left out; the default when there is
     * none. "12.5px" gives 12.5.
     */
    public static float stringToFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String number = value.replaceAll("[^\\d.\\-]", "");
        try {
            return number.isEmpty() ? defaultValue : Float.parseFloat(number);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A size in dp from the markup ("12" or "12dp") in pixels; the default for an empty text, a
     * percentage or no number.
     */
    public static int stringToDp(String value, int defaultValue) {
        if (value == null || value.trim().endsWith("%")) {
            return defaultValue;
        }
        float dp = stringToFloat(value, Float.NaN);
        return Float.isNaN(dp) ? defaultValue : dp2px(dp);
    }

    /**
     * A colour from the markup: "#RRGGBB", "#AARRGGBB" or a colour name Color knows ("red");
     * 0 (transparent) for an empty or unknown value.
     */
    public static int getColorFromString(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static boolean isTransparentColor(int color) {
        return Color.alpha(color) == 0;
    }

    /**
     * Text size in sp for a size from the markup: a name (xsmall, small, medium, large, xlarge,
     * xxlarge) or a number of sp; 14 when empty or unknown.
     */
    public static float getTextSizeFromEnum(String textSize) {
        if (TextUtils.isEmpty(textSize)) {
            return 14;
        }
        switch (textSize.toLowerCase()) {
            case "xsmall":
                return 10;
            case "small":
                return 12;
            case "medium":
                return 14;
            case "large":
                return 18;
            case "xlarge":
                return 22;
            case "xxlarge":
                return 28;
        }
        return stringToFloat(textSize, 14);
    }

    /**
     * A rectangle filled with color, with a 1 dp border in borderColor unless that is 0, and the
     * corner radius given.
     */
    public static GradientDrawable getGradientDrawable(int color, int borderColor, float cornerRadius) {
        GradientDrawable drawable = getGradientDrawable(color, borderColor, null);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * As above with one radius pair per corner: top-left, top-right, bottom-right, bottom-left.
     */
    public static GradientDrawable getGradientDrawable(int color, int borderColor, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        if (borderColor != 0) {
            drawable.setStroke(dp2px(1), borderColor);
        }
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        return drawable;
    }

    public static Drawable getRoundedSelector(int rippleColor, Drawable content, float cornerRadius) {
        float[] radii = new float[8];
        java.util.Arrays.fill(radii, cornerRadius);
        return getRoundedSelector(rippleColor, content, radii);
    }

    /**
     * A ripple in rippleColor over content (may be null), kept inside the rounded corners.
     */
    public static Drawable getRoundedSelector(int rippleColor, Drawable content, float[] radii) {
        ShapeDrawable mask = new ShapeDrawable(new RoundRectShape(radii, null, null));
        mask.getPaint().setColor(Color.WHITE);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask);
    }

    /**
     * A ripple in rippleColor over content (may be null); bounded to a circle when isBounded,
     * otherwise spreading past the view as a borderless ripple.
     */
    public static Drawable getCircleSelector(int rippleColor, boolean isBounded, Drawable content) {
        ShapeDrawable mask = null;
        if (isBounded) {
            mask = new ShapeDrawable(new OvalShape());
            mask.getPaint().setColor(Color.WHITE);
        }
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask);
    }

    /**
     * The page's elements related to the form (or the base form of a report) named: those of the
     * page's relationships with that component link name and application (a relationship naming no
     * application matches any; the owner is not compared). Null without page; empty when none
     * match.
     */
    public static List<RelatedElement> getRelatedElements(ZCPage zcPage, String appOwner, String appLinkName, String formLinkName) {
        if (zcPage == null) {
            return null;
        }
        List<RelatedElement> elements = new ArrayList<>();
        if (zcPage.getRelatedComponents() == null || formLinkName == null) {
            return elements;
        }
        for (RelatedComponent component : zcPage.getRelatedComponents()) {
            boolean sameApp = TextUtils.isEmpty(component.getAppLinkName()) || component.getAppLinkName().equals(appLinkName);
            if (sameApp && formLinkName.equals(component.getComponentLinkName())) {
                for (RelatedElement element : component.getRelatedElements()) {
                    if (!elements.contains(element)) {
                        elements.add(element);
                    }
                }
            }
        }
        return elements;
    }

    /** With a corner radius above 0 the view clips its content to rounded corners; else it doesn't. */
    public static void clipToCorners(View view, final int cornerRadius) {
        if (cornerRadius > 0) {
            view.setClipToOutline(true);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
        } else {
            view.setClipToOutline(false);
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
    }
}
