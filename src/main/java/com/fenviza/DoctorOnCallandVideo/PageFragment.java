/*
 * Loads a page component, parses it into a page model with ZMLPageComponentsBuilder, and shows the
 * built view tree inside a pull-to-refresh base layout, either full-screen or inline. Every
 * background job starts through setStateAndStartTask with a numeric state. The same state picks
 * the branch in doInBackground(state), which fills fields such as zcPage, zcSections,
 * zmlFnResponse or relatedElements, and in onPostExecute(state), which reads those fields to
 * change the UI. A 999 load must finish before the other states, because they reuse the builder,
 * zcPage and root it leaves behind. Configuration changes and client-task open-urls are held back
 * until the builder reports, through setViewTreeObserverRunning(false), that its layout pass is
 * done.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.util.CustomLinearLayout;
import com.zoho.android.zmlpagebuilder.util.CustomNestedScrollView;
import com.zoho.android.zmlpagebuilder.util.MarkUpException;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.RelatedElement;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageAction;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageEmbed;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCClientTask;
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PageFragment extends InlinePageFragment implements ZCTaskInvoker, ZCViewUtil.KanbanViewInlineHelper, ZCPageUtil.RelatedElementRefreshHelper, SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {

	/**
	 * Layout ids are stored in onCreateView and returned through the getters that the task invoker
	 * interface requires.
	 */
	private View fragmentView = null;
	private int progressBarId = 0;
	private int reloadPageId = 0;

	/**
	 * Holds only the most recently started task, so cancelling in onDestroy or onBackPressed stops
	 * that task alone.
	 */
	ZCAsyncTask pageTask = null;
	
	private boolean isChooser = false;
	private ZOHOUser zohoUser;

	private SwipeMenuListView currentSwipeListView = null;
	private int currentSwipePosition = 0;
	private CustomSwipeRefreshLayout swipeRefreshLayout = null;
	LinearLayout pageBaseLayout = null;
	private ZCComponent pageComponent = null;
	private ZCCustomFunctionResponse zmlFnResponse = null;
	private ZCPage zcPage = null;
	private ZCBaseActivity mActivity;
	private LinearLayout backToTopLayout = null;
	private ZMLPageComponentsBuilder pageComponentsBuilder = null;
	private ViewGroup root = null;
	/**
	 * Set by executeCustomFunction and read by the 997 background branch.
	 */
	private ZCPageAction pageActionToBeExecuted = null;
	/**
	 * Set when a configuration change arrives during a running task or layout pass;
	 * setViewTreeObserverRunning(false) then applies it.
	 */
	private boolean isConfigurationChangePending = false;
	private boolean isViewTreeObserverRunning = false;
	/**
	 * Filled by setValuesForOpenUrl and cleared after the 4003 result is handled; a 994 result
	 * leaves it in place.
	 */
	private OpenUrlValueHolder openUrlValueHolder;
	private List<ZCSection> zcSections;
	private ZCClientTask zcClientTask = null;
	/**
	 * Raised after each full 999 load so that the page and client-task open-urls run once, after
	 * the next layout pass ends.
	 */
	private boolean isNeedToExecuteClientTasks = false;
	private List<RelatedElement> relatedElements;
	private ZMLPageBuilderHelperUtil pageBuilderHelperUtil;
	/**
	 * Marks a failed 993 parse so that onPostExecute rolls the elements back instead of
	 * re-adjusting the page.
	 */
	private boolean isErrorOccurred = false;
	private boolean isKeyboardVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the app has to restart from the splash screen, this returns before the options menu
		// is enabled.
		if(MobileUtil.startAppFromSplashIfAppKilled(getActivity())) {
			return;
		}
		setHasOptionsMenu(true);
	}
	
	// Task states: 999 load page, 996 re-adjust page UI, 997 custom function,
	// 4003 / 994 fetch sections for open url, 993 refresh related elements
	public void doInBackground(int state) throws ZCException, CloneNotSupportedException {
		if(state == 999) {
			String zmlResponse = ZOHOCreatorPageUtil.INSTANCE.getZMLStringForPage(pageComponent,false);
			// A new builder is made on every load, so the previous page's builder state is
			// dropped.
			pageComponentsBuilder = new ZMLPageComponentsBuilder(mActivity);

			pageComponentsBuilder.setFragment(this);
			pageComponentsBuilder.setPageBuilderHelper(pageBuilderHelperUtil, MobileUtil.getThemeColor(mActivity));

			try {
				zcPage = pageComponentsBuilder.getPageObjectFromZML(zmlResponse);
			} catch (MarkUpException e) {
				// Only state 1001 is raised as a user-facing error; any other markup failure is
				// logged and then caught by the null check below.
				if (e.getState() == 1001) {
					throw new ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,
							"\nUnable to parse ZML response \n" + e.getExceptionMessage());
				} else {
					e.printStackTrace();
				}
			}
			if (zcPage == null) {
				throw new ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,
						"\nUnable to parse ZML response");
			}
			// External data is fetched only when the page declares at least one external component
			// id.
			if (zcPage.getExternalDataComponentIds() != null && zcPage.getExternalDataComponentIds().size() > 0) {
				CreatorJAnalyticsUtil.addEvent("Page", "zml page - external data use");
				pageComponentsBuilder.parseAndSetExternalPageData(zcPage.getExternalDataComponentList(), ZOHOCreatorPageUtil.INSTANCE.getDisplayDataForPage(pageComponent, zcPage.getExternalDataComponentIds()));
			}
			// Client tasks are parsed here but run later, in setViewTreeObserverRunning.
			zcClientTask = JSONParserKt.INSTANCE.parseZMLPageClientTasks(zcPage.getClientTaskString());
		} else if (state == 996) {
			// Relies on the builder and root from an earlier 999 load.
			pageComponentsBuilder.reAdjustCreatorPageUI(root, false);
		} else if (state == 997) {
			HashMap<String, String> configMap = null;
			configMap = pageActionToBeExecuted.getParamsMap();
			zmlFnResponse = ZOHOCreatorPageUtil.INSTANCE.executePageFunction(pageComponent, pageActionToBeExecuted.getAssociatedCompoenentID(), pageActionToBeExecuted.getStaticParamsForCustomFunction(), configMap.get("config"));
		} else if (state == 4003 || state == 994) {
			// Sections are fetched only when both owner and link name are non-empty; otherwise
			// zcSections keeps its earlier value.
			if (openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null && openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0) {
				ZCApplication application = new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null);
				zcSections = ZOHOCreator.getSectionList(application, MobileUtil.isNetworkAvailable(mActivity));
			}
		} else if (state == 993) {
			if (relatedElements != null && relatedElements.size() > 0) {
				String[] elementsToReFetchZML = new String[relatedElements.size()];
				Arrays.fill( elementsToReFetchZML, "" );
				// Ids are kept in the same order as relatedElements, so the updated ZML lines up
				// with the list passed to the parser.
				for (int i = 0; i < relatedElements.size(); i++) {
					elementsToReFetchZML[i] = relatedElements.get(i).getId();
				}
				String updatedZMLResponse = ZOHOCreatorPageUtil.INSTANCE.getUpdatedZMLForElements(pageComponent, elementsToReFetchZML);

				try {
					pageComponentsBuilder.parseUpdatedZMLForElements(zcPage, updatedZMLResponse, relatedElements);
					// Refreshed elements of external data get their data again.
					List<String> externalIds = new ArrayList<String>();
					// Only the components that were just refreshed and use external data get their
					// data fetched again.
					for (ZCPageComponent component : pageComponentsBuilder.getRefreshedExternalComponents()) {
						externalIds.add(component.getComponentID());
					}
					if (!externalIds.isEmpty()) {
						pageComponentsBuilder.parseAndSetExternalPageData(pageComponentsBuilder.getRefreshedExternalComponents(), ZOHOCreatorPageUtil.INSTANCE.getDisplayDataForPage(pageComponent, externalIds));
					}
				} catch (MarkUpException e) {
					isErrorOccurred = true;
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater reportinf, final ViewGroup container, Bundle savedInstanceState) {
		mActivity = (ZCBaseActivity) getActivity();
		ZOHOCreator.INSTANCE.getCurrentApplication();
		// An inline view swaps the global current component for its own dummyZCComponent.
		pageComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
		if(isInlineView) {
			pageComponent = dummyZCComponent;
		}
		// The helper is created before the early return, so it exists even when no load is
		// started.
		pageBuilderHelperUtil = new ZMLPageBuilderHelperUtil(mActivity, pageComponent, this);
		fragmentView = reportinf.inflate(R.layout.base_layout_page_fragment, container, false);
		// On a restore, a killed app or a missing component, the bare layout is returned and no
		// load task starts.
		if(MobileUtil.startAppFromSplashIfAppKilled(getActivity()) || savedInstanceState != null || pageComponent == null) {
			return fragmentView;
		}
		// Lets the window resize for the keyboard; the layout's keyboard listener then hides the
		// back-to-top button.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		if (fragmentView instanceof SoftKeyboardHandledLinearLayout) {
			((SoftKeyboardHandledLinearLayout) fragmentView).setOnSoftKeyboardVisibilityChangeListener(this);
		}
		swipeRefreshLayout = (CustomSwipeRefreshLayout) fragmentView.findViewById(R.id.swipeRefreshLayout);
		// Pull-to-refresh starts disabled; enablePullToRefresh and onDragEnd turn it on later, but
		// never for inline views.
		swipeRefreshLayout.setEnabled(false);
		pageBaseLayout = (LinearLayout) fragmentView.findViewById(R.id.baseLayoutForPage);
		swipeRefreshLayout.setColorSchemeColors(MobileUtil.getThemeColor(mActivity));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setRefreshing(true);
				MobileUtil.setShowLoading(false);
				// A swipe reload keeps the current views until onPostExecute replaces them.
				refreshFragment();
			}
		});

		backToTopLayout = (LinearLayout) fragmentView.findViewById(R.id.back_to_top_layout);
		ProximaNovaTextView backToTopImgView = fragmentView.findViewById((R.id.back_to_top_layout_img));

		backToTopLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pageComponentsBuilder != null) {
					pageComponentsBuilder.scrollToTop();
				}
			}
		});
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		// The user comes from the hosting activity's "ZOHOUSER" extra and is passed to every
		// open-url call.
		zohoUser = (ZOHOUser) mActivity.getIntent().getParcelableExtra("ZOHOUSER");
		if(isInlineView) {
			showInlineLoading(fragmentView);
			swipeRefreshLayout.setEnabled(false);
		}
		setStateAndStartTask(999);
		return fragmentView;
	}
	
	private void refreshFragment() {
		setStateAndStartTask(999);
	}
	
	public void refreshFullFragment() {
		// Unlike refreshFragment, this clears the page views at once and sets loader type 998
		// before reloading.
		removeViewFromZMLLayoutContainer();
		MobileUtil.setLoaderType(998);
		setStateAndStartTask(999);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Until a page has loaded there is nothing to print, so the item is left unhandled.
		if (pageComponentsBuilder == null) {
			return false;
		}
		if (item.getItemId() == R.id.zml_page_print) {
			try {
				CreatorJAnalyticsUtil.addEvent("Page", "zml page print");
				// A page made of one HTML snippet prints through its child HTMLViewFragment; any
				// other page prints the view tagged "ZML-Layout".
				if (pageComponentsBuilder.getSingleHtmlSnippetInstance() != null && getChildFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") instanceof HTMLViewFragment) {
					((HTMLViewFragment) getChildFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT")).doHtmlContentPrint(item.getTitle() != null ? item.getTitle().toString() : "print");
				} else {
					pageComponentsBuilder.printZMLPage(mActivity.getPrimaryBaseContext(), (ViewGroup) root.findViewWithTag("ZML-Layout"), pageComponent.getComponentName(), null, getString(R.string.permissions_errormessage_printnotsupported));
				}
			} catch (MarkUpException e) {
				e.printStackTrace();
			}
		} else if (item.getItemId() == R.id.zml_page_pdf) {
			CreatorJAnalyticsUtil.addEvent("Page", "zml page print");
			try {
				if (pageComponentsBuilder.getSingleHtmlSnippetInstance() != null && getChildFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") instanceof HTMLViewFragment) {
					((HTMLViewFragment) getChildFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT")).doHtmlContentPrint(item.getTitle() != null ? item.getTitle().toString() : "print");
				} else {
					pageComponentsBuilder.printZMLPage(mActivity.getPrimaryBaseContext(), (ViewGroup) root.findViewWithTag("ZML-Layout"), pageComponent.getComponentName(), null, getString(R.string.permissions_errormessage_pdfnotsupported));
				}
			} catch (MarkUpException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inline pages add no menu items.
		if(isInlineView) {
			return;
		}
		super.onCreateOptionsMenu(menu, inflater);
		if (zcPage != null && menu != null) {
			// The menu is rebuilt after each load through supportInvalidateOptionsMenu;
			// menuSequence keeps print ahead of PDF, and if only PDF is enabled it gets order 1.
			menu.clear();
			int menuSequence = 0;
			if (zcPage.isPrintEnabled()) {
				MenuItem printItem = menu.add(0, R.id.zml_page_print, ++menuSequence, getString(R.string.ui_label_print));
				printItem.setShowAsActionFlags(0);
			}
			if (zcPage.isPdfEnabled()) {
				MenuItem pdfItem = menu.add(0, R.id.zml_page_pdf, ++menuSequence, getString(R.string.ui_label_pdf));
				pdfItem.setShowAsActionFlags(0);
			}
		}
	}

	@Override
	public void onPostExecute() {

	}

	public void onPostExecute(final int state) {
		boolean isRefresh = false;
		if (swipeRefreshLayout != null) {
			// The refresh state is read before the spinner stops, to tell a pull-to-refresh apart
			// from other loads.
			isRefresh = swipeRefreshLayout.isRefreshing();
			swipeRefreshLayout.setRefreshing(false);
		}
		// A swipe refresh of a single-snippet page only reloads the snippet fragment and keeps the
		// view tree.
		if (pageComponentsBuilder.getSingleHtmlSnippetInstance() != null && isRefresh && state == 999) {
			if (pageComponentsBuilder.getSingleHtmlSnippetInstance() != null && getChildFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") instanceof HTMLViewFragment) {
				((HTMLViewFragment) getChildFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT")).refreshSingleSnippet(pageComponentsBuilder.getSingleHtmlSnippetInstance());
			}
		} else if (state == 999) {
			isNeedToExecuteClientTasks = true;
			clearInlineFragments();
			clearZCViewInterfaces();
			finishInlineLoading(fragmentView);
			setInlineViewTitle(fragmentView, pageComponent);
			if(isInlineView) {
				RelativeLayout titleLayout = (RelativeLayout) fragmentView.findViewById(R.id.individual_view_title_layout);
				titleLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			// Old page views are removed before the new root is added.
			removeViewFromZMLLayoutContainer();

			if (pageComponentsBuilder.getSingleHtmlSnippetInstance() != null) {
				root = getSingleHtmlSnippetView(zcPage, pageComponentsBuilder.getSingleHtmlSnippetInstance());
				pageBaseLayout.addView(root);
				// Single-snippet pages have no pull-to-refresh and no back-to-top button.
				swipeRefreshLayout.setEnabled(false);
				backToTopLayout.setVisibility(View.GONE);
			} else {
				root = (ViewGroup) pageComponentsBuilder.buildCreatorPageUI(zcPage);

				if (root instanceof CustomNestedScrollView && root.getChildAt(0) != null) {
					root.getChildAt(0).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
							// For inline views, the gap between content and scroll-view height is
							// reported; for example, content 1000 px in an 800 px root gives 200.
							if (isInlineView && Math.abs(v.getHeight() - root.getHeight()) > 0) {
								onContentHeightChanged(v.getHeight() - root.getHeight());
							}
						}
					});
				}
				pageBaseLayout.addView(root);
				backToTopLayout.bringToFront();
			}

			root.bringToFront();
			mActivity.supportInvalidateOptionsMenu();

			// The location prompt waits two seconds and is skipped if the fragment has been
			// detached by then.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isAdded()) {
						return;
					}
					askLocationIfNeeded(true);
				}
			}, 2000);

		} else if (state == 4003) {
			MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder);
			openUrlValueHolder = null;
		} else if (state == 996) {
			if (root != null) {
				// handleConfigurationChange removed the root, so it is added back only when it is
				// detached.
				if (root.getParent() == null) {
					pageBaseLayout.addView(root);
				} 
				root.bringToFront();
			}
		} else if (state == 997) {
			if (zmlFnResponse != null) {
				handleCustomFunctionForCreatorPage();
			}
		} else if(state == 994){
			pageBuilderHelperUtil.performPageActionsAfterSectionsFetch(mActivity, zcSections, openUrlValueHolder);
		} else if(state == 993){
			if(isErrorOccurred){
				isErrorOccurred = false;
				// Undoes the refreshing state that refreshRelatedElementsIfAvailableInPage set
				// with true before the task started.
				pageComponentsBuilder.doActionsForRelatedElementRefresh(root, relatedElements, false);
			} else {
				pageComponentsBuilder.reAdjustCreatorPageUI(root, true);
			}
		}
	}

	/**
	 * The root carries the "ZML-Layout" tag so printing can find it. With a title, the root holds
	 * the title and a separate content container; without one, the root itself is the container.
	 */
	private ViewGroup getSingleHtmlSnippetView(ZCPage zcPage, ZCPageEmbed pageEmbed) {
		CustomLinearLayout root = new CustomLinearLayout(mActivity);
		root.setTag("ZML-Layout");
		root.setTag(R.id.layout_tag, "row");
		View titleView = null;
		CustomLinearLayout childLayout = root;
		root.setOrientation(CustomLinearLayout.VERTICAL);
		if(pageEmbed.isTitleEnabled() && pageEmbed.getTitle() != null) {
			titleView = pageComponentsBuilder.getTitleLayout(pageEmbed.getTitle());
			root.addView(titleView);

			childLayout = new CustomLinearLayout(mActivity);
			childLayout.setOrientation(CustomLinearLayout.VERTICAL);
			root.addView(childLayout);

			root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		childLayout.setId(R.id.page_single_snippet_container);
		int padding8DP = MobileUtil.dp2px(8, mActivity);

		if(!pageEmbed.isDSPEmbed()) {
			// A height parsed from the embed replaces MATCH_PARENT only if it is positive and fits
			// the space left. For example, 1000 px measured minus 32 px card padding minus a 100
			// px title leaves 868, so a height of 900 is ignored.
			int height = ZMLUtil.stringToDp(pageEmbed.getHeight(), LinearLayout.LayoutParams.MATCH_PARENT);
			int currentOccupancy;
			if(pageComponentsBuilder.isCardView()){
				currentOccupancy = fragmentView.getMeasuredHeight() - 2 * padding8DP;
			} else {
				currentOccupancy = fragmentView.getMeasuredHeight();
			}

			if(titleView != null) {
				titleView.measure(0, 0);
				currentOccupancy = currentOccupancy - titleView.getMeasuredHeight();
			}

			boolean heightRequirementsMet = (height > 0) & (height <= currentOccupancy);
			if (heightRequirementsMet) {
				params.height = height;
			}
		}

		if (pageComponentsBuilder.isCardView()) {
			// The top margin is dropped when a title sits above the card.
			params.setMargins(padding8DP, pageEmbed.getTitle() == null ? padding8DP : 0, padding8DP, padding8DP);
			ViewCompat.setElevation(childLayout, MobileUtil.dp2px(2, mActivity));
			childLayout.setCornerRadius(MobileUtil.dp2px(3, mActivity));
			childLayout.setBackgroundColor(Color.WHITE);
		}

		// The page background colour is applied only when cards or a title make it visible.
		if(pageComponentsBuilder.isCardView() || pageEmbed.getTitle() != null) {
			String page_bg_color = zcPage.getBgColor();
			if (!TextUtils.isEmpty(page_bg_color)) {
				fragmentView.setBackgroundColor(ZMLUtil.getColorFromString(page_bg_color));
			} else {
				fragmentView.setBackgroundColor(ZMLPageComponentsBuilder.DEFAULT_PAGE_BG_COLOR);
			}
		}

		childLayout.setLayoutParams(params);
		View childView = pageBuilderHelperUtil.getHtmlFragmentForZMLDsp(pageEmbed, 1000);
		if (childView != null) {
			childLayout.addView(childView);
		}
		return root;
	}

	private void removeViewFromZMLLayoutContainer() {
		if (pageBaseLayout == null) {
			return;
		}
		// Keeps the child at index 0 of the base layout and removes every child after it.
		pageBaseLayout.removeViewsInLayout(1, pageBaseLayout.getChildCount() - 1);
	}

	private void handleCustomFunctionForCreatorPage() {
		// When there are info messages, their click runs the follow-up actions and any success
		// message is shown as a separate alert. A success message alone runs the actions from its
		// neutral button. With neither, the actions run at once.
		if (zmlFnResponse.getInfoMsg() != null && !zmlFnResponse.getInfoMsg().isEmpty()) {
			MobileUtil.handleInfoValues(mActivity, zmlFnResponse.getInfoMsg(), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					performActionsForZMLFunction();
				}
			});
			if (zmlFnResponse.getSuccessMessage() != null && !zmlFnResponse.getSuccessMessage().isEmpty()) {
				MobileUtil.showAlertDialog(mActivity, zmlFnResponse.getSuccessMessage(), "");
			}
		} else if (zmlFnResponse.getSuccessMessage() != null && !zmlFnResponse.getSuccessMessage().isEmpty()) {
			final AlertDialog dialog = MobileUtil.showAlertDialog(mActivity, zmlFnResponse.getSuccessMessage(), "");
			MobileUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performActionsForZMLFunction();
					dialog.dismiss();
				}
			});
		} else {
			performActionsForZMLFunction();
		}
	}

	private void performActionsForZMLFunction() {
		String openUrlValue = zmlFnResponse.getOpenUrlValue();
		// Navigation happens only for a non-empty open-url value; request code 2701 returns
		// through onActivityResult.
		if (!openUrlValue.isEmpty()) {
			MobileUtil.openUrl(openUrlValue, mActivity, getZohoUser(), zmlFnResponse.getOpenUrlWindowType(), zmlFnResponse.getOpenUrlIframeName(), 2701, false, null, true, this, null, false);
		}
	}

	@Override
	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A fragment that is no longer attached finishes the stored activity instead of handling
		// the result.
		if(getActivity() == null) {
			mActivity.finish();
			return;
		}
		if (MobileUtil.isOpenUrlInPopupSameWindowHandled(mActivity, resultCode, data)) {
			mActivity.finish();
			return;
		}
		if (MobileUtil.isScriptRefreshActionInPopupWindow(mActivity, this, data, resultCode, requestCode)){
			return;
		}

		// The global current component is set back to this page before these request codes are
		// handled further.
		if (requestCode == 27 || requestCode == 19 || requestCode == 2701) {
			if(pageComponent != null) {
				ZOHOCreator.INSTANCE.setCurrentComponent(pageComponent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// After the location settings screen returns OK, the permission dialog is shown again.
		if (requestCode == 9339) {
			if (resultCode == Activity.RESULT_OK) {
				showPermissionDialogIfGeolocationEnabled(locationPermissionRequestMode, isActivityOnLoadBooleanValueForMCLocation());
			}
		} else if (data != null && data.hasExtra("script_openurl")) {
			ZOHOCreator.INSTANCE.setCurrentComponent(pageComponent);
			String openUrlFromScript = data.getStringExtra("script_openurl");
			if (openUrlFromScript != null && !openUrlFromScript.isEmpty()) {
				MobileUtil.setLoaderType(998);
				refreshFragment();
			}
		} else if (data != null && data.hasExtra("PRINT_OPEN_URL")) {
			MobileUtil.openUrl(data.getStringExtra("PRINT_OPEN_URL"), mActivity, this, zohoUser, "New window", "", 27, null);
		} else if((requestCode == 19 || requestCode == 2701) && (resultCode == Activity.RESULT_OK)){
			if((data != null)){
				String backOption = data.getStringExtra("backNavigation");
				if(backOption != null && backOption.equals("refresh")){
					MobileUtil.setLoaderType(998);
					refreshFragment();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes a swipe menu that was left open and resets the chooser state.
		if (isChooser) {
			if(currentSwipeListView != null){
				currentSwipeListView.smoothCloseMenu(currentSwipePosition);
			}
			currentSwipePosition = 0;
			isChooser = false;
		}
	}
	
	public ZOHOUser getZohoUser() {
		return zohoUser;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pageTask != null) {
			pageTask.cancelAsyncTask();
		}
	}
	
	@Override
	public void setShowCrouton(boolean isShowCrouton) {

	}
	
	@Override
	public ZCReport getZCView() {
		return null;
	}

	@Override
	public void onDragStart() {
		// Dragging turns off pull-to-refresh unless a refresh is already running, so the gesture
		// is not taken as a refresh.
		if(swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setEnabled(false);
		}
	}

	@Override
	public void onDragEnd() {
		if(swipeRefreshLayout != null) {
			swipeRefreshLayout.setEnabled(!isInlineView);
		}
	}

	@Override
	public View getFragmentView() {
		return fragmentView;
	}
	
	public void setViewFragmentId(int viewFragmentId) {

	}

	public void setActivityObject(AppCompatActivity mActivity) {

	}

	@Override
	public ZCComponent getZCComponent() {
		return pageComponent;
	}

	public void setState(int state) {

	}

	public void setActionToBeExecuted(ZCAction action) {

	}
	@Override
	public boolean getShowCrouton() {
		return false;
	}
	
	@Override
	public void reloadComponent() {
		// Makes this page the global current component again before reloading it.
		if(pageComponent != null) {
			ZOHOCreator.INSTANCE.setCurrentComponent(pageComponent);
		}
		refreshFragment();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Single-snippet pages ignore configuration changes. Other pages defer the change while a
		// task or layout pass is running.
		if (pageComponentsBuilder != null && pageComponentsBuilder.getSingleHtmlSnippetInstance() == null) {
			if ((pageTask != null && pageTask.getStatus() == AsyncTask.Status.RUNNING) || isViewTreeObserverRunning) {
				isConfigurationChangePending = true;
			} else if(pageComponentsBuilder != null){
				handleConfigurationChange();
			}
		}
	}

	private void handleConfigurationChange() {
		// The root is removed here, and the 996 post step adds it back after the builder
		// re-adjusts it.
		removeViewFromZMLLayoutContainer();
		setStateAndStartTask(996);
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {

	}

	@Override
	public Context getContext() {
		return mActivity;
	}

	public void setVisibilityForBackToTopLayout(boolean show){
		if(isInlineView){
			backToTopLayout.setVisibility(View.GONE);
			return;
		}
		// The button stays hidden while the keyboard is open, even when showing is requested.
		if(!show || isKeyboardVisible){
			backToTopLayout.setVisibility(View.GONE);
		} else if(show && (backToTopLayout.getVisibility() == View.GONE)){
			backToTopLayout.setVisibility(View.VISIBLE);
		}
	}

	public void enablePullToRefresh(boolean enable){
		if(swipeRefreshLayout == null || isInlineView){
			return;
		}
		swipeRefreshLayout.setEnabled(enable);
	}

	public void executeCustomFunction(ZCPageAction pageActionToBeExecuted) {
		this.pageActionToBeExecuted = pageActionToBeExecuted;
		// Loader type 999 is set before the 997 task runs the page function.
		MobileUtil.setLoaderType(999);
		setStateAndStartTask(997);
	}

	public void setViewTreeObserverRunning(boolean isViewTreeObserverRunning) {
		this.isViewTreeObserverRunning = isViewTreeObserverRunning;

		// Runs once per load: the component's open-urls come first, then the client task's. Both
		// are passed as a list with an empty url.
		if(isNeedToExecuteClientTasks && !this.isViewTreeObserverRunning){
			isNeedToExecuteClientTasks = false;
			List<ZCOpenUrl> openUrlList = new ArrayList<ZCOpenUrl>();
			if (pageComponent != null && pageComponent.getOpenUrlList().size() > 0) {
				openUrlList.addAll(pageComponent.getOpenUrlList());
			}
			if (zcClientTask != null && zcClientTask.getOpenUrls() != null && zcClientTask.getOpenUrls().size() > 0) {
				openUrlList.addAll(zcClientTask.getOpenUrls());
			}
			if(openUrlList.size() > 0){
				MobileUtil.openUrl("", mActivity, zohoUser, "", "", 27, false, null, true, this, openUrlList, false);
			}
		}
		// A configuration change deferred during the layout pass is applied once it ends.
		if (!this.isViewTreeObserverRunning && isConfigurationChangePending) {
			isConfigurationChangePending = false;
			handleConfigurationChange();
		}
	}

	public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean showCrouton) {
		this.openUrlValueHolder = openUrlValueHolder;
		MobileUtil.setLoaderType(999);
		setShowCrouton(showCrouton);
		setStateAndStartTask(4003);
	}

	private void cancelCurrentTask() {
		if (pageTask != null) {
			pageTask.cancelAsyncTask();
		}
	}

	@Override
	public boolean onBackPressed() {
		cancelCurrentTask();
		return super.onBackPressed();
	}

	public void setStateAndStartTask(int state) {
		// Each call replaces pageTask; related-element refreshes (993) run without the loading
		// display.
		pageTask = new ZCAsyncTask(this, state);
		if (state == 993) {
			pageTask.setShowLoading(false);
		}

		pageTask.execute();
	}

	public void setOpenUrlListInComp(List<ZCOpenUrl> openUrlsList) {
		if(pageComponent != null) {
			// Added urls are opened at the end of the next layout pass after a load.
			pageComponent.addOpenUrlList(openUrlsList);
		}
	}

	@Override
	public void onScriptOpenUrlExecuted(Intent response) {
		if (response != null) {
			String openUrlFromScript = response.getStringExtra("script_openurl");
			if (openUrlFromScript != null && !openUrlFromScript.isEmpty()) {
				MobileUtil.setLoaderType(998);
				refreshFragment();
			}
		}
	}

	public void onContentHeightChanged(int variance) {

	}

	@Override
	public boolean refreshRelatedElementsIfAvailableInPage(InlineFragment inlineFragment, ZCComponent component) {
		boolean isRelatedElementRefreshStarted = false;
		if (component == null) {
			return false;
		}

		String formLinkName = null;
		// Forms match by their own link name and reports by their base form; any other type passes
		// null. A matched report tells its inline fragment not to reload itself, while other
		// components are told to reload.
		if (ZCComponentType.FORM.equals(component.getType())) {
			formLinkName = component.getComponentLinkName();
		} else if (component instanceof ZCReport){
			if(ZCViewUtil.isReportComponent(component)){
				formLinkName = ((ZCReport) component).getBaseFormLinkName();
				if(inlineFragment != null) {
					inlineFragment.setReloadComponentOnRelatedElementRefresh(false);
				}
			}
		}
		relatedElements = ZMLUtil.getRelatedElements(zcPage, component.getAppOwner(), component.getAppLinkName(), formLinkName);
		if (relatedElements != null && relatedElements.size() > 0) {
			// Elements are marked as refreshing before the 993 task fetches their new ZML.
			pageComponentsBuilder.doActionsForRelatedElementRefresh(root, relatedElements, true);
			setStateAndStartTask(993);
			isRelatedElementRefreshStarted = true;
		}
		if(inlineFragment != null && !(component instanceof ZCReport && ZCViewUtil.isReportComponent(component))) {
			inlineFragment.setReloadComponentOnRelatedElementRefresh(true);
		}
		return isRelatedElementRefreshStarted;
	}

	@Override
	public void onSoftKeyboardShow() {
		isKeyboardVisible = true;
		setVisibilityForBackToTopLayout(false);
	}

	@Override
	public void onSoftKeyboardHide() {
		// Hiding the keyboard does not bring the button back; the next
		// setVisibilityForBackToTopLayout(true) call does.
		isKeyboardVisible = false;
	}
}
