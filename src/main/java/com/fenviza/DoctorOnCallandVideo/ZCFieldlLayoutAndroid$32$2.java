package com.fenviza.DoctorOnCallandVideo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCFieldType;

import java.util.List;

/**
 * Toggles a choice in the multiselect dialog list. It then updates the shown text and the record
 * value, and runs field actions.
 */
class ZCFieldlLayoutAndroid$32$2 implements AdapterView.OnItemClickListener {
   final ZCFieldlLayoutAndroid$32 outer;
   final ListView alertDialogListview;

   ZCFieldlLayoutAndroid$32$2(ZCFieldlLayoutAndroid$32 outer, ListView alertDialogListview) {
      this.outer = outer;
      this.alertDialogListview = alertDialogListview;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Any toggle, including unselecting, sets the exit-with-alert flag.
      this.outer.this$0.fragment.setExitFormWithAlert(true);
      ZCFieldlLayoutAndroid.ChoiceListViewAdapterMultiselect adapter = (ZCFieldlLayoutAndroid.ChoiceListViewAdapterMultiselect)this.alertDialogListview.getAdapter();
      adapter.toogleSelect(position);
      adapter.notifyDataSetChanged();
      List selectedChoices = adapter.getselectedChoices();
      int size = selectedChoices.size();
      String displayText = "";
      // Selected display values are joined with ", ". For example, A, B and C give "A, B, C", one
      // choice gives "A", and none gives "".
      if(size != 0) {
         for(int index = 0; index < selectedChoices.size(); index++) {
            if(index == 0) {
               displayText = ((ZCChoice)selectedChoices.get(index)).getDisplayValue();
            } else {
               displayText = displayText + ", " + ((ZCChoice)selectedChoices.get(index)).getDisplayValue();
            }
         }

         this.outer.val$fieldValueEditText.setText(displayText);
      } else if(this.outer.this$0.formLayoutType == 1) {
         this.outer.val$fieldValueEditText.setText("");
      } else {
         this.outer.val$fieldValueEditText.setText("");
      }

      // The list is stored even when empty.
      this.outer.this$0.recValue.setChoiceValues(selectedChoices);
      // The previous value is copied only outside rule execution and only for single-choice field
      // types.
      if(!this.outer.this$0.fragment.isRulesRunning() && ZCFieldType.isSingleChoiceField(this.outer.this$0.zcField.getType())) {
         this.outer.this$0.zcField.getPreviousRecordValue().setChoiceValue(this.outer.this$0.zcField.getRecordValue().getChoiceValue());
      }

      // The rules-running flag is set around the actions and the UI rebuild, so listeners
      // triggered meanwhile skip their own action runs.
      if(this.outer.this$0.zcField.isFieldActionsExists() && this.outer.this$0.zcField.isConditionField() && !this.outer.this$0.fragment.isRulesRunning()) {
         this.outer.this$0.fragment.setRulesRunning(true);
         this.outer.this$0.zcField.executeFieldActions();
         this.outer.this$0.fragment.reBuildUI();
         this.outer.this$0.fragment.setRulesRunning(false);
      }

      this.outer.this$0.fragment.checkAndCallOnUserInput(this.outer.this$0.zcField);
   }
}
