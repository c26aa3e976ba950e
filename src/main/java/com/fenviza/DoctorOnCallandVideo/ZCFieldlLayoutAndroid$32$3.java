package com.fenviza.DoctorOnCallandVideo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCFieldType;

import java.util.List;

/**
 * The same toggle handling as the dialog list, but for the choice list view that this listener is
 * built with.
 */
class ZCFieldlLayoutAndroid$32$3 implements AdapterView.OnItemClickListener {
   final ZCFieldlLayoutAndroid$32 outer;
   final ListView choiceListView;

   ZCFieldlLayoutAndroid$32$3(ZCFieldlLayoutAndroid$32 outer, ListView choiceListView) {
      this.outer = outer;
      this.choiceListView = choiceListView;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Every toggle sets the exit-with-alert flag, even one that empties the selection.
      this.outer.this$0.fragment.setExitFormWithAlert(true);
      ZCFieldlLayoutAndroid.ChoiceListViewAdapterMultiselect adapter = (ZCFieldlLayoutAndroid.ChoiceListViewAdapterMultiselect)this.choiceListView.getAdapter();
      adapter.toogleSelect(position);
      adapter.notifyDataSetChanged();
      List selectedChoices = adapter.getselectedChoices();
      int size = selectedChoices.size();
      String displayText = "";
      // Display values are joined with ", ", so choices X and Y give "X, Y". An empty selection
      // leaves "".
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

      this.outer.this$0.recValue.setChoiceValues(selectedChoices);
      // The previous value is only updated when no rules are running and the field type is
      // single-choice.
      if(!this.outer.this$0.fragment.isRulesRunning() && ZCFieldType.isSingleChoiceField(this.outer.this$0.zcField.getType())) {
         this.outer.this$0.zcField.getPreviousRecordValue().setChoiceValue(this.outer.this$0.zcField.getRecordValue().getChoiceValue());
      }

      // The flag stays true through executeFieldActions and reBuildUI, which blocks nested action
      // runs until both finish.
      if(this.outer.this$0.zcField.isFieldActionsExists() && this.outer.this$0.zcField.isConditionField() && !this.outer.this$0.fragment.isRulesRunning()) {
         this.outer.this$0.fragment.setRulesRunning(true);
         this.outer.this$0.zcField.executeFieldActions();
         this.outer.this$0.fragment.reBuildUI();
         this.outer.this$0.fragment.setRulesRunning(false);
      }

      this.outer.this$0.fragment.checkAndCallOnUserInput(this.outer.this$0.zcField);
   }
}
