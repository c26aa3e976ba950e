package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.user.ZOHOUser;
import java.util.Calendar;
import java.util.List;

public class SplashScreen extends ZCBaseActivity implements ZCTaskInvoker {
	private ZOHOUser zohoUser;
	private boolean isCustomerPortal=false,isPortalLoginFirstLayoutLayoutChanged=false,isShowCrouton;
	private CustomProgressBar portalProgressBar;
	private int progressBarId,reloadPageId;
	private ZCAsyncTask navTask;
	private Bundle deeplinkingBundle;
	private String portalAppId;
	
	static boolean showAlertDialogForRootedDevice(final Activity activity_,final View.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity_);				
		alertDialogBuilder.setCancelable(false);
		String message_,negativeBtn_Label;
		if(!ZOHOUser.isUserLoggedIn()&&!CreatorOAuthUtil.INSTANCE.isUserSignedIn(activity_.getApplicationContext())) {
			message_=activity_.getResources().getString(R.string.common_rooteddevice_beforesignin_dialog_message,activity_.getResources().getString(R.string.ui_label_appname));
			negativeBtn_Label=activity_.getResources().getString(R.string.ui_label_cancel);
		}
		else {
			message_=activity_.getResources().getString(R.string.common_rooteddevice_dialog_message,activity_.getResources().getString(R.string.ui_label_appname));
			negativeBtn_Label=activity_.getResources().getString(R.string.appsettings_label_signout);
		}
		alertDialogBuilder.setMessage(message_);
		alertDialogBuilder.setPositiveButton(activity_.getResources().getString(R.string.common_rooteddevice_dialog_positivebtn_label), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog_, int which_) {
				if(onClickListener!=null){
					// The callback receives a null View, so listeners must not use their argument.
					onClickListener.onClick(null);
				}
				SharedPreferences sharedPreferences=activity_.getSharedPreferences("Login", MODE_PRIVATE);
				// Only the positive button sets this flag. The negative button signs out instead,
				// so a later signed-in launch can show the dialog again. commit() writes
				// synchronously, so the flag is stored before the dialog closes.
				sharedPreferences.edit().putBoolean("IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE", true).commit();
				dialog_.dismiss();
			}
		});
		alertDialogBuilder.setNegativeButton(negativeBtn_Label, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog_, int which_) {
				dialog_.dismiss();
				if(ZOHOUser.isUserLoggedIn()||CreatorOAuthUtil.INSTANCE.isUserSignedIn(activity_.getApplicationContext())){
					MobileUtil.signOut(activity_,false,true);
				}
			}
		});
		AlertDialog dialog_=alertDialogBuilder.create();
		dialog_.setCanceledOnTouchOutside(false);
		dialog_.setCancelable(false);
		dialog_.show();
		// Always true; the caller only learns that a dialog was shown.
		return true;
	}
	
	static boolean checkDeviceRootedIfRequired(Activity activity_) {
		boolean isDeviceRooted;
		boolean isUserSignedIn_=ZOHOUser.isUserLoggedIn()||CreatorOAuthUtil.INSTANCE.isUserSignedIn(activity_.getApplicationContext());
		SharedPreferences sharedPreferences=activity_.getSharedPreferences("Login", MODE_PRIVATE);
		if(isUserSignedIn_) {
	    	// Once the signed-in user has accepted the dialog, no root check runs again until this
	    	// flag is cleared.
	    	if(sharedPreferences.getBoolean("IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE",false)) {
		    	// if already dialog is shown no need to show again
		    	return false;
		    }
	        // Truncated to midnight so the 7-day window counts whole days, and the time saved
	        // below is the start of the check day.
	        Calendar calendar_forRootedDevice=Calendar.getInstance();
			calendar_forRootedDevice.set(Calendar.HOUR_OF_DAY, 0);
			calendar_forRootedDevice.set(Calendar.MINUTE, 0);
			calendar_forRootedDevice.set(Calendar.SECOND, 0);
			calendar_forRootedDevice.set(Calendar.MILLISECOND, 0);
	    	// A stored not-rooted result older or newer than 7 days (604800000 ms = 7 × 24 × 60 ×
	    	// 60 × 1000) triggers a fresh check. Both bounds are checked, so a stored time more
	    	// than 7 days ahead, such as after a clock change, also forces a new check. A stored
	    	// rooted result is never reused and is always checked again.
	    	if(!sharedPreferences.getBoolean("IS_DEVICE_ROOTED", false)&&sharedPreferences.getLong("DEVICE_ROOTED_CHECK_TIME", -1)!=-1){
	    		Calendar calendar_frmshrdpref_forRootedDevice=Calendar.getInstance();
				calendar_frmshrdpref_forRootedDevice.setTimeInMillis(sharedPreferences.getLong("DEVICE_ROOTED_CHECK_TIME", -1));
				//if checked for the user before it will not be checked again until next 7 days
				if ((calendar_forRootedDevice.getTimeInMillis()-calendar_frmshrdpref_forRootedDevice.getTimeInMillis())<604800000L 
						&& (calendar_forRootedDevice.getTimeInMillis()-calendar_frmshrdpref_forRootedDevice.getTimeInMillis())>-604800000L) {
					return false;
				}
	    	}
	    	isDeviceRooted = ZCreatorApplication.isDeviceRooted();
	    	SharedPreferences.Editor editor_deviceRooted=sharedPreferences.edit();
			editor_deviceRooted.putLong("DEVICE_ROOTED_CHECK_TIME", calendar_forRootedDevice.getTimeInMillis());
			editor_deviceRooted.putBoolean("IS_DEVICE_ROOTED", isDeviceRooted);
			editor_deviceRooted.commit();
			return isDeviceRooted;
	    }
	    else {
			isDeviceRooted=ZCreatorApplication.isDeviceRooted();
			return isDeviceRooted;
	    }
	}

	private void initializeDeeplinkingUtil(final Uri deeplinkingURI_,final Intent responseForLoginFromDeeplinking) {
		// When the splash sits on top of an existing task for a logged-in user, its own views are
		// hidden. getProgressBarId then points at the deep-linking progress layout instead.
		if(!isTaskRoot()&&ZOHOUser.isUserLoggedIn()){
			//Not the task root and the user is logged in, so hide the splash views
			if(isCustomerPortal){
				findViewById(R.id.customerportalAppNameSplashLayout).setVisibility(View.GONE);
			}
			else{
				((RelativeLayout)findViewById(R.id.splashscreen)).setVisibility(View.GONE);
			}
		}
		DeepLinkingUtil deeplinkingUtil=new DeepLinkingUtil(SplashScreen.this) {
			
			@Override
			public void buildUI(final ZCApplication zcApplication_,List<ZCSection> sectionList_) {
				
			}

			@Override
			public boolean handleReDirectionForUnsupportedLink() {
				if(isCustomerPortal){
					// Any unfinished navigation task is cancelled first so that only one runs. An
					// AsyncTask can execute only once, so a new instance is built.
					if(navTask!=null&&navTask.getStatus()!=AsyncTask.Status.FINISHED){
						navTask.cancel(true);
					}
					MobileUtil.setShowLoading(true);
					SplashScreen.this.setShowCrouton(true);
					navTask=new ZCAsyncTask(SplashScreen.this);
					navTask.setShowAlertDialogForErrorOccurredCase(true);
					navTask.execute();
					return true;
				}
				return false;
			}

			@Override
			public boolean handleReDirectionToLoginScreen(Bundle bundle_) {
				if(isCustomerPortal){
					portalAppId=bundle_.getString("CUSTOMERPORTALMOBILEAPPID");
				
					if(portalAppId!=null&&!portalAppId.isEmpty()){
						// The portal layout switch and progress setup happen once per activity,
						// even if several deep links arrive.
						if(!isPortalLoginFirstLayoutLayoutChanged){
							isPortalLoginFirstLayoutLayoutChanged=true;
							changeLayoutForPortalTextLayoutWithoutAnimation();
							SplashScreen.this.setProgressBarId(R.id.customerPortal_progressbar);
							portalProgressBar.setProgress(50);
							MobileUtil.setShowLoading(false);
							SplashScreen.this.setShowCrouton(true);
						}
						deeplinkingBundle=bundle_;
						((ProximaNovaEditText)SplashScreen.this.findViewById(R.id.appidedittext)).setText(portalAppId);
						SharedPreferences sharedPreferences=getSharedPreferences("CUSTOMERPORTAL",MODE_PRIVATE);
						SharedPreferences.Editor edit_ = sharedPreferences.edit();
						edit_.putString("MOBILEAPPID", portalAppId);
						edit_.commit();
						if(navTask!=null&&navTask.getStatus()!=AsyncTask.Status.FINISHED){
							navTask.cancel(true);
						}
						navTask=new ZCAsyncTask(SplashScreen.this);
						navTask.setShowAlertDialogForErrorOccurredCase(true);
						navTask.execute();
					}
				}
				else {
					// The flags clear the task so the splash cannot be returned to. The transition
					// override comes after finish() to suppress the exit animation.
					Intent intent_=new Intent(SplashScreen.this,ZohoCreatorLogin.class);
				    intent_.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent_.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    intent_.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				    bundle_.putParcelable("ZOHOUSER", zohoUser);
					intent_.putExtras(bundle_);
					SplashScreen.this.startActivity(intent_);
					SplashScreen.this.finish();
					SplashScreen.this.overridePendingTransition(0, 0);
				}
				return true;
			}

			@Override
			public int getRequestCodeToLoadSection() {
				return -1;
			}

			@Override
			public int getReloadPageId() {
				if(isCustomerPortal)
					return SplashScreen.this.reloadPageId;
				else 
					return R.id.deeplinking_networkerror_layout;
			}

			@Override
			public int getProgressBarId() {
				if(!SplashScreen.this.isTaskRoot()&&ZOHOUser.isUserLoggedIn()){
					return R.id.deeplinking_progressbar_layout;
				}
				return SplashScreen.this.progressBarId;
			}

			@Override
			public boolean isShowCrouton() {
				// Always true, regardless of the isShowCrouton field.
				return true;
			}
		};
		deeplinkingUtil.setShowAlertDialogForErrorOccurredCase(true);
		deeplinkingUtil.setFinishActivityWhileCancelingErrorRepoting(true);
		deeplinkingUtil.loadURL(SplashScreen.this, deeplinkingURI_, responseForLoginFromDeeplinking);
	}
	

	

	private void showAlertDialogIfNecessaryAndStartNextActivityInPortal(final Intent intent_,final ZOHOUser zohoUser_) {
		SharedPreferences sharedPreferences = getSharedPreferences("Login",MODE_PRIVATE);
		final String message_=sharedPreferences.getString("APP_INVITATION_SUCCESS_MSG", null);
		// A null or empty message skips the dialog. Otherwise the message is removed only when the
		// neutral button is clicked, before the next screen starts.
		if(message_==null||message_.isEmpty()) {
			ZohoCreatorLogin.showAnalyticsConsentScreenAndStartNextActivity(this,intent_,zohoUser_);
		}else {
			((RelativeLayout)findViewById(R.id.customerportalAppNameSplashLayout)).setVisibility(View.INVISIBLE);
			final AlertDialog alertDialog=MobileUtil.showAlertDialog(this, message_, "");
			MobileUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view_) {
					SharedPreferences sharedPreferences = getSharedPreferences("Login",MODE_PRIVATE);
					sharedPreferences.edit().remove("APP_INVITATION_SUCCESS_MSG").commit();
					ZohoCreatorLogin.showAnalyticsConsentScreenAndStartNextActivity(SplashScreen.this,intent_,zohoUser_);
					alertDialog.dismiss();
				}
			});
		}
	}

	

}
