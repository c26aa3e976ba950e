/*
 * Returns a ContextWrapper whose configuration uses the given language. On Android N and later,
 * wrap sets the locale on the configuration and makes it the process-wide default LocaleList. It
 * then builds a new context from that configuration. Earlier versions get the original context
 * wrapped unchanged.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

class ZCContextWrapper extends ContextWrapper {

    public ZCContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {

        Configuration config = context.getResources().getConfiguration();

        Locale sysLocale = null;

        // a language like "en_US" carries a country part after the underscore
        String[] lArr;
        // "en_US" becomes Locale("en", "US"). "fr" becomes Locale("fr"). "en_" splits into a
        // single part, so it falls back to the whole string.
        if(language.contains("_")) {
            lArr = language.split("_");
            if (lArr.length > 1) {
                sysLocale = new Locale(lArr[0], lArr[1]);
            } else
                sysLocale = new Locale(language);
        } else
            sysLocale = new Locale(language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(sysLocale);
            LocaleList localeList = new LocaleList(sysLocale);
            // This sets the default locale list for the whole process, not only for this context.
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);

            context = context.createConfigurationContext(config);

        }

        return new ZCContextWrapper(context);
    }
}
