/*
 * Lock screen built on the lollipin AppLockActivity. It forwards its digit added, deleted and
 * cleared callbacks to a CustomPasscodeEntryView and handles the forgot-passcode flow with a
 * confirmation dialog. getPinCodeView must run before any digit callback, since it creates the
 * view those callbacks write to.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class CustomPinActivity extends AppLockActivity {
	private CustomPasscodeEntryView passcodeEntryView;

	// The PIN typed so far is shown by CustomPasscodeEntryView, in place of the lock screen's own row.
	@Override
	protected View getPinCodeView() {
		passcodeEntryView = new CustomPasscodeEntryView(this);
		return passcodeEntryView;
	}

	@Override
	protected void onDigitAdded(int digit) {
		passcodeEntryView.addDigit(digit);
	}

	@Override
	protected void onDigitDeleted() {
		passcodeEntryView.deleteDigit();
	}

	@Override
	protected void onPinCleared() {
		// Clearing skips the per-digit removal animation.
		passcodeEntryView.clearPin(false);
	}

	@Override
	public int getPinLength() {
		return super.getPinLength();
	}
	
	@Override
	public void onPinFailure(int attempts) {

	}

	@Override
	public void onPinSuccess(int attempts) {

	}

	@Override
	public void showForgotDialog() {
		final CustomPinActivity context = this;
		Resources resources = getResources();
		final AlertDialog alertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(this, resources.getString(R.string.passcodescreen_dialog_title), resources.getString(R.string.passcodescreen_dialog_content), resources.getString(R.string.ui_label_ok));
		Button positiveButton = MobileUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE);
		// The OK handler chooses by whether a Zoho user is returned. With none, the stored
		// passcode is cleared; with one, the user is signed out. Each path then dismisses the
		// dialog itself.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					boolean isOnline = ZOHOCreator.getZohoUser(false) != null;
					if (!isOnline) {
						mLockManager.getAppLock().setPasscode(null);
						alertDialog.dismiss();
					} else {
						MobileUtil.signOut(context, false, true);
						alertDialog.dismiss();
					}
				} catch (ZCException e) {
					mLockManager.getAppLock().setPasscode(null);
					CustomPinActivity.this.finish();
					e.printStackTrace();
				}
			}
		});
	}

}
