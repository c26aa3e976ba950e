/*
 * Lets the user pick which app component a launcher shortcut should open, for one of three mapping
 * types: favorites, recently accessed slots, or manual selection from an app's sections. onCreate
 * turns the mapping type into a load state and starts a ZCAsyncTask. doInBackground fills
 * zcComponentList and pre-selects any component already mapped to this shortcut key, and
 * onPostExecute binds the list to an adapter. List clicks update selectedComponent and enable
 * Done, which hands the choice to AppShortcutsUtil and finishes with RESULT_OK. In manual mode,
 * picking another app from the popup cancels the running task, swaps in a fresh list and starts a
 * new load.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseComponentForAppShortcutActivity extends ZCBaseActivity implements ZCTaskInvoker {

	private ZCAsyncTask asyncTask;

	/**
	 * Load state read by the background task and the UI callbacks: 100 fetches the app list and
	 * then the first app's components, 101 reloads components for an app picked in the popup, 102
	 * loads favorites, and 103 builds the four recently accessed slots.
	 */
	private int state = 99;
	private LinearLayout appNameChooseLayout;
	private ProximaNovaTextView appNameTextView;
	private ListView componentsListView;
	private ProximaNovaTextView noComponentsAvailableTextView;
	private ZCApplication zcApplication;
	private List<ZCApplication> zcApplicationList;
	/**
	 * Shared by the background load, the adapter and the popup; it is replaced with a new list,
	 * never cleared, before a reload.
	 */
	private List<ZCComponent> zcComponentList = new ArrayList<ZCComponent>();
	private int progressBarId;
	private int reloadPageId;
	private AdapterForChooseComponentForAppShortcuts chooseComponentAdapter;
	private String shortcutMappingType;
	private ZCComponent selectedComponent;
	private RelativeLayout doneActionLayout;
	/**
	 * Filled only in state 103, and indexed by list position in the click handler.
	 */
	private List<AccessedComponents> recentlyAccessedComponentList = null;
	private AccessedComponents recentlyAccessedComponent = null;
	private String shortcutActionKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setIsActivityCanChangeToOfflineMode(false);
		// Returns before setContentView, so when the app must restart from the splash screen no
		// views or tasks are set up here.
		if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
			return;
		}
		setContentView(R.layout.activity_mark_favorite_layout);

		shortcutMappingType = getIntent().getStringExtra("SHORTCUT_MAP_TYPE");
		shortcutActionKey = getIntent().getStringExtra("SHORTCUT_ACTION_KEY");
		String titleName = "";
		// Uses contains rather than equals, so any mapping type that includes this text gets the
		// recently accessed title and state.
		if (shortcutMappingType.contains("RECENTLY_ACCESSED_COMPONENT")) {
			titleName = getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponent);
		} else if (shortcutMappingType.equals("FAVORITES")) {
			titleName = getResources().getString(R.string.creatordashboard_label_Favorites);
		} else if (shortcutMappingType.equals("SELECT_COMPONENTS_MANUALLY")) {
			titleName = getResources().getString(R.string.shortcutscreen_message_selectacomponent);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.activityToolBar);
		MobileUtil.setZCThemeForDashboardTheme();
		MobileUtil.setTitleBarFromTheme(ChooseComponentForAppShortcutActivity.this, toolbar, 4, titleName);
		setListenerForToolBarButtons(toolbar);
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);

		appNameChooseLayout = (LinearLayout) findViewById(R.id.mark_Favorite_App_Choose_Layout);
		appNameTextView = (ProximaNovaTextView) findViewById(R.id.mark_Favorite_App_Name);
		componentsListView = (ListView) findViewById(R.id.mark_Favorite_Components_ListView);
		noComponentsAvailableTextView = (ProximaNovaTextView) findViewById(R.id.mark_Favorite_No_Components_TextView);
		appNameChooseLayout.setVisibility(View.GONE);
		asyncTask = new ZCAsyncTask(this);
		if (shortcutMappingType.equals("FAVORITES")) {
			state = 102;
		} else if (shortcutMappingType.contains("RECENTLY_ACCESSED_COMPONENT")) {
			state = 103;
		} else if (shortcutMappingType.contains("SELECT_COMPONENTS_MANUALLY")) {
			state = 100;
			GradientDrawable backGroundDrawable1 = new GradientDrawable();
			backGroundDrawable1.setColor(Color.parseColor("#dcdcdc"));
			GradientDrawable backGroundDrawable2 = new GradientDrawable();
			backGroundDrawable2.setColor(getResources().getColor(R.color.ios_layout_background_color));
			Drawable[] layers = new Drawable[] { backGroundDrawable1, backGroundDrawable2 };
			LayerDrawable drawable = new LayerDrawable(layers);
			// The bottom inset of the second layer exposes a strip of the grey first layer as a
			// bottom divider; at density 3.0 the strip is 3 px high.
			float density = getResources().getDisplayMetrics().density;
			drawable.setLayerInset(1, 0, 0, 0, (int) (1.0f * density));
			appNameChooseLayout.setBackgroundDrawable(drawable);
			// The picker stays hidden until a state 100 load finds at least one app, so
			// zcApplicationList is set by the time this click can fire.
			appNameChooseLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getPopUpWindowForAppList(appNameChooseLayout);
				}
			});
		}
		asyncTask.execute();
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// Snapshots the list and app at task start, so a later popup reload that swaps
		// zcComponentList does not redirect this run's appends.
		List<ZCComponent> componentList = zcComponentList;
		ZCApplication application = zcApplication;

		if (state == 100) {
			// The first app returned becomes the default selection; with no apps, application
			// stays null and nothing more is loaded.
			zcApplicationList = ZOHOCreator.getApplicationList(true);
			if (zcApplicationList.size() > 0) {
				zcApplication = zcApplicationList.get(0);
				application = zcApplication;
			}
		}
		if (state == 100 || state == 101) {
			if (application != null) {
				List<ZCSection> sectionList = ZOHOCreator.getSectionList(application, true);
				for (ZCSection zcSection : sectionList) {
					List<ZCComponent> tempZcComponentList = zcSection.getComponents();
					for (ZCComponent zcComponent : tempZcComponentList) {
						// Every component is tagged with its app's name before it is added.
						zcComponent.setAppDisplayName(application.getAppName());
						// This branch appends rather than replaces, so a rerun for another app
						// must start with a fresh list.
						componentList.add(zcComponent);
					}
				}
			}
		} else if (state == 102) { // Favorite Components
			// Replaces the shared list with the database result and points the local alias at it,
			// so the selection search below scans favorites.
			zcComponentList = ZOHOCreator.INSTANCE.getRecordDBHelper().getFavoriteComponentsList();
			componentList = zcComponentList;
		} else if (state == 103) { // Recently Accessed Component List
			recentlyAccessedComponentList = MobileUtil.getRecentlyVisited(this);
			// Each slot's link name is RECENTLY_ACCESSED_COMPONENT_1 to _4. List position N pairs
			// with entry N of recentlyAccessedComponentList when the user taps it.
			zcComponentList.add(new ZCComponent("", "", null, getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "1"), "RECENTLY_ACCESSED_COMPONENT_1", -1));
			zcComponentList.add(new ZCComponent("", "", null, getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "2"), "RECENTLY_ACCESSED_COMPONENT_2", -1));
			zcComponentList.add(new ZCComponent("", "", null, getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "3"), "RECENTLY_ACCESSED_COMPONENT_3", -1));
			zcComponentList.add(new ZCComponent("", "", null, getResources().getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "4"), "RECENTLY_ACCESSED_COMPONENT_4", -1));
		}
		// A saved mapping for this key is only used when it belongs to the current mapping type,
		// so a shortcut mapped under another type shows no pre-selection.
		String shortcutAction = getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE).getString(shortcutActionKey, null);
		if (shortcutAction != null && shortcutAction.contains(shortcutMappingType)) {
			if (state == 103) {
				// For recently accessed slots the stored value is the slot's link name, as written
				// by the Done handler, so it is matched against the placeholder link names.
				String recentlyAccessedComponentLink = getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE).getString(shortcutActionKey, null);
				if (recentlyAccessedComponentLink != null) {
					for (int i = 0; i < componentList.size(); i++) {
						ZCComponent tempZCComp = componentList.get(i);
						if (tempZCComp.getComponentLinkName().equals(recentlyAccessedComponentLink)) {
							selectedComponent = tempZCComp;
							break;
						}
					}
				}

			} else {
				// Other types store a shortcut ID, which is resolved through the database to
				// owner, app link name and component link name. All three must match for a
				// component to be pre-selected.
				String shortcutIDInfo = getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE).getString(shortcutActionKey, null);
				if (shortcutIDInfo != null) {
					HashMap<String, String> componentInfo = ZOHOCreator.INSTANCE.getRecordDBHelper().getAppShortcutInfo(shortcutIDInfo);
					String appLinkName = componentInfo.get("APP_LINK_NAME");
					String appOwner = componentInfo.get("APP_OWNER");
					String appComponentLinkName = componentInfo.get("COMP_LINK_NAME");
					for (int i = 0; i < componentList.size(); i++) {
						ZCComponent tempZCComp = componentList.get(i);
						if (tempZCComp.getAppOwner().equals(appOwner) && tempZCComp.getAppLinkName().equals(appLinkName) && tempZCComp.getComponentLinkName().equals(appComponentLinkName)) {
							selectedComponent = tempZCComp;
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onPostExecute() {
		// The app name row is shown only when the first load found an app.
		if (state == 100) {
			if (zcApplication != null) {
				appNameTextView.setText(zcApplication.getAppName());
				appNameChooseLayout.setVisibility(View.VISIBLE);
			}
		}
		if (state == 100 || state == 101 || state == 102) {
			// An empty list picks its message by cause: no favorites in state 102, no apps when no
			// app was loaded, or otherwise an app with no components.
			if (zcComponentList.size() > 0) {
				noComponentsAvailableTextView.setVisibility(View.GONE);
				componentsListView.setVisibility(View.VISIBLE);
				// The adapter gets the pre-selected component so a saved mapping appears already
				// chosen.
				chooseComponentAdapter = new AdapterForChooseComponentForAppShortcuts(ChooseComponentForAppShortcutActivity.this, zcComponentList, selectedComponent);
				componentsListView.setAdapter(chooseComponentAdapter);
				componentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

						chooseComponentAdapter.toggle(pos);
						// Done is enabled only after a tap, so a pre-selection alone cannot be
						// confirmed.
						selectedComponent = chooseComponentAdapter.getSelectedComponent();
						setDoneLayoutEnabled(true);

					}
				});
			} else {
				noComponentsAvailableTextView.setVisibility(View.VISIBLE);
				if (state == 102) {
					noComponentsAvailableTextView.setText(getResources().getString(R.string.favouritescreen_label_nofavorites));
				} else {
					if (zcApplication == null) {
						noComponentsAvailableTextView.setText(getResources().getString(R.string.creatordashboard_message_noapps));
					} else {
						noComponentsAvailableTextView.setText(getResources().getString(R.string.sectionlist_nocomponents));
					}

				}
			}
		} else if (state == 103) {
			noComponentsAvailableTextView.setVisibility(View.GONE);
			componentsListView.setVisibility(View.VISIBLE);
			chooseComponentAdapter = new AdapterForChooseComponentForAppShortcuts(ChooseComponentForAppShortcutActivity.this, zcComponentList, selectedComponent);
			componentsListView.setAdapter(chooseComponentAdapter);
			componentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					chooseComponentAdapter.toggle(pos);
					selectedComponent = chooseComponentAdapter.getSelectedComponent();
					// A slot beyond the recorded history clears recentlyAccessedComponent. With
					// two history entries, tapping slot 3 leaves no component to mark.
					if (pos < recentlyAccessedComponentList.size()) {
						recentlyAccessedComponent = recentlyAccessedComponentList.get(pos);
					} else {
						recentlyAccessedComponent = null;
					}
					setDoneLayoutEnabled(true);
				}
			});
		}
	}

	@Override
	public void setProgressBarId(int id) {
		this.progressBarId = id;
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	public void setReloadPageId(int id) {
		this.reloadPageId = id;

	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineFromMenu, boolean actOffline) {
		//not used
	}

	/**
	 * Wires the back and Done buttons in the toolbar; Done starts disabled and dimmed until a list
	 * item is tapped.
	 */
	public void setListenerForToolBarButtons(Toolbar toolbar) {
		RelativeLayout gobackActionLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
		doneActionLayout = (RelativeLayout) toolbar.findViewById(R.id.doneActionLayout);

		gobackActionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		setDoneLayoutEnabled(false);
		doneActionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Manual and favorite mappings store the mapping type itself as the shortcut
				// value, while recently accessed mappings replace it below with the chosen slot's
				// link name.
				String shortcutValue = shortcutMappingType;
				ZCComponent componentToMark = null;
				if (shortcutMappingType.contains("RECENTLY_ACCESSED_COMPONENT")) {
					if (recentlyAccessedComponent != null) {
						// Builds the component to mark from the history entry at the tapped
						// position; it stays null when that slot has no history.
						componentToMark = new ZCComponent(recentlyAccessedComponent.getAppOwner(), recentlyAccessedComponent.getAppLinkName(), recentlyAccessedComponent.getComponentType(), recentlyAccessedComponent.getComponentName(), recentlyAccessedComponent.getComponentLinkName(), -1);
					}
					shortcutValue = selectedComponent.getComponentLinkName();
				} else {
					if (selectedComponent != null) {
						componentToMark = selectedComponent;
					}
				}
				AppShortcutsUtil.addAppShortcutsToAppLauncher(ChooseComponentForAppShortcutActivity.this, shortcutActionKey, shortcutValue, componentToMark);
				setResult(RESULT_OK);
				finish();
			}
		});
		doneActionLayout.setEnabled(false);
	}

	/**
	 * A disabled Done button is drawn at 54% opacity; an enabled one is fully opaque.
	 */
	private void setDoneLayoutEnabled(boolean isEnabled) {
		doneActionLayout.setEnabled(isEnabled);
		if (isEnabled) {
			doneActionLayout.setAlpha(1.0f);
		} else {
			doneActionLayout.setAlpha(0.54f);
		}

	}

	@Override
	public void onBackPressed() {
		// Cancels a load that has not finished before leaving, so its callbacks do not run against
		// a closing screen.
		if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			asyncTask.cancel(true);
		}
		super.onBackPressed();
	}

	/**
	 * Shows the app names in zcApplicationList order, so a tapped position indexes straight back
	 * into that list.
	 */
	private PopupWindow getPopUpWindowForAppList(LinearLayout appChooseLayout) {
		int popupWidth;
		Display display = getWindowManager().getDefaultDisplay();
		popupWidth = display.getWidth();
		int popupHeight = display.getHeight();

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popUpView = layoutInflater.inflate(R.layout.spinnerlayout, null);
		ListView listView = (ListView) popUpView.findViewById(R.id.spinnerlistView);
		List<String> applicationNameList = new ArrayList<String>();
		for (int index = 0; index < zcApplicationList.size(); index++) {
			applicationNameList.add(zcApplicationList.get(index).getAppName());
		}

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.layout_for_mark_favorite_choose_app_popup, R.id.mark_Favorite_Choose_App_Popup_TextView, applicationNameList);
		listView.setAdapter(arrayAdapter);
		// Creating the PopupWindow
		final PopupWindow popUp = new PopupWindow(popUpView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popUp.setFocusable(true);
		popUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_app_filter_popup_bg));
		popUp.showAsDropDown(appChooseLayout, 0, 0);
		popUp.setWindowLayoutMode(popupWidth, popupHeight);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
					asyncTask.cancel(true);
				}
				// Cancel the running load, then give the new load a fresh list. Otherwise the
				// previous app's components would stay mixed into the new result.
				zcComponentList = new ArrayList<ZCComponent>();
				if (componentsListView != null) {
					if (chooseComponentAdapter != null) {
						chooseComponentAdapter.notifyDataSetChanged();
						chooseComponentAdapter = null;
					}
					componentsListView.setAdapter(null);
				}
				noComponentsAvailableTextView.setVisibility(View.GONE);
				// State 101 makes the new task skip fetching the app list and load sections only
				// for the app chosen here.
				state = 101;
				zcApplication = zcApplicationList.get(pos);
				appNameTextView.setText(zcApplication.getAppName());
				// A new task is created for each load rather than running the cancelled one again.
				asyncTask = new ZCAsyncTask(ChooseComponentForAppShortcutActivity.this);
				asyncTask.execute();
				popUp.dismiss();
			}
		});
		return popUp;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

}
