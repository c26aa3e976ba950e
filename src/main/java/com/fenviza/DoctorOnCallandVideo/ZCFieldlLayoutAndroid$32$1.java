package com.fenviza.DoctorOnCallandVideo;

import android.content.DialogInterface;

class ZCFieldlLayoutAndroid$32$1 implements DialogInterface.OnDismissListener {
   final ZCFieldlLayoutAndroid$32 outer;

   ZCFieldlLayoutAndroid$32$1(ZCFieldlLayoutAndroid$32 outer) {
      this.outer = outer;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      // Clears the multiselect state on every dismissal, so the next tap starts with a new dialog
      // and adapter.
      this.outer.this$0.isMultiselectPopupVisible = false;
      this.outer.this$0.multiselectAlertDialog = null;
      this.outer.this$0.multiselectListViewAdapter = null;
   }
}
