/*
 * Handles a tap on a row of the multiselect choice list shown in a popup. It toggles that row,
 * writes the comma-joined display values of the selection into the field's text box and stores the
 * choices in the record value. It may then run the field's actions with the fragment's rules flag
 * set, and it ends by notifying the fragment of user input. It reads all its state through the
 * outer MultiselectClickListener.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCFieldType;

import java.util.List;

class MultiselectPopupItemClickListener implements AdapterView.OnItemClickListener {
   final MultiselectClickListener outer;
   final ListView choiceListView;

   MultiselectPopupItemClickListener(MultiselectClickListener outer, ListView choiceListView) {
      this.outer = outer;
      this.choiceListView = choiceListView;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      this.outer.fieldLayout.fragment.setExitFormWithAlert(true);
      ZCFieldlLayoutAndroid.ChoiceListViewAdapterMultiselect adapter = (ZCFieldlLayoutAndroid.ChoiceListViewAdapterMultiselect)this.choiceListView.getAdapter();
      // The adapter is updated before the selection is read, so the read includes this tap.
      adapter.toogleSelect(position);
      adapter.notifyDataSetChanged();
      List selectedChoices = adapter.getselectedChoices();
      int size = selectedChoices.size();
      String displayText = "";
      if(size != 0) {
         // Only the first value has no leading separator; for example, X then Y gives "X, Y".
         for(int index = 0; index < selectedChoices.size(); index++) {
            if(index == 0) {
               displayText = ((ZCChoice)selectedChoices.get(index)).getDisplayValue();
            } else {
               displayText = displayText + ", " + ((ZCChoice)selectedChoices.get(index)).getDisplayValue();
            }
         }

         this.outer.fieldValueEditText.setText(displayText);
      } else if(this.outer.fieldLayout.formLayoutType == 1) {
         this.outer.fieldValueEditText.setText("");
      } else {
         this.outer.fieldValueEditText.setText("");
      }

      this.outer.fieldLayout.recValue.setChoiceValues(selectedChoices);
      // Copies the current choice into the previous record value only for single-choice field
      // types, and only outside a rules run.
      if(!this.outer.fieldLayout.fragment.isRulesRunning() && ZCFieldType.isSingleChoiceField(this.outer.fieldLayout.zcField.getType())) {
         this.outer.fieldLayout.zcField.getPreviousRecordValue().setChoiceValue(this.outer.fieldLayout.zcField.getRecordValue().getChoiceValue());
      }

      // The flag is set before running actions and cleared after rebuilding, so nested calls
      // during that window skip it.
      if(this.outer.fieldLayout.zcField.isFieldActionsExists() && this.outer.fieldLayout.zcField.isConditionField() && !this.outer.fieldLayout.fragment.isRulesRunning()) {
         this.outer.fieldLayout.fragment.setRulesRunning(true);
         this.outer.fieldLayout.zcField.executeFieldActions();
         this.outer.fieldLayout.fragment.reBuildUI();
         this.outer.fieldLayout.fragment.setRulesRunning(false);
      }

      this.outer.fieldLayout.fragment.checkAndCallOnUserInput(this.outer.fieldLayout.zcField);
   }
}
