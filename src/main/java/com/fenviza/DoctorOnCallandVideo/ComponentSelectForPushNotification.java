/*
 * Lets the user choose which report and calendar components send push notifications and applies
 * the choice. onCreate collects those components from sections stored under a shared user object
 * key, noting which already have notifications enabled, and shows them in a checkbox list
 * preselected from that state. The done control, in the toolbar or the options menu, runs a
 * ZCAsyncTask with this activity as its task invoker: doInBackground disables enabled components
 * that are now unchecked and enables the checked ones, and onPostExecute returns RESULT_OK and
 * finishes. If the local section list cannot be rewritten after a change, the cached sections file
 * is deleted and the application details are fetched again.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComponentSelectForPushNotification extends ZCBaseActivity implements ZCTaskInvoker {

	/**
	 * Components shown in the list, in section order; adapter positions index into this list.
	 */
	List<ZCComponent> reportComponents = new ArrayList<ZCComponent>();
	Toolbar mToolbar = null;
	private int progressBarId,reloadPageId;
	private ComponentsForPushNotificationAdapter adap;
	/**
	 * Every component with notifications on, including ones not shown in the list.
	 */
	private List<ZCComponent> enabledComponents = new ArrayList<ZCComponent>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isFixedFontScale = true; 
		super.onCreate(savedInstanceState);
		// When the app has to restart from the splash screen, setup stops here and no layout is
		// set.
		boolean startApp = MobileUtil.startAppFromSplashIfAppKilled(this);
		if(startApp)
		{
			return;
		}
		if(ZOHOCreator.INSTANCE.getCurrentApplication()!=null){
			MobileUtil.setTheme(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor(), this);
		}
		setContentView(R.layout.activity_component_select_for_push_notification);
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		mToolbar = (Toolbar) findViewById(R.id.toolBar);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		MobileUtil.setTitleBarFromTheme(this, mToolbar,2,getString(R.string.sectionsettings_label_pushnotification));
		setListenerForToolBarButtons();
		// The sections list is expected to have been stored under this key by the caller; a
		// missing value would fail at sections.size().
		List<ZCSection> sections = (List<ZCSection>) MobileUtil.getUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS");
		for (int i = 0; i < sections.size(); i++) {
			ZCSection section = sections.get(i);
			List<ZCComponent> components = section.getComponents();
			for (int j = 0; j < components.size(); j++) {
				ZCComponent comp = components.get(j);
				if(comp.isReportComponent() || comp.getType().equals(ZCComponentType.CALENDAR)){
					reportComponents.add(comp);
				}
				if(comp.isNotificationEnabled()){
					enabledComponents.add(comp);
				}
			}
		}
		ListView listview = (ListView) findViewById(R.id.list_view_component_select_push_notification);
		if(!ZCTheme.INSTANCE.isFilterGroupScreenGroupByScreenIsDividerRequired()){
			listview.setDivider(null);
		}
		View header = getLayoutInflater().inflate(R.layout.layout_header_push_notification_select, null);
		// Exactly one listed component gets the singular instruction text; zero or several get the
		// plural text.
		if(reportComponents!= null && reportComponents.size()==1)
			((TextView)header.findViewById(R.id.formsharedwithnonedisp)).setText(getString(R.string.appsettings_pushnotification_instruction));
		else
			((TextView)header.findViewById(R.id.formsharedwithnonedisp)).setText(getString(R.string.appsettings_pushnotification_morethanonereportinstruction));
		// The header is added only when the list has items, and it is not selectable, which is why
		// clicks subtract one from the position.
		if(reportComponents!= null && reportComponents.size() > 0)
			listview.addHeaderView(header,null,false);
		adap = new ComponentsForPushNotificationAdapter(this,this.reportComponents);
		listview.setAdapter(adap);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Offset by one for the list header
				adap.toggleChecked(position-1);
			}			

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.view_del, menu);
		MenuItem doneMenu = menu.findItem(R.id.menu_option);
		doneMenu.setEnabled(true);
		// Returning false keeps this menu from being shown, so the toolbar layouts wired in
		// setListenerForToolBarButtons are the visible done and cancel controls.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_option:
			CreatorJAnalyticsUtil.addEvent("Section", "Push notification accessed");

			ZCAsyncTask task = new ZCAsyncTask(this);
			// Loader type 999 is set before the task starts so its loading display uses that type.
			MobileUtil.setLoaderType(999);
			task.execute();
			return true;
		case R.id.menu_cancel:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean shouldGoOffline, boolean shouldGoOnline) {

	}

	@Override
	public void onPostExecute() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void doInBackground() throws ZCException {
		List<ZCComponent> checkedItems = adap.getCheckedItems();
		boolean fileExists = false;
		boolean fileNeedToBeUpdated = false;
		List<ZCComponent> compsToBeUpdated = new ArrayList<ZCComponent>();
		HashMap<String, Boolean> compUpdateStatus = new HashMap<String, Boolean>();
		HashMap<String, Boolean> compEnableStatus = new HashMap<String, Boolean>();
		// A component is disabled when its link name matches none of the checked items, that is,
		// when it differs from all of them. Example: enabled {A, B}, checked {B, C}: A differs
		// from both, so its count is 2 and it is disabled; B matches once, so its count is 1 and
		// it stays. With nothing checked, every count is 0 and every enabled component is
		// disabled.
		if(enabledComponents.size()> 0){
			for(int i=0;i<enabledComponents.size();i++){
				int count = 0;
				for(int j=0;j<checkedItems.size();j++){
					String enabledComp = enabledComponents.get(i).getComponentLinkName();
					String checkedComp = checkedItems.get(j).getComponentLinkName();
					if(!(enabledComp.equals(checkedComp))){
						count++;
					}
				}
				if(count == checkedItems.size()){
					compsToBeUpdated.add(enabledComponents.get(i));
				}
			}
			if(compsToBeUpdated.size()>0){
				// The app owner and app link name of the first component are used for the whole
				// batch.
				String packageName = compsToBeUpdated.get(0).getAppOwner();
				String applinkName = compsToBeUpdated.get(0).getAppLinkName();
				compUpdateStatus = ZOHOCreator.enablePushNotificationForReport(compsToBeUpdated,applinkName,packageName,"disable");
				// A failed rewrite of the local section list is only recorded here; the cached
				// file is deleted and refetched at the end.
				if(!ZOHOCreator.INSTANCE.rewriteSectionListFileAfterNotification(packageName, applinkName, compUpdateStatus, ZOHOCreator.INSTANCE.getCurrentSectionList(),  false)){
					fileNeedToBeUpdated = true;
				}
			}
			// With a single checked item that is already enabled, fileExists turns true and the
			// enable request is skipped; with two or more checked items every one is sent to be
			// enabled, including ones already on.
			if(checkedItems.size()==1){
				for(int i=0;i<checkedItems.size();i++){
					ZCComponent checkedComp =checkedItems.get(i);
					for(int j=0;j<enabledComponents.size();j++){
						if(checkedComp.getComponentLinkName().equalsIgnoreCase(enabledComponents.get(j).getComponentLinkName())){
							fileExists = true;
							break;
						}
					}
					if(fileExists){
						break;
					}
				}
			}
		}
		if(!fileExists){
			if(checkedItems.size()>0){
				String packageName = checkedItems.get(0).getAppOwner();
				String applinkName = checkedItems.get(0).getAppLinkName();
				compEnableStatus = ZOHOCreator.enablePushNotificationForReport(checkedItems,applinkName,packageName,"enable");
				File file = new File(getFilesDir()  + "/" + "sections_" +  packageName + "_" + applinkName + "List.xml");
				if(!ZOHOCreator.INSTANCE.rewriteSectionListFileAfterNotification(packageName, applinkName, compEnableStatus, ZOHOCreator.INSTANCE.getCurrentSectionList(), true)){
					fileNeedToBeUpdated = true;
				}
			}
		}
		// Deleting the cached sections file and reloading the current application's details
		// rebuilds the section list from the server when a local rewrite failed.
		if(fileNeedToBeUpdated){
			String packageName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
			String applinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
			File file = new File(getFilesDir()  + "/" + "sections_" +  packageName + "_" + applinkName + "List.xml");
			if(file.exists()){
				file.delete();
			}
			ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);
		}
	}

	@Override
	public void setProgressBarId(int progressBarId) {
		this.progressBarId=progressBarId;
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId=reloadPageId;
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public Context getContext() {
		return ComponentSelectForPushNotification.this;
	}

	/**
	 * The done layout starts the same update task as the menu's done option, and cancel behaves
	 * like the back button.
	 */
	public void setListenerForToolBarButtons() {
		if(mToolbar != null) {
			RelativeLayout doneLayout = (RelativeLayout) mToolbar.findViewById(R.id.doneActionLayout);
			RelativeLayout cancelLayout = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);
			doneLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZCAsyncTask task = new ZCAsyncTask(ComponentSelectForPushNotification.this);
					MobileUtil.setLoaderType(999);
					task.execute();

				}
			});
			cancelLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}
}
