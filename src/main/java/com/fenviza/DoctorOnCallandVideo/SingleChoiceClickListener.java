/*
 * Opens a picker for a single-choice form field when its value area is clicked. After hiding the
 * keyboard and clearing any mandatory-field alert, it takes one of three paths. A non-lookup,
 * non-external field with at most ten choices gets an AlertDialog list if it is a radio field, or
 * otherwise an anchored PopupWindow that SingleChoicePopupPositioner places. Every other field
 * starts SingleSelectChoiceActivity or DialogActivity for a result and passes data through
 * MobileUtil user objects. The item listeners built here receive this object, so they can write
 * the chosen value back through its fields. If the fragment's on-user-input processing is running,
 * the click is only recorded and nothing is shown.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.util.List;

class SingleChoiceClickListener implements View.OnClickListener {
   /**
    * Source of the record value, field model, fragment, activity, display and scale used by every
    * path.
    */
   final ZCFieldlLayoutAndroid fieldLayout;
   final LinearLayout mandatoryAlertView;
   final ProximaNovaEditText fieldValueEditText;
   final ZCFieldType fieldType;
   /**
    * Free-text box for an "other" answer; its container is shown only when the current choice has
    * the allow-other key.
    */
   final ProximaNovaEditText allowOtherChoiceEdittext;
   final LinearLayout allowOtherChoiceEdittextContainer;
   /**
    * Passed to the popup as a tag on its content view, keyed by the fieldValueContainerLayout id.
    */
   final LinearLayout fieldValueContainerLayout;

   SingleChoiceClickListener(ZCFieldlLayoutAndroid fieldLayout, LinearLayout mandatoryAlertView, ProximaNovaEditText fieldValueEditText, ZCFieldType fieldType, ProximaNovaEditText allowOtherChoiceEdittext, LinearLayout allowOtherChoiceEdittextContainer, LinearLayout fieldValueContainerLayout) {
      this.fieldLayout = fieldLayout;
      this.mandatoryAlertView = mandatoryAlertView;
      this.fieldValueEditText = fieldValueEditText;
      this.fieldType = fieldType;
      this.allowOtherChoiceEdittext = allowOtherChoiceEdittext;
      this.allowOtherChoiceEdittextContainer = allowOtherChoiceEdittextContainer;
      this.fieldValueContainerLayout = fieldValueContainerLayout;
   }

   @Override
   public void onClick(View view) {
      this.fieldLayout.requestFocus();
      List choices = this.fieldLayout.recValue.getChoices();
      // Without this check, getCurrentFocus() could return null and the getWindowToken() call
      // would throw.
      if(this.fieldLayout.mActivity.getCurrentFocus() != null) {
         InputMethodManager inputMethodManager = (InputMethodManager)this.fieldLayout.mActivity.getApplication().getSystemService("input_method");
         inputMethodManager.hideSoftInputFromWindow(this.fieldLayout.mActivity.getCurrentFocus().getWindowToken(), 0);
      }

      // A click dismisses the mandatory alert; dropdown fields keep the edit text's colour filter.
      if(this.mandatoryAlertView.getVisibility() == View.VISIBLE) {
         this.mandatoryAlertView.setVisibility(View.GONE);
         if(!this.fieldLayout.zcField.getType().equals(ZCFieldType.DROPDOWN)) {
            this.fieldLayout.clearColorFiter(this.fieldValueEditText);
         }
      }

      // Stored before the early return below, so the record value is published even when the click
      // is deferred.
      MobileUtil.setUserObject("choiceValue", this.fieldLayout.recValue);
      // While on-user-input processing runs, the fragment records that this field was clicked, by
      // its name, and no picker opens now.
      if(this.fieldLayout.fragment.isOnUserInputRunning()) {
         this.fieldLayout.fragment.setOnCLickTriggeredForChoiceFields(true);
         this.fieldLayout.fragment.setChoiceFieldLinkName(this.fieldLayout.zcField.getFieldName());
         return;
      }

      // Routes small local lists to in-place UI. For example, a non-lookup radio field with 10
      // choices opens a dialog, while one with 11 choices falls to the else branch and starts an
      // activity with request code 13.
      if(!this.fieldLayout.zcField.isLookup() && !this.fieldType.equals(ZCFieldType.EXTERNAL_FIELD) && choices.size() <= 10) {
         if(this.fieldLayout.zcField.getType().equals(ZCFieldType.RADIO)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fieldLayout.mActivity);
            LayoutInflater inflater = (LayoutInflater)this.fieldLayout.mActivity.getSystemService("layout_inflater");
            View dialogView = inflater.inflate(R.layout.choice_field_alert_dialog, null);
            ListView choiceListView = (ListView)dialogView.findViewById(R.id.alertDialogChoiceListview);
            TextView tooltipMessage = (ProximaNovaTextView)dialogView.findViewById(R.id.ToolTipMessageInAlert);
            ((ViewGroup.MarginLayoutParams)choiceListView.getLayoutParams()).setMargins((int)(this.fieldLayout.scale * 8.0F), 0, (int)(this.fieldLayout.scale * 8.0F), 0);
            ((ViewGroup.MarginLayoutParams)tooltipMessage.getLayoutParams()).setMargins((int)(this.fieldLayout.scale * 8.0F), 0, (int)(this.fieldLayout.scale * 8.0F), 0);
            // Description type 1 shows the field's description as a tooltip inside the dialog.
            if(this.fieldLayout.zcField.getDescriptiontype() == 1) {
               tooltipMessage.setVisibility(View.VISIBLE);
               tooltipMessage.setText(this.fieldLayout.zcField.getDescriptionMessage());
               tooltipMessage.setBackgroundColor(Color.parseColor("#EFEFEF"));
            }

            // With no choices, an empty-state header replaces dialogView as the dialog content, so
            // the list is never displayed.
            if(choices.size() == 0) {
               View emptyView = ((LayoutInflater)this.fieldLayout.mActivity.getSystemService("layout_inflater")).inflate(R.layout.empty_choice_header, null);
               emptyView.setBackgroundDrawable(this.fieldLayout.getResources().getDrawable(R.drawable.popup_window_without_shadow));
               builder.setView(emptyView);
            } else {
               dialogView.setBackgroundColor(Color.TRANSPARENT);
               if(this.fieldLayout.recValue.getChoiceValue() == null) {
                  choiceListView.setAdapter(new SingleSelectAdapterMaterial(this.fieldLayout.mActivity, choices, null, true, false));
               } else {
                  choiceListView.setAdapter(new SingleSelectAdapterMaterial(this.fieldLayout.mActivity, choices, this.fieldLayout.recValue.getChoiceValue(), true, false));
                  // A current value with the allow-other key brings back the stored free text and
                  // shows its box; any other value hides it.
                  if(this.fieldLayout.recValue.getChoiceValue().getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())) {
                     this.allowOtherChoiceEdittext.setText(this.fieldLayout.recValue.getOtherChoiceValue());
                     this.allowOtherChoiceEdittextContainer.setVisibility(View.VISIBLE);
                  } else {
                     this.allowOtherChoiceEdittextContainer.setVisibility(View.GONE);
                  }
               }

               // With a tooltip, the list and tooltip take backgrounds rounded on the top and
               // bottom respectively, so together they form one panel.
               if(this.fieldLayout.zcField.getDescriptiontype() == 1) {
                  choiceListView.setBackground(this.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_topradius_as_background_for_radio));
                  tooltipMessage.setBackground(this.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_bottomradius_as_background_for_radio));
               }

               // Padding is 16 dp on the left and 5 dp on the other sides, scaled to pixels.
               tooltipMessage.setPadding((int)(this.fieldLayout.scale * 16.0F), (int)(this.fieldLayout.scale * 5.0F), (int)(this.fieldLayout.scale * 5.0F), (int)(this.fieldLayout.scale * 5.0F));
               builder.setView(dialogView);
            }

            builder.create();
            // show() returns the dialog that is displayed; the styling and item listener below
            // attach to that instance.
            AlertDialog dialog = builder.show();
            MobileUtil.customizeTextInAlertDialog(dialog, this.fieldLayout.mActivity);
            // The transparent background leaves only the inflated layout's own backgrounds
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The listener receives this object and the dialog, so a tap can update the field and
            // act on the dialog.
            choiceListView.setOnItemClickListener(new SingleChoiceDialogItemClickListener(this, choiceListView, dialog));
         } else {
            // Non-radio path: a focusable popup anchored near the field instead of a dialog.
            PopupWindow popupWindow = new PopupWindow(this.fieldLayout.getContext());
            popupWindow.setFocusable(true);
            LayoutInflater layoutInflater = ((Activity)this.fieldLayout.getContext()).getLayoutInflater();
            View popupView = layoutInflater.inflate(R.layout.single_select_dropdown_popup, null);
            ListView choiceListView = (ListView)popupView.findViewById(R.id.alertDialogChoiceListview);
            ProximaNovaTextView topTooltip = (ProximaNovaTextView)popupView.findViewById(R.id.ToolTipMessageTop);
            ProximaNovaTextView bottomTooltip = (ProximaNovaTextView)popupView.findViewById(R.id.ToolTipMessageBottom);
            if(this.fieldLayout.recValue.getChoiceValue() == null) {
               choiceListView.setAdapter(new SingleSelectAdapterMaterial(this.fieldLayout.mActivity, choices, null, false, true));
            } else {
               choiceListView.setAdapter(new SingleSelectAdapterMaterial(this.fieldLayout.mActivity, choices, this.fieldLayout.recValue.getChoiceValue(), false, true));
               // Same allow-other handling as the dialog path, using the popup adapter flags.
               if(this.fieldLayout.recValue.getChoiceValue().getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())) {
                  this.allowOtherChoiceEdittext.setText(this.fieldLayout.recValue.getOtherChoiceValue());
                  this.allowOtherChoiceEdittextContainer.setVisibility(View.VISIBLE);
               } else {
                  this.allowOtherChoiceEdittextContainer.setVisibility(View.GONE);
               }
            }

            // The listener is attached before the content view is chosen; with no choices the list
            // is never shown.
            choiceListView.setOnItemClickListener(new SingleChoicePopupItemClickListener(this, choiceListView, popupWindow));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            if(choices.size() == 0) {
               View emptyView = layoutInflater.inflate(R.layout.empty_choice_header, null);
               popupWindow.setContentView(emptyView);
               emptyView.setBackgroundDrawable(this.fieldLayout.getResources().getDrawable(R.drawable.popup_window_without_shadow));
            } else {
               popupWindow.setContentView(popupView);
            }

            popupWindow.setAnimationStyle(R.style.Popup_Animation);
            FrameLayout parentLayout = (FrameLayout)popupView.findViewById(R.id.parentLinearLayout);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e5e5e5")));
            // From Lollipop on, elevation and a shadowless drawable give the shadow; older
            // versions use a shadow drawable on the popup instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               parentLayout.setBackgroundDrawable(this.fieldLayout.getResources().getDrawable(R.drawable.popup_window_without_shadow_and_tooltip));
               popupWindow.setElevation(this.fieldLayout.scale * 3.0F);
            } else {
               popupWindow.setBackgroundDrawable(this.fieldLayout.getResources().getDrawable(R.drawable.popup_window_shadow_drawable));
            }

            CustomTooltipArrowView topArrow = (CustomTooltipArrowView)popupView.findViewById(R.id.Top_Popup_TooltipArrow);
            CustomTooltipArrowView bottomArrow = (CustomTooltipArrowView)popupView.findViewById(R.id.Down_Popup_TooltipArrow);
            topArrow.setSetShadowForView(true);
            bottomArrow.setSetShadowForView(true);
            // The parent frame is brought to the front and focused ahead of the elevation setup.
            parentLayout.bringToFront();
            parentLayout.requestFocus();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               choiceListView.setElevation(this.fieldLayout.scale * 3.0F);
               bottomArrow.setElevation(this.fieldLayout.scale * 3.0F);
               topArrow.setElevation(this.fieldLayout.scale * 3.0F);
            }

            // Width comes from the field layout's display, while the branch below also reads the
            // resources' widthPixels.
            int displayWidth = this.fieldLayout.display.getWidth();
            popupWindow.getContentView().setTag(R.id.fieldValueContainerLayout, this.fieldValueContainerLayout);
            int formLayoutType = this.fieldLayout.formLayoutType;
            // Worked case, with displayWidth 1080, both card margins 10 and scale 2:
            // (10+30+10)*2+0.5-20 = 80.5, giving a width of 999 px after truncation.
            if(formLayoutType != 2 && formLayoutType != 3) {
               popupWindow.setWidth((int)(displayWidth - ((ZCTheme.INSTANCE.getFormCardLeftMargin() + 30 + ZCTheme.INSTANCE.getFormCardRightMargin()) * this.fieldLayout.scale + 0.5F - (int)(this.fieldLayout.scale * 10.0F))));
            } else {
               // Layout types 2 and 3 also subtract 40% of the screen width. With displayWidth and
               // widthPixels both 1080, margins of 10 and scale 2 the total is 40.5+432+20 =
               // 492.5, giving 587 px.
               double cardMargins = (ZCTheme.INSTANCE.getFormCardLeftMargin() + ZCTheme.INSTANCE.getFormCardRightMargin()) * this.fieldLayout.scale + 0.5F;
               double screenWidth = this.fieldLayout.getResources().getDisplayMetrics().widthPixels;
               double extraSpace = (int)(this.fieldLayout.scale * 10.0F);
               popupWindow.setWidth((int)(displayWidth - (cardMargins + screenWidth * 0.4 + extraSpace)));
            }

            // -2 is WRAP_CONTENT, so the height follows the list.
            popupWindow.setHeight(-2);
            // Set last, this transparent background replaces the earlier colour or shadow
            // drawable.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Delay showing the popup while the soft keyboard is open
            int delay = ((SoftKeyboardHandledLinearLayout)this.fieldLayout.fragment.getActivity().findViewById(R.id.linearlayout_scrollview)).getKeyboardState() ? 100 : 0;
            // SingleChoicePopupPositioner gets the tooltips, arrows and displayWidth so it can
            // pick the popup's placement and show it.
            new Handler().postDelayed(new SingleChoicePopupPositioner(this, choiceListView, topTooltip, bottomTooltip, topArrow, bottomArrow, popupWindow, displayWidth), delay);
         }
      } else {
         // Subform fields also publish their layout under a key that includes the field name, so
         // two subform fields do not share one entry.
         if(this.fieldLayout.zcField.isSubformField()) {
            MobileUtil.setUserObject("CHOICE_FIELD_UI_OBJECT" + this.fieldLayout.zcField.getFieldName(), this.fieldLayout);
         }

         // Activity path: the fragment is published first so the started activity can reach it.
         MobileUtil.setUserObject("FORM_FRAGMENT_OBJ", this.fieldLayout.fragment);
         // CRM external fields: the users module uses request code 17 with the users flag. A field
         // that already has a value opens DialogActivity with code 16 and no transition animation.
         // Any other case uses code 9.
         if(this.fieldLayout.zcField.getExternalFieldType().equals("ZOHOCRM")) {
            if(this.fieldLayout.zcField.getModuleType().equalsIgnoreCase("users")) {
               Intent intent = new Intent(this.fieldLayout.getContext(), SingleSelectChoiceActivity.class);
               intent.putExtra("ISCRM", true);
               intent.putExtra("ISUSERS", true);
               MobileUtil.setUserObject("LOOKUP_FIELD", this.fieldLayout.zcField);
               intent.putExtra("formLayout", ZCTheme.INSTANCE.getLayoutType());
               intent.putExtra("TOOLTIP_TYPE", this.fieldLayout.zcField.getDescriptiontype());
               intent.putExtra("TOOLTIP_MESSAGE", this.fieldLayout.zcField.getDescriptionMessage());
               this.fieldLayout.fragment.startActivityForResult(intent, 17);
            } else if(this.fieldLayout.recValue.getChoiceValue() != null) {
               Intent intent = new Intent(this.fieldLayout.getContext(), DialogActivity.class);
               this.fieldLayout.fragment.startActivityForResult(intent, 16);
               this.fieldLayout.mActivity.overridePendingTransition(0, 0);
            } else {
               Intent intent = new Intent(this.fieldLayout.getContext(), SingleSelectChoiceActivity.class);
               intent.putExtra("ISCRM", true);
               intent.putExtra("formLayout", ZCTheme.INSTANCE.getLayoutType());
               MobileUtil.setUserObject("LOOKUP_FIELD", this.fieldLayout.zcField);
               intent.putExtra("TOOLTIP_TYPE", this.fieldLayout.zcField.getDescriptiontype());
               intent.putExtra("TOOLTIP_MESSAGE", this.fieldLayout.zcField.getDescriptionMessage());
               this.fieldLayout.fragment.startActivityForResult(intent, 9);
            }
         } else if(this.fieldLayout.zcField.isLookup()) {
            MobileUtil.setUserObject("choiceValue", this.fieldLayout.recValue);
            MobileUtil.setUserObject("LOOKUP_FIELD", this.fieldLayout.zcField);
            Intent intent = new Intent(this.fieldLayout.getContext(), SingleSelectChoiceActivity.class);
            intent.putExtra("ISFEEDBACK", this.fieldLayout.mActivity.getIntent().getBooleanExtra("IS_FEEDBACK_FORM", false));
            intent.putExtra("formLayout", ZCTheme.INSTANCE.getLayoutType());
            intent.putExtra("TOOLTIP_TYPE", this.fieldLayout.zcField.getDescriptiontype());
            intent.putExtra("TOOLTIP_MESSAGE", this.fieldLayout.zcField.getDescriptionMessage());
            this.fieldLayout.fragment.startActivityForResult(intent, 9);
         } else if(choices.size() > 10 && !this.fieldLayout.zcField.isLookup()) {
            MobileUtil.setUserObject("choiceValue", this.fieldLayout.recValue);
            Intent intent = new Intent(this.fieldLayout.getContext(), SingleSelectChoiceActivity.class);
            MobileUtil.setUserObject("LOOKUP_FIELD", this.fieldLayout.zcField);
            intent.putExtra("formLayout", ZCTheme.INSTANCE.getLayoutType());
            intent.putExtra("ISFEEDBACK", this.fieldLayout.mActivity.getIntent().getBooleanExtra("IS_FEEDBACK_FORM", false));
            intent.putExtra("TOOLTIP_TYPE", this.fieldLayout.zcField.getDescriptiontype());
            intent.putExtra("TOOLTIP_MESSAGE", this.fieldLayout.zcField.getDescriptionMessage());
            this.fieldLayout.fragment.startActivityForResult(intent, 13);
         }
      }
   }
}
