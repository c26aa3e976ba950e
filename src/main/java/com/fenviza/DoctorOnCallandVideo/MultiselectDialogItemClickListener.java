/*
 * Handles a tap on a row of the multiselect choice list shown inside a dialog. It toggles that row
 * in the adapter, joins the selected choices into the field's display text and stores them in the
 * record value. Unless rules are already running, it then runs the field's actions and rebuilds
 * the form. Finally it tells the fragment about the user input. The outer MultiselectClickListener
 * supplies the field layout and the text box that receive the result.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCFieldType;

import java.util.List;

class MultiselectDialogItemClickListener implements AdapterView.OnItemClickListener {
   final MultiselectClickListener outer;
   final ListView alertDialogListview;

   MultiselectDialogItemClickListener(MultiselectClickListener outer, ListView alertDialogListview) {
      this.outer = outer;
      this.alertDialogListview = alertDialogListview;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Set on every tap, before the selection is changed.
      this.outer.fieldLayout.fragment.setExitFormWithAlert(true);
      ZCFieldlLayoutAndroid.ChoiceListViewAdapterMultiselect adapter = (ZCFieldlLayoutAndroid.ChoiceListViewAdapterMultiselect)this.alertDialogListview.getAdapter();
      // The toggle and refresh happen first, so the list read back below already includes this
      // tap.
      adapter.toogleSelect(position);
      adapter.notifyDataSetChanged();
      List selectedChoices = adapter.getselectedChoices();
      int size = selectedChoices.size();
      String displayText = "";
      if(size != 0) {
         // Joins display values with ", ", so the choices A, B and C become "A, B, C", and a
         // single choice gets no separator.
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
      if(!this.outer.fieldLayout.fragment.isRulesRunning() && ZCFieldType.isSingleChoiceField(this.outer.fieldLayout.zcField.getType())) {
         this.outer.fieldLayout.zcField.getPreviousRecordValue().setChoiceValue(this.outer.fieldLayout.zcField.getRecordValue().getChoiceValue());
      }

      // The rules flag stays true across executeFieldActions and reBuildUI, so any re-entry into
      // this listener during them skips this block.
      if(this.outer.fieldLayout.zcField.isFieldActionsExists() && this.outer.fieldLayout.zcField.isConditionField() && !this.outer.fieldLayout.fragment.isRulesRunning()) {
         this.outer.fieldLayout.fragment.setRulesRunning(true);
         this.outer.fieldLayout.zcField.executeFieldActions();
         this.outer.fieldLayout.fragment.reBuildUI();
         this.outer.fieldLayout.fragment.setRulesRunning(false);
      }

      // Runs last, after the record value and any rules have been updated.
      this.outer.fieldLayout.fragment.checkAndCallOnUserInput(this.outer.fieldLayout.zcField);
   }
}
