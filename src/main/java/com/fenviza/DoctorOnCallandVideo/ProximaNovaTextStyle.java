package com.fenviza.DoctorOnCallandVideo;

import android.graphics.Typeface;

/**
 * Text styles of the app's text views. The app ships no font file, so each style maps to a
 * system typeface.
 */
public enum ProximaNovaTextStyle {
    NORMAL(Typeface.DEFAULT),
    SEMI_BOLD(Typeface.DEFAULT_BOLD);

    private final Typeface typeface;

    ProximaNovaTextStyle(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
