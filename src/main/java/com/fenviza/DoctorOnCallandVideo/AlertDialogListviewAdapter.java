/*
 * Fits ValueAndIconPair options to ChoiceRowAdapter through its two hooks: getMark gives an
 * option's icon and getLabel its value.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;

import com.fenviza.DoctorOnCallandVideo.ZCFieldlLayoutAndroid.ValueAndIconPair;

import java.util.List;

/**
 * The rows of an options dialog: each option's font icon and label.
 */
public class AlertDialogListviewAdapter extends ChoiceRowAdapter<ValueAndIconPair> {

    /**
     * The activity and options go to ChoiceRowAdapter as they are.
     */
    public AlertDialogListviewAdapter(Activity activity, List<ValueAndIconPair> options) {
        super(activity, options);
    }

    @Override
    String getMark(ValueAndIconPair option) {
        return option.getIcon();
    }

    @Override
    String getLabel(ValueAndIconPair option) {
        return option.getValue();
    }
}
