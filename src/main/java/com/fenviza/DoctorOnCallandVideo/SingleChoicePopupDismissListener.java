/*
 * When the choice popup closes, clears the color filter that SingleChoicePopupPositioner put on
 * the field's text box background, for form layout type 1 only.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.widget.PopupWindow;

class SingleChoicePopupDismissListener implements PopupWindow.OnDismissListener {
    final SingleChoicePopupPositioner parent;

    SingleChoicePopupDismissListener(SingleChoicePopupPositioner parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss() {
        if (this.parent.parent.fieldLayout.formLayoutType == 1) {
            this.parent.parent.fieldValueEditText.getBackground().clearColorFilter();
        }
    }
}
