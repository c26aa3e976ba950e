package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The app's toast: a plain Toast, shown at the top of the screen when asked.
 */
public class ZCToast {

    private final Toast toast;

    private ZCToast(Toast toast) {
        this.toast = toast;
    }

    public static ZCToast makeText(Context context, CharSequence text, int duration) {
        return new ZCToast(Toast.makeText(context, text, duration));
    }

    public void show() {
        toast.show();
    }

    public void show(boolean atTop) {
        if (atTop) {
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        toast.show();
    }
}
