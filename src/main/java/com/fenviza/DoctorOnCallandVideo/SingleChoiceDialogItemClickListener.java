/*
 * Handles a tap on a row of the single-choice list shown in an AlertDialog. The row is toggled in
 * its SingleSelectAdapterMaterial, and the resulting choice, or none, is written to the field's
 * record value and to the visible text box. Field rules and the user-input callback run next, then
 * the dialog is dismissed. Picking the allow-other choice instead reveals the other-choice text
 * box, focuses it and forces the soft keyboard up. All state is read and written directly on the
 * parent SingleChoiceClickListener and its field layout and fragment.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;

class SingleChoiceDialogItemClickListener implements AdapterView.OnItemClickListener {
    final SingleChoiceClickListener parent;
    final ListView alertDialogListview;
    final AlertDialog alertDialog;

    SingleChoiceDialogItemClickListener(SingleChoiceClickListener parent, ListView listView, AlertDialog alertDialog) {
        this.parent = parent;
        this.alertDialogListview = listView;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Set on every tap before anything else, including a tap that ends with no selection.
        this.parent.fieldLayout.fragment.setExitFormWithAlert(true);
        // The list must be backed by a SingleSelectAdapterMaterial, or this cast throws
        // ClassCastException.
        SingleSelectAdapterMaterial singleSelectAdapterMaterial = (SingleSelectAdapterMaterial) alertDialogListview.getAdapter();
        // The choice returned here, possibly null, decides every later branch;
        // notifyDataSetChanged then redraws the rows so their checked state matches the adapter.
        ZCChoice toogleSelect = singleSelectAdapterMaterial.toogleSelect(i);
        singleSelectAdapterMaterial.notifyDataSetChanged();
        if (toogleSelect != null) {
            if (toogleSelect.getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())) {
                // Clears any text typed earlier, so each pick of the other choice starts from an
                // empty box.
                this.parent.allowOtherChoiceEdittext.setText("");
                this.parent.allowOtherChoiceEdittextContainer.setVisibility(View.VISIBLE);
                // Shows getValue here, whereas a normal choice shows getDisplayValue.
                this.parent.fieldValueEditText.setText(toogleSelect.getValue());
                this.parent.allowOtherChoiceEdittextContainer.clearFocus();
                this.parent.allowOtherChoiceEdittext.requestFocus();
                // The other-choice value is left as it is here; the other branches set it to null.
                this.parent.fieldLayout.recValue.setChoiceValue(toogleSelect);
                this.parent.fieldLayout.setFieldProperties(this.parent.allowOtherChoiceEdittext, this.parent.mandatoryAlertView);
                ((InputMethodManager) this.parent.fieldLayout.getContext().getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else {
                this.parent.allowOtherChoiceEdittextContainer.setVisibility(View.GONE);
                this.parent.fieldLayout.recValue.setChoiceValue(toogleSelect);
                // Drops any typed other-choice text, so it is not stored alongside a normal
                // choice.
                this.parent.fieldLayout.recValue.setOtherChoiceValue(null);
                this.parent.fieldValueEditText.setText(toogleSelect.getDisplayValue());
            }
        } else {
            // A null result means nothing is selected: the text box and both record values are
            // cleared.
            this.parent.allowOtherChoiceEdittextContainer.setVisibility(View.GONE);
            if (this.parent.fieldLayout.formLayoutType == 1) {
                this.parent.fieldValueEditText.setText("");
            } else {
                this.parent.fieldValueEditText.setText("");
            }
            this.parent.fieldLayout.recValue.setChoiceValue(null);
            this.parent.fieldLayout.recValue.setOtherChoiceValue(null);
        }
        // Copies the new choice into the previous record value, but only outside a rules run and
        // only for single-choice field types.
        if (!this.parent.fieldLayout.fragment.isRulesRunning() && ZCFieldType.isSingleChoiceField(this.parent.fieldLayout.zcField.getType())) {
            this.parent.fieldLayout.zcField.getPreviousRecordValue().setChoiceValue(this.parent.fieldLayout.zcField.getRecordValue().getChoiceValue());
        }
        // The rules-running flag wraps executeFieldActions and reBuildUI, so a re-entry during
        // that work skips both this block and the copy above.
        if (this.parent.fieldLayout.zcField.isFieldActionsExists() && this.parent.fieldLayout.zcField.isConditionField() && !this.parent.fieldLayout.fragment.isRulesRunning()) {
            this.parent.fieldLayout.fragment.setRulesRunning(true);
            this.parent.fieldLayout.zcField.executeFieldActions();
            this.parent.fieldLayout.fragment.reBuildUI();
            this.parent.fieldLayout.fragment.setRulesRunning(false);
        }
        // Skipped when the other choice is picked, so the callback does not fire before the other
        // text is entered.
        if (toogleSelect == null || !toogleSelect.getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())) {
            this.parent.fieldLayout.fragment.checkAndCallOnUserInput(this.parent.fieldLayout.zcField);
        }
        // Dismissed last, after rules have run and the UI has been rebuilt.
        alertDialog.dismiss();
    }
}
