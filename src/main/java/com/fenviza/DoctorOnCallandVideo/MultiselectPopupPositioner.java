/*
 * Positions and shows the multiselect choice popup next to its field once the popup window, its
 * content view and the list have been built. It compares the list's total height and the anchor's
 * screen position with the screen height minus the toolbar and status bar, then places the list
 * below the field, above it, or pinned under the toolbar when neither side fits. In each case it
 * picks which tooltip arrow is shown. When the description type is 1, it puts the description
 * message above or below the list, with matching rounded backgrounds and padding. Layout type 1
 * aligns with the field's left edge, with an offset that depends on the Android version; other
 * layout types use 40% of the screen width as x.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCTheme;

class MultiselectPopupPositioner implements Runnable {
   /**
    * Inflated popup content that holds both tooltip arrows and both description message views.
    */
   final View contentView;
   final ListView choiceListView;
   final PopupWindow choicePopUpWindow;
   /**
    * Base width, used only to narrow the popup for layout type 1 when it fits neither below nor
    * above the field.
    */
   final int width;
   final MultiselectClickListener outer;

   MultiselectPopupPositioner(MultiselectClickListener parent, View contentView, ListView choiceListView, PopupWindow choicePopUpWindow, int width) {
      this.outer = parent;
      this.contentView = contentView;
      this.choiceListView = choiceListView;
      this.choicePopUpWindow = choicePopUpWindow;
      this.width = width;
   }

   public void run() {
      CustomTooltipArrowView topArrow = (CustomTooltipArrowView)this.contentView.findViewById(R.id.Top_Popup_TooltipArrow);
      CustomTooltipArrowView bottomArrow = (CustomTooltipArrowView)this.contentView.findViewById(R.id.Down_Popup_TooltipArrow);
      topArrow.setSetShadowForView(true);
      bottomArrow.setSetShadowForView(true);
      TextView topMessage = (ProximaNovaTextView)this.contentView.findViewById(R.id.ToolTipMessageTop);
      TextView bottomMessage = (ProximaNovaTextView)this.contentView.findViewById(R.id.ToolTipMessageBottom);
      // Full display height in pixels, compared below against the anchor's on-screen top plus the
      // list height.
      int screenHeight = this.outer.fieldLayout.display.getHeight();
      // Height of all list rows together; this decides which side of the field the popup can fit
      // on.
      int listHeight = ZCFieldlLayoutAndroid.getTotalHeightofListView(this.choiceListView);
      int[] location = new int[2];
      LinearLayout anchorLayout;
      // Layout types 2 and 3 anchor to the choice container inside the field view v; every other
      // type anchors to the value container.
      if(this.outer.fieldLayout.formLayoutType != 2 && this.outer.fieldLayout.formLayoutType != 3) {
         anchorLayout = this.outer.fieldValueContainerLayout;
      } else {
         anchorLayout = (LinearLayout)this.outer.fieldLayout.v.findViewById(R.id.linearlayoutForChoiceField);
      }

      // location[0] and location[1] become the anchor's left and top edges in screen pixels, which
      // all placements below build on.
      anchorLayout.getLocationOnScreen(location);
      int anchorHeight = anchorLayout.getHeight();
      Resources resources = this.outer.fieldLayout.context.getResources();
      int toolbarHeight = (int)resources.getDimension(R.dimen.toolbar_height);
      int statusBarHeight = MobileUtil.getStatusBarHeight(this.outer.fieldLayout.getContext());
      // Not enough room below the field for the list
      if(location[1] + anchorHeight + listHeight > screenHeight - (toolbarHeight + statusBarHeight)) {
         this.outer.fieldLayout.context.getResources().getDimension(R.dimen.toolbar_height);
         MobileUtil.getStatusBarHeight(this.outer.fieldLayout.getContext());
         // Lowest y the popup may start at without covering the toolbar and status bar.
         int topLimit = (int)this.outer.fieldLayout.context.getResources().getDimension(R.dimen.toolbar_height) + MobileUtil.getStatusBarHeight(this.outer.fieldLayout.getContext());
         // Gap in dp, multiplied by scale when the popup is pinned under topLimit.
         byte topGap = 20;
         // Not enough room above the field either
         if(location[1] - listHeight < topLimit) {
            // Layout type 1 hides both arrows, because the pinned popup no longer points at the
            // field, and narrows the window.
            if(this.outer.fieldLayout.formLayoutType == 1) {
               topArrow.setVisibility(View.GONE);
               bottomArrow.setVisibility(View.GONE);
               // Width shrinks by the card margins plus 20 dp, rounded: with width 1080, margins
               // 16 each and scale 3, (16+30+16-10)*3 = 156 gives 1080 - 156 + 0.5 = 924.5, stored
               // as 924.
               this.choicePopUpWindow.setWidth((int)((float)this.width - ((float)(ZCTheme.INSTANCE.getFormCardLeftMargin() + 30 + ZCTheme.INSTANCE.getFormCardRightMargin() - 10) * this.outer.fieldLayout.scale + 0.5F)));
               // The description goes under the list; the list gets top-rounded corners and the
               // message bottom-rounded ones, so both form one shape.
               if(this.outer.fieldLayout.zcField.getDescriptiontype() == 1) {
                  topMessage.setVisibility(View.GONE);
                  bottomMessage.setVisibility(View.VISIBLE);
                  bottomMessage.setText(this.outer.fieldLayout.zcField.getDescriptionMessage());
                  // setElevation exists only from Lollipop on, so older versions get no shadow.
                  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                     bottomMessage.setElevation(3.0F * this.outer.fieldLayout.scale);
                  }

                  this.choiceListView.setBackground(this.outer.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_topradius_as_background));
                  bottomMessage.setBackground(this.outer.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_bottomradius_as_background));
                  bottomMessage.setPadding((int)(5.0F * this.outer.fieldLayout.scale), (int)(5.0F * this.outer.fieldLayout.scale), (int)(5.0F * this.outer.fieldLayout.scale), (int)(5.0F * this.outer.fieldLayout.scale));
               }

               // x sits 10 dp left of the anchor; y is topLimit plus topGap in dp, e.g. 160 +
               // (int)(20*3 + 0.5) = 220.
               this.choicePopUpWindow.showAtLocation(anchorLayout, 51, location[0] - (int)(10.0F * this.outer.fieldLayout.scale), topLimit + (int)(topGap * this.outer.fieldLayout.scale + 0.5F));
               return;
            }

            // Other layout types also hide both arrows but put the description above the list.
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);
            if(this.outer.fieldLayout.zcField.getDescriptiontype() == 1) {
               topMessage.setVisibility(View.VISIBLE);
               bottomMessage.setVisibility(View.GONE);
               topMessage.setText(this.outer.fieldLayout.zcField.getDescriptionMessage());
               topMessage.setBackground(this.outer.fieldLayout.getResources().getDrawable(R.drawable.tooltip_with_only_topradius_background));
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  topMessage.setElevation(3.0F * this.outer.fieldLayout.scale);
               }

               bottomArrow.setFillColorArrow(Color.parseColor("#EFEFEF"));
               topMessage.setPadding((int)(5.0F * this.outer.fieldLayout.scale), (int)(5.0F * this.outer.fieldLayout.scale), (int)(5.0F * this.outer.fieldLayout.scale), (int)(5.0F * this.outer.fieldLayout.scale));
               // The list gets bottom-rounded corners here, since the message sits on top of it.
               this.choiceListView.setBackground(this.outer.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_bottom_radius_as_background));
            }

            if(location[1] - listHeight > (int)this.outer.fieldLayout.context.getResources().getDimension(R.dimen.toolbar_height) + MobileUtil.getStatusBarHeight(this.outer.fieldLayout.getContext())) {
               this.choicePopUpWindow.showAtLocation(anchorLayout, 51, (int)(this.outer.fieldLayout.getResources().getDisplayMetrics().widthPixels * 0.4D), location[1] - listHeight - (int)((double)(30.0F * this.outer.fieldLayout.scale) + 0.5D));
               return;
            }

            // Pinned 10 dp under the toolbar and status bar, at 40% of the screen width.
            this.choicePopUpWindow.showAtLocation(anchorLayout, 51, (int)(this.outer.fieldLayout.getResources().getDisplayMetrics().widthPixels * 0.4D), topLimit + (int)(10.0F * this.outer.fieldLayout.scale + 0.5F));
            return;
         }

         // Place the list above the field
         topArrow.setVisibility(View.GONE);
         // Only the bottom arrow is shown, pointing down at the field beneath the popup.
         bottomArrow.setVisibility(View.VISIBLE);
         if(this.outer.fieldLayout.zcField.getDescriptiontype() == 1) {
            topMessage.setVisibility(View.GONE);
            bottomMessage.setVisibility(View.VISIBLE);
            bottomMessage.setText(this.outer.fieldLayout.zcField.getDescriptionMessage());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               bottomMessage.setElevation(3.0F * this.outer.fieldLayout.scale);
            }

            bottomArrow.setFillColorArrow(Color.parseColor("#EFEFEF"));
            this.choiceListView.setBackground(this.outer.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_topradius_as_background));
            bottomMessage.setBackground(this.outer.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_bottomradius_as_background));
            bottomMessage.setPadding((int)(5.0F * this.outer.fieldLayout.scale), (int)(5.0F * this.outer.fieldLayout.scale), (int)(5.0F * this.outer.fieldLayout.scale), (int)(5.0F * this.outer.fieldLayout.scale));
            // With a description, the popup is lifted by the list height plus 40 dp; e.g. top
            // 1200, list 600, scale 3 gives y = 1200 - 600 - 120 = 480.
            if(this.outer.fieldLayout.formLayoutType == 1) {
               // The x offset depends on the Android version: 13 dp left of the anchor from
               // Lollipop on, 5 dp before it.
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  this.choicePopUpWindow.showAtLocation(anchorLayout, 51, location[0] - (int)(13.0F * this.outer.fieldLayout.scale), location[1] - listHeight - (int)(40.0F * this.outer.fieldLayout.scale + 0.5F));
                  return;
               }

               this.choicePopUpWindow.showAtLocation(anchorLayout, 51, location[0] - (int)(5.0F * this.outer.fieldLayout.scale), location[1] - listHeight - (int)(40.0F * this.outer.fieldLayout.scale + 0.5F));
               return;
            }

            // Other layout types use 40% of the screen width and only an 8 dp lift above the list
            // height.
            this.choicePopUpWindow.showAtLocation(anchorLayout, 51, (int)(this.outer.fieldLayout.getResources().getDisplayMetrics().widthPixels * 0.4D), location[1] - listHeight - (int)(8.0F * this.outer.fieldLayout.scale));
            return;
         }

         // Without a description, the popup is lifted by the list height plus 15 dp instead of 40.
         if(this.outer.fieldLayout.formLayoutType == 1) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               this.choicePopUpWindow.showAtLocation(anchorLayout, 51, location[0] - (int)(13.0F * this.outer.fieldLayout.scale), location[1] - listHeight - (int)(15.0F * this.outer.fieldLayout.scale + 0.5F));
               return;
            }

            this.choicePopUpWindow.showAtLocation(anchorLayout, 51, location[0] - (int)(5.0F * this.outer.fieldLayout.scale), location[1] - listHeight - (int)(15.0F * this.outer.fieldLayout.scale + 0.5F));
            return;
         }

         // Other layout types without a description use 40% of the screen width and a 15 dp lift.
         this.choicePopUpWindow.showAtLocation(anchorLayout, 51, (int)(this.outer.fieldLayout.getResources().getDisplayMetrics().widthPixels * 0.4D), location[1] - listHeight - (int)(15.0F * this.outer.fieldLayout.scale));
         return;
      }

      // Place the list below the field
      byte visible = 0;
      // The top arrow is shown, pointing up at the field above the popup, and the bottom one is
      // hidden.
      topArrow.setVisibility(visible);
      bottomArrow.setVisibility(View.GONE);
      // The description sits under the list, styled the same way as in the above-the-field case.
      if(this.outer.fieldLayout.zcField.getDescriptiontype() == 1) {
         topMessage.setVisibility(View.GONE);
         bottomMessage.setVisibility(View.VISIBLE);
         bottomMessage.setText(this.outer.fieldLayout.zcField.getDescriptionMessage());
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomMessage.setElevation(3.0F * this.outer.fieldLayout.scale);
         }

         this.choiceListView.setBackground(this.outer.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_topradius_as_background));
         bottomMessage.setBackground(this.outer.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_bottomradius_as_background));
         bottomMessage.setPadding((int)(5.0F * this.outer.fieldLayout.scale), (int)(5.0F * this.outer.fieldLayout.scale), (int)(5.0F * this.outer.fieldLayout.scale), (int)(5.0F * this.outer.fieldLayout.scale));
      }

      // y is the anchor's bottom edge, so the list starts right under the field; e.g. top 400 and
      // height 100 give y = 500.
      if(this.outer.fieldLayout.formLayoutType == 1) {
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.choicePopUpWindow.showAtLocation(anchorLayout, 51, location[0] - (int)(13.0F * this.outer.fieldLayout.scale), location[1] + anchorLayout.getHeight());
            return;
         }

         this.choicePopUpWindow.showAtLocation(anchorLayout, 51, location[0] - (int)(5.0F * this.outer.fieldLayout.scale), location[1] + anchorLayout.getHeight());
         return;
      }

      // Other layout types use the anchor's measured height minus 8 dp for y, gravity 0, and 40%
      // of the screen width for x.
      this.choicePopUpWindow.showAtLocation(anchorLayout, 0, (int)(this.outer.fieldLayout.getResources().getDisplayMetrics().widthPixels * 0.4D), location[1] + anchorLayout.getMeasuredHeight() - (int)(8.0F * this.outer.fieldLayout.scale));
   }
}
