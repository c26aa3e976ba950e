/*
 * Supplies the host-app callbacks that a ZML page builder uses to render and run a page. It parses
 * the page markup, builds the page view, embeds forms, reports, pages and record summaries, and
 * supplies fonts, images, web clients and widget responses. Page actions are turned into creator
 * URLs and passed to MobileUtil.openUrl, with a window type mapped from the target attribute.
 * loadZMLPage must run before getZMLPageView and printing, because it creates
 * pageComponentsBuilder and zcPage. Each embedded fragment registers through onInlineViewAdded,
 * and a print requested while any of them is still loading waits until onIntialLoadingFinished
 * finds them all done.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.util.CustomWebChromeClient;
import com.zoho.android.zmlpagebuilder.util.PageActionType;
import com.zoho.android.zmlpagebuilder.util.PageBuilderAttributes;
import com.zoho.android.zmlpagebuilder.util.PrintCallback;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageAction;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageEmbed;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageExternalModule;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZMLPageBuilderHelper;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.page.ZCJSWidgetRequest;
import com.zoho.creator.framework.network.NetworkUtil;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Serves two roles: it is the page builder's helper, and it is the print helper that inline
 * fragments report their loading state to.
 */
public class ZMLPageBuilderHelperUtil implements ZMLPageBuilderHelper, InlineFragment.InlineComponentPrintHelper {
    /**
     * Keyed by "appOwner/appLinkName" and filled by performPageActionsAfterSectionsFetch.
     */
    private HashMap<String, List<ZCSection>> sectionsMap = new HashMap<>();
    private ZCBaseActivity mActivity;
    /**
     * Stays null until the first inline fragment registers, and isInlineFragmentsLoaded treats
     * null as fully loaded.
     */
    private List<InlineFragment> inlineFragments;
    /**
     * These three are saved by the public printZMLPage so that a deferred print can replay the
     * same request from onIntialLoadingFinished.
     */
    private PrintCallback printCallback;
    private ProgressDialog progressDialog;
    private View root;
    /**
     * Set just before a print attempt begins and reset only in the print failure branch, so the
     * deferred path and the direct path cannot both print.
     */
    private boolean isPrintStarted = false;
    /**
     * A deferred print from onIntialLoadingFinished can only fire when this is true.
     */
    private boolean isFromPagePrint = false;
    /**
     * True selects printing and false selects PDF output, as the "print"/"pdf" choice and the
     * error messages in printZMLPage show.
     */
    private boolean isPrintAction = true;

    private final ZCComponent zmlPageComponent;
    private final PageFragment pageFragment;
    /**
     * Both stay null until loadZMLPage runs.
     */
    private ZCPage zcPage;
    private ZMLPageComponentsBuilder pageComponentsBuilder;

    /**
     * pageFragment may be null; the custom-function and refresh paths check for that before using
     * it.
     */
    public ZMLPageBuilderHelperUtil(ZCBaseActivity activity, ZCComponent zmlPageComponent, PageFragment pageFragment) {
        mActivity = activity;
        this.pageFragment = pageFragment;
        this.zmlPageComponent = zmlPageComponent;
    }

    @Override
    public View getCustomModuleFragment(String componentType, Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(params);
        TextView textView = new TextView(context);
        textView.setText("Custom Module");
        linearLayout.addView(textView);
        return linearLayout;
    }

