/*
 * Handles a tap on a row of the single-choice list shown in a PopupWindow. It follows the same
 * path as the dialog version: toggle the row, store the choice or clear it, reveal the
 * other-choice box with the keyboard if needed, run field rules, then fire the user-input
 * callback. Two things differ. In the feedback form's Email field, tapping the already selected
 * choice returns at once. And the popup is dismissed before the user-input callback rather than
 * after it.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;

class SingleChoicePopupItemClickListener implements AdapterView.OnItemClickListener {
    final SingleChoiceClickListener parent;
    final ListView alertDialogChoiceListview;
    final PopupWindow choicePopUpWindow;

    SingleChoicePopupItemClickListener(SingleChoiceClickListener parent, ListView listView, PopupWindow popupWindow) {
        this.parent = parent;
        this.alertDialogChoiceListview = listView;
        this.choicePopUpWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.parent.fieldLayout.fragment.setExitFormWithAlert(true);
        SingleSelectAdapterMaterial singleSelectAdapterMaterial = (SingleSelectAdapterMaterial) alertDialogChoiceListview.getAdapter();
        // In the feedback form, re-selecting the current e-mail choice does nothing
        if (this.parent.fieldLayout.fragment.isFeedBackForm() && this.parent.fieldLayout.zcField.getFieldName().equals("Email")) {
            // Read with getItem before toogleSelect runs, so the key compared is the tapped row's
            // and not a toggled result.
            ZCChoice clickedChoice = singleSelectAdapterMaterial.getItem(i);
            if (this.parent.fieldLayout.recValue.getChoiceValue() != null && clickedChoice != null && this.parent.fieldLayout.recValue.getChoiceValue().getKey().equals(clickedChoice.getKey())) {
                // Returning here also skips the dismiss call below, so the popup stays open with
                // its selection unchanged.
                return;
            }
        }
        // The returned choice, possibly null, decides every later branch; notifyDataSetChanged
        // redraws the rows to match.
        ZCChoice toogleSelect = singleSelectAdapterMaterial.toogleSelect(i);
        singleSelectAdapterMaterial.notifyDataSetChanged();
        if (toogleSelect != null) {
            if (toogleSelect.getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())) {
                // Clears earlier typed text, then shows the choice's getValue and moves focus into
                // the other-choice box.
                this.parent.allowOtherChoiceEdittext.setText("");
                this.parent.allowOtherChoiceEdittextContainer.setVisibility(View.VISIBLE);
                this.parent.fieldValueEditText.setText(toogleSelect.getValue());
                this.parent.allowOtherChoiceEdittextContainer.clearFocus();
                this.parent.allowOtherChoiceEdittext.requestFocus();
                // Only the choice is stored; the other-choice value is not reset on this path.
                this.parent.fieldLayout.recValue.setChoiceValue(toogleSelect);
                ((InputMethodManager) this.parent.fieldLayout.getContext().getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                this.parent.fieldLayout.setFieldProperties(this.parent.allowOtherChoiceEdittext, this.parent.mandatoryAlertView);
            } else {
                this.parent.allowOtherChoiceEdittextContainer.setVisibility(View.GONE);
                // For a normal choice the other-choice text is set to null and getDisplayValue is
                // shown.
                this.parent.fieldLayout.recValue.setChoiceValue(toogleSelect);
                this.parent.fieldLayout.recValue.setOtherChoiceValue(null);
                this.parent.fieldValueEditText.setText(toogleSelect.getDisplayValue());
            }
        } else {
            // A null result is treated as no selection: the box is hidden and both record values
            // are cleared.
            this.parent.allowOtherChoiceEdittextContainer.setVisibility(View.GONE);
            if (this.parent.fieldLayout.formLayoutType == 1) {
                this.parent.fieldValueEditText.setText("");
            } else {
                this.parent.fieldValueEditText.setText("");
            }
            this.parent.fieldLayout.recValue.setChoiceValue(null);
            this.parent.fieldLayout.recValue.setOtherChoiceValue(null);
        }
        // Syncs the previous record value, but only outside a rules run and only for single-choice
        // field types.
        if (!this.parent.fieldLayout.fragment.isRulesRunning() && ZCFieldType.isSingleChoiceField(this.parent.fieldLayout.zcField.getType())) {
            this.parent.fieldLayout.zcField.getPreviousRecordValue().setChoiceValue(this.parent.fieldLayout.zcField.getRecordValue().getChoiceValue());
        }
        // The rules-running flag wraps executeFieldActions and reBuildUI, so nested calls during
        // that work do not run the actions again.
        if (this.parent.fieldLayout.zcField.isFieldActionsExists() && this.parent.fieldLayout.zcField.isConditionField() && !this.parent.fieldLayout.fragment.isRulesRunning()) {
            this.parent.fieldLayout.fragment.setRulesRunning(true);
            this.parent.fieldLayout.zcField.executeFieldActions();
            this.parent.fieldLayout.fragment.reBuildUI();
            this.parent.fieldLayout.fragment.setRulesRunning(false);
        }
        // Closed before checkAndCallOnUserInput, so that callback runs with the popup gone.
        choicePopUpWindow.dismiss();
        // Not called for the other choice, whose text is still to be typed.
        if (toogleSelect == null || !toogleSelect.getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())) {
            this.parent.fieldLayout.fragment.checkAndCallOnUserInput(this.parent.fieldLayout.zcField);
        }
    }
}
