/*
 * Resets the field layout's multiselect popup state whenever its dialog closes, clearing the
 * visible flag and dropping the layout's references to the dialog and its list adapter.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.DialogInterface;

class MultiselectDialogDismissListener implements DialogInterface.OnDismissListener {
   final MultiselectClickListener outer;

   MultiselectDialogDismissListener(MultiselectClickListener outer) {
      this.outer = outer;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      // Android calls this on each dismissal, however the dialog was closed.
      this.outer.fieldLayout.isMultiselectPopupVisible = false;
      this.outer.fieldLayout.multiselectAlertDialog = null;
      this.outer.fieldLayout.multiselectListViewAdapter = null;
   }
}
