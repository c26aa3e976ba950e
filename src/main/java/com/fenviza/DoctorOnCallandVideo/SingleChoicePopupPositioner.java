/*
 * Places the single-choice popup on screen relative to the field it belongs to. It reads the
 * anchor's screen position and the list's full height, then compares the two with the display
 * height left after the toolbar and status bar. If the list fits below the field it opens there
 * with an up arrow; if not, it opens above with a down arrow, or is pinned under the toolbar when
 * even the space above is too short. Layout type 1 lines x up with the field's left edge, while
 * other types start at 40% of the screen width. For type 1 it also tints the field's background
 * while the popup shows and registers SingleChoicePopupDismissListener to remove that tint.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zoho.creator.framework.model.ZCTheme;

class SingleChoicePopupPositioner implements Runnable {
    final SingleChoiceClickListener parent;
    final ListView choiceListView;
    /**
     * Only the bottom message is ever made visible; whenever a description is shown, the top
     * message is hidden.
     */
    final ProximaNovaTextView toolTipMessageTop;
    final ProximaNovaTextView toolTipMessageBottom;
    final CustomTooltipArrowView toolTipArrowTop;
    final CustomTooltipArrowView toolTipArrowDown;
    final PopupWindow choicePopUpWindow;
    /**
     * Used only when a type-1 popup is pinned under the toolbar, where the popup width is shrunk
     * from it by the card margins.
     */
    final int width;

    SingleChoicePopupPositioner(SingleChoiceClickListener parent, ListView listView, ProximaNovaTextView toolTipMessageTop, ProximaNovaTextView toolTipMessageBottom, CustomTooltipArrowView toolTipArrowTop, CustomTooltipArrowView toolTipArrowDown, PopupWindow popupWindow, int width) {
        this.parent = parent;
        this.choiceListView = listView;
        this.toolTipMessageTop = toolTipMessageTop;
        this.toolTipMessageBottom = toolTipMessageBottom;
        this.toolTipArrowTop = toolTipArrowTop;
        this.toolTipArrowDown = toolTipArrowDown;
        this.choicePopUpWindow = popupWindow;
        this.width = width;
    }

    @Override
    public void run() {
        LinearLayout linearLayout;
        int height = this.parent.fieldLayout.display.getHeight();
        // Every placement test treats this list height as the popup's height; only the path at the
        // second type-else below also subtracts the message height.
        int totalHeightofListView = ZCFieldlLayoutAndroid.getTotalHeightofListView(choiceListView);
        int[] location = new int[2];
        // Layout types 2 and 3 anchor to a view found inside fieldLayout.v, which must be a
        // LinearLayout; all other types use the value container.
        if (this.parent.fieldLayout.formLayoutType == 2 || this.parent.fieldLayout.formLayoutType == 3) {
            linearLayout = (LinearLayout) this.parent.fieldLayout.v.findViewById(R.id.linearlayoutForChoiceField);
        } else {
            linearLayout = this.parent.fieldValueContainerLayout;
        }
        // Fills location with the anchor's top-left screen x and y. The anchor must already be
        // laid out, or getHeight below is 0.
        linearLayout.getLocationOnScreen(location);
        // Space left under the toolbar and status bar, e.g. display height 1920, toolbar 168 and
        // status bar 72 give 1680.
        int height2 = height - (((int) this.parent.fieldLayout.context.getResources().getDimension(R.dimen.toolbar_height)) + MobileUtil.getStatusBarHeight(this.parent.fieldLayout.getContext()));
        // Five times scale on each side, e.g. scale 2 gives 10 px of padding.
        toolTipMessageTop.setPadding((int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f));
        toolTipMessageBottom.setPadding((int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f));
        // Not enough room below the field: place the list above it
        if (location[1] + linearLayout.getHeight() + totalHeightofListView > height2) {
            this.parent.fieldLayout.context.getResources().getDimension(R.dimen.toolbar_height);
            MobileUtil.getStatusBarHeight(this.parent.fieldLayout.getContext());
            // Top y the list would have if its bottom met the field's top, e.g. field top 1200 and
            // list height 500 give 700.
            int topAboveField = location[1] - totalHeightofListView;
            int dimension = (int) this.parent.fieldLayout.context.getResources().getDimension(R.dimen.toolbar_height);
            int statusBarHeight = MobileUtil.getStatusBarHeight(this.parent.fieldLayout.getContext());
            // The list would run under the toolbar: pin it just below the toolbar
            if (topAboveField < dimension + statusBarHeight) {
                // Pinned type 1: both arrows are hidden, the width is narrowed and x sits 10*scale
                // left of the field.
                if (this.parent.fieldLayout.formLayoutType == 1) {
                    toolTipArrowTop.setVisibility(View.GONE);
                    toolTipArrowDown.setVisibility(View.GONE);
                    // For example, margins 16 and 16 give 16+30+16-10 = 52; with scale 2 that is
                    // 104.5, so a width of 1080 becomes (int) 975.5 = 975.
                    choicePopUpWindow.setWidth((int) (width - ((ZCTheme.INSTANCE.getFormCardLeftMargin() + 30 + ZCTheme.INSTANCE.getFormCardRightMargin() - 10) * this.parent.fieldLayout.scale + 0.5f)));
                    // The list takes the top-radius background and the message the bottom-radius
                    // one, so the two join into one card.
                    if (this.parent.fieldLayout.zcField.getDescriptiontype() == 1) {
                        toolTipMessageTop.setVisibility(View.GONE);
                        toolTipMessageBottom.setVisibility(View.VISIBLE);
                        toolTipMessageBottom.setText(this.parent.fieldLayout.zcField.getDescriptionMessage());
                        // setElevation exists only from API 21, hence the guard.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            toolTipMessageBottom.setElevation(this.parent.fieldLayout.scale * 3.0f);
                        }
                        choiceListView.setBackground(this.parent.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_topradius_as_background));
                        toolTipMessageBottom.setBackground(this.parent.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_bottomradius_as_background));
                    }
                    // For example, toolbar 168 plus status bar 72 plus (int)(2*20+0.5) = 40 gives
                    // y = 280.
                    choicePopUpWindow.showAtLocation(linearLayout, 51, location[0] - (int) (this.parent.fieldLayout.scale * 10.0f), dimension + statusBarHeight + (int) (this.parent.fieldLayout.scale * 20.0f + 0.5f));
                } else {
                    // Other layouts pinned: both arrows hidden; the message, when shown, sits
                    // under the list.
                    toolTipArrowTop.setVisibility(View.GONE);
                    toolTipArrowDown.setVisibility(View.GONE);
                    if (this.parent.fieldLayout.zcField.getDescriptiontype() == 1) {
                        toolTipMessageTop.setVisibility(View.GONE);
                        toolTipMessageBottom.setVisibility(View.VISIBLE);
                        toolTipMessageBottom.setText(this.parent.fieldLayout.zcField.getDescriptionMessage());
                        toolTipMessageBottom.setBackground(this.parent.fieldLayout.getResources().getDrawable(R.drawable.tooltip_with_only_topradius_background));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            toolTipMessageBottom.setElevation(this.parent.fieldLayout.scale * 3.0f);
                        }
                        toolTipArrowDown.setFillColorArrow(Color.parseColor("#EFEFEF"));
                        choiceListView.setBackground(this.parent.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_bottom_radius_as_background));
                    }
                    toolTipMessageBottom.setPadding((int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f));
                    if (location[1] - totalHeightofListView > ((int) this.parent.fieldLayout.context.getResources().getDimension(R.dimen.toolbar_height)) + MobileUtil.getStatusBarHeight(this.parent.fieldLayout.getContext())) {
                        choicePopUpWindow.showAtLocation(linearLayout, 51, ((int) (this.parent.fieldLayout.getResources().getDisplayMetrics().widthPixels * 0.4d)) + ((int) (this.parent.fieldLayout.scale * 10.0f + 0.5f)), (location[1] - totalHeightofListView) - ((int) ((this.parent.fieldLayout.scale * 30.0f) + 0.5d)));
                    } else {
                        // Placed just under the toolbar: toolbar plus status bar plus
                        // round(10*scale), e.g. 168+72+20 = 260 at scale 2.
                        choicePopUpWindow.showAtLocation(linearLayout, 51, ((int) (this.parent.fieldLayout.getResources().getDisplayMetrics().widthPixels * 0.4d)) + ((int) (this.parent.fieldLayout.scale * 10.0f + 0.5f)), dimension + statusBarHeight + ((int) (this.parent.fieldLayout.scale * 10.0f + 0.5f)));
                    }
                }
            } else {
                // The list fits above the field, so only the down arrow is shown, pointing at the
                // field.
                toolTipArrowTop.setVisibility(View.GONE);
                toolTipArrowDown.setVisibility(View.VISIBLE);
                if (this.parent.fieldLayout.zcField.getDescriptiontype() == 1) {
                    toolTipMessageTop.setVisibility(View.GONE);
                    toolTipMessageBottom.setVisibility(View.VISIBLE);
                    toolTipMessageBottom.setText(this.parent.fieldLayout.zcField.getDescriptionMessage());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        toolTipMessageBottom.setElevation(this.parent.fieldLayout.scale * 3.0f);
                    }
                    choiceListView.setBackground(this.parent.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_topradius_as_background));
                    toolTipMessageBottom.setBackground(this.parent.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_bottomradius_as_background));
                    toolTipArrowDown.setFillColorArrow(Color.parseColor("#EFEFEF"));
                    // Measuring with unspecified specs gives the message a measured height, which
                    // the x-offset branch uses to lift the popup.
                    toolTipMessageBottom.measure(0, 0);
                    toolTipMessageBottom.setPadding((int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f));
                    if (this.parent.fieldLayout.formLayoutType == 1) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            // Lifted by 40*scale when a description is shown, against 15*scale
                            // without one; above KitKat x shifts left by 13*scale, otherwise by
                            // 5*scale.
                            choicePopUpWindow.showAtLocation(linearLayout, 51, location[0] - ((int) (this.parent.fieldLayout.scale * 13.0f)), topAboveField - ((int) (this.parent.fieldLayout.scale * 40.0f + 0.5f)));
                        } else {
                            choicePopUpWindow.showAtLocation(linearLayout, 51, location[0] - ((int) (this.parent.fieldLayout.scale * 5.0f)), topAboveField - ((int) (this.parent.fieldLayout.scale * 40.0f + 0.5f)));
                        }
                    } else {
                        // Subtracting the message's measured height lets the list and its message
                        // together end just above the field.
                        choicePopUpWindow.showAtLocation(linearLayout, 51, ((int) (this.parent.fieldLayout.getResources().getDisplayMetrics().widthPixels * 0.4d)) + ((int) (this.parent.fieldLayout.scale * 10.0f + 0.5f)), topAboveField - ((int) (this.parent.fieldLayout.scale * 8.0f)) - toolTipMessageBottom.getMeasuredHeight());
                    }
                } else if (this.parent.fieldLayout.formLayoutType == 1) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        choicePopUpWindow.showAtLocation(linearLayout, 51, location[0] - ((int) (this.parent.fieldLayout.scale * 13.0f)), topAboveField - ((int) (this.parent.fieldLayout.scale * 15.0f + 0.5f)));
                    } else {
                        choicePopUpWindow.showAtLocation(linearLayout, 51, location[0] - ((int) (this.parent.fieldLayout.scale * 5.0f)), topAboveField - ((int) (this.parent.fieldLayout.scale * 15.0f + 0.5f)));
                    }
                } else {
                    choicePopUpWindow.showAtLocation(linearLayout, 51, ((int) (this.parent.fieldLayout.getResources().getDisplayMetrics().widthPixels * 0.4d)) + ((int) (this.parent.fieldLayout.scale * 10.0f + 0.5f)), topAboveField - ((int) (this.parent.fieldLayout.scale * 15.0f)));
                }
            }
        } else {
            // Enough room: show the list below the field
            toolTipArrowTop.setVisibility(View.VISIBLE);
            // Below the field the up arrow points at the field, and the down arrow is hidden.
            toolTipArrowDown.setVisibility(View.GONE);
            if (this.parent.fieldLayout.zcField.getDescriptiontype() == 1) {
                toolTipMessageTop.setVisibility(View.GONE);
                toolTipMessageBottom.setVisibility(View.VISIBLE);
                toolTipMessageBottom.setText(this.parent.fieldLayout.zcField.getDescriptionMessage());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    toolTipMessageBottom.setElevation(this.parent.fieldLayout.scale * 3.0f);
                }
                choiceListView.setBackground(this.parent.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_topradius_as_background));
                toolTipMessageBottom.setBackground(this.parent.fieldLayout.getResources().getDrawable(R.drawable.popup_tooltip_only_with_bottomradius_as_background));
                toolTipMessageBottom.setPadding((int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f), (int) (this.parent.fieldLayout.scale * 5.0f));
            }
            if (this.parent.fieldLayout.formLayoutType == 1) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    // y is the anchor's bottom edge, so the list starts right under the field.
                    choicePopUpWindow.showAtLocation(linearLayout, 51, location[0] - ((int) (this.parent.fieldLayout.scale * 13.0f)), location[1] + linearLayout.getHeight());
                } else {
                    choicePopUpWindow.showAtLocation(linearLayout, 51, location[0] - ((int) (this.parent.fieldLayout.scale * 5.0f)), location[1] + linearLayout.getHeight());
                }
            } else {
                // x starts at 40% of the screen width plus round(10*scale), e.g. 432+20 = 452 for
                // width 1080 at scale 2; y is pulled up by 8*scale.
                choicePopUpWindow.showAtLocation(linearLayout, 0, ((int) (this.parent.fieldLayout.getResources().getDisplayMetrics().widthPixels * 0.4d)) + ((int) (this.parent.fieldLayout.scale * 10.0f + 0.5f)), location[1] + linearLayout.getMeasuredHeight() - ((int) (this.parent.fieldLayout.scale * 8.0f)));
            }
        }
        // Tint the field underline while the popup is open
        if (this.parent.fieldLayout.formLayoutType == 1) {
            // If the popup is not showing, any filter left from earlier is cleared instead.
            if (choicePopUpWindow.isShowing()) {
                Drawable background = this.parent.fieldValueEditText.getBackground();
                // mutate keeps the filter off other drawables that share this background's state.
                background.mutate();
                background.setColorFilter(MobileUtil.getThemeColor(this.parent.fieldLayout.mActivity), PorterDuff.Mode.SRC_ATOP);
            } else {
                this.parent.fieldValueEditText.getBackground().clearColorFilter();
            }
            // Registered only for type 1, matching the type check in the dismiss listener, which
            // removes the tint.
            choicePopUpWindow.setOnDismissListener(new SingleChoicePopupDismissListener(this));
        }
    }
}