    @Override
    public View getExternalModuleFragment(ZCPageExternalModule externalModule, String moduleType, String appOwnerName, String appLinkName, String componentLinkName, Integer index, String htmlTagParam, String reportSummaryIdParam, FrameLayout frameLayout) {
        if (TextUtils.isEmpty(appOwnerName)) {
            appOwnerName = zmlPageComponent.getAppOwner();
        }
        if (TextUtils.isEmpty(appLinkName)) {
            appLinkName = zmlPageComponent.getAppLinkName();
        }
        ZCHtmlTag zcHtmlTag = ZCPageUtil.getHtmlTagParamsForInlineTags(htmlTagParam, true);
        int height = -1;
        if (externalModule != null && externalModule.getHeight() >= 0) {
            height = MobileUtil.dp2px(externalModule.getHeight(), mActivity);
        }

        View inlineView = null;
        // Forms get a minimum height of 300 dp so the embedded form is usable before its content
        // measures itself.
        if (moduleType.equals("form")) {
            ZCComponent inlineZCForm = new ZCComponent(appOwnerName, appLinkName, ZCComponentType.FORM, componentLinkName, componentLinkName, -1);
            inlineView = FormFragment.getViewForEmbedZCForm(mActivity, inlineZCForm, null, zcHtmlTag, index , frameLayout, this.pageFragment, true);
            int minHeight = MobileUtil.dp2px(300, mActivity);
            inlineView.setMinimumHeight(minHeight);
        } else if (moduleType.equals("report") || moduleType.equals("page")) {
            // The component is looked up in the current sections to learn its real type. When it
            // is not found, a component with a null type is built, and the next condition sends it
            // down the report path even when moduleType is "page".
            ZCComponent zcRptComp = MobileUtil.getComponentFromSections(ZOHOCreator.INSTANCE.getCurrentSectionList(), appOwnerName, appLinkName, componentLinkName, true);
            if(zcRptComp == null){
                zcRptComp = new ZCComponent(appOwnerName, appLinkName, null, componentLinkName, componentLinkName, -1);
            }
            if (moduleType.equals("report") || (zcRptComp.getType() == null)) {
                inlineView = ZCPageUtil.getViewForEmbedZCView(mActivity, zcRptComp, zcHtmlTag, height, index, this.pageFragment, frameLayout, true, this, externalModule != null ? externalModule.getId() : null);
                if(inlineView != null) {
                    // In portrait the minimum is 70% of the display height. In landscape it is 70%
                    // of the display width. For example, a 1920 px tall portrait display gives a
                    // minimum of 1344 px.
                    Display display = mActivity.getWindowManager().getDefaultDisplay();
                    Configuration configuration = mActivity.getResources().getConfiguration();
                    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        int minHeight = (int) (display.getHeight() * 0.7);
                        inlineView.setMinimumHeight(minHeight);
                    }else{
                        int minHeight = (int) (display.getWidth() * 0.7);
                        inlineView.setMinimumHeight(minHeight);
                    }
                }
            } else if (moduleType.equals("page")) {
                inlineView = ZCPageUtil.getViewForEmbedPage(mActivity, zcRptComp, zcHtmlTag, height, index , frameLayout , true, this, this.pageFragment);
            }
        } else if (moduleType.equals("record_summary")) {
            ZCComponent recordSummaryComponent = new ZCComponent(appOwnerName, appLinkName, ZCComponentType.REPORT, componentLinkName, componentLinkName, -1);
            inlineView = ZCPageUtil.getViewForEmbedRecordSummary(mActivity, recordSummaryComponent, zcHtmlTag, index , frameLayout, true, reportSummaryIdParam);
            int minHeight = MobileUtil.dp2px(300, mActivity);
            inlineView.setMinimumHeight(minHeight);
        }
        // An explicit module height replaces the minimums set above and also fixes the layout
        // height. Layout params are created first when the view has none.
        if (inlineView != null && height >= 0) {
            inlineView.setMinimumHeight(height);
            ViewGroup.LayoutParams params = inlineView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                inlineView.setLayoutParams(params);
            }
            params.height = height;
        }
        return inlineView;
    }

    @Override
    public void setVisibilityForBackToTopLayout(Fragment fragment, boolean isVisible) {
        // Only a PageFragment has a back-to-top layout; any other fragment is ignored.
        if (fragment instanceof PageFragment) {
            PageFragment pageFragment = (PageFragment) fragment;
            pageFragment.setVisibilityForBackToTopLayout(isVisible);
        }
    }

    @Override
    public void enablePullToRefreshInPage(Fragment fragment, boolean isEnable) {
        // Same pattern: pull-to-refresh is toggled only on a PageFragment.
        if (fragment instanceof PageFragment) {
            PageFragment pageFragment = (PageFragment) fragment;
            pageFragment.enablePullToRefresh(isEnable);
        }
    }

    @Override
    public void executePageAction(ZCPageAction action) {
        String windowTypeFromPageConstant;
        PageActionType pageActionType = action.getActionType();
        if (pageActionType == null) {
            return;
        }
        HashMap<String, String> paramsMap = action.getParamsMap();
        switch (pageActionType) {
            case OPEN_LINK:
                String zc_url = paramsMap.get("link");
                // The link is URL-decoded as UTF-8, so "a%20b" becomes "a b". If decoding fails,
                // the raw value is opened.
                if (zc_url != null && zc_url.length() != 0) {
                    try {
                        zc_url = URLDecoder.decode(zc_url, "UTF-8");
                    } catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                    }
                }
                windowTypeFromPageConstant = getWindowTypeFromPageConstant(paramsMap.get("target"));
                // The link and the mapped window type go to openUrl; the other arguments are fixed
                // values shared with the other open paths.
                MobileUtil.openUrl(zc_url, mActivity, null, windowTypeFromPageConstant, "", 2701, false, null, true, pageFragment, null, false);
                return;
            case OPEN_FORM:
            case OPEN_REPORT:
            case OPEN_PAGE:
                // An explicit zc_url wins. Otherwise a creator URL is built from the component
                // type and link name, and the owner is always the current page's owner.
                String zc_url2 = paramsMap.get("zc_url");
                windowTypeFromPageConstant = getWindowTypeFromPageConstant(paramsMap.get("target"));
                if (TextUtils.isEmpty(zc_url2)) {
                    String componentTypr = paramsMap.get("compType");
                    String target = paramsMap.get("target");
                    Bundle pageBundle = new Bundle();
                    // compType must be present when zc_url is missing. For a type other than form,
                    // report or page, zc_url2 stays empty and is opened as it is.
                    if (componentTypr.equalsIgnoreCase("form") || componentTypr.equalsIgnoreCase("report") || componentTypr.equalsIgnoreCase("page")) {
                        String currentAppName = zmlPageComponent.getAppLinkName();
                        String currentAppOwner = zmlPageComponent.getAppOwner();
                        String actionParamString = paramsMap.get(PageBuilderAttributes.getTagType(PageBuilderAttributes.ACTION_PARAM_ATTRIBUTE));
                        String compLinkName = paramsMap.get("linkName");
                        String appLinkName;
                        if (paramsMap.containsKey("appLinkName") && paramsMap.get("appLinkName") != null && !paramsMap.get("appLinkName").isEmpty()) {
                            appLinkName = paramsMap.get("appLinkName");
                        } else {
                            appLinkName = currentAppName;
                        }
                        // With owner "jo", no appLinkName, type "report", link "Orders" and action
                        // param "x=1", this gives "/jo/<current app>/#report:Orders?x=1".
                        zc_url2 = "/" + currentAppOwner + "/" + appLinkName + "/#" + componentTypr + ":" + compLinkName;
                        if (!TextUtils.isEmpty(actionParamString)) {
                            zc_url2 += "?" + actionParamString;
                        }
                        // The built URL is stored back under "zc_url" in the action's params map.
                        paramsMap.put("zc_url", zc_url2);
                    }
                }
                MobileUtil.openUrl(zc_url2, mActivity, null, windowTypeFromPageConstant, "", 2701, false, null, true, pageFragment, null, false);
                return;


            case CUSTOM_FUNCTION:
                // Custom functions run in the page fragment, and nothing happens when there is
                // none.
                if (pageFragment != null) {
                    pageFragment.executeCustomFunction(action);
                    return;
                }
                return;
            case SEARCH:
                HashMap<String, String> searchParamsMap = paramsMap;
                String appLinkName = searchParamsMap.get(PageBuilderAttributes.getTagType(PageBuilderAttributes.APP_LINK_NAME_ATTRIBUTE));
                // The search target's app defaults to the current page's app, and its component
                // type defaults to "report".
                if (TextUtils.isEmpty(appLinkName)) {
                    appLinkName = zmlPageComponent.getAppLinkName();
                }
                String compType = searchParamsMap.get(PageBuilderAttributes.getTagType(PageBuilderAttributes.RESULT_COMPONENT));
                if (TextUtils.isEmpty(compType)) {
                    compType = "report";
                }
                String compLinkName = searchParamsMap.get(PageBuilderAttributes.getTagType(PageBuilderAttributes.LINK_NAME_ATTRIBUTE));
                String zcpwintyp = "";
                // For a report, any extra query comes first, so "a=1" with search text "tv" gives
                // "a=1&ZCPageSearchText=tv".
                if (compType.equals("report")) {
                    String queryParam = searchParamsMap.get(PageBuilderAttributes.getTagType(PageBuilderAttributes.ZC_QUERY_PARAM));
                    if (!TextUtils.isEmpty(queryParam)) {
                        zcpwintyp = queryParam + "&";
                    }
                    zcpwintyp = zcpwintyp + "ZCPageSearchText=" + searchParamsMap.get("ZCPageSearchText");
                } else if (compType.equals("page")) {
                    String searchText = searchParamsMap.get("ZCPageSearchText");
                    // For a page, every "input.search.value" in the action param is replaced with
                    // the search text. quoteReplacement keeps any '$' or '\' in the text literal.
                    // "q=input.search.value" with text "tv" gives "q=tv", and a null text becomes
                    // "".
                    zcpwintyp = paramsMap.get(PageBuilderAttributes.getTagType(PageBuilderAttributes.ACTION_PARAM_ATTRIBUTE)).replaceAll("input\\.search\\.value", Matcher.quoteReplacement(searchText == null ? "" : searchText));
                }
                // The owner is always the current page's owner. For a component type other than
                // report or page the query is empty, so the URL ends in "?".
                MobileUtil.openUrl("/" + zmlPageComponent.getAppOwner() + "/" + appLinkName + "/#" + compType + ":" + compLinkName + "?" + zcpwintyp, mActivity, null, getWindowTypeFromPageConstant(paramsMap.get(PageBuilderAttributes.getTagType(PageBuilderAttributes.TARGET_ATTRIBUTE))), "", 2701, false, null, true, pageFragment, null, false);
                return;
            default:
                return;
        }
    }

    // Maps the page's target attribute value to the window type understood by openUrl
    private static String getWindowTypeFromPageConstant(String windowType) {
        // c holds which case matched: 0 is new-window, 1 is same-window, 2 is popup, and 65535
        // means no match. A null or empty target returns "Same window" straight away.
        char c = 65535;
        String windowTypeFromPageConstant = "Same window";
        if (TextUtils.isEmpty(windowType)) {
            return windowTypeFromPageConstant;
        }
        // Each hash match is confirmed with equals, so only the exact strings "same-window",
        // "new-window" and "popup" select a case.
        int hashCode = windowType.hashCode();
        if (hashCode == -1391565001) {
            if (windowType.equals("same-window")) {
                c = 1;
            }
        } else if (hashCode == -574715715) {
            if (windowType.equals("new-window")) {
                c = 0;
            }
        } else if (hashCode != 106852524 || !windowType.equals("popup")) {
            c = 65535;
        } else {
            c = 2;
        }
        // Only "new-window" gives "New window" and only "popup" gives "Popup window". Everything
        // else, including "same-window", falls back to "Same window".
        if (c != 0) {
            if (c == 1) {
                return windowTypeFromPageConstant;
            }
            if (c != 2) {
                return windowTypeFromPageConstant;
            }
            return "Popup window";
        }
        return "New window";
    }

    /**
     * Runs one widget request in the background and hands the response string back on the main
     * thread through onPostExecute.
     */
    static class JSWidgetRequestTask extends AsyncTask<Object, Object, String> {
        private final JSWidgetRequestCallback callback;
        private final ZCJSWidgetRequest request;

        public interface JSWidgetRequestCallback {
            void onRequestCompleted(String result);
        }

        public static void getResponseForJSWidgetRequest(ZCJSWidgetRequest request, JSWidgetRequestCallback callback) {
            // Without a callback no one would receive the response, so no task is started.
            if (callback == null) {
                return;
            }
            new JSWidgetRequestTask(request, callback).execute();
        }

        private JSWidgetRequestTask(ZCJSWidgetRequest request, JSWidgetRequestCallback callback) {
            this.callback = callback;
            this.request = request;
        }

        @Override
        protected String doInBackground(Object... objects) {
            try {
                return ZOHOCreatorPageUtil.INSTANCE.getResponseForJSWidgetRequest(request);
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            JSWidgetRequestCallback jsWidgetRequestCallback = this.callback;
            if (jsWidgetRequestCallback != null) {
                jsWidgetRequestCallback.onRequestCompleted(response);
            }
        }
    }

    /**
     * Resolves a component's display name and type from the fetched sections, then starts the
     * activity that matches that type. It searches each section's visible components first and its
     * hidden ones only while nothing has been found.
     */
    private static void openComponent(List<ZCSection> arrayList, AppCompatActivity appCompatActivity, String appOwnerName, String appLinkName, String componentLinkName, String params, ZCComponentType compType, String windowTypeFromPageConstant) {
        ZCComponent new_zcComp;
        String fetchingCompLinkName;
        ZCComponentType compClass = compType;
        String fetchingCompName = "";
        if (arrayList != null) {
            boolean foundComp = false;
            int index = 0;
            // The outer loop does not stop after a match. A visible match in a later section
            // replaces an earlier one, while hidden lists stop being searched once anything is
            // found.
            while (true) {
                if (index >= arrayList.size()) {
                    break;
                }
                ZCSection zcSec = arrayList.get(index);
                List<ZCComponent> compList = zcSec.getComponents();
                int compIndex = 0;
                while (true) {
                    if (compIndex >= compList.size()) {
                        break;
                    }
                    ZCComponent comp = compList.get(compIndex);
                    if (comp.getComponentLinkName().equals(componentLinkName)) {
                        fetchingCompName = comp.getComponentName();
                        compClass = comp.getType();
                        foundComp = true;
                        break;
                    }
                    compIndex++;
                }
                if (!foundComp) {
                    List<ZCComponent> hiddenCompList = zcSec.getHiddenComponents();
                    int hiddenCompIndex = 0;
                    while (true) {
                        if (hiddenCompIndex >= hiddenCompList.size()) {
                            break;
                        }
                        ZCComponent hiddenComp = hiddenCompList.get(hiddenCompIndex);
                        if (hiddenComp.getComponentLinkName().equals(componentLinkName)) {
                            fetchingCompName = hiddenComp.getComponentName();
                            compClass = hiddenComp.getType();
                            foundComp = true;
                            break;
                        }
                        hiddenCompIndex++;
                    }
                }
                index++;

            }
        }
        // Nothing is opened without a component link name. The link name stands in for the display
        // name when no section entry matched, and the passed type is used then too.
        if (componentLinkName != null && !componentLinkName.isEmpty()) {
            if (fetchingCompName.equals("")) {
                fetchingCompLinkName = componentLinkName;
            } else {
                fetchingCompLinkName = fetchingCompName;
            }
            new_zcComp = new ZCComponent(appOwnerName, appLinkName, compClass, fetchingCompLinkName, componentLinkName, -1, params);
            // The component is published as the current component before the activity starts.
            ZOHOCreator.INSTANCE.setCurrentComponent(new_zcComp);
            Bundle bun = new Bundle();
            bun.putParcelable("ZCCOMPONENT", new_zcComp);
            Class mClass = MobileUtil.chooseActivity(compClass);
            Intent intent = new Intent(appCompatActivity, mClass);
            appCompatActivity.startActivity(intent);
            // The current activity finishes only when the window type is exactly "same-window".
            if ("same-window".equals(windowTypeFromPageConstant)) {
                appCompatActivity.finish();
            }
        }
    }

    @Override
    public void setViewTreeObserverStatus(Fragment pageFragment, boolean isViewTreeObserverRunning) {
        if (pageFragment instanceof PageFragment) {
            ((PageFragment) pageFragment).setViewTreeObserverRunning(isViewTreeObserverRunning);
        }
    }

    @Override
    public Typeface getTypefaceForPageComponent(boolean isSolid, Context context) {
        // Solid and outline icon fonts come from bundled assets, and a new Typeface is created on
        // every call.
        if (isSolid) {
            return Typeface.createFromAsset(context.getAssets(), "zclive-solid.ttf");
        }
        return Typeface.createFromAsset(context.getAssets(), "zclive-outline.ttf");
    }

    @Override
    public String getImageDownloadURLForPage(String imgSrc, Fragment pageFragment) {
        return ZOHOCreatorPageUtil.INSTANCE.getMyLibraryImageSourceDownloadUrlForPage(zmlPageComponent, imgSrc);
    }

    @Override
    public View getHtmlFragmentForZMLDsp(ZCPageEmbed htmlEmbed, int portalId) {
        // Passes this helper along so the HTML fragment can reach the page's callbacks.
        return HTMLViewFragment.getHtmlFragmentForZMLDsp(mActivity, htmlEmbed, portalId, pageFragment, this);
    }


    @Override
    public void setCustomSSLSocketForHttpUrlConnection() {
        ZOHOCreator.INSTANCE.setCustomSocketFactoryIfRequired();
    }

    @Override
    public boolean loadServiceRelatedImages(ImageView view, String imgUrl, int viewHeight, int viewWidth, Drawable placeholderDrawable) {
        String serviceImageDownloadUrl;
        if (imgUrl != null && !imgUrl.isEmpty()) {
            // A URL that contains "/pageImage" plus either "/mobileapi/v2/" or "/api/v2/" is used
            // as it is. Any other URL goes through getUrlForCreatorImage first.
            if ((!imgUrl.contains("/mobileapi/v2/") && !imgUrl.contains("/api/v2/")) || !imgUrl.contains("/pageImage")) {
                serviceImageDownloadUrl = JSONParserKt.INSTANCE.getUrlForCreatorImage(imgUrl);
            } else {
                serviceImageDownloadUrl = imgUrl;
            }
            // An unresolved URL reports false, and nothing is loaded into the view.
            if (serviceImageDownloadUrl == null || serviceImageDownloadUrl.isEmpty()) {
                return false;
            }
            String imgUrlWithEncodedQuery = NetworkUtil.INSTANCE.getURLWithEncodedQuery(serviceImageDownloadUrl);
            // With both dimensions positive, fit() scales the image to the view's bounds.
            // Otherwise the image loads at its own size. Either way, true means the request was
            // queued, not that the image has arrived.
            if (viewHeight <= 0 || viewWidth <= 0) {
                RequestCreator requestCreator = MobileUtil.getPicassoInstance().load(imgUrlWithEncodedQuery);
                requestCreator.placeholder(placeholderDrawable);
                requestCreator.into(view);
            } else {
                RequestCreator requestCreator = MobileUtil.getPicassoInstance().load(imgUrlWithEncodedQuery);
                requestCreator.fit();
                requestCreator.placeholder(placeholderDrawable);
                requestCreator.into(view);
            }
            return true;
        }
        return false;
    }

    /**
     * Either null argument makes this a no-op. Otherwise the sections are cached under "owner/app"
     * and the requested component is opened from them.
     */
    public void performPageActionsAfterSectionsFetch(AppCompatActivity activity, List<ZCSection> sectionsList, OpenUrlValueHolder holder) {
        if (sectionsList == null || holder == null){
            return;
        }
        sectionsMap.put(holder.getAppOwnerName()+"/"+holder.getAppLinkName(), sectionsList);
        openComponent(sectionsList, activity, holder.getAppOwnerName(), holder.getAppLinkName(), holder.getCompLinkName(), holder.getQueryString(), holder.getComponentType(), holder.getOpenUrlOtherAppWindowType());
    }

    /**
     * Fetches the page's ZML, parses it into zcPage with a builder that uses this helper and the
     * theme colour, and then loads external data when the page declares any.
     */
    public void loadZMLPage() throws ZCException, CloneNotSupportedException {
        CharSequence errorMsg;
        String zmlString = ZOHOCreatorPageUtil.INSTANCE.getZMLStringForPage(zmlPageComponent, false);
        pageComponentsBuilder = new ZMLPageComponentsBuilder(mActivity);
        pageComponentsBuilder.setPageBuilderHelper(this, MobileUtil.getThemeColor(mActivity));
        try {
            zcPage = pageComponentsBuilder.getPageObjectFromZML(zmlString);
        } catch (com.zoho.android.zmlpagebuilder.util.MarkUpException e) {
            // A parse error with state 1001 becomes a ZCException carrying a localised message and
            // the parser's detail. Any other parse error is only printed, and zcPage keeps its
            // previous value, which is null on a first load.
            if (e.getState() == 1001) {
                errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured");
                throw new ZCException((String) errorMsg, 2, "\nUnable to parse ZML response \n" + e.getExceptionMessage());
            }
            e.printStackTrace();
        }

        // Display data is fetched only for the external component ids the page lists, and the
        // builder attaches it to those components.
        if (zcPage != null && zcPage.getExternalDataComponentIds() != null && zcPage.getExternalDataComponentIds().size() > 0) {
            CreatorJAnalyticsUtil.addEvent("Page", "zml page - external data use");
            pageComponentsBuilder.parseAndSetExternalPageData(zcPage.getExternalDataComponentList(), ZOHOCreatorPageUtil.INSTANCE.getDisplayDataForPage(zmlPageComponent, zcPage.getExternalDataComponentIds()));
        }
    }

    /**
     * The mActivity parameter shadows the field. A null page yields an empty placeholder View;
     * otherwise loadZMLPage must already have created the builder.
     */
    public View getZMLPageView(ZCBaseActivity mActivity, ZCPage zcPage) {
        if(zcPage == null){
            return new View(mActivity);
        }
        return pageComponentsBuilder.buildCreatorPageUI(zcPage);
    }

    public ZCPage getZcPage(){
        return zcPage;
    }

    /**
     * Saves the request so that onIntialLoadingFinished can repeat it later, and then tries to
     * print right away.
     */
    public void printZMLPage(View root, PrintCallback pageFragmentPrintCallback, ProgressDialog progressDialog, boolean isPrintAction) {
        this.root = root;
        this.printCallback = pageFragmentPrintCallback;
        this.progressDialog = progressDialog;
        this.isPrintAction = isPrintAction;

        printZMLPage(root, pageFragmentPrintCallback, progressDialog, false, isPrintAction);
    }

    private void printZMLPage(View root, PrintCallback pageFragmentPrintCallback, ProgressDialog progressDialog, boolean loadingComplete, boolean isPrintAction) {
        // isPrintStarted is cleared only when printing fails, so each helper prints at most once,
        // however many times this is reached.
        if(isPrintStarted){
            return;
        }
        // While any registered inline fragment is still loading, the call returns without
        // starting. The deferred print later retries, but only when isFromPagePrint is set.
        if (inlineFragments != null && !inlineFragments.isEmpty() && !isInlineFragmentsLoaded()) {
            return;
        }
        isPrintStarted = true;
        try {
            CreatorJAnalyticsUtil.addEvent("Page", "zml page print openurl");
            // When the builder holds a single HTML snippet and its fragment is present, that
            // fragment prints its own content and the callback finishes at once. Otherwise the
            // builder prints the view tagged "ZML-Layout", with a "not supported" message that
            // matches the mode.
            if(pageComponentsBuilder.getSingleHtmlSnippetInstance() != null && (mActivity.getSupportFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") instanceof HTMLViewFragment)){
                HTMLViewFragment singleHtmlSnippet = (HTMLViewFragment)mActivity.getSupportFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT");
                singleHtmlSnippet.doHtmlContentPrint(isPrintAction?"print":"pdf");
                if(pageFragmentPrintCallback != null){
                    pageFragmentPrintCallback.onPrintFinish();
                }
            }else {
                pageComponentsBuilder.printZMLPage(mActivity.getPrimaryBaseContext(), root.findViewWithTag("ZML-Layout"), zmlPageComponent.getComponentName(), pageFragmentPrintCallback, isPrintAction ? mActivity.getString(R.string.permissions_errormessage_printnotsupported) : mActivity.getString(R.string.permissions_errormessage_pdfnotsupported));
            }
            // The progress dialog is dismissed after either path, and also on failure below.
            if(progressDialog != null){
                progressDialog.dismiss();
            }
        } catch (com.zoho.android.zmlpagebuilder.util.MarkUpException e) {
            e.printStackTrace();
            // Clearing the flag lets a later request try again, and the callback still gets
            // onPrintFinish so the caller is not left waiting.
            isPrintStarted = false;
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            if(pageFragmentPrintCallback != null){
                pageFragmentPrintCallback.onPrintFinish();
            }
        }
    }

    public void setFromPagePrint(boolean fromPagePrint) {
        isFromPagePrint = fromPagePrint;
    }

    @Override
    public void onInlineViewAdded(InlineFragment inlineFragment) {
        if(this.inlineFragments == null){
            inlineFragments = new ArrayList<>();
        }
        inlineFragments.add(inlineFragment);
    }

    @Override
    public void onIntialLoadingFinished() {
        if(isPrintStarted || !isFromPagePrint || inlineFragments == null || root == null){
            return;
        }
        if (isInlineFragmentsLoaded()) {
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    printZMLPage(root, printCallback, progressDialog, isPrintAction);
                }
            }, 1000);
        }
    }

    /**
     * Null or empty counts as loaded; otherwise every registered fragment must have finished its
     * initial load.
     */
    private boolean isInlineFragmentsLoaded(){
        if(inlineFragments == null){
            return true;
        }
        for(int i = 0; i < inlineFragments.size(); i++){
            InlineFragment inlineFragment = inlineFragments.get(i);
            if(!inlineFragment.isInitialLoadingFinished()){
                return false;
            }
        }
        return true;
    }

    @Override
    public String getString(Context context, String resourceString) {
        if(context == null || resourceString == null){
            return "";
        }
        CharSequence errorMsg;
        switch (resourceString){
            case "No data available" :
                return context.getString(R.string.commonerror_message_nodataavailable);
            case "An error occured" :
                errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured");
                return (String)errorMsg;
            case "Share using" :
                return context.getString(R.string.recordlisting_action_chooserdialog_label_shareusing);
        }
        return "";
    }

    @Override
    public void refreshExternalModule(String moduleId) {
        // Nothing is refreshed without a module id or while the page fragment is missing or
        // detached.
        if(TextUtils.isEmpty(moduleId) || pageFragment == null || !pageFragment.isAdded()){
            return;
        }
        // The module's fragment is tagged with its id. A ViewInitialFragment wrapper holds the
        // real fragment under "FRAGMENT_PLACE".
        Fragment fragment = pageFragment.getChildFragmentManager().findFragmentByTag(moduleId);
        if(fragment instanceof ViewInitialFragment){
            fragment = fragment.getChildFragmentManager().findFragmentByTag("FRAGMENT_PLACE");
        }
        // A reload happens only for an InlineViewFragment that allows reloading when a related
        // element refreshes.
        if(fragment instanceof InlineViewFragment){
            if(((InlineFragment)fragment).canReloadComponentOnRelatedElementRefresh()) {
                ((InlineViewFragment) fragment).reloadComponent();
            }
        }
    }

    @Override
    public CustomWebChromeClient.WebChromeClientHelper getWebChromeClientHelper() {
        // The page fragment acts as the web chrome client helper, and it may be null.
        return pageFragment;
    }

    @Override
    public WebViewClient getWebViewClient() {
        // Each call returns a new client with one-time consent enabled.
        CustomWebViewClient webViewClient = new CustomWebViewClient();
        webViewClient.setOneTimeConsent(true);
        return webViewClient;
    }

    @Override
    public Picasso getCustomPicassoInstance() {
        // Shares the app's Picasso instance so the builder loads images with the same setup as
        // loadServiceRelatedImages.
        return MobileUtil.getPicassoInstance();
    }

    @Override
    public String getWidgetPageURL(String widgetUrl) {
        // A path is on the creator server; a full address stays as it is.
        return JSONParserKt.INSTANCE.getUrlForCreatorImage(widgetUrl);
    }

    @Override
    public boolean handleWidgetJSRequest(final WebView webView, String request) {
        final ZCJSWidgetRequest zcjsWidgetRequest = ZCJSWidgetRequest.Companion.getInstance(request);
        if (zcjsWidgetRequest == null) {
            return false;
        }
        JSWidgetRequestTask.getResponseForJSWidgetRequest(zcjsWidgetRequest, new JSWidgetRequestTask.JSWidgetRequestCallback() {
            @Override
            public void onRequestCompleted(String responseString) {
                ZCJSWidgetRequest request = zcjsWidgetRequest;
                // Runs on the main thread from onPostExecute. The response is Base64-encoded so
                // quotes or newlines cannot break the JavaScript string. It is returned with the
                // request id so the page can match it, and a failed fetch sends an encoded empty
                // string.
                webView.loadUrl("javascript:responseForRequest(\"" + request.getRequestId() + "\",\"" + MobileUtil.getBase64EncodedString(responseString) + "\",\"\")");
            }
        });
        return true;
    }
}
