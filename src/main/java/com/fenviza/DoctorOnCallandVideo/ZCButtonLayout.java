/*
 * Builds the view for one form button from a ZCButton and passes its touches to the form through
 * ZCFormMethodsInterface. The constructor inflates an iOS-style layout when the theme layout type
 * is 3, and otherwise a shared submit layout with a classic (type 2) or material background. It
 * then styles the button from ZCTheme and applies the button's disabled and hidden flags. Every
 * touch event sets the loader text; on release the button is handed to the form, which runs the
 * click only while no user-input or coordinate task is running. rebuildButtonLayout re-applies the
 * current disabled and hidden flags later.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class ZCButtonLayout extends LinearLayout {

	View view = null;
	LayoutInflater l_Inflater = null;
	private ZCButton zcButton = null;
	private ZCFormMethodsInterface zcFormMethodInterface = null;
	/**
	 * Assigned only in the non-iOS branch, so it stays null for layout type 3 and
	 * rebuildButtonLayout then changes nothing.
	 */
	LinearLayout button = null;

	public ZCButtonLayout(Context context, ZCButton zcButton, ZCFormMethodsInterface zcFormMethodInterface) {
		super(context);
		this.zcButton = zcButton;
		// The cast requires an Activity context; any other Context throws ClassCastException.
		l_Inflater = ((Activity) context).getLayoutInflater();
		this.zcFormMethodInterface = zcFormMethodInterface;
		// The layout is built after both fields are set, because the touch listener built inside
		// reads zcButton and zcFormMethodInterface.
		constructLayoutForButton();
	}

	public ZCButtonType getButtonType(){
		return zcButton.getButtonType();
	}

	/**
	 * Screen density, used to turn dp theme values into pixels; it is set at the start of
	 * constructLayoutForButton.
	 */
	float scale;

	private void constructLayoutForButton(){

		scale = getContext().getResources().getDisplayMetrics().density;

		LinearLayout mainLiLayout = new LinearLayout(getContext());
		mainLiLayout.setOrientation(VERTICAL);


		OnTouchListener onTouchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Returning false here does nothing and leaves the event unconsumed.
				if(zcButton.isButtonClickDisabled())
					return false;
				
				// A submit button on a loaded form of type 3 shows the updating text, other
				// submits show submitting, and every other button type shows loading.
				if(zcButton.getButtonType() == ZCButtonType.SUBMIT && zcFormMethodInterface.getLoadedForm()!=null && zcFormMethodInterface.getLoadedForm().getFormType() == 3){
					MobileUtil.setLoaderText(getResources().getString(R.string.form_label_updating) + "...");
				}
				else if(zcButton.getButtonType() == ZCButtonType.SUBMIT){
					MobileUtil.setLoaderText(getResources().getString(R.string.form_label_submitting) + "...");
				}
				else{
					MobileUtil.setLoaderText(getResources().getString(R.string.ui_label_loading) + "...");
				}
				// Runs on every touch action, including down and move, not only on release.
				zcFormMethodInterface.keyboard();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					zcFormMethodInterface.setButtonClickDone(true);
					zcFormMethodInterface.setZCButton(zcButton);
					zcFormMethodInterface.requestFocusToDummyView();
					// The two checks below overlap. With no fetch running, two coordinate tasks
					// pending and no user input running, the progress bar is shown and the click
					// also runs.
					if((zcFormMethodInterface.isCoordinatesFetchRunning() || zcFormMethodInterface.runningCoordinatesTaskCount() > 0) && !zcFormMethodInterface.isOnUserInputRunning()){
						zcFormMethodInterface.showSubmitProgressBar();
					}
					if(!zcFormMethodInterface.isOnUserInputRunning() && !zcFormMethodInterface.isCoordinatesFetchRunning()){
						zcFormMethodInterface.doButtonClick(zcButton, true);
					}
				}

				// Always false, so the view's own touch handling still receives the event.
				return false;
			}
		};

		// layout type 3: iOS style button
		if(ZCTheme.INSTANCE.getLayoutType() == 3) {
			view = l_Inflater.inflate(R.layout.ios_button_layout, null);
			LinearLayout layoutForButton = (LinearLayout) view.findViewById(R.id.layoutForButton);
			LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.buttonLayout);
			GradientDrawable gd = new GradientDrawable();
			ProximaNovaTextView buttonText = (ProximaNovaTextView) view.findViewById(R.id.buttonTextView);
			int colorTheme = getResources().getColor(R.color.actionbar_bg_color);
			ZCApplication app = ZOHOCreator.INSTANCE.getCurrentApplication();
			if(app != null)
				colorTheme = MobileUtil.getThemeColor(app.getThemeColor(), (Activity)getContext());
			if(zcButton.getButtonType() == ZCButtonType.SUBMIT || zcButton.getButtonType() == ZCButtonType.BUTTON) {
				gd.setShape(GradientDrawable.RECTANGLE);
				// dp values are rounded to pixels by adding 0.5 before truncating: a 1 dp border
				// at density 2.0 gives (int) 2.5 = 2 px.
				gd.setStroke((int) (ZCTheme.INSTANCE.getSubmitButtonBorderWidth() * scale + 0.5f), colorTheme);
				// The theme stores the colour without '#', so one is prepended; Color.parseColor
				// throws IllegalArgumentException on a malformed value.
				gd.setColor(Color.parseColor("#"+ZCTheme.INSTANCE.getSubmitButtonColor()));
				gd.setCornerRadius(ZCTheme.INSTANCE.getSubmitButtonCornerRadius()  * scale + 0.5f);
				buttonText.setTextColor(colorTheme);
				buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP,ZCTheme.INSTANCE.getSubmitButtonTextSize());
			}else{
				gd.setShape(GradientDrawable.RECTANGLE);
				gd.setStroke((int) (ZCTheme.INSTANCE.getResetButtonBorderWidth() * scale + 0.5f), colorTheme);
				gd.setColor(Color.parseColor("#"+ZCTheme.INSTANCE.getResetButtonColor()));
				gd.setCornerRadius(ZCTheme.INSTANCE.getResetButtonCornerRadius() * scale + 0.5f);
				buttonText.setTextColor(colorTheme);
				buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP,ZCTheme.INSTANCE.getResetButtonTextSize());
			}
			buttonLayout.setBackgroundDrawable(gd);
			buttonText.setText(zcButton.getName());

			buttonLayout.setOnTouchListener(onTouchListener);

			if(zcButton.isDisabled()){
				// A zero-length alpha animation with fillAfter keeps the button drawn at 20%
				// opacity until clearAnimation restores it.
				AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.2f);
				alpha.setDuration(0);
				alpha.setFillAfter(true);
				buttonLayout.startAnimation(alpha);
				buttonLayout.setEnabled(false);
			}else{
				buttonLayout.setEnabled(true);
				buttonLayout.clearAnimation();
			}

			if(zcButton.isHidden()) {
				buttonLayout.setVisibility(View.GONE);
			} else {
				buttonLayout.setVisibility(View.VISIBLE);
			}
			mainLiLayout.addView(layoutForButton);
		} else {
			view = l_Inflater.inflate(R.layout.layout_for_button_submit, null);
			LinearLayout linearLayoutForBtnSubmit = (LinearLayout) view.findViewById(R.id.linearlayoutForBtnSubmit);
			button = (LinearLayout) view.findViewById(R.id.buttonSubmit);
			ProximaNovaTextView buttonText = (ProximaNovaTextView) view.findViewById(R.id.buttonTextView);

            button.setGravity(Gravity.CENTER);
			buttonText.setText(zcButton.getName());

			// 15 dp of side padding, truncated to pixels: density 3.0 gives 45 px.
			buttonText.setPadding((int)(15 * scale),0 , (int)(15 * scale), 0);
			buttonText.setGravity(Gravity.CENTER);

			button.setFocusable(true);
			button.setFocusableInTouchMode(true);

			int imageId;
			// layout type 2: classic style button
			if (ZCTheme.INSTANCE.getLayoutType() == 2)
				imageId = R.drawable.classic_submit_button_bg;
			else {
				imageId = R.drawable.material_button_bg;
				// The cast relies on the button's parent in the inflated layout being a
				// RelativeLayout. Its 6 dp side margins become 18 px at density 3.0.
				RelativeLayout.LayoutParams tempLayout = (RelativeLayout.LayoutParams) button.getLayoutParams();
				tempLayout.setMargins((int) (6 * scale + 0.5f), 0, (int) (6 * scale + 0.5f), 0);
				button.setLayoutParams(tempLayout);
			}

			if(zcButton.getButtonType() == ZCButtonType.SUBMIT || zcButton.getButtonType() == ZCButtonType.BUTTON) {
				button.setBackgroundDrawable(getContext().getResources().getDrawable(imageId));
			}
			else {
				// Non-submit buttons get the side margins in the classic layout too, where submit
				// buttons get none.
				RelativeLayout.LayoutParams tempLayout = (RelativeLayout.LayoutParams) button.getLayoutParams();
				tempLayout.setMargins((int) (6 * scale + 0.5f), 0, (int) (6 * scale + 0.5f), 0);
				button.setLayoutParams(tempLayout);
				button.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.material_reset_button_bg));
			}



			// Overrides the earlier focusable-in-touch-mode setting, so only ordinary focusability
			// stays.
			button.setFocusableInTouchMode(false);
			button.setOnTouchListener(onTouchListener);

			if(zcButton.isDisabled()){
				AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.2f);
				alpha.setDuration(0);
				alpha.setFillAfter(true);
				button.startAnimation(alpha);
				button.setEnabled(false);
			}else{
				button.setEnabled(true);
				linearLayoutForBtnSubmit.clearAnimation();
			}

			if(zcButton.isHidden()) {
				button.setVisibility(View.GONE);
			} else {
				button.setVisibility(View.VISIBLE);
			}

			// MATCH_PARENT in both directions lets the button row fill this layout.
			mainLiLayout.addView(linearLayoutForBtnSubmit,idleLinearlayoutParams());
		}

		addView(mainLiLayout, idleLinearlayoutParams());
	}

	private LinearLayout.LayoutParams idleLinearlayoutParams() {
		return new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Re-reads the disabled and hidden flags from zcButton and applies them to the non-iOS button
	 * using the same alpha and visibility steps as construction.
	 */
	public void rebuildButtonLayout() {
		if(button != null) {
			if (zcButton.isDisabled()) {
				AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.2f);
				alpha.setDuration(0);
				alpha.setFillAfter(true);
				button.startAnimation(alpha);
				button.setEnabled(false);
			} else {
				button.setEnabled(true);
				button.clearAnimation();
			}

			if (zcButton.isHidden())
				button.setVisibility(View.GONE);
			else
				button.setVisibility(View.VISIBLE);
		}
	}

	public ZCButton getButton(){
		return this.zcButton;
	}


	/**
	 * Calls the parent unchanged.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		return super.onInterceptTouchEvent(event);
	}

}
