package com.fenviza.DoctorOnCallandVideo;

/**
 * Scrolls the form's scroll view with FormFragment$33$1$1 once the scroll view has taken the new
 * entry's height.
 */
class FormFragment$33$1 implements Runnable {
    final FormFragment$33 this$1;

    FormFragment$33$1(FormFragment$33 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        this.this$1.this$0.fragmentView.findViewById(R.id.scrollview).post(new FormFragment$33$1$1(this));
    }
}
