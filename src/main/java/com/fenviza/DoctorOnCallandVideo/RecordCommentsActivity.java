/*
 * Hosts the comments screen for one record. onCreate reads a record and a report stored earlier
 * through MobileUtil under fixed keys, and closes at once if the app must restart from splash or
 * either object is missing or of the wrong type. Otherwise it applies the theme, wires the toolbar
 * and places a CommentsFragment in the layout's container. The fragment can send its title back
 * through setTitle, and onDestroy clears the stored record key once the screen is gone.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;

public class RecordCommentsActivity extends ZCBaseActivity implements
		ZCFragment.TitleBarHelper {

	private Toolbar mToolbar;
	private ProximaNovaTextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object zcRecordObj = MobileUtil
				.getUserObject("ZCRecordCommentsKey");
		Object reportObj = MobileUtil
				.getUserObject("ZCReportKey");
		// The instanceof checks also reject null, since instanceof is false for null. Returning
		// after finish skips all view setup, which leaves mToolbar and titleTextView null.
		if (MobileUtil.startAppFromSplashIfAppKilled(this)
				|| !(zcRecordObj instanceof ZCRecord)
				|| !(reportObj instanceof ZCReport)) {
			finish();
			return;
		}
		ZCReport zcReport = (ZCReport) reportObj;
		ZCRecord zcRecord = (ZCRecord) zcRecordObj;
		// The theme is set before setContentView so that the inflated layout picks it up.
		MobileUtil.setTheme(MobileUtil.getThemeColorType(), this);
		setContentView(R.layout.activity_record_comment);
		mToolbar = (Toolbar) findViewById(R.id.toolBar);
		titleTextView = (ProximaNovaTextView) mToolbar
				.findViewById(R.id.actionBarTitle);
		setSupportActionBar(mToolbar);
		MobileUtil.setTitleBarFromTheme(RecordCommentsActivity.this,
				mToolbar, 1, "");
		setListenerForToolbarButtons(mToolbar);
		FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.fragment_place);
		CommentsFragment commentsFragment = new CommentsFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_place, commentsFragment);
		// Allowing state loss lets the commit go through even after the activity state has been
		// saved, at the cost that the transaction may be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	// Clear the record stored for the comments screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobileUtil.setUserObject("ZCRecordCommentsKey", null);
	}
	
	/**
	 * The back/cancel area of the toolbar behaves like the system back button.
	 */
	private void setListenerForToolbarButtons(Toolbar toolbar) {
		if (toolbar != null) {
			RelativeLayout backcancelRL = (RelativeLayout) toolbar
					.findViewById(R.id.backCancelActionLayout);
			backcancelRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	/**
	 * The hosted fragment calls this through TitleBarHelper. The null check covers an early finish
	 * in onCreate, where the title view was never looked up.
	 */
	@Override
	public void setTitle(String title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean changedToOnlineMode,
			boolean changedToOfflineMode) {
	}

}
