/*
 * A DatePicker that finds its hosting Activity from the context it is built with and then styles
 * its day, month and year spinners with the app's theme color and typeface. The styling only runs
 * below Lollipop, where the platform ids for the spinners are looked up through the system
 * resources. Each constructor runs the same initialization after the superclass has inflated the
 * picker, so the spinner views already exist when they are looked up.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.NumberPicker;

public class CustomDatePicker extends DatePicker {

    /**
     * This stays null when the context is neither an Activity nor a ContextWrapper whose base
     * context is an Activity.
     */
    Activity activity = null;

    public CustomDatePicker(Context context) {
        super(context);
        initialize(context);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        // A null context skips both finding the Activity and styling, so the picker keeps the
        // platform's look.
        if (context == null) {
            return;
        }
        // For a wrapped context, its base context is taken as the Activity when it is one.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper
                && ((ContextWrapper) context).getBaseContext() instanceof Activity) {
            activity = (Activity) ((ContextWrapper) context).getBaseContext();
        }
        customizePicker();
    }

    private void customizePicker() {
        int themeColor = MobileUtil.getThemeColor(activity);
        Resources system = Resources.getSystem();
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Typeface correctTypeFace = MobileUtil.getTypefaceManager().getTypeface(activity, ProximaNovaTextStyle.NORMAL);
                // The ids are resolved by name from the android package, so the lookup depends on
                // the platform's internal layout of the picker.
                NumberPicker dayPicker = (NumberPicker) findViewById(system.getIdentifier("day", "id", "android"));
                NumberPicker monthPicker = (NumberPicker) findViewById(system.getIdentifier("month", "id", "android"));
                NumberPicker yearPicker = (NumberPicker) findViewById(system.getIdentifier("year", "id", "android"));

                ZCViewUtil.customizeNumberPicker(dayPicker, themeColor, correctTypeFace);
                ZCViewUtil.customizeNumberPicker(monthPicker, themeColor, correctTypeFace);
                ZCViewUtil.customizeNumberPicker(yearPicker, themeColor, correctTypeFace);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
