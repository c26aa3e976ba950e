package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;

import com.zoho.creator.framework.model.components.form.ZCChoice;

import java.util.List;

/**
 * The rows of a single choice picker, the chosen one marked. A tap on the chosen row clears the
 * choice; a tap on another row chooses it (toogleSelect).
 */
public class SingleSelectAdapterMaterial extends ChoiceRowAdapter<ZCChoice> {

    private ZCChoice selectedChoice;

    /**
     * isAlertDialog: shown in a dialog; isPopup: shown in a popup under the field (else a screen).
     */
    public SingleSelectAdapterMaterial(Activity activity, List<ZCChoice> choices, ZCChoice selectedChoice, boolean isAlertDialog, boolean isPopup) {
        super(activity, choices);
        this.selectedChoice = selectedChoice;
    }

    private boolean isSelected(ZCChoice choice) {
        return selectedChoice != null && selectedChoice.getKey().equals(choice.getKey());
    }

    /**
     * The choice now chosen, or null when the tap cleared it.
     */
    public ZCChoice toogleSelect(int position) {
        ZCChoice choice = choices.get(position);
        selectedChoice = isSelected(choice) ? null : choice;
        return selectedChoice;
    }

    @Override
    String getMark(ZCChoice choice) {
        return isSelected(choice) ? "●" : "";
    }
}
