/*
 * Clears the field layout's record of the open multiselect popup and its adapter when the popup
 * closes, so no stale window or adapter is kept afterwards.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.widget.PopupWindow;

class MultiselectPopupDismissListener implements PopupWindow.OnDismissListener {
   final MultiselectClickListener outer;

   MultiselectPopupDismissListener(MultiselectClickListener parent) {
      this.outer = parent;
   }

   public void onDismiss() {
      this.outer.fieldLayout.isMultiselectPopupVisible = false;
      this.outer.fieldLayout.multiselectChoicePopUpWindow = null;
      this.outer.fieldLayout.multiselectListViewAdapter = null;
      // Only layout type 1 removes the color filter from the value field's background when the
      // popup closes.
      if(this.outer.fieldLayout.formLayoutType == 1) {
         this.outer.fieldValueEditText.getBackground().clearColorFilter();
         return;
      }

   }
}
