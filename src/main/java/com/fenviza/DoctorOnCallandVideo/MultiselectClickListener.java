/*
 * Opens the choice picker for a multi-select field when its row is tapped. onClick first clears
 * the mandatory-field warning and publishes the record value and its current selection. It then
 * takes one of three paths. While an on-user-input run is in progress it only records the click on
 * the fragment. For a field that is neither a lookup nor external and has at most ten choices, it
 * shows an AlertDialog list for checkbox fields and a dropdown PopupWindow for other types.
 * Otherwise lookups and longer lists go to MultiSelectActivity. The dialog or popup and its
 * adapter are written back onto the shared field layout, and separate listener classes, each given
 * this object, handle item taps and dismissal.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCFieldType;

import java.util.List;

class MultiselectClickListener implements View.OnClickListener {
   /**
    * Field row whose state and form context every branch of onClick reads and updates.
    */
   final ZCFieldlLayoutAndroid fieldLayout;
   /**
    * Warning shown for an unfilled mandatory field; hidden again as soon as the picker is opened.
    */
   final LinearLayout mandatoryAlertView;

   @Override
   public void onClick(View v) {
      fieldLayout.requestFocus();
      // Taken once here, so the size checks below all see the same list; zero choices shows an
      // empty header instead of a list.
      final List choices = fieldLayout.recValue.getChoices();
      if(this.mandatoryAlertView.getVisibility() == View.VISIBLE) {
         this.mandatoryAlertView.setVisibility(View.GONE);
         // Clearing the warning also drops the error tint on the value box, so the field looks
         // normal while the user picks.
         fieldLayout.clearColorFiter(this.fieldValueEditText);
      }

      // Published before any branch, including the deferred one, so whichever picker or later
      // handler runs can read the record value.
      MobileUtil.setUserObject("choiceValue", fieldLayout.recValue);
      fieldLayout.zcFormMethodInterface.setTempChoices(fieldLayout.recValue.getChoiceValues());
      // When on-user-input is already running, no picker is opened now; the fragment only learns
      // that a choice field was clicked and which one.
      if(fieldLayout.fragment.isOnUserInputRunning()) {
         fieldLayout.fragment.setOnCLickTriggeredForChoiceFields(true);
         fieldLayout.fragment.setChoiceFieldLinkName(fieldLayout.zcField.getFieldName());
      } else if(!fieldLayout.zcField.isLookup() && !this.fieldType.equals(ZCFieldType.EXTERNAL_FIELD) && choices.size() <= 10) {
         if(fieldLayout.zcField.getType().equals(ZCFieldType.CHECKBOXES)) {
            // Stays null when there are no choices, so the field layout then stores a null
            // adapter.
            ZCFieldlLayoutAndroid.ChoiceListViewAdapterMultiselect multiListViewAdapter = null;
            AlertDialog.Builder singleSelectSelectionListBuilder = new AlertDialog.Builder(fieldLayout.mActivity);
            LayoutInflater inflater = (LayoutInflater)fieldLayout.mActivity.getSystemService("layout_inflater");
            View alertView = inflater.inflate(R.layout.choice_field_alert_dialog, null);
            ProximaNovaTextView toolTipInAlert = (ProximaNovaTextView)alertView.findViewById(R.id.ToolTipMessageInAlert);
            final ListView lv = (ListView)alertView.findViewById(R.id.alertDialogChoiceListview);
            if(fieldLayout.zcField.getDescriptiontype() == 1) {
               toolTipInAlert.setVisibility(View.VISIBLE);
               toolTipInAlert.setText(fieldLayout.zcField.getDescriptionMessage());
               toolTipInAlert.setBackgroundColor(Color.parseColor("#EFEFEF"));
               // Padding is in density-scaled pixels: with scale 2.0, 5 becomes 10 pixels on each
               // side.
               toolTipInAlert.setPadding((int)(5.0F * fieldLayout.scale), (int)(5.0F * fieldLayout.scale), (int)(5.0F * fieldLayout.scale), (int)(5.0F * fieldLayout.scale));
            }

            alertView.setBackgroundColor(Color.TRANSPARENT);
            if(choices.size() == 0) {
               LayoutInflater emptyChoiceFieldInflater = (LayoutInflater)fieldLayout.mActivity.getSystemService("layout_inflater");
               View view = emptyChoiceFieldInflater.inflate(R.layout.empty_choice_header, null);
               // The empty-header view replaces alertView entirely, so the tooltip and list are
               // not shown.
               view.setBackgroundDrawable(fieldLayout.getResources().getDrawable(R.drawable.popup_window_without_shadow));
               singleSelectSelectionListBuilder.setView(view);
            } else {
               singleSelectSelectionListBuilder.setView(alertView);
               ((ViewGroup.MarginLayoutParams)lv.getLayoutParams()).setMargins((int)(8.0F * fieldLayout.scale), 0, (int)(8.0F * fieldLayout.scale), 0);
               ((ViewGroup.MarginLayoutParams)toolTipInAlert.getLayoutParams()).setMargins((int)(8.0F * fieldLayout.scale), 0, (int)(8.0F * fieldLayout.scale), 0);
               // With no current values the adapter gets null for the selection; otherwise it gets
               // the current values.
               if(fieldLayout.recValue.getChoiceValues().size() == 0) {
                  multiListViewAdapter = fieldLayout.new ChoiceListViewAdapterMultiselect(fieldLayout.mActivity, fieldLayout.recValue.getChoices(), null, true, fieldLayout.formLayoutType, true, true);
                  lv.setAdapter(multiListViewAdapter);
               } else {
                  multiListViewAdapter = fieldLayout.new ChoiceListViewAdapterMultiselect(fieldLayout.mActivity, fieldLayout.recValue.getChoices(), fieldLayout.recValue.getChoiceValues(), true, fieldLayout.formLayoutType, true, true);
                  lv.setAdapter(multiListViewAdapter);
               }

               if(fieldLayout.zcField.getDescriptiontype() == 1) {
                  lv.setBackground(fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_topradius_as_background_for_radio));
                  toolTipInAlert.setBackground(fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_bottomradius_as_background_for_radio));
               }

               // Overrides the padding set above with a wider left side: at scale 2.0, 32 pixels
               // left and 10 on the other sides.
               toolTipInAlert.setPadding((int)(16.0F * fieldLayout.scale), (int)(5.0F * fieldLayout.scale), (int)(5.0F * fieldLayout.scale), (int)(5.0F * fieldLayout.scale));
            }

            singleSelectSelectionListBuilder.create();
            AlertDialog dialog = singleSelectSelectionListBuilder.show();
            // The dialog window is made transparent so only the inflated view's own backgrounds
            // are visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            MobileUtil.customizeTextInAlertDialog(dialog, fieldLayout.mActivity);
            // Stored on the field layout so the dismiss and item-click listeners, which get this
            // object, can reach the open dialog and its adapter.
            fieldLayout.isMultiselectPopupVisible = true;
            fieldLayout.multiselectAlertDialog = dialog;
            fieldLayout.multiselectListViewAdapter = multiListViewAdapter;
            dialog.setOnDismissListener(new MultiselectDialogDismissListener(this));
            lv.setOnItemClickListener(new MultiselectDialogItemClickListener(this, lv));
         } else {
            final ZCFieldlLayoutAndroid.ChoiceListViewAdapterMultiselect multiListViewAdapter1;
            FrameLayout parentLayout = null;
            final PopupWindow popupWindow = new PopupWindow(fieldLayout.getContext());
            popupWindow.setFocusable(true);
            // Assumes the field's context is an Activity; any other context fails this cast.
            Activity activity = (Activity)fieldLayout.getContext();
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            final View multiselctPopup = layoutInflater.inflate(R.layout.single_select_dropdown_popup, null);
            final ListView multiListView = (ListView)multiselctPopup.findViewById(R.id.alertDialogChoiceListview);
            // Same null-or-current-values choice as in the dialog branch, but built for the
            // dropdown variant.
            if(fieldLayout.recValue.getChoiceValues().size() == 0) {
               multiListViewAdapter1 = fieldLayout.new ChoiceListViewAdapterMultiselect(fieldLayout.mActivity, choices, null, false, fieldLayout.formLayoutType, true, false);
               multiListView.setAdapter(multiListViewAdapter1);
            } else {
               multiListViewAdapter1 = fieldLayout.new ChoiceListViewAdapterMultiselect(fieldLayout.mActivity, choices, fieldLayout.recValue.getChoiceValues(), false, fieldLayout.formLayoutType, true, false);
               multiListView.setAdapter(multiListViewAdapter1);
            }

            multiListView.setOnItemClickListener(new MultiselectPopupItemClickListener(this, multiListView));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            if(choices.size() == 0) {
               View view = layoutInflater.inflate(R.layout.empty_choice_header, null);
               popupWindow.setContentView(view);
               view.setBackgroundDrawable(fieldLayout.getResources().getDrawable(R.drawable.popup_window_without_shadow));
            } else {
               popupWindow.setContentView(multiselctPopup);
            }

            popupWindow.setAnimationStyle(R.style.Popup_Animation);
            // Elevation is only available from Lollipop on, so older devices skip it here and
            // below.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               multiListView.setElevation(3.0F * fieldLayout.scale);
            }

            parentLayout = (FrameLayout)multiselctPopup.findViewById(R.id.parentLinearLayout);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e5e5e5")));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               parentLayout.setBackgroundDrawable(fieldLayout.getResources().getDrawable(R.drawable.popup_window_without_shadow_and_tooltip));
               popupWindow.setElevation(3.0F * fieldLayout.scale);
            } else {
               // Older devices get a drawable that draws its own shadow in place of elevation.
               popupWindow.setBackgroundDrawable(fieldLayout.getResources().getDrawable(R.drawable.popup_window_shadow_drawable));
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               parentLayout.setElevation(3.0F * fieldLayout.scale);
            }

            final int displayWidth = fieldLayout.display.getWidth();
            // Keeps the field's container layout on the popup content, which may be either the
            // list or the empty header.
            popupWindow.getContentView().setTag(R.id.fieldValueContainerLayout, this.fieldValueContainerLayout);
            DisplayMetrics metrics = fieldLayout.getResources().getDisplayMetrics();
            int screnWidth = metrics.widthPixels;
            double dispWidth;
            double fieldWidth;
            // Layout types other than 2 and 3 subtract the card margins plus 30, minus 10: with
            // margins 16 and 16 at scale 2.0, that is 104.5, so a 1080-pixel display gives a width
            // of 975.
            if(fieldLayout.formLayoutType != 2 && fieldLayout.formLayoutType != 3) {
               fieldWidth = (ZCTheme.INSTANCE.getFormCardLeftMargin() + 30 + ZCTheme.INSTANCE.getFormCardRightMargin()) * fieldLayout.scale + 0.5F - (int)(10.0F * fieldLayout.scale);
               popupWindow.setWidth((int)(displayWidth - fieldWidth));
            } else {
               dispWidth = (double)displayWidth;
               // For layout types 2 and 3, 40% of the screen width is also taken off: with margins
               // 16 and 16, scale 2.0 and a 1080-pixel screen, 64.5 + 432 + 20 = 516.5, leaving a
               // width of 563.
               fieldWidth = (double)((ZCTheme.INSTANCE.getFormCardLeftMargin() + ZCTheme.INSTANCE.getFormCardRightMargin()) * fieldLayout.scale + 0.5F) + (double)screnWidth * 0.4 + (double)((int)(10.0F * fieldLayout.scale));
               popupWindow.setWidth((int)(dispWidth - fieldWidth));
            }

            popupWindow.setHeight(-2);
            // Set after the backgrounds above and replaces them, so the popup window itself is
            // transparent.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.fieldValueEditText.getText().length();
            // Give the soft keyboard time to close before the dropdown is shown
            int delayForPopupTrigger = 0;
            // Looks up the form's scroll container to read whether the soft keyboard is currently
            // open.
            SoftKeyboardHandledLinearLayout skll = (SoftKeyboardHandledLinearLayout)fieldLayout.fragment.getActivity().findViewById(R.id.linearlayout_scrollview);
            if(skll.getKeyboardState()) {
               delayForPopupTrigger = 100;
            }

            (new Handler()).postDelayed(new MultiselectPopupPositioner(this, multiselctPopup, multiListView, popupWindow, displayWidth), (long)delayForPopupTrigger);
            // In layout type 1 the value box is tinted with the theme color while the popup shows;
            // otherwise any tint is cleared.
            if(fieldLayout.formLayoutType == 1) {
               if(popupWindow.isShowing()) {
                  Drawable background = this.fieldValueEditText.getBackground();
                  background.mutate();
                  background.setColorFilter(MobileUtil.getThemeColor(fieldLayout.mActivity), PorterDuff.Mode.SRC_ATOP);
               } else {
                  this.fieldValueEditText.getBackground().clearColorFilter();
               }
            }

            fieldLayout.isMultiselectPopupVisible = true;
            fieldLayout.multiselectChoicePopUpWindow = popupWindow;
            fieldLayout.multiselectListViewAdapter = multiListViewAdapter1;
            // The dismiss listener gets this object, so it reaches the same field layout whose
            // popup was stored above.
            popupWindow.setOnDismissListener(new MultiselectPopupDismissListener(this));
         }
      } else {
         if(fieldLayout.zcField.isSubformField()) {
            // The key joins a fixed prefix with the field name, so each subform field keeps its
            // own stored layout.
            String value = "CHOICE_FIELD_UI_OBJECT" + fieldLayout.zcField.getFieldName();
            MobileUtil.setUserObject(value, fieldLayout);
         }

         // Lookups and long choice lists are picked in a separate screen
         if(fieldLayout.zcField.isLookup() || choices.size() > 10) {
            // The field and fragment are handed to the picker activity through shared user objects
            // instead of the intent.
            MobileUtil.setUserObject("LOOKUP_FIELD", fieldLayout.zcField);
            MobileUtil.setUserObject("FORM_FRAGMENT_OBJ", fieldLayout.fragment);
            Intent multiSelectintent = new Intent(fieldLayout.getContext(), MultiSelectActivity.class);
            multiSelectintent.putExtra("TITLE", fieldLayout.zcField.getDisplayName());
            // Passes the theme's layout type, not this field's formLayoutType.
            multiSelectintent.putExtra("formLayout", ZCTheme.INSTANCE.getLayoutType());
            multiSelectintent.putExtra("TOOLTIP_TYPE", fieldLayout.zcField.getDescriptiontype());
            multiSelectintent.putExtra("TOOLTIP_MESSAGE", fieldLayout.zcField.getDescriptionMessage());
            // A selection counts only if it is non-empty and not a single choice with an empty
            // value: [] and [""] use request code 1, and [A] uses 2 with MULTISELECTED_FRAGMENT
            // set.
            if(fieldLayout.recValue.getChoiceValues().size() != 0 && (fieldLayout.recValue.getChoiceValues().size() != 1 || !((ZCChoice)fieldLayout.recValue.getChoiceValues().get(0)).getValue().equals(""))) {
               multiSelectintent.putExtra("MULTISELECTED_FRAGMENT", true);
               fieldLayout.fragment.startActivityForResult(multiSelectintent, 2);
            } else {
               fieldLayout.fragment.startActivityForResult(multiSelectintent, 1);
            }
         }
      }

   }
   /**
    * Compared against EXTERNAL_FIELD separately from the field's own type when choosing the inline
    * picker.
    */
   final ZCFieldType fieldType;
   final LinearLayout fieldValueContainerLayout;
   final ProximaNovaEditText fieldValueEditText;


   /**
    * All five values are kept as final fields and read each time the row is clicked.
    */
   MultiselectClickListener(final ZCFieldlLayoutAndroid fieldLayout, final LinearLayout mandatoryAlertView, final ProximaNovaEditText fieldValueEditText, final ZCFieldType fieldType, final LinearLayout fieldValueContainerLayout) {
      this.fieldLayout = fieldLayout;
      this.mandatoryAlertView = mandatoryAlertView;
      this.fieldValueEditText = fieldValueEditText;
      this.fieldType = fieldType;
      this.fieldValueContainerLayout = fieldValueContainerLayout;
   }
}
