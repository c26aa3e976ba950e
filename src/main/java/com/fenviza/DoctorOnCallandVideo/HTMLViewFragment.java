/*
 * Loads a page's HTML, either from the framework's HTML view or from a ZML snippet string, and
 * rewrites it with jsoup during a background task. It then shows the result either in one WebView
 * or as a vertical stack of WebViews interleaved with natively embedded component fragments. The
 * flow is a small state machine: onCreateView and refresh start a ZCAsyncTask, doInBackground
 * fetches and rewrites the markup for the current state, and onPostExecute builds the views.
 * Rewritten links and buttons call back into JavaScriptInterface. It resolves the clicked element
 * or URL through two maps filled during the rewrite, mobile ids to jsoup elements and URLs to
 * parsed component info, and opens screens, iframe targets or downloads. Section lists per
 * application are cached in sectionsMap and used by every type, display-name and permission
 * lookup.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.android.zmlpagebuilder.util.CustomNestedScrollView;
import com.zoho.android.zmlpagebuilder.util.CustomWebChromeClient;
import com.zoho.android.zmlpagebuilder.util.CustomWebView;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageEmbed;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.page.ZCHtmlView;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.Parser;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

/**
 * Acts as the invoker for ZCAsyncTask, which calls doInBackground and then onPostExecute on this
 * fragment, with the state field choosing the work. doInBackground posts its UI work through
 * runOnUiThread.
 */
public class HTMLViewFragment extends InlinePageFragment implements ZCTaskInvoker,
        JsEvaluator.JsEvaluationResultCallback {

    /**
     * Static counter shared by all instances. getHtmlFragmentForZMLDsp hands out container ids
     * from it, starting at 2000 and adding one per container on API 17 and later.
     */
    private static int viewID = 2000;
    private ZCPageEmbed zcPageEmbed;
    private boolean isNewEmbedFlow = true;
    /**
     * Maps the numeric mobile id to the original jsoup element. The id is written into generated
     * buttons as Component.loadComp(id) and into named iframes as zc_mobile_id. The map is cleared
     * at the start of each rewrite pass and read by JavaScriptInterface.loadComp.
     */
    HashMap<Integer, Element> hashMapForTagElements = new HashMap<Integer, Element>();
    private View fragmentView;
    private ZOHOUser zohoUser = null;
    private OpenUrlValueHolder openUrlValueHolder;
    private ZCAsyncTask htmlViewTask;
    /**
     * Chooses what the next task run does. 2 fetches fresh HTML and then becomes 4. 4 rewrites
     * htmlContent and builds the layout. 1 (LINK_NAME_ERROR) re-resolves the component from
     * section data. 4003 (OPENURL) loads sections for an open-url target. setState maps keys to
     * these values.
     */
    private int state = 2;
    private boolean isZCComponentObtained = false;
    private boolean isAccessedComponent = false;
    private List<ZCSection> zcSections = null;
    private int progressBarId;
    private int reloadPageId;
    /**
     * Holds the raw HTML before rewriting. After a pass it holds the serialized document when
     * nothing is inline; otherwise it keeps the preprocessed markup, which doHtmlContentPrint
     * renders for printing.
     */
    private String htmlContent = "";
    private WebView htmlView = null;
    private ZCHtmlView zcHtmlView;
    private ZCComponent zcCurrentComponent = null;
    private ZCBaseActivity mActivity;
    private boolean isLoadingUrl = false;
    /**
     * Counter for ids handed to embed helpers and to containers on devices before API 17, where
     * View.generateViewId is unavailable; it is incremented on each use.
     */
    private int fragmentViewId = 1000;
    /**
     * Set when print or PDF hides the page header. onResume reads it to show the header again and
     * then clears it.
     */
    private boolean isPrintOrPDFActionPerformed = false;
    /**
     * Section lists per application, keyed "owner/linkname". getSectionList fills it. The type,
     * display-name and permission lookups read it and fall back to the framework's current section
     * list when a key is missing.
     */
    private HashMap<String, List<ZCSection>> sectionsMap = new HashMap<String, List<ZCSection>>();
    /**
     * True when the rewritten document still contains an element with zc_mobileview=inline. In
     * that case the page is split into several WebViews plus native embeds instead of one WebView.
     */
    private boolean hasInlineDivComponent;
    /**
     * Becomes true only when the page's single zc-linkinfo-div has exactly one relevant sibling
     * and that sibling is inline. Embedded views then receive the fragment's measured height
     * instead of 0.
     */
    private boolean isNeedToFillLayout = false;
    private CustomNestedScrollView scrollView;
    private LinearLayout inlineLinearLayout;
    /**
     * Names of the named iframes in the current document. Anchors whose target appears here load
     * their URL into that iframe instead of opening another screen.
     */
    private List<String> targetNamesList;
    /**
     * Cache of parsed component info, keyed by the URL string exactly as found in src or href.
     * getComponentParams and the rewrite loops fill it, each rewrite pass clears it first, and the
     * JavaScript bridge reads it after clicks.
     */
    private HashMap<String, HtmlEmbedComponentInfo> creatorComponentsElementsMapping = new HashMap<String, HtmlEmbedComponentInfo>();
    private ZCApplication zcCurrentApplication = null;
    /**
     * Initial WebView scale in percent. It is applied only when a zc_mobileviewport tag is present
     * and is recomputed in doInBackground from densityRatio.
     */
    private int webviewScaleValue = 100;
    private float scale = 1f;
    /**
     * Pivot lookups started during a rewrite. They are joined before the document is serialized
     * and interrupted by cancelCurrentTask.
     */
    List<PivotViewFetchThread> pivotViewFetchThreads = new ArrayList<PivotViewFetchThread>();
    /**
     * Theme color as "#rrggbb", used as the background of generated component buttons.
     */
    private String themeColor = "";
    /**
     * Display density divided by 4, e.g. density 3.0 gives 0.75. It is the base factor for
     * webviewScaleValue.
     */
    private float densityRatio = 1;
    /**
     * Output of splitHtmlForInlineView, in display order. String entries are HTML chunks that each
     * get their own WebView; Node entries are inline components that get native embeds.
     */
    private List<Object> seperatedHtmlObjects = new ArrayList<Object>();
    private boolean isZMLDsp = false;
    /**
     * HTML used instead of the server HTML view when isZMLDsp is set; built by setZmlDspString.
     */
    private String zmlDspString = null;
    /**
     * Set when the document has a zc_mobileviewport tag. It turns on the wide viewport, the
     * initial scale and the larger styling of generated buttons.
     */
    private boolean isViewportEnabled = false;
    private boolean isPullToRefreshEnabledInParentPage = false;
    private String fontIconCSSFileUrl = "";
    /**
     * Width and height in pixels for each named iframe, recorded when its container is built.
     * Error views and raw iframe reloads in that container are sized from it.
     */
    private HashMap<String, IframeTargetInfo> iframeTargetInfoHashMap;
    private JsEvaluator jsEvaluator;
    /**
     * jsoup document from the last rewrite pass; both the split step and serialization read it.
     */
    private Document doc;

    public HTMLViewFragment() {
    }


    /**
     * Captures the host activity as early as possible so getContext and later callbacks have it.
     * The restart check stops setup when MobileUtil reports that the app had to be relaunched from
     * its splash screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (ZCBaseActivity) getActivity();
        if (MobileUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return;
        }
    }

    /**
     * Inflates the layout and checks the shared framework state. It then fills either the inline
     * loading text or the action bar title and starts the first ZCAsyncTask with the current
     * state, which is 2 on first creation. The root view is returned even when the activity is
     * being finished.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (ZCBaseActivity) getActivity();
        fragmentView = inflater.inflate(R.layout.layout_htmlview_fragment, container, false);
        htmlView = (WebView) fragmentView.findViewById(R.id.htmlView);
        scrollView = (CustomNestedScrollView) fragmentView.findViewById(R.id.inline_scrollview);
        // A ZML snippet that is not the page's only snippet makes its root, WebView and scroll
        // view wrap their content, so the snippet takes its natural height inside the enclosing
        // page.
        if (isZMLDsp) {
            if (zcPageEmbed == null || (zcPageEmbed != null && !zcPageEmbed.isSingleSnippet())) {
                fragmentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                htmlView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        // With no current component or application in the framework singleton, or an inline view
        // without its dummy component, there is nothing to load, so the host activity is closed.
        if (MobileUtil.startAppFromSplashIfAppKilled(mActivity)
                || ZOHOCreator.INSTANCE.getCurrentComponent() == null || ZOHOCreator.INSTANCE.getCurrentApplication() == null
                || (isInlineView && dummyZCComponent == null)) {
            mActivity.finish();
            return fragmentView;
        }

        mActivity.getWindowManager().getDefaultDisplay();
        // scale is the raw display density. densityRatio divides it by 4, so a density of 4.0 maps
        // to 1.
        scale = mActivity.getResources().getDisplayMetrics().density;
        densityRatio = scale / 4;
        zohoUser = mActivity.getIntent().getParcelableExtra("ZOHOUSER");
        isAccessedComponent = mActivity.getIntent().getBooleanExtra("isAccessedComponent", false);
        if (ZCTheme.INSTANCE.getSectionListingType() == 100) {
            htmlView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        inlineLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.inline_linearlayout);
        scrollView.setNeedToAvoidHorizontalScroll(true);
        if (ZOHOCreator.INSTANCE.getCurrentComponent() != null && ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            zcCurrentComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
            // Inline views use the component handed in by the parent, never refresh sections for
            // access grants, and show the tag's loading message or the default text. Standalone
            // pages put the component name in the scrolling action bar title instead.
            if (isInlineView) {
                zcCurrentComponent = dummyZCComponent;
                isAccessedComponent = false;
                ProximaNovaTextView loadingView = (ProximaNovaTextView) fragmentView
                        .findViewById(R.id.inlineview_loading_msg);
                if (zcHtmlTag != null && zcHtmlTag.getLoadingMessage() != null && !zcHtmlTag.getLoadingMessage().isEmpty()) {
                    loadingView.setText(zcHtmlTag.getLoadingMessage());
                } else {
                    loadingView
                            .setText(getString(R.string.htmlpage_loadingview) + "...");
                }
                loadingView.setVisibility(View.VISIBLE);
                MobileUtil.setShowLoading(false);

            } else {
                ProximaNovaTextView title = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle);
                title.setText(zcCurrentComponent.getComponentName());
                title.setSelected(true);
                title.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            zcCurrentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
            setProgressBarId(R.id.relativelayout_progressbar);
            setReloadPageId(R.id.networkerrorlayout);

            // A ZML snippet already has its markup, so the progress bar is shown and htmlContent
            // is seeded directly. doInBackground still copies zmlDspString again in state 2.
            if (isZMLDsp) {
                MobileUtil.showProgressBar(getContext(), (RelativeLayout) getFragmentView().findViewById(
                        getProgressBarId()));
                htmlContent = zmlDspString;
            }

            // The task calls doInBackground and then onPostExecute on this fragment, and the state
            // field decides what each one does.
            htmlViewTask = new ZCAsyncTask(this, state);
            htmlViewTask.execute();

        } else {
            mActivity.finish();
        }
        // Masks off the alpha byte and formats six hex digits, e.g. 0xFF3A7BD5 gives "3a7bd5". The
        // "#" prefix is then added, giving "#3a7bd5".
        themeColor = String.format("%06x", MobileUtil.getThemeColor(mActivity) & 0xffffff);
        if (!themeColor.startsWith("#")) {
            themeColor = "#" + themeColor;
        }
        return fragmentView;
    }

    public ZCComponent getZCComponent() {
        return this.zcCurrentComponent;
    }


    /**
     * Re-renders a single ZML snippet from a new embed. It rebuilds the snippet markup, forces
     * state 2 so the HTML is taken fresh, and runs the task without its loading indicator.
     */
    public void refreshSingleSnippet(ZCPageEmbed zcPageEmbed) {
        this.zcPageEmbed = zcPageEmbed;
        if (this.zcPageEmbed != null) {
            setZmlDspString(this.zcPageEmbed);
        }
        state = 2;
        htmlViewTask = new ZCAsyncTask(this, state);
        htmlViewTask.setShowLoading(false);
        htmlViewTask.execute();
    }

    /**
     * Asks the root page for the fragment that hosts the named iframe, optionally parsing and
     * caching the URL first. Returns true only when such a fragment exists and was told to load
     * the URL, so callers such as loadUrl can fall back to opening it elsewhere.
     */
    public boolean findIframeAndLoadComponent(String urlString, String targetName, boolean isNeedToFetchParams) {
        InlinePageFragment rootPage = (InlinePageFragment) getRootPage(this);
        if (rootPage == null) {
            return false;
        }
        // Parsing stores the result in creatorComponentsElementsMapping, so the map lookup passed
        // to loadComponentIntoIframe below finds it.
        if (isNeedToFetchParams && !this.creatorComponentsElementsMapping.containsKey(urlString)) {
            getComponentParams(urlString);
        }
        HTMLViewFragment targetFragment = (HTMLViewFragment) rootPage
                .getTargetIframeContainer(rootPage, targetName);
        if (targetFragment != null) {
            targetFragment.loadComponentIntoIframe(urlString, targetName,
                    this.creatorComponentsElementsMapping.get(urlString));
            return true;
        }
        return false;
    }

    /**
     * Reports whether any fragment under the root page hosts an iframe with this target name.
     */
    public boolean isPageHasIframe(String targetName) {
        InlinePageFragment rootPage = (InlinePageFragment) getRootPage(this);
        if (rootPage == null) {
            return false;
        }
        Fragment targetFragment = rootPage.getTargetIframeContainer(rootPage, targetName);
        if (targetFragment != null) {
            return true;
        }
        return false;
    }

    /**
     * Entry point for print and PDF. With one WebView, the visible view is printed. With the split
     * layout no single view holds the whole page, so a fresh WebView renders htmlContent
     * off-screen, and printing starts from its onPageFinished.
     */
    public void doHtmlContentPrint(final String actionType) {
        if (!hasInlineDivComponent) {
            performPrintOrPDF(actionType, htmlView);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final WebView webView = new WebView(getContext());
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                    }
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebChromeClient(new CustomWebChromeClient(HTMLViewFragment.this));
                    webView.setWebViewClient(new CustomWebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            // Grants the client's one-time consent as soon as the off-screen page
                            // starts loading.
                            super.setOneTimeConsent(true);
                        }     
                        
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            performPrintOrPDF(actionType, view);
                        }
                    }
                    );
                    // Loaded with the same empty base URL and UTF-8 HTML settings as the main
                    // WebView.
                    webView.loadDataWithBaseURL("",
                            htmlContent, "text/html", "UTF-8", "");

                }
            });
        }

    }


    /**
     * actionType is compared case-insensitively with "print" and "pdf"; any other value does
     * nothing. Both paths need API 19 for evaluateJavascript and printing and otherwise show an
     * unsupported message. The zc-htmlpage-header element is hidden by script first, and the
     * helper runs from the script callback, so the header is already hidden when rendering starts.
     * The helper gets false for print and true for PDF, and onResume shows the header again.
     */
    public void performPrintOrPDF(final String actionType, final WebView webViewToRender) {
        if (actionType.equalsIgnoreCase("print")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Posted to the main looper because WebView methods must run on the UI thread,
                // while this method can be reached from the JavaScript bridge thread through
                // mobilehtmlprint_pdfView.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void run() {
                        isPrintOrPDFActionPerformed = true;
                        webViewToRender.evaluateJavascript("document.getElementById(\"zc-htmlpage-header\").style.display = \"none\"", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                PrintOrPDFHelper printOrPDFHelper = new PrintOrPDFHelper(mActivity, webViewToRender);
                                printOrPDFHelper.doPrint(false);
                            }
                        });
                    }
                });
            } else {
                MobileUtil
                        .showAlertDialog(
                                mActivity,
                                getResources()
                                        .getString(
                                                R.string.permissions_errormessage_printnotsupported),
                                "");
            }
        } else if (actionType.equalsIgnoreCase("pdf")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void run() {
                        isPrintOrPDFActionPerformed = true;
                        webViewToRender.evaluateJavascript("document.getElementById(\"zc-htmlpage-header\").style.display = \"none\"", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                PrintOrPDFHelper printOrPDFHelper = new PrintOrPDFHelper(mActivity, webViewToRender);
                                printOrPDFHelper.doPrint(true);
                            }
                        });

                    }
                });
            } else {
                MobileUtil
                        .showAlertDialog(
                                mActivity,
                                getResources()
                                        .getString(
                                                R.string.permissions_errormessage_pdfnotsupported),
                                "");
            }
        }
    }

    /**
     * Finishes the work selected by state. State 1 either retries with the re-resolved component
     * or reports the bad link name. States other than 4 hand the fetched sections to the open-url
     * logic. State 4 builds the visible layout from the rewritten HTML.
     */
    @Override
    @SuppressLint("NewApi")
    public void onPostExecute() {
        // If the fragment is detached, the cached activity is finished instead of touching views.
        if (getActivity() == null) {
            mActivity.finish();
            return;
        }
        if (state == 1) {
            // The new task is created while state is still 1, then isZCComponentObtained is
            // cleared and state is set to 0 before the task runs.
            if (isZCComponentObtained) {
                htmlViewTask = new ZCAsyncTask(this, state);
                isZCComponentObtained = false;
                state = 0;
                htmlViewTask.execute();
            } else {
                final AlertDialog dialog = MobileUtil
                        .showAlertDialog(
                                mActivity,
                                getString(R.string.generalinfo_errormessage_linkname)
                                        + " "
                                        + zcCurrentComponent.getComponentName(),
                                "");
                // The neutral button records a link-name error in the shared user object,
                // dismisses the dialog and closes the screen.
                MobileUtil.getAlertDialogButton(dialog,
                        DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobileUtil.setUserObject(
                                "ISLINKNAMEERROR", true);
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });
            }
        } else if (state != 4) {
            // Reached for state 4003 (or 0). The sections loaded in doInBackground decide which
            // component the open-url request opens, and the holder is consumed here.
            MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder);
            openUrlValueHolder = null;
        } else {
            // Inline or snippet fragments hide their loading text and take a height. A
            // wrap-content parent gives fragmentHeightTofill when that is positive; any other
            // parent passes its own height down.
            if (isInlineView || isZMLDsp) {
                fragmentView.findViewById(R.id.inlineview_loading_msg).setVisibility(View.GONE);
                ViewGroup parentView = (ViewGroup) this.fragmentView.getParent();
                if (parentView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    if (fragmentHeightTofill > 0) {
                        fragmentView.getLayoutParams().height = fragmentHeightTofill;
                    }
                } else {
                    fragmentView.getLayoutParams().height = parentView.getLayoutParams().height;
                }
            }
            // Clears views, registered view interfaces and inline child fragments from an earlier
            // render, so a refresh does not stack duplicates.
            inlineLinearLayout.removeAllViews();
            clearZCViewInterfaces();
            clearInlineFragments();
            if (!hasInlineDivComponent) {
                addInlineWebViewToLayout(htmlContent);
            } else {
                // In snippet or inline mode only, each height change of the stacked layout is
                // reported as a signed delta to onContentHeightChanged, e.g. growing from 600 to
                // 900 pixels gives +300.
                inlineLinearLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                               int oldRight,
                                               int oldBottom) {
                        if (isZMLDsp || isInlineView) {
                            int oldHeight = (oldBottom - oldTop);
                            int newHeight = (bottom - top);
                            if (Math.abs(oldHeight - newHeight) > 0) {
                                onContentHeightChanged(newHeight - oldHeight);
                            }
                        }
                    }
                });
                // Walks the split output in order. Node entries become native embed views and
                // String entries become their own WebView, so the stack reproduces the page from
                // top to bottom.
                for (Object comp : seperatedHtmlObjects) {
                    if (comp instanceof Node) {
                        View embedView = addInlineComponentToLayout((Element) comp, false);
                        if (embedView != null) {
                            inlineLinearLayout.addView(embedView);
                        }
                    } else {
                        addInlineWebViewToLayout((String) comp, (Elements) null, false,
                                (ViewGroup) inlineLinearLayout, false, false);
                    }
                }
                // Marks the initial load done once the stack is assembled. Each WebView still
                // reports its own first load through checkAndUpdateWebviewVisibility.
                setInitialLoadingFinished(true);
            }
            // Standalone pages ask for location two seconds after rendering. The isAdded check
            // skips this if the fragment has left in the meantime.
            if (!isInlineView && !isZMLDsp) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isAdded()){
                            return;
                        }
                        askLocationIfNeeded(true);
                    }
                }, 2000);
            }
            // When the page is a single snippet, the parent page enables pull-to-refresh from the
            // snippet's zc_mobileview pullToRefresh attribute and stops its view-tree observer.
            if (getParentPageFragment() != null && getParentPageFragment() instanceof PageFragment
                    && isSingleSnippetInZMLPage()) {
                ((PageFragment) getParentPageFragment()).enablePullToRefresh(isPullToRefreshEnabledInParentPage);
                ((PageFragment) getParentPageFragment()).setViewTreeObserverRunning(false);
            }

            // Open-url entries collected from openWindowTask calls in the page's scripts are
            // replayed once the page is shown.
            if (zcCurrentComponent != null && zcCurrentComponent.getOpenUrlList().size() > 0) {
                MobileUtil.openUrl("", mActivity, this,
                        zohoUser, "", "", 25,
                        zcCurrentComponent.getOpenUrlList());
            }

        }
    }

    /**
     * Returns the activity captured in onCreate and onCreateView rather than the host lookup, so
     * code running after detachment still gets a context.
     */
    @Override
    public Context getContext() {
        return (Context) mActivity;
    }

    /**
     * Background work for the current state. States 2 and 4 run the whole rewrite: strip comments,
     * close self-closing iframes, parse, reset the viewport meta, and turn non-inline components
     * into buttons. They also route iframes and anchors through bridge calls and parse
     * openWindowTask calls in scripts. Finally they either split the document for inline embedding
     * or serialize it back into htmlContent.
     */
    @Override
    public void doInBackground() throws ZCException {
        // For components reached through an access grant, the application's section list is
        // refreshed and stored globally before anything else when owner and link name are known.
        if (isAccessedComponent) {
            if (zcCurrentApplication != null && zcCurrentApplication.getAppLinkName() != null
                    && zcCurrentApplication.getAppOwner() != null
                    && zcCurrentApplication.getAppLinkName().length() > 0
                    && zcCurrentApplication.getAppOwner().length() > 0) {

                List<ZCSection> sectionList = ZOHOCreator.getSectionList(zcCurrentApplication, false);
                ZOHOCreator.INSTANCE.setCurrentSectionList(sectionList);

            } else {
                mActivity.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE).getBoolean("ISBAIHUI", false);
            }
        }
        // State 1 deletes the cached section file for this application and reloads the application
        // details. It then looks for a page with the current component's name; when found, that
        // page becomes the global current component and isZCComponentObtained tells onPostExecute
        // to retry.
        if (state == 1) {
            // The file path is <files dir>/sections_<owner>_<linkname>List.xml.
            File file = new File(mActivity.getFilesDir()
                    .getPath().toString()
                    + "/sections_" + zcCurrentApplication.getAppOwner() + "_" + zcCurrentApplication.getAppLinkName() + "List.xml");
            if (file.exists()) {
                file.delete();
            }
            List<ZCSection> sectionList = ZOHOCreator.getSelectedApplicationDetails(zcCurrentApplication, false);
            for (int i = 0; i < sectionList.size(); i++) {
                List<ZCComponent> componentList = sectionList.get(i).getComponents();
                String compName = this.zcCurrentComponent.getComponentName();
                for (int j = 0; j < componentList.size(); j++) {
                    ZCComponent tempComponent = componentList.get(j);
                    if (tempComponent.getType().equals(ZCComponentType.PAGE)
                            && tempComponent.getComponentName().equals(compName)) {
                        ZOHOCreator.INSTANCE.setCurrentComponent(tempComponent);
                        isZCComponentObtained = true;
                        return;
                    }
                }
            }
        } else if (state == 2
                || state == 4) {
            // State 2 fetches fresh markup, either the server HTML view or the ZML string, and
            // moves to state 4. The same pass then continues into the rewrite, and later runs in
            // state 4 rewrite htmlContent without fetching.
            if (state == 2) {
                if (!isZMLDsp) {
                    zcHtmlView = ZOHOCreatorPageUtil.INSTANCE.getHtmlView(zcCurrentComponent);
                    ZOHOCreator.INSTANCE.setCurrentHtmlView(zcHtmlView);
                    htmlContent = zcHtmlView.getHtmlContent();
                } else {
                    htmlContent = zmlDspString;
                }
                state = 4;
            }
            System.currentTimeMillis();
            // Both lookup maps are rebuilt by this pass, so mobile ids and URL entries from an
            // earlier render cannot leak into the new page.
            hashMapForTagElements.clear();
            this.creatorComponentsElementsMapping.clear();
            this.htmlContent = JSONParserKt.INSTANCE.replaceHtmlBgURLForCreatorImage(htmlContent);
            htmlContent = MobileUtil.includefontFamilyStyleInHtmlContent(htmlContent);
            int startIndex = 0;
            // Blank out every HTML comment
            while (true) {
                // Always searches from the start, because each found comment, and every identical
                // copy of it, is replaced by one space, e.g. "a<!-- x -->b" becomes "a b". An
                // opening marker with no closing "-->" ends the loop and is left as is.
                startIndex = htmlContent.indexOf("<!--", 0);
                if (startIndex == -1) {
                    break;
                }
                int endindex = htmlContent.indexOf("-->", startIndex);
                if (endindex == -1) {
                    break;
                }
                String str = htmlContent.substring(startIndex, endindex + 3);
                String replaceStrWithEmpty = str.replace(str, " ");
                htmlContent = htmlContent.replace(str, replaceStrWithEmpty);
            }

            // Expand self-closing iframe tags into explicit open/close pairs
            int searchIndex = 0;
            while (true) {
                // searchIndex moves to each tag's closing ">", so the next search begins after it.
                // When the character before ">" is "/", that tag text has "/>" turned into
                // "></iframe>", e.g. <iframe src="x"/> becomes <iframe src="x"></iframe>, so every
                // iframe is closed explicitly before parsing.
                startIndex = htmlContent.indexOf("<iframe", searchIndex);
                if (startIndex == -1) {
                    break;
                }
                searchIndex = htmlContent
                        .indexOf(">", startIndex);
                if (searchIndex == -1) {
                    break;
                }
                char test = htmlContent.charAt(searchIndex - 1);
                if (test == '/') {
                    String replaceText = htmlContent
                            .substring(startIndex, searchIndex + 1);
                    String replacedText = replaceText.replace(
                            "/>",
                            "></iframe>");
                    htmlContent = htmlContent.replace(replaceText,
                            replacedText);
                }
            }

            doc = Jsoup.parse(htmlContent, "", Parser.htmlParser());
            Document.OutputSettings outputSettings = new Document.OutputSettings();
            // Pretty printing is off, so serializing the document adds no indentation or line
            // breaks to the page's own text.
            outputSettings.prettyPrint(false);
            doc.outputSettings(outputSettings);
            JSONParserKt.INSTANCE.findElementAndReplaceUrlForCreatorImage(doc);
            // Existing viewport meta tags are removed and one empty viewport meta is appended to
            // the head. Its content is filled below only when zc_mobileviewport supplies a width
            // or height. A stylesheet link for the font icon CSS follows it when a URL was set.
            Elements viewportTagContents = doc.select("[name=viewport]");
            for (Element viewportContentElement : viewportTagContents) {
                if ("meta".equals(viewportContentElement.tagName())) {
                    viewportContentElement.remove();
                }
            }
            Elements headElements = doc.select("head");
            Element viewportContentElement = new Element(Tag.valueOf("meta"), "");
            if (headElements.size() > 0) {
                viewportContentElement.attr("name", "viewport");
                headElements.get(0).appendChild(viewportContentElement);
                if (!TextUtils.isEmpty(fontIconCSSFileUrl)) {
                    Element metaFontFamilyElement = new Element(Tag.valueOf("link"), "");
                    metaFontFamilyElement.attr("rel", "stylesheet");
                    metaFontFamilyElement.attr("type", "text/css");
                    metaFontFamilyElement.attr("href", fontIconCSSFileUrl);
                    headElements.get(0).appendChild(metaFontFamilyElement);
                }
            }
            Elements bodyElements = doc.select("body");
            if (bodyElements.size() > 0) {
                // A body without its own style or class gets margin:0, so content starts at the
                // WebView edge.
                if (!bodyElements.get(0).hasAttr("style") && !bodyElements.get(0).hasAttr("class")) {
                    bodyElements.get(0).attr("style", "margin:0;");
                }
            }
            // The last zc_mobileviewport tag wins. Without a scale attribute the value is
            // 200*densityRatio, 150 at density 3.0. With scale="3" at density 3.0 it is 0.75*100*3
            // = 225. width="device-width" and height="600" give the content "width=device-width,
            // height=600".
            Elements tags = doc.select("zc_mobileviewport");
            isViewportEnabled = false;
            webviewScaleValue = (int) (100 * 2 * densityRatio);
            if (tags.size() > 0) {
                Node tag = tags.get(tags.size() - 1);
                isViewportEnabled = true;
                if (tag.hasAttr("scale")) {
                    String scaleString = tag.attr("scale");
                    webviewScaleValue = (int) (densityRatio * 100 * getWebviewScaleValue(scaleString));
                }
                String width = tag.attr("width");
                String height = tag.attr("height");
                if (!width.isEmpty() || !height.isEmpty()) {
                    StringBuilder contentString = new StringBuilder("");
                    if (!width.isEmpty()) {
                        contentString.append("width=" + width);
                    }
                    if (!height.isEmpty()) {
                        if (contentString.length() > 0) {
                            contentString.append(", ");
                        }
                        contentString.append("height=" + height);
                    }
                    viewportContentElement.attr("content", contentString.toString());
                }
            }
            // Pull-to-refresh comes from the last zc_mobileview tag's pullToRefresh attribute.
            // Boolean.parseBoolean turns anything except "true" (any case) into false.
            isPullToRefreshEnabledInParentPage = false;
            if (isSingleSnippetInZMLPage()) {
                Elements mobileViewTags = doc.select("zc_mobileview");
                if (mobileViewTags.size() > 0) {
                    isPullToRefreshEnabledInParentPage = Boolean.parseBoolean(mobileViewTags.get(mobileViewTags.size() - 1).attr("pullToRefresh"));
                }
            }

            Elements zcComps = doc.select("div");
            Elements iframeElements = doc.select("iframe");
            Elements anchorTags = doc.select("a");
            // Invitation tags with a referral code get an onClick that calls the bridge's
            // Invitation.mobile_action_app_invite with the code escaped for a JavaScript string.
            Elements invitationElements = doc.select("zc_mobile_invitation");
            for (Element invitationElement : invitationElements) {
                String referralCode = invitationElement.attr("referralCode");
                if (referralCode != null && !referralCode.isEmpty()) {
                    invitationElement.attr("onClick", "Invitation.mobile_action_app_invite(\"" + escapeJsString(referralCode) + "\")");
                }
            }
            pivotViewFetchThreads.clear();
            // One counter numbers the generated buttons and named iframes across the div and
            // iframe loops, so each id keys its own entry in hashMapForTagElements.
            int mobileIDInt = 0;
            for (Element zcComp : zcComps) {
                String elNameAttr = zcComp.attr("elname");
                // Only divs marked elname=zc-component describe embedded components. The inline
                // marker is stripped from every other div so it never counts as inline.
                if (!"zc-component".equals(elNameAttr)) {
                    zcComp.removeAttr("zc_mobileview");
                } else {
                    // The component link name comes from formlinkname, then viewlinkname, then
                    // reportlinkname. The owner (sharedby) and the app link name default to the
                    // current component when empty.
                    String formLinkName = "";
                    if (zcComp.hasAttr("formlinkname")) {
                        formLinkName = zcComp.attr("formlinkname");
                    } else if (zcComp.hasAttr("viewlinkname")) {
                        formLinkName = zcComp.attr("viewlinkname");
                    } else if (zcComp.hasAttr("reportlinkname")) {
                        formLinkName = zcComp.attr("reportlinkname");
                    }
                    String componentLinkName = "";

                    if (zcComp.hasAttr("displayname")) {
                        componentLinkName = zcComp.attr("displayname");
                    }
                    String appOwner = zcComp.attr("sharedby");
                    String appLinkName = zcComp.attr("applinkname");
                    if (appOwner.isEmpty()) {
                        appOwner = zcCurrentComponent.getAppOwner();
                    }
                    if (appLinkName.isEmpty()) {
                        appLinkName = zcCurrentComponent.getAppLinkName();
                    }
                    // Loads and caches the referenced application's sections before the
                    // component's type is looked up in them.
                    getSectionList(appOwner, appLinkName, formLinkName);
                    ZCComponentType zcCompType = getComponentType(appOwner, appLinkName, formLinkName);

                    // Pivot components are rewritten to an iframe that points at the pivot report
                    // URL. Other components stay only when marked inline and of a supported inline
                    // type. The rest become a themed button whose mobile id maps back to the
                    // original div, unless an enclosing link already opens the same component.
                    if (ZCComponentType.PIVOT_CHART.equals(zcCompType) ||
                            ZCComponentType.PIVOT_TABLE.equals(zcCompType)) {
                        PivotViewFetchThread pivotViewFetchThread = new PivotViewFetchThread(zcComp,
                                appOwner, appLinkName, formLinkName, zcCompType);
                        pivotViewFetchThreads.add(pivotViewFetchThread);
                        // run() is called directly, so the URL lookup and the element rewrite
                        // happen on this thread before the loop moves on.
                        pivotViewFetchThread.run();
                        zcComp.removeAttr("zc_mobileview");
                    } else if (!("inline".equals(zcComp.attr("zc_mobileview").toLowerCase())
                            && isSupportedInlineViewType(zcCompType))) {
                        if (!removeElementIfParentHasSameComponent(zcComp, appOwner, appLinkName, formLinkName)) {
                            zcComp.removeAttr("zc_mobileview");
                            hashMapForTagElements.put(mobileIDInt, zcComp);
                            if (componentLinkName.isEmpty()) {
                                componentLinkName = getComponentDisplayName(appLinkName, appOwner, formLinkName);
                            }
                            Element compButton = getComponentBtn(componentLinkName, mobileIDInt);
                            zcComp.replaceWith(compButton);
                            mobileIDInt++;
                        }
                    }
                }
            }

            // The list is reused across passes and cleared, so names from the previous document
            // are gone.
            if (targetNamesList == null) {
                targetNamesList = new ArrayList<>();
            } else {
                targetNamesList.clear();
            }

            // Named iframes become inline targets: the name is added to targetNamesList, the
            // iframe is forced to zc_mobileview=inline and it gets a zc_mobile_id. Unnamed iframes
            // that point at components are handled like component divs. Unnamed iframes that
            // resolve to nothing lose the inline marker and stay plain HTML.
            for (Element iframeElement : iframeElements) {
                boolean isTargetNamePresent = false;
                String targetName = iframeElement.attr("name");
                if (!targetName.isEmpty()) {
                    isTargetNamePresent = true;
                    targetNamesList.add(targetName);
                    hashMapForTagElements.put(mobileIDInt, iframeElement);
                    iframeElement.attr("zc_mobileview", "inline");
                    iframeElement.attr("zc_mobile_id", mobileIDInt + "");
                    mobileIDInt++;
                } else {
                    iframeElement.removeAttr("name");
                }
                if (iframeElement.hasAttr("src")) {
                    final String srcValue = iframeElement.attr("src");
                    // When MobileUtil.isCreatorImageUrl matches the src, the file is downloaded on
                    // the UI thread instead of being parsed as a component link.
                    if (MobileUtil.isCreatorImageUrl(srcValue)) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MobileUtil.downloadCreatorImage(mActivity, srcValue, true, false);
                            }
                        });
                    } else {
                        HtmlEmbedComponentInfo componentInfo = getComponentParams(srcValue);
                        ZCComponentType zcCompType = ZCComponentType.UNKNOWN;
                        String mobileViewValue = iframeElement.attr("zc_mobileview").toLowerCase();
                        if (componentInfo != null) {
                            getSectionList(componentInfo);
                            zcCompType = getComponentType(
                                    componentInfo.getAppOwnerName(),
                                    componentInfo.getAppLinkName(),
                                    componentInfo.getComponentLinkName());
                            componentInfo.setComponentType(zcCompType);
                        }
                        // A named iframe keeps its parsed info keyed by src, even when null, so a
                        // later load into that target finds the entry.
                        if (isTargetNamePresent) {
                            this.creatorComponentsElementsMapping.put(srcValue, componentInfo);
                        } else if (componentInfo == null) {
                            iframeElement.removeAttr("zc_mobileview");
                        } else {
                            if (componentInfo != null) {
                                if (ZCComponentType.PIVOT_CHART.equals(zcCompType) ||
                                        ZCComponentType.PIVOT_TABLE.equals(zcCompType)) {
                                    PivotViewFetchThread pivotViewFetchThread = new PivotViewFetchThread(iframeElement, componentInfo.getAppOwnerName(),
                                            componentInfo.getAppLinkName(), componentInfo.getComponentLinkName(), componentInfo.getComponentType());
                                    pivotViewFetchThreads.add(pivotViewFetchThread);
                                    pivotViewFetchThread.run();
                                    iframeElement.removeAttr("zc_mobileview");
                                } else if (isUnsupportedUrlInInline(srcValue) || !("inline".equals(mobileViewValue)
                                        && isSupportedInlineViewType(componentInfo.getComponentType()))) {
                                    if (!removeElementIfParentHasSameComponent(iframeElement, componentInfo.getAppOwnerName(),
                                            componentInfo.getAppLinkName(), componentInfo.getComponentLinkName())) {
                                        String componentDisplayName = null;
                                        if (iframeElement.hasAttr("displayname")) {
                                            componentDisplayName = iframeElement.attr("displayname");
                                        } else {
                                            componentDisplayName = getComponentDisplayName(componentInfo.getAppLinkName(),
                                                    componentInfo.getAppOwnerName(), componentInfo.getComponentLinkName());
                                        }
                                        iframeElement.removeAttr("zc_mobileview");
                                        resetMobileRelatedParams(componentInfo.getZcHtmlTag());
                                        hashMapForTagElements.put(mobileIDInt, iframeElement);
                                        creatorComponentsElementsMapping.put(srcValue, componentInfo);
                                        Element compButton = getComponentBtn(componentDisplayName, mobileIDInt);
                                        iframeElement.replaceWith(compButton);
                                        mobileIDInt++;
                                    }
                                }
                            }
                        }
                    }
                } else if (!isTargetNamePresent) {
                    iframeElement.removeAttr("zc_mobileview");
                }
            }

            // Anchors are rewritten so clicks go through the JavaScript bridge. tel, mailto, geo
            // and maps links go to handleClickToOptions, image links to downloadCreatorImage, and
            // "#script:" links to loadUrl; the rest are classified by target below. Each rewritten
            // link gets href "javascript:void();", so the WebView does not navigate by itself.
            for (Element anchorElement : anchorTags) {
                anchorElement.removeAttr("zc_mobileview");
                String urlString = anchorElement.attr("href");
                if (isClickToOptionsUrl(urlString)) {
                    anchorElement.attr("href", "javascript:void();");
                    anchorElement.attr("onclick", "Component.handleClickToOptions" + "(\"" + escapeJsString(urlString) + "\")");
                    continue;
                } else if (MobileUtil.isCreatorImageUrl(urlString)) {
                    anchorElement.attr("href", "javascript:void();");
                    anchorElement.attr("onclick", "Component.downloadCreatorImage" + "(\"" + escapeJsString(urlString) + "\")");
                    continue;
                } else if (urlString.toLowerCase().contains("#script:")) {
                    anchorElement.attr("href", "javascript:void();");
                    anchorElement.attr("onclick", "Component.loadUrl" + "(\"" + escapeJsString(urlString) + "\",\"\",\"\")");
                    continue;
                }

                // An empty, _blank, _self, _parent or _top target is a window target. The
                // exception is an empty target on a page embedded in an iframe, which aims at that
                // iframe's container. Any other value, e.g. target="details", is an iframe target.
                String target = anchorElement.attr("target");
                String targetInLowerCase = target.toLowerCase();
                boolean isTargetForIframe = false;
                if (targetInLowerCase.isEmpty()
                        || targetInLowerCase.equals("_blank")
                        || targetInLowerCase.equals("_self")
                        || targetInLowerCase.equals("_parent")
                        || targetInLowerCase.equals("_top")) {
                    if (targetInLowerCase.isEmpty() && isEmbedInIframe()) {
                        target = getIframeContainerName();
                        isTargetForIframe = true;
                    }
                } else {
                    isTargetForIframe = true;
                }
                // Parsed info is cached under the href, so loadUrl can find it after the click.
                if (!urlString.startsWith("mailto:")) {
                    HtmlEmbedComponentInfo componentInfo = getComponentParams(urlString);
                    if (componentInfo != null) {
                        this.creatorComponentsElementsMapping.put(urlString, componentInfo);
                    }
                    // Iframe targets present on this page load inline through
                    // loadComponentInInlineIframe. Component links call loadUrl with a window type
                    // from getHrefUrlWindowType plus the original target. Links to anything else
                    // call loadUrl with the target when it names an iframe, otherwise with the
                    // window type.
                    if (!isInlineViewElement(anchorElement)
                            && isTargetForIframe
                            && targetNamesList.contains(target)) {
                        anchorElement.attr("onclick", "Component.loadComponentInInlineIframe" + "(\"" + escapeJsString(urlString) + "\",\"" + escapeJsString(target) + "\")");
                        anchorElement.attr("href", "javascript:void();");
                    } else if (componentInfo != null) {
                        getSectionList(componentInfo);
                        ZCComponentType zcCompType = getComponentType(
                                componentInfo.getAppOwnerName(),
                                componentInfo.getAppLinkName(),
                                componentInfo.getComponentLinkName());
                        componentInfo.setComponentType(zcCompType);
                        if (isUnsupportedUrlInInline(urlString) || !("inline".equalsIgnoreCase(anchorElement.attr("zc_mobileview"))
                                && isSupportedInlineViewType(componentInfo.getComponentType()))) {
                            anchorElement.removeAttr("zc_mobileview");
                            String windowType = getHrefUrlWindowType(targetInLowerCase);
                            anchorElement.removeAttr("zc_mobileview");
                            resetMobileRelatedParams(componentInfo.getZcHtmlTag());
                            anchorElement.attr("href", "javascript:void();");
                            anchorElement.attr("onclick",
                                    "Component.loadUrl" + "(\"" + escapeJsString(urlString) + "\",\"" + escapeJsString(windowType)
                                            + "\", \"" + escapeJsString(target) + "\")");
                        } else if (ZCComponentType.PIVOT_CHART.equals(zcCompType) ||
                                ZCComponentType.PIVOT_TABLE.equals(zcCompType)) {
                            anchorElement.removeAttr("zc_mobileview");
                            PivotViewFetchThread pivotViewFetchThread = new PivotViewFetchThread(anchorElement, componentInfo.getAppOwnerName(),
                                    componentInfo.getAppLinkName(), componentInfo.getComponentLinkName(), componentInfo.getComponentType());
                            pivotViewFetchThreads.add(pivotViewFetchThread);
                            pivotViewFetchThread.run();
                        }
                    } else {
                        anchorElement.removeAttr("zc_mobileview");
                        anchorElement.attr("href", "javascript:void();");
                        if (isTargetForIframe) {
                            anchorElement.attr("onclick",
                                    "Component.loadUrl" + "(\"" + escapeJsString(urlString) + "\",\"\", \"" + escapeJsString(target) + "\")");
                        } else {
                            anchorElement.attr("onclick",
                                    "Component.loadUrl" + "(\"" + escapeJsString(urlString) + "\",\"" + escapeJsString(getHrefUrlWindowType(targetInLowerCase)) + "\", \"" + "" + "\")");
                        }
                    }
                }
            }
            // Print and PDF actions anywhere in the page header are rewired from
            // ZCView.htmlprint_pdfView to the bridge's MobileZCView.mobilehtmlprint_pdfView.
            Element tempLinkInfoDiv = doc.getElementById("zc-htmlpage-header");
            if(tempLinkInfoDiv!=null){
                Elements tempChildren = tempLinkInfoDiv.children();
                replaceOnClickValueForPrintPdf(tempChildren);
            }

            // Each script that contains "openWindowTask(" has every call parsed. All calls are
            // added to the component's open-url list, but only the values of the last call in that
            // script are opened, on the UI thread.
            int index = 0;
            Elements scriptTags = doc.select("script");
            for (Element scriptTag : scriptTags) {
                String scriptTagStr = scriptTag.toString();
                index = 0;
                if (scriptTagStr.contains("openWindowTask(")) {
                    String loadUrl = "";
                    String windowType = "";
                    String windowName = "";
                    while (true) {
                        int compFnIndex = scriptTagStr.indexOf("openWindowTask(", index);
                        if (compFnIndex == -1) {
                            break;
                        }
                        int endBraceIndex = 0;
                        // Moves compFnIndex to the next ")" and counts the skipped characters, so
                        // the substring below starts just after "openWindowTask(".
                        while (true) {
                            char ch = scriptTagStr.charAt(compFnIndex);
                            if (ch == ')') {
                                break;
                            }
                            endBraceIndex++;
                            compFnIndex++;
                        }
                        String openWindowProsStr = scriptTagStr.substring(
                                compFnIndex - endBraceIndex
                                        + "openWindowTask("
                                        .length(), compFnIndex);
                        index = compFnIndex;

                        // Splitting on commas would break a URL containing commas, so the first
                        // piece is re-joined with the following ones until it ends with a quote.
                        // For openWindowTask('u','New window','w') this gives URL u, window type
                        // "New window" and window name w; for 'a?p=1,2' the URL becomes a?p=1,2.
                        String[] openWindowProsArr = openWindowProsStr.split(",");
                        int i;
                        for (i = 1; i < openWindowProsArr.length; i++) {
                            if (!openWindowProsArr[0].endsWith("'")) {
                                openWindowProsArr[0] = openWindowProsArr[0].concat(",");
                                openWindowProsArr[0] = openWindowProsArr[0].concat(openWindowProsArr[i]);
                            } else {
                                break;
                            }
                        }
                        loadUrl = openWindowProsArr[0].substring(1, openWindowProsArr[0].length() - 1);
                        windowType = i < openWindowProsArr.length ? openWindowProsArr[i].trim() : "";
                        if (windowType.startsWith("'")) {
                            windowType = windowType.substring(1);
                        }
                        if (windowType.endsWith("'")) {
                            windowType = windowType.substring(0, windowType.length() - 1);
                        }
                        if (openWindowProsArr.length > 2 && openWindowProsArr[2] != null) {
                            windowName = openWindowProsArr[2];
                            if (windowName.startsWith("'")) {
                                windowName = windowName.substring(1);
                            }
                            if (windowName.endsWith("'")) {
                                windowName = windowName.substring(0, windowName.length() - 1);
                            }
                        }
                        zcCurrentComponent.addOpenUrl(new ZCOpenUrl(loadUrl, windowType));
                    }
                    final String finalLoadUrl = loadUrl;
                    final String finalWindowType = windowType;
                    final String finalWindowName = windowName;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MobileUtil.openUrl(finalLoadUrl, mActivity, HTMLViewFragment.this, zohoUser,
                                    finalWindowType, finalWindowName, 27, zcCurrentComponent.getOpenUrlList());
                        }
                    });
                }
            }

            // Any element still marked inline after the rewrite switches the page to the split
            // layout.
            Elements mobileViewComp = doc.select("[zc_mobileview=inline]");
            hasInlineDivComponent = (mobileViewComp != null && mobileViewComp.size() > 0);
            if (hasInlineDivComponent) {
                isNeedToFillLayout = false;
                Elements linkInfoDivs = doc.select("[elName=zc-linkinfo-div]");
                // isNeedToFillLayout becomes true only when the single zc-linkinfo-div's first
                // sibling, ignoring link, style and script tags, is inline. A second counted
                // sibling sets it back to false and stops the scan.
                if (linkInfoDivs.size() == 1) {
                    int inlineCount = 0;
                    Elements divSiblingElements = linkInfoDivs.get(0).siblingElements();
                    for (int count = 0; count < divSiblingElements.size(); count++) {
                        Element siblingElement = divSiblingElements.get(count);
                        if (siblingElement.tagName() == null || (!siblingElement.tagName().contains("link") && !siblingElement.tagName().contains("style") && !siblingElement.tagName().contains("script"))) {
                            if (inlineCount != 0) {
                                isNeedToFillLayout = false;
                                break;
                            }
                            String mobileViewAttrValue = siblingElement.attr("zc_mobileview");
                            if (mobileViewAttrValue != null && mobileViewAttrValue.toLowerCase().equals("inline")) {
                                isNeedToFillLayout = true;
                            }
                            inlineCount++;
                        }
                    }
                }

            }
            // Waits for the pivot lookups before the tree is serialized or split, because they
            // edit it.
            for (int pivotTaskIndex = 0; pivotTaskIndex < pivotViewFetchThreads.size(); pivotTaskIndex++) {
                try {
                    pivotViewFetchThreads.get(pivotTaskIndex).join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            pivotViewFetchThreads.clear();
            // With the split layout, htmlContent keeps the preprocessed markup and
            // seperatedHtmlObjects is filled. Otherwise the rewritten document becomes the new
            // htmlContent.
            if (hasInlineDivComponent) {
                splitHtmlForInlineView(doc);
            } else {
                htmlContent = doc.toString();
            }
        } else if (state == 4003) {

            // State 4003 loads the section list of the application named by the pending open-url
            // holder, using the network only when it is available, so onPostExecute can pick the
            // target component.
            if (openUrlValueHolder != null
                    && openUrlValueHolder.getAppLinkName() != null
                    && openUrlValueHolder.getAppOwnerName() != null
                    && openUrlValueHolder.getAppLinkName().length() > 0
                    && openUrlValueHolder.getAppOwnerName().length() > 0) {

                ZCApplication zcApplication = new ZCApplication(
                        openUrlValueHolder.getAppOwnerName(),
                        openUrlValueHolder.getAppLinkName(),
                        openUrlValueHolder.getAppLinkName(), true, null);
                zcSections = ZOHOCreator.getSectionList(zcApplication, MobileUtil.isNetworkAvailable(mActivity));
            }
        }
    }

    /**
     * Checks whether the element sits directly inside an <a> whose href resolves to the same
     * owner, app and component. If so, the element is removed and true is returned, so no second
     * button is generated. When it had no sibling elements, a button with id -1 is first prepended
     * to the link; loadComp finds no entry for that id.
     */
    private boolean removeElementIfParentHasSameComponent(Element element, String appOwner, String appLinkName, String formLinkName) {
        if (element.parent() != null && element.parent().tagName().equals("a")) {
            HtmlEmbedComponentInfo htmlEmbedComponentInfo = getComponentParams(element.parent().attr("href"));
            if (htmlEmbedComponentInfo != null
                    && htmlEmbedComponentInfo.getAppLinkName().equals(appLinkName)
                    && htmlEmbedComponentInfo.getAppOwnerName().equals(appOwner)
                    && htmlEmbedComponentInfo.getComponentLinkName().equals(formLinkName)) {
                if (element.siblingElements().size() <= 0) {
                    if (element.siblingElements().size() <= 0) {
                        element.parent().prepend(getComponentBtn(getComponentDisplayName(appLinkName, appOwner, formLinkName), -1).toString());
                    }
                }
                element.remove();
                return true;
            }
        }
        return false;
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                builder.append(String.format("\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Null, empty, _self, _parent and _top give "Same window". Anything else, including _blank,
     * gives "New window".
     */
    private String getHrefUrlWindowType(String target) {
        if (target == null || target.isEmpty() || target.equals("_self")
                || target.equals("_parent")
                || target.equals("_top")) {
            return "Same window";
        }
        return "New window";
    }

    /**
     * Keeps only digits and dots, then clamps the result to 1..4, e.g. "2.5x" gives 2.5 and "9"
     * gives 4. Text that does not parse, such as "abc" or "1.2.3", leaves the default 2.
     */
    public float getWebviewScaleValue(String scale) {
        float scaleFloat = 2;
        try {
            scale = scale.replaceAll("[^\\d.]", "");
            scaleFloat = Float.parseFloat(scale);
            if (scaleFloat < 1) {
                scaleFloat = 1;
            } else if (scaleFloat > 4) {
                scaleFloat = 4;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return scaleFloat;
    }

    /**
     * Recognizes the schemes that handleClickToOptions passes to the system. Surrounding spaces
     * are ignored, but the comparison is case-sensitive.
     */
    private boolean isClickToOptionsUrl(String urlString) {
        if (urlString == null || urlString.isEmpty()) {
            return false;
        }
        String urlStringLower = urlString.trim();
        return urlStringLower.startsWith("tel:") ||
                urlStringLower.startsWith("mailto:") ||
                urlStringLower.startsWith("geo:") ||
                urlStringLower.startsWith("maps:");
    }

    /**
     * Recurses through the whole subtree, so a print or PDF handler nested at any depth in the
     * header is rewritten.
     */
    private void replaceOnClickValueForPrintPdf(Elements elements) {
        for (int pageindex = 0; pageindex < elements.size(); pageindex++) {
            Element element = elements.get(pageindex);
            if (element.attr("onclick").startsWith("ZCView.htmlprint_pdfView")) {
                element.attr("onclick", element.attr("onclick").replace("ZCView.htmlprint_pdfView", "MobileZCView.mobilehtmlprint_pdfView"));
            }
            Elements tempChildren = element.children();
            if (tempChildren.size() > 0) {
                replaceOnClickValueForPrintPdf(tempChildren);
            }
        }
    }


    /**
     * Finds a display name by scanning the visible and then the hidden components of each section
     * in the cached or current section list. Without a list or a match, ZCViewUtil derives a name
     * from the link name. A null link name gives an empty string.
     */
    private String getComponentDisplayName(String appLinkName, String appOwner, String formLinkName) {
        if (formLinkName == null) {
            return "";
        }
        if (appLinkName == null || appLinkName.isEmpty()) {
            appLinkName = zcCurrentComponent.getAppLinkName();
        }
        if (appOwner == null || appOwner.isEmpty()) {
            appOwner = zcCurrentComponent.getAppOwner();
        }
        List<ZCSection> sectionList = null;
        if (sectionsMap.containsKey(appOwner + "/" + appLinkName)) {
            sectionList = sectionsMap.get(appOwner + "/" + appLinkName);
        } else {
            sectionList = ZOHOCreator.INSTANCE.getCurrentSectionList();
        }

        if (sectionList == null) {
            return ZCViewUtil.getDisplayNameFromLinkName(formLinkName);
        }
        for (int startIndex = 0; startIndex < sectionList.size(); startIndex++) {
            ZCSection zcSection = sectionList.get(startIndex);
            List<ZCComponent> components = zcSection.getComponents();
            for (int subIndex = 0; subIndex < components.size(); subIndex++) {
                ZCComponent zcComponent = components.get(subIndex);
                if (zcComponent.getComponentLinkName().equals(formLinkName)) {
                    return zcComponent.getComponentName();
                }
            }
            List<ZCComponent> hiddenComponents = zcSection.getHiddenComponents();
            for (int subIndex = 0; subIndex < hiddenComponents.size(); subIndex++) {
                ZCComponent zcComponent = hiddenComponents.get(subIndex);
                if (zcComponent.getComponentLinkName().equals(formLinkName)) {
                    return zcComponent.getComponentName();
                }
            }
        }
        return ZCViewUtil.getDisplayNameFromLinkName(formLinkName);
    }

    /**
     * Caches sections under "owner/linkname". The global current list is reused when its first
     * section belongs to that application; otherwise the list is fetched. A failed fetch stores
     * nothing, so the next call tries again.
     */
    private void getSectionList(String appOwner, String appLinkName, String formLinkName) {
        if (sectionsMap.containsKey(appOwner + "/" + appLinkName)) {
            return;
        }
        List<ZCSection> sectionList = ZOHOCreator.INSTANCE.getCurrentSectionList();
        if (sectionList != null && sectionList.size() > 0) {
            ZCSection sec = sectionList.get(0);
            if (sec.getAppOwner().equals(appOwner)
                    && sec.getAppLinkName().equals(appLinkName)) {
                sectionsMap.put(appOwner + "/" + appLinkName, sectionList);
                return;
            }
        }
        sectionList = null;
        try {
            sectionList = ZOHOCreator.getSectionList(new ZCApplication(appOwner, appLinkName, appLinkName, true, null), true);
        } catch (ZCException e) {
            e.printStackTrace();
        }
        if (sectionList != null) {
            sectionsMap.put(appOwner + "/" + appLinkName, sectionList);
        }

    }


    private void getSectionList(HtmlEmbedComponentInfo componentInfo) {
        if (componentInfo == null) {
            return;
        }
        getSectionList(componentInfo.getAppOwnerName(), componentInfo.getAppLinkName(),
                componentInfo.getComponentLinkName());
    }

    @Override
    public void setProgressBarId(int id) {
        this.progressBarId = id;
    }

    @Override
    public int getProgressBarId() {
        return this.progressBarId;
    }

    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId() {
        return this.reloadPageId;
    }

    /**
     * Maps LINK_NAME_ERROR to 1, OPENURL to 4003 and LOAD to 2. Any other key leaves state
     * unchanged.
     */
    public void setState(String key) {
        if (key.equals("LINK_NAME_ERROR")) {
            state = 1;
        }
        if (key.equals("OPENURL")) {
            state = 4003;
        }
        if (key.equals("LOAD")) {
            state = 2;
        }
    }


    /**
     * Stops background work before the base class handles back navigation.
     */
    @Override
    public boolean onBackPressed() {
        cancelCurrentTask();
        return super.onBackPressed();
    }

    /**
     * Cancels the running task and interrupts any pivot lookups. It does nothing when neither
     * exists.
     */
    public void cancelCurrentTask() {
        if (htmlViewTask != null) {
            htmlViewTask.cancel(true);
        }
        if (pivotViewFetchThreads != null && pivotViewFetchThreads.size() > 0) {
            for (PivotViewFetchThread pivotTask : pivotViewFetchThreads) {
                pivotTask.interrupt();
            }
        }
    }

    /**
     * Handles results from screens opened by this page. Same-window popup results close this
     * screen, and script refresh actions are handled by MobileUtil. Request 9339 with RESULT_OK
     * shows the geolocation permission dialog. A script_openurl extra restores this page as the
     * global current component and refreshes it. Requests 27 and 2701 restore the globals and open
     * a PRINT_OPEN_URL extra in a new window.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() != null) {

            if (MobileUtil.isOpenUrlInPopupSameWindowHandled(mActivity, resultCode, data)) {
                mActivity.finish();
                return;
            }
            if (MobileUtil.isScriptRefreshActionInPopupWindow(mActivity, this, data, resultCode, requestCode)) {
                return;
            }
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 9339 && resultCode == Activity.RESULT_OK) {
                showPermissionDialogIfGeolocationEnabled(locationPermissionRequestMode, isActivityOnLoadBooleanValueForMCLocation());
            }
            if (data != null && data.hasExtra("script_openurl")) {
                ZOHOCreator.INSTANCE.setCurrentComponent(zcCurrentComponent);
                ZOHOCreator.INSTANCE.setCurrentHtmlView(zcHtmlView);
                String openUrl = data.getStringExtra("script_openurl");
                if (openUrl != null && !openUrl.isEmpty()) {
                    refresh();
                }
            } else if (requestCode == 27 || requestCode == 2701) {
                if (zcCurrentComponent != null) {
                    ZOHOCreator.INSTANCE.setCurrentComponent(zcCurrentComponent);
                    ZOHOCreator.INSTANCE.setCurrentHtmlView(zcHtmlView);
                    if (data != null && data.hasExtra("PRINT_OPEN_URL")) {
                        MobileUtil.openUrl(data.getStringExtra("PRINT_OPEN_URL"), mActivity, this, zohoUser, "New window", "", 27, null);
                    }
                }
            }
        } else {
            mActivity.finish();
        }
    }

    /**
     * Reloads htmlContent when isLoadingUrl is set. Otherwise, after a print or PDF on a
     * single-WebView page, it shows the page header again. The flag is cleared in every case, so
     * the restore runs once per action.
     */
    @Override
    public void onResume() {
        if (getActivity() == null) {
            mActivity.finish();
            return;
        }
        super.onResume();
        if (isLoadingUrl) {
            htmlView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");
            isLoadingUrl = false;
        } else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && isPrintOrPDFActionPerformed && !hasInlineDivComponent)
        {
            isPrintOrPDFActionPerformed = false;

            htmlView.evaluateJavascript("document.getElementById(\"zc-htmlpage-header\").style.display = \"\"", null );
        }
        isPrintOrPDFActionPerformed = false;
    }
    /**
     * Starts a state 4003 run for an open-url request. The holder is kept until onPostExecute
     * consumes it.
     */
    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean showCrouton) {
        this.openUrlValueHolder = openUrlValueHolder;
        state = 4003;
        MobileUtil.setLoaderType(999);
        setShowCrouton(showCrouton);
        htmlViewTask = new ZCAsyncTask(this, state);
        htmlViewTask.execute();
    }


    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    public void setOpenUrlListInComp(List<ZCOpenUrl> openUrlList) {
        if (zcCurrentComponent != null) {
            zcCurrentComponent.addOpenUrlList(openUrlList);
        }
    }

    /**
     * Forces state 2 so the HTML is fetched again, then runs a new task.
     */
    public void refresh() {
        setState("LOAD");
        htmlViewTask = new ZCAsyncTask(this, state);
        htmlViewTask.execute();
    }

    /**
     * Configures the fragment's single WebView for the unsplit page. JavaScript and DOM storage
     * are on, and the wide viewport and initial scale apply only with zc_mobileviewport. Zoom
     * gestures work without on-screen controls, and downloads are handled. One bridge object
     * serves the rewritten onclick handlers.
     */
    private void addInlineWebViewToLayout(String html) {
        if (isZMLDsp && zcPageEmbed != null) {
            htmlView.setBackgroundColor(zcPageEmbed.getBgColor());
            htmlView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        WebSettings ws = htmlView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setLoadWithOverviewMode(true);
        setMixedContentModeForWebview(ws, 0);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(isViewportEnabled);
        setDownloadListenerForWebview(htmlView);

        // setMediaPlaybackRequiresUserGesture needs API 17, hence the version check; after it,
        // media may start without a tap.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ws.setMediaPlaybackRequiresUserGesture(false);
        }
        if (isViewportEnabled) {
            htmlView.setInitialScale(webviewScaleValue);
        }
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        JavaScriptInterface jsObject = new JavaScriptInterface(mActivity);
        // The same bridge object is registered under three names because the rewrite writes
        // onclick handlers with the prefixes Component., MobileZCView. and Invitation.
        htmlView.addJavascriptInterface(jsObject, "Component");
        htmlView.addJavascriptInterface(jsObject, "MobileZCView");
        htmlView.addJavascriptInterface(jsObject, "Invitation");
        ws.setAllowFileAccess(true);
        htmlView.setWebChromeClient(new CustomWebChromeClient(this));
        // Third-party cookies can only be enabled per WebView from API 21.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(htmlView, true);
        }
        htmlView.setWebViewClient(getWebViewClient());
        htmlView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    }

    /**
     * Builds the client used by every WebView here. Interception is on when OAuth is enabled, or
     * when a portal id and a user are present; a failing user lookup leaves it off. When on,
     * requests to the server or export domains go through MobileUtil.shouldInterceptRequestMethod.
     * Every link navigation then opens in a separate web view screen as a new window.
     */
    private WebViewClient getWebViewClient() {
        boolean isNeedToIntercept = false;
        try {
            if (!ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()) {
                if (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null) {
                    isNeedToIntercept = true;
                }
            } else {
                isNeedToIntercept = true;
            }
        } catch (ZCException e) {

        }
        final boolean finalIsNeedToIntercept = isNeedToIntercept;
        WebViewClient webViewClient = new CustomWebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (finalIsNeedToIntercept
                        && (url.startsWith(MobileUtil.getCreatorServerDomainWithPrefix())
                        || url.startsWith(MobileUtil.getCreatorExportServerDomainWithPrefix()))) {
                    return MobileUtil.shouldInterceptRequestMethod(view, url);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (finalIsNeedToIntercept) {
                    MobileUtil.callWebViewActivity(mActivity, url, -1, null, "New window");
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // The split layout waits until every stacked WebView has loaded. The single WebView
            // replaces the progress bar and the scroll view as soon as it finishes.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (hasInlineDivComponent) {
                    checkAndUpdateWebviewVisibility(view);
                } else {
                    if (!isInitialLoadingFinished()) {
                        setInitialLoadingFinished(true);
                    }
                    getFragmentView().findViewById(getProgressBarId()).setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    htmlView.setVisibility(View.VISIBLE);
                }
            }
        };
        ((CustomWebViewClient) webViewClient).setOneTimeConsent(true);
        return webViewClient;
    }

    /**
     * Adds one WebView per HTML chunk, or per URL when isUrl is set, to the given container. It is
     * configured like the main WebView, but with overscroll off and wrap-content height.
     * isLastWebview only tags the view "LAST_WEBVIEW". A null or empty source adds nothing.
     */
    private void addInlineWebViewToLayout(String source, Elements scripts, boolean isLastWebview, ViewGroup linearLayout,
                                          boolean isUrl, boolean isNeedToAutoFillView) {
        if (source != null && !source.isEmpty()) {
            WebView webView = new CustomWebView(getContext());
            if (isZMLDsp && zcPageEmbed != null) {
                webView.setBackgroundColor(zcPageEmbed.getBgColor());
                webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(layoutParams);
            JavaScriptInterface jsObject = new JavaScriptInterface(
                    mActivity);
            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setDomStorageEnabled(true);
            ws.setLoadWithOverviewMode(true);
            setMixedContentModeForWebview(ws, 0);
            ws.setUseWideViewPort(isViewportEnabled);
            setDownloadListenerForWebview(webView);

            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                ws.setMediaPlaybackRequiresUserGesture(false);
            }

            if(isViewportEnabled)
            {
                webView.setInitialScale(webviewScaleValue);
            }
            ws.setBuiltInZoomControls(true);
            ws.setDisplayZoomControls(false);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            webView.addJavascriptInterface(jsObject, "Component");
            webView.addJavascriptInterface(jsObject, "MobileZCView");
            webView.addJavascriptInterface(jsObject, "Invitation");

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }

            webView.setWebViewClient(getWebViewClient());
            webView.setWebChromeClient(new CustomWebChromeClient(this));
            if (isLastWebview) {
                webView.setTag("LAST_WEBVIEW");
            }
            linearLayout.addView(webView);
            if (isUrl) {
                webView.loadUrl(source);
            } else {
                webView.loadDataWithBaseURL("", source, "text/html", "UTF-8", "");
            }

        }
    }

    /**
     * Runs after each stacked WebView loads. The scroll view holding the stack is shown, and the
     * main WebView and progress bar hidden, only once every CustomWebView child of the stack
     * reports its first load finished. After that, later calls return at once.
     */
    private void checkAndUpdateWebviewVisibility(WebView view) {
        if (scrollView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (view instanceof CustomWebView) {
            ((CustomWebView) view).setInitialLoadingFinished(true);
            boolean isLoadingFinishedForFull = true;
            int childCount = inlineLinearLayout.getChildCount();
            for (int count = 0; count < childCount; count++) {

                if (inlineLinearLayout.getChildAt(count) instanceof CustomWebView) {
                    if (!((CustomWebView) inlineLinearLayout.getChildAt(count)).isInitialLoadingFinished()) {
                        isLoadingFinishedForFull = false;
                        break;
                    }
                }
            }

            if (isLoadingFinishedForFull) {
                scrollView.setVisibility(View.VISIBLE);
                htmlView.setVisibility(View.GONE);
                getFragmentView().findViewById(getProgressBarId()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns an inline element into a native view. div and iframe tags go to getInlineDivLayout and
     * getInlineIframeLayout. Other tags are read attribute by attribute, and the component is
     * looked up in the cached sections. The result is a form, page, record summary or report view,
     * or an error view without permission, or a WebView or button for unsupported types.
     */
    private View addInlineComponentToLayout(Element tag, boolean isChild) {
        if (isNewEmbedFlow) {
            if (tag.tagName().equals("div")) {
                return getInlineDivLayout(tag);
            } else if (tag.tagName().equals("iframe")) {
                return getInlineIframeLayout(tag);
            }
        }
        List<Attribute> attributeList = tag.attributes().asList();
        View fragment = null;
        String compReportName = null;
        String formName = null;
        String componentName = null;

        String urlParams = null;
        ZCHtmlTag zcHtmlTag = null;
        HtmlEmbedComponentInfo componentInfo = null;
        if (attributeList.size() > 0) {
            for (int count = 0; count < attributeList.size(); count++) {
                Attribute element = attributeList.get(count);
                if (element.getKey().equalsIgnoreCase("formlinkname")) {
                    compReportName = element.getValue();
                } else if (element.getKey().equalsIgnoreCase("viewLinkName")
                        || element.getKey().equalsIgnoreCase("reportLinkName")) {
                    compReportName = element.getValue();
                } else if (element.getKey().equalsIgnoreCase("appowner")) {
                    // formName receives the appowner value and componentName the applinkname
                    // value; they are passed to the lookups below in that role.
                    formName = element.getValue();
                } else if (element.getKey().equalsIgnoreCase("applinkname")) {
                    componentName = element.getValue();
                } else if (element.getKey().equalsIgnoreCase("params")) {
                    urlParams = element.getValue();
                    String[] values = urlParams.split("&");
                    zcHtmlTag = ZCPageUtil.getHtmlTagParamsForInlineTags(values, false);
                    zcHtmlTag.setLoadingMessage(tag.html());
                } else if (element.getKey().equalsIgnoreCase("src")
                        || element.getKey().equalsIgnoreCase("href")) {
                    componentInfo = getComponentParams(element.getValue());
                    if (componentInfo != null) {
                        componentName = componentInfo.getAppLinkName();
                        formName = componentInfo.getAppOwnerName();
                        compReportName = componentInfo.getComponentLinkName();
                        urlParams = componentInfo.getQueryParams();
                        // Record-edit parameters are appended to the query, e.g. "a=1" plus
                        // "viewLinkName=V&recLinkID=5" gives "a=1&viewLinkName=V&recLinkID=5".
                        if (componentInfo.getEditRecQueryParams() != null && !componentInfo.getEditRecQueryParams().isEmpty()) {
                            if (urlParams == null || urlParams.isEmpty()) {
                                urlParams = "";
                            } else {
                                urlParams += "&";
                            }
                            urlParams += componentInfo.getEditRecQueryParams();
                        }
                        zcHtmlTag = componentInfo.getZcHtmlTag();
                    }
                }
            }
        }
        if (formName == null) {
            formName = zcCurrentComponent.getAppOwner();
        }
        if (componentName == null) {
            componentName = zcCurrentComponent.getAppLinkName();
        }
        List<ZCSection> sectionList = getSectionListFromCache(formName, componentName);
        ZCComponent zcComponent = MobileUtil.getComponentFromSections(sectionList, formName, componentName, compReportName, true);
        ZCComponentType componentType = null;
        if (zcComponent != null) {
            componentType = zcComponent.getType();
        }
        boolean isNeedToIntercept = false;
        String urlSrcValue = "";
        FrameLayout frameLayout = null;
        String iframeName = "";
        // Only a named iframe becomes a target container. Its width and height attributes are
        // converted to pixels, with percentages taken of the shorter or longer fragment side. The
        // size is recorded in iframeTargetInfoHashMap and used for a FrameLayout tagged with the
        // name.
        if (tag.tagName().equals("iframe")) {
            isNeedToIntercept = true;
            iframeName = tag.attr("name");
            urlSrcValue = tag.attr("src");
            if (iframeName.isEmpty()) {
                isNeedToIntercept = false;
            } else {
                int width = -1;
                int height = isSingleSnippetInZMLPage() ? Math.max(fragmentView.getHeight(), fragmentView.getWidth()) :
                        MobileUtil.dp2px(400, mActivity);
                if (tag.hasAttr("width")) {
                    String widthStr = tag.attr("width");
                    width = getPixelValueFromAttribute(widthStr, getFragmentWidth());
                }
                if (tag.hasAttr("height")) {
                    String heightStr = tag.attr("height");
                    height = getPixelValueFromAttribute(heightStr, getFragmentHeight());
                }
                if(iframeTargetInfoHashMap == null){
                    iframeTargetInfoHashMap = new HashMap<String, IframeTargetInfo>();
                }
                iframeTargetInfoHashMap.put(iframeName, new IframeTargetInfo(width, height));
                frameLayout = getEmbedViewContainer(iframeName, width, height);
                frameLayout.setTag(iframeName);
            }
        } else if (tag.tagName().equals("a")) {
            urlSrcValue = tag.attr("href");
        }
        // For an unknown component, a named iframe still shows its original tag in a WebView
        // inside the container; anything else produces no view.
        if (componentType == null ||
                compReportName == null || compReportName.isEmpty()) {
            if (isNeedToIntercept) {
                addInlineWebViewToLayout(tag.toString(), (Elements) null, true,
                        (ViewGroup) frameLayout, false, true);
                return frameLayout;
            }
            return null;
        }
        // Grid, spreadsheet and summary types are embedded through the report path.
        if (componentType.equals(ZCComponentType.GRID)
                || componentType.equals(ZCComponentType.SPREADSHEET)
                || componentType.equals(ZCComponentType.RECORD_SUMMARY)
                || componentType.equals(ZCComponentType.SUMMARY)) {
            componentType = ZCComponentType.REPORT;
        }
        if (zcHtmlTag == null) {
            zcHtmlTag = new ZCHtmlTag();
        }
        // Without permission an error text is shown instead, placed inside the iframe container
        // when there is one.
        if (!isComponentHasPermission(compReportName, componentName, formName, urlParams, false)) {
            View errorView = getErrorViewForInline(componentName, formName, compReportName, iframeName,
                    !iframeName.isEmpty());
            if (frameLayout != null) {
                frameLayout.addView(errorView);
                return frameLayout;
            } else {
                return errorView;
            }
        }
        if (!isSupportedInlineViewType(componentType) || isUnsupportedUrlInInline(urlSrcValue)) {
            componentType = ZCComponentType.UNKNOWN;
        }
        zcComponent.setZcHtmlTag(zcHtmlTag);

        if (isSupportedInlineViewType(componentType)) {
            if (componentType.equals(ZCComponentType.FORM)) {
                ProximaNovaEditText dummyEditText = (ProximaNovaEditText) fragmentView
                        .findViewById(R.id.htmldummyEditText);
                fragment = FormFragment.getViewForEmbedZCForm(mActivity, zcComponent, dummyEditText,
                        zcHtmlTag, fragmentViewId++, frameLayout, this, false);
            } else if (componentType.equals(ZCComponentType.PAGE) ||
                    componentType.equals(ZCComponentType.ZML_PAGE)) {
                fragment = ZCPageUtil.getViewForEmbedPage(mActivity, zcComponent, zcHtmlTag,
                        isNeedToIntercept ? -1 : 0, fragmentViewId++, frameLayout, false, null, this);
            } else {
                if (ZCPageUtil.isRecordSummaryUrl(urlSrcValue)) {
                    fragment = ZCPageUtil.getViewForEmbedRecordSummary(mActivity, zcComponent, zcHtmlTag,
                            fragmentViewId++, frameLayout, false, componentInfo.getRecSummaryId());
                } else {
                    // Reports get the fragment's measured height only when isNeedToFillLayout is
                    // set, otherwise 0.
                    fragment = ZCPageUtil.getViewForEmbedZCView(mActivity, zcComponent, zcHtmlTag,
                            isNeedToFillLayout ? fragmentView.getMeasuredHeight() : 0, fragmentViewId++,
                            this, frameLayout, false, null, null);
                }
            }
        } else {
            if (componentInfo != null && !iframeName.isEmpty()) {
                FrameLayout tempLayout = getEmbedViewContainer(
                        iframeName, MobileUtil.dp2px(200, mActivity),
                        MobileUtil.dp2px(100, mActivity));
                fragment = tempLayout;
                // An unsupported component in a named iframe shows a button whose id is the
                // iframe's zc_mobile_id, so loadComp resolves it to the iframe element.
                Element element = getComponentBtn(componentInfo.getComponentLinkName(), Integer.parseInt(tag.attr("zc_mobile_id")));
                addInlineWebViewToLayout(element.toString(), (Elements) null, true,
                        (ViewGroup) tempLayout, false, true);
                fragmentViewId++;
            }
        }
        return fragment;
    }

    /**
     * Embeds the component described by an inline div. Its attributes override the current
     * component's owner and app, and the component is looked up in the cached sections. Its
     * fragment is added as a child fragment into a new wrap-content FrameLayout. An unknown
     * component shows the generic error text.
     */
    private View getInlineDivLayout(Element zcCompDiv) {
        if (zcCompDiv == null || !zcCompDiv.tagName().equals("div")) {
            return null;
        }
        String appOwnerName = zcCurrentComponent.getAppOwner();
        String appLinkName = zcCurrentComponent.getAppLinkName();
        String componentLinkName = null;
        ZCHtmlTag zcHtmlTag = null;
        List<Attribute> attributes = zcCompDiv.attributes().asList();
        for (int index = 0; index < attributes.size(); index++) {
            Attribute attr = attributes.get(index);
            String attrKey = attr.getKey().toLowerCase();
            switch (attrKey) {
                case "formlinkname":
                    componentLinkName = attr.getValue();
                    break;
                case "params":
                    String compParams = attr.getValue();
                    String[] paramsList = compParams.split("&");
                    zcHtmlTag = ZCPageUtil.getHtmlTagParamsForInlineTags(paramsList, false);
                    zcHtmlTag.setLoadingMessage(zcCompDiv.html());
                    break;
                case "viewlinkname":
                case "reportlinkname":
                    componentLinkName = attr.getValue();
                    break;
                case "appowner":
                    appOwnerName = attr.getValue();
                    break;
                case "applinkname":
                    appLinkName = attr.getValue();
                    break;
            }
        }
        List<ZCSection> sectionList = getSectionListFromCache(appOwnerName, appLinkName);
        ZCComponent zcComponent = MobileUtil.getComponentFromSections(sectionList, appOwnerName, appLinkName, componentLinkName, true);
        Fragment fragment = getEmbedFragment(zcComponent, zcHtmlTag, null, null, 0);
        FrameLayout frameLayout = getEmbedViewContainer(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(frameLayout.getId(), fragment);
            // commitAllowingStateLoss lets the embed be added even after the host state was saved.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            TextView textView = getErrorTextView();
            frameLayout.addView(textView);
        }
        return frameLayout;
    }

    /**
     * Builds the container for an inline iframe. A named iframe gets a fixed-height target
     * container: 400dp by default, or the fragment's longer side for a single snippet. A px height
     * is used as parsed, and a pt height is multiplied by 1.3333334 and truncated, e.g. 300
     * becomes 400, before dp conversion. Other units are ignored, and the container is at least
     * 100dp tall. Unnamed iframes wrap their content.
     */
    private View getInlineIframeLayout(Element tag) {
        if (tag == null || !tag.tagName().equals("iframe")) {
            return null;
        }
        String urlSrcValue = tag.attr("src");
        String iframeName = tag.attr("name");
        boolean isNeedToIntercept = !TextUtils.isEmpty(iframeName);
        final ViewGroup iframeContainer;
        HtmlEmbedComponentInfo componentInfo = null;
        boolean isUnsupportedUrlInInline = isUnsupportedUrlInInline(urlSrcValue);
        if (!isUnsupportedUrlInInline) {
            componentInfo = getComponentParams(urlSrcValue);
        }
        
        if (isNeedToIntercept) {
            int height;
            if (isSingleSnippetInZMLPage()) {
                height =  Math.max(fragmentView.getHeight(), fragmentView.getWidth());
            }else{
                height = MobileUtil.dp2px(400, mActivity);
            }
            if(tag.hasAttr("height")) {
                String heightString = tag.attr("height").trim().toLowerCase();
                float heightVal = -1;
                if (heightString.endsWith("px")) {
                    heightVal = ZMLUtil.stringToFloat(heightString, -1);

                } else if (heightString.endsWith("pt")) {
                    heightVal = (int) (ZMLUtil.stringToFloat(heightString, -1) * 1.3333334f);
                }
                if (heightVal > 0) {
                    height = ZMLUtil.dp2px(heightVal);
                }
            }
            if(iframeTargetInfoHashMap == null){
                iframeTargetInfoHashMap = new HashMap<String, IframeTargetInfo>();
            }
            // Width -1 equals MATCH_PARENT, the width the container itself uses.
            iframeTargetInfoHashMap.put(iframeName, new IframeTargetInfo(-1, height));
            iframeContainer = getEmbedViewContainer(iframeName, ViewGroup.LayoutParams.MATCH_PARENT,
                    height);
            iframeContainer.setMinimumHeight(MobileUtil.dp2px(100,
                    mActivity));
        } else {
            iframeContainer = getEmbedViewContainer(null, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Component URLs embed a fragment. Other named iframes show their tag in a WebView.
        // Unnamed ones get an error text unless the URL is a print, PDF or export link, which
        // leaves the container empty.
        if (componentInfo != null) {
            List<ZCSection> sectionList = getSectionListFromCache(componentInfo.getAppOwnerName(),
                    componentInfo.getAppLinkName());
            ZCComponent zcComponent = MobileUtil.getComponentFromSections(sectionList, componentInfo.getAppOwnerName(),
                    componentInfo.getAppLinkName(), componentInfo.getComponentLinkName(), true);
            Fragment fragment = getEmbedFragment(zcComponent, componentInfo.getZcHtmlTag(),
                    componentInfo.getRecSummaryId(), iframeName, iframeContainer.getLayoutParams().height);

            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(iframeContainer.getId(), fragment);
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                TextView textView = getErrorTextView();
                iframeContainer.addView(textView);
            }
        } else {
            if (isNeedToIntercept) {
                addInlineWebViewToLayout(tag.toString(), (Elements) null, true,
                        (ViewGroup) iframeContainer, false, true);
            } else {
                if(!isUnsupportedUrlInInline) {
                    TextView textView = getErrorTextView();
                    iframeContainer.addView(textView);
                }
            }
        }
        return iframeContainer;
    }

    /**
     * A percentage scales the reference size, e.g. "50%" of 1080 gives 540. Otherwise the digits
     * are multiplied by ZMLUtil.getDeviceScale(), e.g. "300px" at scale 3 gives 900. Every
     * non-digit character is dropped first, so "12.5" reads as 125.
     */
    private int getPixelValueFromAttribute(String attrValue, int defaultPixel) {
        attrValue = attrValue.trim();
        boolean isPercentage = attrValue.endsWith("%");
        int value = Integer.parseInt(attrValue.replaceAll("[^0-9]", ""));
        if (isPercentage) {
            return (value * defaultPixel) / 100;
        } else {
            return (int) (value * ZMLUtil.getDeviceScale());
        }
    }

    /**
     * Generic error placeholder: centred semi-bold 16dp text with 16dp padding and a 150dp minimum
     * height.
     */
    private TextView getErrorTextView() {
        ProximaNovaTextView textView = new ProximaNovaTextView(mActivity, null);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParam);
        textView.setMinHeight(MobileUtil.dp2px(150, mActivity));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
        int dpPadding = MobileUtil.dp2px(16, mActivity);
        textView.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
        textView.setTextColor(ContextCompat.getColor(mActivity, R.color.inlineview_error_textcolor));
        textView.setText(mActivity.getResources().getString(R.string.commonerror_erroroccured));
        return textView;
    }

    /**
     * Permission error view naming the component. For an iframe target it is wrapped in a
     * container sized from the recorded IframeTargetInfo, or -2 (WRAP_CONTENT) on both sides when
     * none was recorded.
     */
    private View getErrorViewForInline(String componentName, String formName, String compReportName,
                                       String iframeName, boolean isIframeView) {
        ProximaNovaTextView textView = new ProximaNovaTextView(getContext(), null);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParam);
        textView.setMinHeight(MobileUtil.dp2px(100, getContext()));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
        textView.setPadding(MobileUtil.dp2px(
                12, getContext()),
                0, MobileUtil.dp2px(
                        12, getContext()),
                0);
        textView.setTextColor(Color.parseColor("#AA000000"));
        String message = getAlertMsgOnClickOfComponent(
                componentName, formName, compReportName);
        textView.setText(message);
        if (isIframeView) {
            IframeTargetInfo iframeTargetInfo = iframeTargetInfoHashMap.get(iframeName);
            int width = -2;
            int height = -2;
            if(iframeTargetInfo!=null){
                width = iframeTargetInfo.getWidth();
                height = iframeTargetInfo.getHeight();
            }
            FrameLayout frameLayout = getEmbedViewContainer(iframeName, width, height);
            frameLayout.addView(textView);
            fragmentViewId++;
            return frameLayout;
        }
        return textView;
    }

    /**
     * The container's tag is the iframe name, so loadComponentIntoIframe can find it with
     * findViewWithTag. Its id lets child fragment transactions target it.
     */
    private FrameLayout getEmbedViewContainer(String tag, int width, int height){
        FrameLayout frameLayout = new FrameLayout(mActivity);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(width,
                height));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            frameLayout.setId(View.generateViewId());
        }else{
            frameLayout.setId(fragmentViewId++);
        }
        frameLayout.setTag(tag);
        return frameLayout;
    }


    /**
     * Case-insensitive check for zc_mobileview=inline on the element's attributes.
     */
    private boolean isInlineViewElement(Element element) {
        List<Attribute> attrs = element.attributes().asList();
        if (attrs.size() > 0) {
            for (int attrIndex = 0; attrIndex < attrs.size(); attrIndex++) {
                if (attrs.get(attrIndex).getKey().equalsIgnoreCase("zc_mobileView")
                        && attrs.get(attrIndex).getValue().equalsIgnoreCase(
                        "inline")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks permission against the cached or current section list, with an empty app or owner
     * defaulting to the current component. Access is also granted when popUpParams contain both
     * reclinkid and viewlinkname, as the record-edit parameters from getComponentParams do, e.g.
     * "viewLinkName=V&recLinkID=5". A refusal can show an alert.
     */
    private boolean isComponentHasPermission(String componentLinkName, String appLinkName,
                                             String appOwner, String popUpParams, boolean isNeedToShowAlert) {
        if (appLinkName == null || appLinkName.isEmpty()) {
            appLinkName = zcCurrentComponent.getAppLinkName();
        }
        if (appOwner == null || appOwner.isEmpty()) {
            appOwner = zcCurrentComponent.getAppOwner();
        }
        List<ZCSection> sectionList = sectionsMap.containsKey(appOwner + "/" + appLinkName) ?
                sectionsMap.get(appOwner + "/" + appLinkName) : ZOHOCreator.INSTANCE.getCurrentSectionList();
        boolean isHasPermission = MobileUtil.isComponentHasPermission(componentLinkName, sectionList);
        if (!isHasPermission) {
            if (popUpParams != null && popUpParams.toLowerCase().contains("reclinkid") && popUpParams
                    .toLowerCase().contains("viewlinkname")) {
                return true;
            }
            if (isNeedToShowAlert) {
                MobileUtil.showAlertDialog(mActivity, getAlertMsgOnClickOfComponent(appLinkName,
                        appOwner, componentLinkName), "");
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the cached sections for "owner/linkname". Empty parts default to the current
     * component, and a missing key falls back to the global current list.
     */
    private List<ZCSection> getSectionListFromCache(String appOwner, String appLinkName) {
        if (appLinkName == null || appLinkName.isEmpty()) {
            appLinkName = zcCurrentComponent.getAppLinkName();
        }
        if (appOwner == null || appOwner.isEmpty()) {
            appOwner = zcCurrentComponent.getAppOwner();
        }
        List<ZCSection> sectionList = sectionsMap.containsKey(appOwner + "/" + appLinkName) ?
                sectionsMap.get(appOwner + "/" + appLinkName) : ZOHOCreator.INSTANCE.getCurrentSectionList();
        return sectionList;
    }

    /**
     * Finds a component's type by link name among the visible and hidden components of each
     * section. When no list is cached or current, it fetches one without storing it in
     * sectionsMap. Returns UNKNOWN when nothing matches.
     */
    private ZCComponentType getComponentType(String appOwner, String appLinkName,
                                             String componentLinkName) {
        ZCComponentType zcComponentType = ZCComponentType.UNKNOWN;
        if (appLinkName == null || appLinkName.isEmpty()) {
            appLinkName = zcCurrentComponent.getAppLinkName();
        }
        if (appOwner == null || appOwner.isEmpty()) {
            appOwner = zcCurrentComponent.getAppOwner();
        }
        List<ZCSection> sectionList = sectionsMap.containsKey(appOwner + "/" + appLinkName) ?
                sectionsMap.get(appOwner + "/" + appLinkName) : ZOHOCreator.INSTANCE.getCurrentSectionList();
        if (sectionList == null) {
            try {
                sectionList = ZOHOCreator.getSectionList(new ZCApplication(appOwner, appLinkName, appLinkName, true, null), false);
            } catch (ZCException e) {
                e.printStackTrace();
            }
        }
        if (sectionList != null) {
            for (int i = 0; i < sectionList.size(); i++) {
                List<ZCComponent> components = sectionList.get(i).getComponents();
                List<ZCComponent> hiddenComponents = sectionList.get(i).getHiddenComponents();
                List<ZCComponent> allComponentsList = new ArrayList<>(components);
                allComponentsList.addAll(hiddenComponents);
                for (int k = 0; k < allComponentsList.size(); k++) {
                    ZCComponent component = allComponentsList.get(k);
                    if (component.getComponentLinkName().equals(componentLinkName)) {
                        zcComponentType = component.getType();
                        return zcComponentType;
                    }
                }
            }
        }
        return zcComponentType;
    }

    /**
     * Returns true to let a URL open. Record-edit URLs and URLs without parsed info pass; others
     * need permission and show an alert when refused.
     */
    private boolean showPermissionErrorAlertForLoadUrl(String urlSrcValue, HtmlEmbedComponentInfo componentInfo) {
        if (urlSrcValue.contains("/record-edit")) {
            return true;
        }
        if (componentInfo == null) {
            return true;
        }
        return isComponentHasPermission(componentInfo.getComponentLinkName(), componentInfo.getAppLinkName(),
                componentInfo.getAppOwnerName(), componentInfo.getQueryParams(), true);
    }

    /**
     * Parses a link into owner, app, component link name, query string, record-edit parameters and
     * record summary id, or returns null when it is not a component link. Absolute app URLs, paths
     * starting with "/" and bare hash links are read. A missing owner or app defaults to the
     * current component. The result is cached under the original string, e.g. "#Form:Orders?x=1"
     * gives component Orders and query x=1 in the current app.
     */
    private HtmlEmbedComponentInfo getComponentParams(String urlString) {
        HtmlEmbedComponentInfo cachedInfo = this.creatorComponentsElementsMapping.get(urlString);
        if (cachedInfo != null) {
            return cachedInfo;
        }
        String mappingKey = urlString;
        String compLinkName = "";
        String queryParams = "";
        String appLinkName = "";
        String appOwner = "";
        String editRecQueryParams = "";
        String recSummaryId = null;

        // Collapsing duplicate slashes keeps the index-based segment reads below aligned, e.g.
        // "/a//b" is read as "/a/b".
        urlString = replaceDuplicateSlashesInUrl(urlString);
        if (!urlString.startsWith("#") && MobileUtil.isCreatorLiveUrl(urlString)) {
            // The first nine characters are dropped before splitting. Segment 1 is then the owner
            // and segment 2 the app link name, shifted by one segment when segment 1 is "export".
            urlString = urlString.substring(9);
            String splitUrls[] = ZOHOCreator.INSTANCE.splitUrl(urlString);
            if (splitUrls.length <= 2) {
                return null;
            }
            if ("export".equals(splitUrls[1])) {
                splitUrls = ZOHOCreator.INSTANCE.splitUrl(urlString.substring(urlString.indexOf("/") + 1));
            }

            appOwner = splitUrls[1];
            appLinkName = splitUrls[2];
            if (!hasPermaOrEmbedOrPrintComponents(urlString)) {
                if (splitUrls.length <= 3) {
                    if (!hasHashComponents(appLinkName)) {
                        return null;
                    }

                    // With only owner and app segments, the component comes from a hash in the app
                    // segment, e.g. "app#Form:Orders?x=1" gives app "app", component "Orders" and
                    // query "x=1".
                    int startIndex = appLinkName.indexOf("#");
                    compLinkName = appLinkName.substring(startIndex + 1);
                    appLinkName = appLinkName.substring(0, startIndex);
                    if (compLinkName.contains(":")) {
                        compLinkName = compLinkName.substring(compLinkName.indexOf(":") + 1);
                    }
                    if (compLinkName.contains("?")) {
                        int index = compLinkName.indexOf("?");
                        queryParams = compLinkName.substring(index + 1);
                        compLinkName = compLinkName.substring(0, index);
                    }
                } else if (hasHashComponents(urlString)) {
                    compLinkName = splitUrls[3].substring(1);
                    if (splitUrls[3].contains(":")) {
                        compLinkName = splitUrls[3].substring(splitUrls[3].indexOf(":") + 1);
                    }
                    if (compLinkName.contains("?")) {
                        int index = compLinkName.indexOf("?");
                        queryParams = compLinkName.substring(index + 1);
                        compLinkName = compLinkName.substring(0, index);
                    } else if (splitUrls.length > 4) {
                        queryParams = splitUrls[4];
                        if (queryParams != null && queryParams.contains("?")) {
                            queryParams = queryParams.substring(queryParams.indexOf("?") + 1);
                        }
                    } else {
                        queryParams = "";
                    }
                } else if ("record-summary".equals(splitUrls[3].toLowerCase())
                        || "record-pdf".equals(splitUrls[3].toLowerCase())
                        || "record-print".equals(splitUrls[3].toLowerCase())) {
                    // record-summary, record-pdf and record-print paths take the component from
                    // segment 4. For record-summary, segment 5 is the record id, with the query
                    // after its "?" or in segment 6.
                    compLinkName = "";
                    if (splitUrls.length > 4) {
                        compLinkName = splitUrls[4];
                        if (splitUrls.length > 5 && "record-summary".equals(splitUrls[3].toLowerCase())) {
                            recSummaryId = splitUrls[5];
                            if (recSummaryId.contains("?")) {
                                queryParams = recSummaryId.substring(recSummaryId.indexOf("?") + 1);
                                recSummaryId = recSummaryId.substring(0, recSummaryId.indexOf("?"));
                            } else if (splitUrls.length > 6) {
                                queryParams = splitUrls[6];
                                if (queryParams.startsWith("?")) {
                                    queryParams = queryParams.substring(1);
                                }
                            } else {
                                queryParams = "";
                            }
                        }
                    }
                } else if (splitUrls.length > 4 && "record-edit".equals(splitUrls[4].toLowerCase())) {
                    // Record-edit paths take the component from segment 3 and build
                    // "viewLinkName=<segment 5>&recLinkID=<segment 6>", which
                    // isComponentHasPermission accepts.
                    compLinkName = splitUrls[3];
                    if (splitUrls.length > 6) {
                        String recLinkId = splitUrls[6];
                        if (recLinkId.contains("?")) {
                            queryParams = recLinkId.substring(recLinkId.indexOf("?") + 1);
                            recLinkId = recLinkId.substring(0, recLinkId.indexOf("?"));
                        } else if (splitUrls.length > 7) {
                            queryParams = splitUrls[7];
                            if (queryParams.startsWith("?")) {
                                queryParams = queryParams.substring(1);
                            }
                        } else {
                            queryParams = "";
                        }
                        editRecQueryParams = "viewLinkName=" + splitUrls[5] + "&" + "recLinkID=" + recLinkId;
                    }
                } else {
                    if (!splitUrls[3].startsWith("#")) {
                        return null;
                    }
                    compLinkName = splitUrls[3].substring(1);
                    if (compLinkName.contains("?")) {
                        int index = compLinkName.indexOf("?");
                        queryParams = compLinkName.substring(index + 1);
                        compLinkName = compLinkName.substring(0, index);
                    }
                }
            } else if (splitUrls.length <= 4) {
                return null;
            } else {
                // Perma, embed, print and pdf paths carry the component in segment 4, with the
                // query after "?" or in segment 5.
                compLinkName = splitUrls[4];
                if (compLinkName.contains("?")) {
                    appLinkName = splitUrls[2];
                    queryParams = compLinkName.substring(compLinkName.indexOf("?") + 1,
                            compLinkName.length());
                    compLinkName = compLinkName.substring(0, compLinkName.indexOf("?"));
                } else if (splitUrls.length > 5) {
                    queryParams = splitUrls[5];
                    if (queryParams != null && queryParams.contains("?")) {
                        queryParams = queryParams.substring(queryParams.indexOf("?") + 1);
                    }
                } else {
                    queryParams = "";
                }
            }
        } else if (urlString.startsWith("/")) {
            // For relative paths a leading "/export" is dropped, then the same layouts as for
            // absolute URLs are recognized.
            if (urlString.startsWith("/export/")) {
                urlString = urlString.substring(7);
            }
            String splitUrls[] = ZOHOCreator.INSTANCE.splitUrl(urlString);
            if (hasHashComponents(urlString)) {
                if(splitUrls.length < 3)
                {
                    return null;
                }
                appOwner = splitUrls[1];
                appLinkName = splitUrls[2];
                String compiName = "";
                if(splitUrls.length > 3)
                {
                    compiName = splitUrls[3];
                }else{
                    if (!hasHashComponents(appLinkName)) {
                        return null;
                    }
                    int startIndex = appLinkName.indexOf("#");
                    compiName = appLinkName.substring(startIndex + 1);
                    appLinkName = appLinkName.substring(0, startIndex);
                }
                compLinkName = urlString.substring(urlString.indexOf(":") + 1);
                if (compLinkName.contains("?")) {
                    int index = compLinkName.indexOf("?");
                    queryParams = compLinkName.substring(index + 1);
                    compLinkName = compLinkName.substring(0, index);
                }
            } else if (hasPermaOrEmbedOrPrintComponents(urlString)) {
                if (splitUrls.length <= 4) {
                    return null;
                }
                appOwner = splitUrls[1];
                compLinkName = splitUrls[4];
                appLinkName = splitUrls[2];
                if (compLinkName.contains("?")) {
                    queryParams = compLinkName.substring(compLinkName.indexOf("?") + 1,
                            compLinkName.length());
                    compLinkName = compLinkName.substring(0, compLinkName.indexOf("?"));
                } else if (splitUrls.length > 5) {
                    queryParams = splitUrls[5];
                    if (queryParams != null && queryParams.contains("?")) {
                        queryParams = queryParams.substring(queryParams.indexOf("?") + 1);
                    }
                } else {
                    queryParams = "";
                }
            } else if (splitUrls.length > 4 &&
                    ("record-summary".equals(splitUrls[3].toLowerCase()) ||
                            "record-pdf".equals(splitUrls[3].toLowerCase()) ||
                            "record-print".equals(splitUrls[3].toLowerCase()))) {
                compLinkName = splitUrls[4];
                if (splitUrls.length > 5 && "record-summary".equals(splitUrls[3].toLowerCase())) {
                    recSummaryId = splitUrls[5];
                    if (recSummaryId.contains("?")) {
                        queryParams = recSummaryId.substring(recSummaryId.indexOf("?") + 1);
                        recSummaryId = recSummaryId.substring(0, recSummaryId.indexOf("?"));
                    } else if (splitUrls.length > 6) {
                        queryParams = splitUrls[6];
                        if (queryParams.startsWith("?")) {
                            queryParams = queryParams.substring(1);
                        }
                    } else {
                        queryParams = "";
                    }
                }
            } else if (splitUrls.length > 4 && "record-edit".equals(splitUrls[4].toLowerCase())) {
                compLinkName = splitUrls[3];
                if (splitUrls.length > 6) {
                    String recLinkId = splitUrls[6];
                    if (recLinkId.contains("?")) {
                        queryParams = recLinkId.substring(recLinkId.indexOf("?") + 1);
                        recLinkId = recLinkId.substring(0, recLinkId.indexOf("?"));
                    } else if (splitUrls.length > 7) {
                        queryParams = splitUrls[7];
                        if (queryParams.startsWith("?")) {
                            queryParams = queryParams.substring(1);
                        }
                    } else {
                        queryParams = "";
                    }
                    editRecQueryParams = "viewLinkName=" + splitUrls[5] + "&" + "recLinkID=" + recLinkId;
                }
            } else {
                if(splitUrls.length <=3 || !splitUrls[3].startsWith("#"))
                {
                    return null;
                }
                compLinkName = splitUrls[3];
                if (compLinkName.contains("#")) {
                    compLinkName = compLinkName.substring(1);
                }
                if (compLinkName.contains("?")) {
                    queryParams = compLinkName.substring(compLinkName.indexOf("?") + 1,
                            compLinkName.length());
                    compLinkName = compLinkName.substring(0, compLinkName.indexOf("?"));
                }
            }
        } else {
            if (!urlString.startsWith("#") || !hasHashComponents(urlString)) {
                return null;
            }
            compLinkName = urlString.substring(urlString.indexOf(":") + 1);
            if (compLinkName.contains("?")) {
                queryParams = compLinkName.substring(compLinkName.indexOf("?") + 1);
                compLinkName = compLinkName.substring(0, compLinkName.indexOf("?"));
            }
        }
        if(appLinkName.isEmpty())
        {
            appLinkName = zcCurrentComponent.getAppLinkName();
        }
        if(appOwner.isEmpty())
        {
            appOwner = zcCurrentComponent.getAppOwner();
        }
        // Record-edit parameters join the query only in the ZCHtmlTag built here; the stored
        // queryParams keep the plain query.
        String tagParams = !editRecQueryParams.isEmpty() ? queryParams + "&" + editRecQueryParams : queryParams;
        HtmlEmbedComponentInfo componentInfo = new HtmlEmbedComponentInfo(appOwner, appLinkName, compLinkName, queryParams,
                getComponentType(appOwner, appLinkName, compLinkName),
                ZCPageUtil.getHtmlTagParamsForInlineTags(tagParams.split("&"),
                        false), editRecQueryParams);
        if(!TextUtils.isEmpty(recSummaryId))
        {
            componentInfo.setRecSummaryId(recSummaryId);
        }
        this.creatorComponentsElementsMapping.put(mappingKey, componentInfo);
        return componentInfo;
    }

    /**
     * Builds the access-denied text. When a component is named, its display name is included in
     * single quotes.
     */
    private String getAlertMsgOnClickOfComponent(String appLinnkName, String appOwner, String componentName) {
        String message;
        if (componentName == null || componentName.isEmpty()) {
            message = getResources().getString(R.string.permissions_message_youarenotallowedtoaccess)
                    .concat(".")
                    .concat(" ")
                    .concat(getResources().getString(
                            R.string.permissions_message_contactappowner));
        } else {
            message = getResources().getString(R.string.permissions_message_youarenotallowedtoaccess)
                    .concat(" ")
                    .concat("'")
                    .concat(getComponentDisplayName(appLinnkName, appOwner, componentName))
                    .concat("'")
                    .concat(".")
                    .concat(" ")
                    .concat(getResources().getString(
                            R.string.permissions_message_contactappowner));
        }
        return message;
    }

    /**
     * Case-insensitive; a null URL counts as empty.
     */
    private boolean hasPermaOrEmbedOrPrintComponents(String urlString) {
        String urlStringLowercase;
        if (urlString == null) {
            urlStringLowercase = "";
        } else {
            urlStringLowercase = urlString.toLowerCase();
        }
        if (urlStringLowercase.contains("/view-perma/")
                || urlStringLowercase.contains("/report-perma/")
                || urlStringLowercase.contains("/form-perma/")
                || urlStringLowercase.contains("/view-embed/")
                || urlStringLowercase.contains("/report-embed/")
                || urlStringLowercase.contains("/form-embed/")
                || urlStringLowercase.contains("/page-embed/")
                || urlStringLowercase.contains("/page-perma/")
                || urlStringLowercase.contains("/print/")
                || urlStringLowercase.contains("/pdf/")) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive test for "#form:", "#view:", "#report:" or "#page:" anywhere in the string;
     * null counts as empty.
     */
    private boolean hasHashComponents(String urlString) {
        String urlStringLowercase;
        if (urlString == null) {
            urlStringLowercase = "";
        } else {
            urlStringLowercase = urlString.toLowerCase();
        }
        if (urlStringLowercase.contains("#form:")
                || urlStringLowercase.contains("#view:")
                || urlStringLowercase.contains("#report:")
                || urlStringLowercase.contains("#page:")) {
            return true;
        }
        return false;
    }

    /**
     * Cancels background work before the views go away, then releases the JavaScript evaluator if
     * one exists.
     */
    @Override
    public void onDestroyView() {
        cancelCurrentTask();
        super.onDestroyView();
        if(jsEvaluator!=null){
            jsEvaluator.destroy();
        }
    }

    public int getState() {
        return state;
    }

    public ZCAsyncTask getHtmlViewTask() {
        return this.htmlViewTask;
    }

    /**
     * A detached fragment finishes the cached activity instead of handling the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getActivity() == null) {
            mActivity.finish();
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    private Element getComponentBtn(String displayName, int mobileId) {
        Element buttonDiv = new Element(Tag.valueOf("div"), "");
        String bgColor = themeColor;
        String textColor;
        if (!bgColor.isEmpty() && !themeColor.contains("1f2024")) {
            textColor = "#f9f9f9";
        } else {
            bgColor = "#f6f6f6";
            textColor = "#111111";
        }
        String buttonStyle = "background-color:" + bgColor
                + "; margin:5px;margin-left:15px; border-radius: 5px; border-width:0px; outline: none; width:auto; "
                + (isViewportEnabled ? "padding:15px;" : "padding:10px;")
                + ";font-size:" + (isViewportEnabled ? "28px" : "14px")
                + ";color:" + textColor + ";";
        buttonDiv.html("<button style=\"" + buttonStyle + "\" size=\"50\" id=\"btn\" onclick=\"Component.loadComp("
                + mobileId + ")\" >" + (displayName == null ? "" : displayName) + "</button>");
        return buttonDiv;
    }

    private String replaceDuplicateSlashesInUrl(String urlString) {
        return urlString.replaceAll("(?<!(http:|https:))[//]+", "/");
    }


    /**
     * Resolves a pivot chart or table to its report URL and rewrites the element in place. An
     * iframe gets the URL as its src. Any other element is replaced by a div that keeps its class,
     * height, width and style, shows the display name and holds a borderless 100% by 400px iframe.
     * A lookup failure leaves the element unchanged.
     */
    private class PivotViewFetchThread extends Thread {
        private String appOwnerName = "";
        private String appLinkName = "";
        private String compLinkName = "";
        private ZCComponentType compType = ZCComponentType.UNKNOWN;
        private final Element pivotViewElement;


        PivotViewFetchThread(Element pivotViewElement, String appOwnerName, String appLinkName, String compLinkName, ZCComponentType compType) {
            this.appOwnerName = appOwnerName;
            this.appLinkName = appLinkName;
            this.compLinkName = compLinkName;
            this.pivotViewElement = pivotViewElement;
            this.compType = compType;
        }

        @Override
        public void run() {
            // Thread.interrupted also clears the flag; an interrupted lookup changes nothing.
            if (Thread.interrupted()) {
                return;
            }
            try {
                ZCComponent zCComponent = new ZCComponent(appOwnerName, appLinkName, compType,
                        compLinkName, compLinkName, -1);
                String pivotViewURL = ZOHOCreatorReportUtil.INSTANCE.getPivotReportURL(zCComponent);
                if (pivotViewElement.tagName().equals("iframe")) {
                    pivotViewElement.attr("src", pivotViewURL);
                } else {
                    Element div = new Element(Tag.valueOf("div"), "");
                    if (pivotViewElement != null) {
                        if (pivotViewElement.hasAttr("class")) {
                            div.attr("class", pivotViewElement.attr("class"));
                        }
                        if (pivotViewElement.hasAttr("height")) {
                            div.attr("height", pivotViewElement.attr("height"));
                        }
                        if (pivotViewElement.hasAttr("width")) {
                            div.attr("width", pivotViewElement.attr("width"));
                        }
                        if (pivotViewElement.hasAttr("style")) {
                            div.attr("style", pivotViewElement.attr("style"));
                        }
                    }
                    div.text(getComponentDisplayName(appLinkName, appOwnerName, compLinkName));
                    Element iframe = new Element(Tag.valueOf("iframe"), "");
                    iframe.attr("src", pivotViewURL);
                    iframe.attr("frameborder", "0");
                    iframe.attr("width", "100%");
                    iframe.attr("height", "400px");
                    iframe.attr("scrolling", "auto");
                    div.appendChild(iframe);
                    pivotViewElement.replaceWith(div);
                }
            } catch (ZCException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bridge object registered under the names Component, MobileZCView and Invitation. WebView
     * calls these methods on a background thread, so UI work is posted with runOnUiThread.
     */
    public class JavaScriptInterface {
        JavaScriptInterface(Context c) {
        }

        /**
         * Opens the component behind a generated button. Unknown ids, such as -1, do nothing. Divs
         * are resolved from their attributes and permission-checked. Iframes open their src
         * through MobileUtil.openUrl in a new window after the permission check. Other elements
         * are parsed from src. The component becomes the global current one, and the screen for
         * its type starts with request code 27; types without a screen do nothing.
         */
        @android.webkit.JavascriptInterface
        public void loadComp(int id) throws ZCException {
            Element element = hashMapForTagElements.get(id);
            if (element == null) {
                return;
            }
            List<Attribute> attrs = element.attributes().asList();
            ZCComponentType zcCompType = ZCComponentType.FORM;
            String appLinkName = "";
            String appOwner = "";
            String displayName = "";
            String compLinkName = "";
            String querParams = "";
            ZCComponent zcComponent;
            if (element.nodeName().equals("div")) {
                for (int index = 0; index < attrs.size(); index++) {
                    String attrName = attrs.get(index).getKey();
                    if (attrName.equalsIgnoreCase("sharedby")) {
                        appOwner = attrs.get(index).getValue();
                    } else if (attrName.equalsIgnoreCase("applinkname")) {
                        appLinkName = attrs.get(index).getValue();
                    } else if (attrName.equalsIgnoreCase("formlinkname")) {
                        zcCompType = ZCComponentType.FORM;
                        compLinkName = attrs.get(index).getValue();
                    } else if (attrName.equalsIgnoreCase("viewlinkname")
                            || attrName.equalsIgnoreCase("reportlinkname")) {
                        zcCompType = ZCComponentType.REPORT;
                        compLinkName = attrs.get(index).getValue();

                    } else if (attrName.equalsIgnoreCase("displayname")) {
                        displayName = attrs.get(index).getValue();
                    } else if (attrName.equalsIgnoreCase("params")) {
                        querParams = attrs.get(index).getValue();
                    }
                }
                // The type found in the sections replaces the FORM or REPORT guess taken from the
                // attribute names.
                zcCompType = getComponentType(appOwner, appLinkName, compLinkName);
                if (appOwner.isEmpty()) {
                    appOwner = zcCurrentComponent.getAppOwner();
                }
                if (appLinkName.isEmpty()) {
                    appLinkName = zcCurrentComponent.getAppLinkName();
                }
                if (displayName.isEmpty()) {
                    displayName = compLinkName;
                }
                if (!isComponentHasPermission(compLinkName, appLinkName, appOwner, querParams, true)) {
                    return;
                }
                ZCHtmlTag zcHtmlTag = ZCPageUtil.getHtmlTagParamsForInlineTags(querParams.split("&"),
                        false);
                resetMobileRelatedParams(zcHtmlTag);
                // Field value parameters are passed only when they are not blank.
                zcComponent = new ZCComponent(appOwner, appLinkName, zcCompType, displayName, compLinkName, -1,
                        zcHtmlTag.getFieldValueParams().trim().isEmpty() ? null : zcHtmlTag.getFieldValueParams());
                zcComponent.setZcHtmlTag(zcHtmlTag);
            } else {
                if(element.nodeName().equals("iframe")){
                    String srcValue = element.attr("src");
                    final HtmlEmbedComponentInfo embedComponentInfo = creatorComponentsElementsMapping.get(srcValue);
                    if (embedComponentInfo != null
                            && !showPermissionErrorAlertForLoadUrl(srcValue, embedComponentInfo)) {
                        return;
                    }
                    final String finalSrcValue = getUrlStringForOpenUrl(srcValue, embedComponentInfo);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MobileUtil.openUrl(finalSrcValue, mActivity,
                                    zohoUser,
                                    "New window", "",
                                    2701,
                                    false,
                                    embedComponentInfo == null ? null : embedComponentInfo.getZcHtmlTag(),
                                    true, HTMLViewFragment.this, null, false);
                        }
                    });
                    return;
                }else {
                    for (int index = 0; index < attrs.size(); index++) {
                        if (attrs.get(index).getKey().equals("src")) {
                            // Drops the first nine characters of src and reads owner and app from
                            // segments 1 and 2. The component comes from segment 4 for perma and
                            // embed paths, or from a "#Form:", "#View:" or "#Report:" hash in
                            // segment 3, skipping 6, 6 or 8 characters respectively.
                            String srcString = attrs.get(index).getValue().substring(9);
                            String splitUrls[] = ZOHOCreator.INSTANCE.splitUrl(srcString);
                            appOwner = splitUrls[1];
                            appLinkName = splitUrls[2];
                            if (srcString.contains("view-perma")
                                    || srcString.contains("report-perma")
                                    || srcString.contains("form-perma")
                                    || srcString.contains("view-embed")
                                    || srcString.contains("form-embed")
                                    || srcString.contains("report-embed")) {
                                if (splitUrls.length > 4) {
                                    if (splitUrls[4].contains("?")) {
                                        int questionMarkIndex = splitUrls[4].indexOf("?");
                                        compLinkName = splitUrls[4].substring(0,
                                                questionMarkIndex);
                                        querParams = splitUrls[4].substring(questionMarkIndex + 1);
                                    } else {
                                        compLinkName = splitUrls[4];
                                    }
                                    if (splitUrls[3].equals("form-perma")
                                            || splitUrls[3].equals("form-embed")) {
                                        zcCompType = ZCComponentType.FORM;
                                    } else {
                                        zcCompType = getComponentType(appOwner, appLinkName,
                                                compLinkName);
                                    }
                                }
                            } else if (splitUrls.length > 3) {
                                if (splitUrls[3].contains("#Form:")
                                        || splitUrls[3].contains("#form:")) {
                                    zcCompType = ZCComponentType.FORM;
                                    compLinkName = splitUrls[3].substring(6);
                                } else if (splitUrls[3].contains("#View:")
                                        || splitUrls[3].contains("#view:")) {
                                    compLinkName = splitUrls[3].substring(6);
                                    zcCompType = getComponentType(appOwner, appLinkName, compLinkName);
                                } else if (splitUrls[3].contains("#Report:")
                                        || splitUrls[3].contains("#report:")) {
                                    compLinkName = splitUrls[3].substring(8);
                                    zcCompType = getComponentType(appOwner, appLinkName, compLinkName);
                                }
                            }
                        } else if (attrs.get(index).getKey().equals(
                                "displayname")) {
                            displayName = attrs.get(index).getValue();
                        }
                    }
                    if (displayName.isEmpty()) {
                        displayName = compLinkName;
                    }
                    if (!isComponentHasPermission(compLinkName, appLinkName, appOwner, querParams, true)) {
                        return;
                    }
                    zcComponent = new ZCComponent(appOwner, appLinkName, zcCompType,
                            displayName, compLinkName, -1, TextUtils.isEmpty(querParams) ? null : querParams);
                }
            }
            Class<?> mActivityClass = null;
            if (zcComponent.isReportComponent()) {
                mActivityClass = ListReportActivity.class;
            } else if (zcComponent.getType().equals(ZCComponentType.FORM)) {
                mActivityClass = FormActivity.class;
            } else if (zcComponent.getType().equals(ZCComponentType.CALENDAR)) {
                mActivityClass = CalenderActivity.class;
            } else if (zcComponent.getType().equals(ZCComponentType.PIVOT_CHART) ||
                    zcComponent.getType().equals(ZCComponentType.PIVOT_TABLE)) {
                mActivityClass = PivotViewActivity.class;
            } else if (zcComponent.getType().equals(ZCComponentType.PAGE)) {
                mActivityClass = HTMLViewActivity.class;
            } else if (zcComponent.getType().equals(ZCComponentType.MAP)) {
                mActivityClass = MapViewActivity.class;
            } else if (zcComponent.getType().equals(ZCComponentType.KANBAN)) {
                mActivityClass = KanbanViewActivity.class;
            }

            if (mActivityClass == null) {
                return;
            }
            Intent intent = new Intent(mActivity, mActivityClass);
            Bundle args = new Bundle();
            intent.putExtras(args);
            intent.putExtra("ISFROMHTMLVIEW", true);
            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
            // Request code 27 routes the result to the 27/2701 branch of onActivityResult.
            startActivityForResult(intent, 27);
        }

        /**
         * Loads a clicked link. A non-empty target first tries the named iframe container.
         * Otherwise, after the permission check for known components, MobileUtil.openUrl opens the
         * URL with the given window type and request code 2701.
         */
        @android.webkit.JavascriptInterface
        public void loadUrl(final String urlString, final String windowsType, final String targetValue) throws ZCException {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(targetValue!=null && !targetValue.isEmpty()){
                        if(findIframeAndLoadComponent(urlString, targetValue, false)){
                            return;
                        }
                    }
                    HtmlEmbedComponentInfo embedComponentInfo = creatorComponentsElementsMapping.get(urlString);
                    if (embedComponentInfo != null
                            && !showPermissionErrorAlertForLoadUrl(urlString, embedComponentInfo)) {
                        return;
                    }
                    MobileUtil.openUrl(getUrlStringForOpenUrl(urlString, embedComponentInfo),
                            mActivity,
                            zohoUser,
                            windowsType, "",
                            2701,
                            false,
                            embedComponentInfo == null ? null : embedComponentInfo.getZcHtmlTag(),
                            false, HTMLViewFragment.this, null, false);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void downloadCreatorImage(final String urlString){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobileUtil.downloadCreatorImage(mActivity, urlString, true, false);
                }
            });
        }

        /**
         * Posts the load into the named iframe to the UI thread, because fragment transactions and
         * view changes have to happen there.
         */
        @android.webkit.JavascriptInterface
        public void loadComponentInInlineIframe(final String urlString, final String targetName){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadCreatorComponentInInlineIframe(urlString, targetName);
                }
            });
        }

        /**
         * Opens tel, mailto, geo and maps links with an ACTION_VIEW intent, rewriting "maps:" to
         * "geo:". When no app handles the intent, the exception is only logged.
         */
        @android.webkit.JavascriptInterface
        public void handleClickToOptions(final String urlString){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(urlString!=null && !urlString.isEmpty()) {
                        if (urlString.startsWith("tel:")
                            || urlString.startsWith("mailto:")
                            || urlString.startsWith("maps:")
                            || urlString.startsWith("geo:")) {
                            String intentUrl = urlString;
                            if(urlString.startsWith("maps:")) {
                                intentUrl = urlString.replaceFirst("maps:", "geo:");
                            }
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(intentUrl));
                                mActivity.startActivity(intent);
                            }catch (ActivityNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        /**
         * Only entryid is used. It is passed to doHtmlContentPrint as the action type, so only
         * "print" or "pdf" there triggers an action.
         */
        @android.webkit.JavascriptInterface
        public void mobilehtmlprint_pdfView(String pagename, String url,
                                            String entryid, String comp, String mode) {
            doHtmlContentPrint(entryid);
        }

        /**
         * Shares a fixed app store listing address with the referral code appended as the referrer
         * parameter, through a chooser dialog.
         */
        @android.webkit.JavascriptInterface
        public void mobile_action_app_invite(String referralCode) {
            String inviteText = "https://play.google.com/store/apps/details?id=com.fenviza.DoctorOnCallandVideo&referrer=" + referralCode;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, inviteText);
            mActivity.startActivity(Intent.createChooser(intent, mActivity.getResources()
                    .getString(R.string.recordlisting_action_chooserdialog_label_shareusing)));
        }
    }

    /**
     * Result of getComponentParams for one URL. componentType starts from the lookup at parse
     * time, and callers update it once sections are loaded. recSummaryId is set only for
     * record-summary links.
     */
    private static class HtmlEmbedComponentInfo {
        private String appOwnerName = "";
        private String appLinkName = "";
        private String componentLinkName = "";
        private String queryParams = "";
        private String editRecQueryParams = "";
        private ZCHtmlTag zcHtmlTag = null;
        private ZCComponentType componentType = ZCComponentType.UNKNOWN;
        private String recSummaryId = null;

        HtmlEmbedComponentInfo(String appOwnerName, String appLinkName,
                               String componentLinkName, String queryParams, ZCComponentType componentType, ZCHtmlTag zcHtmlTag,
                               String editRecQueryParams) {
            this.appOwnerName = appOwnerName;
            this.appLinkName = appLinkName;
            this.componentLinkName = componentLinkName;
            this.queryParams = queryParams;
            this.zcHtmlTag = zcHtmlTag;
            this.componentType = componentType;
            this.editRecQueryParams = editRecQueryParams;
        }

        public String getAppLinkName() {
            return appLinkName;
        }

        public String getAppOwnerName() {
            return appOwnerName;
        }

        public String getComponentLinkName() {
            return componentLinkName;
        }

        public String getQueryParams() {
            return queryParams;
        }

        public ZCHtmlTag getZcHtmlTag() {
            return zcHtmlTag;
        }

        public ZCComponentType getComponentType() {
            return componentType;
        }

        public void setComponentType(ZCComponentType componentType) {
            this.componentType = componentType;
        }

        public String getEditRecQueryParams() {
            return editRecQueryParams;
        }

        public String getRecSummaryId() {
            return recSummaryId;
        }

        public void setRecSummaryId(String recSummaryId) {
            this.recSummaryId = recSummaryId;
        }
    }

    /**
     * Components opened as separate screens get every listed toolbar and record action enabled,
     * whatever the embed parameters said.
     */
    private void resetMobileRelatedParams(ZCHtmlTag zcHtmlTag) {
        if (zcHtmlTag == null) {
            return;
        }
        zcHtmlTag.setRecordExportAllowed(true);
        zcHtmlTag.setAddRecordAllowed(true);
        zcHtmlTag.setBulkEditAllowed(true);
        zcHtmlTag.setBulkDuplicateAllowed(true);
        zcHtmlTag.setBulkDeleteAllowed(true);
        zcHtmlTag.setHeaderMenuAllowed(true);
        zcHtmlTag.setAutoFilterAllowed(true);
        zcHtmlTag.setSearchAllowed(true);
        zcHtmlTag.setGroupByAllowed(true);
        zcHtmlTag.setCustomFilterAllowed(true);
        zcHtmlTag.setSortAllowed(true);
        zcHtmlTag.setFooterMenuAllowed(true);
        zcHtmlTag.setShowRecordsCount(true);
    }

    /**
     * Handles downloads started in a WebView once AppPermissionsUtil's check passes. Other hosts
     * are downloaded directly, with the file name guessed from the URL, headers and MIME type.
     * Live and export URLs of the server first fetch an access token and use an authorized request
     * named from the URL.
     */
    private void setDownloadListenerForWebview(WebView htmlView) {
        if(htmlView == null)
        {
            return;
        }
        htmlView.setDownloadListener(new DownloadListener() {

            public void onDownloadStart(final String url, String userAgent,
                                        String contentDisposition, final String mimetype,
                                        long contentLength) {
                if (!AppPermissionsUtil.checkAppPermission(mActivity, null, 103,
                        200, true)) {
                        return;
                }
                if(!ZOHOCreator.isCreatorLiveUrl(url) && !url.contains(ZOHOCreator.getCreatorExportServerDomain())) {
                    DownloadManager.Request request = new DownloadManager.Request(
                            Uri.parse(url));
                    String fileName = URLUtil.guessFileName(url,
                            contentDisposition, mimetype);
                    postDownloadRequest(request, fileName);
                }else{
                    AccessTokenFetchTask.getAccessToken(new AccessTokenFetchTask.AccessTokenFetchCallback() {
                        @Override
                        public void onTokenFetchStart() {

                        }

                        @Override
                        public void onTokenFetchCompleted(String accessToken) {
                            DownloadManager.Request request = MobileUtil.getDownloadManagerRequest(url, accessToken);
                            String fileName = MobileUtil.getFileNameFromCreatorUrl(url, "");
                            postDownloadRequest(request, fileName);
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves to the public Downloads folder with a notification during and after the download, then
     * shows a short toast.
     */
    private void postDownloadRequest(DownloadManager.Request request, String fileName)
    {
        if(request == null)
        {
            return;
        }
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
        ZCToast.makeText(mActivity, mActivity.getString(R.string.photo_preview_message_downloading) + "...", Toast.LENGTH_SHORT).show();
    }

    private void loadCreatorComponentInInlineIframe(final String urlString, final String targetName){
        HtmlEmbedComponentInfo componentInfo = this.creatorComponentsElementsMapping.get(urlString);
        loadComponentIntoIframe(urlString,
                targetName, componentInfo);
    }

    /**
     * Replaces whatever the named container shows. An existing child fragment is removed
     * synchronously with commitNow, so a new one can use the same container id at once; otherwise
     * the container's views are cleared. Without component info, the URL is shown in a raw iframe
     * whose height is the recorded pixels divided by density, e.g. 1200 / 3.0 = 400.0, or 200px
     * when unknown.
     */
    public void loadComponentIntoIframe(final String urlString, final String targetName, HtmlEmbedComponentInfo componentInfo) {
        FrameLayout frameLayout = (FrameLayout) fragmentView.findViewWithTag(targetName);
        if (frameLayout == null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment embeddedFragment = fragmentManager.findFragmentById(frameLayout.getId());
        if (embeddedFragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(embeddedFragment);
            fragmentTransaction.commitNowAllowingStateLoss();
        } else {
            frameLayout.removeAllViews();
        }
        IframeTargetInfo iframeTargetInfo = iframeTargetInfoHashMap.get(targetName);
        if (componentInfo == null) {
            String html = "<html><body><iframe width=\"100%\" height=\"" +
                    (iframeTargetInfo != null ? iframeTargetInfo.getHeight()/ scale : "200px")
                    + "\" src=\"" +
                    urlString
                    + "\"" +
                    "frameborder=\"0\" allowfullscreen>" +
                    "</iframe></body></html>";
            addInlineWebViewToLayout(html, (Elements) null, true,
                    (ViewGroup) frameLayout, false, true);
        } else {
            ZCComponentType componentType = componentInfo.getComponentType();
            if (isUnsupportedUrlInInline(urlString)) {
                componentType = ZCComponentType.UNKNOWN;
            }
            if (componentType != null &&
                    (componentType.equals(ZCComponentType.GRID)
                            || componentType.equals(ZCComponentType.SPREADSHEET)
                            || componentType.equals(ZCComponentType.RECORD_SUMMARY)
                            || componentType.equals(ZCComponentType.SUMMARY))) {
                componentInfo.setComponentType(ZCComponentType.REPORT);
            }
            if (!isComponentHasPermission(componentInfo.getComponentLinkName(),
                    componentInfo.getAppLinkName(),
                    componentInfo.getAppOwnerName(),
                    componentInfo.getQueryParams(), false)) {
                View errorView = getErrorViewForInline(componentInfo.getAppLinkName(), componentInfo.getAppOwnerName(),
                        componentInfo.getComponentLinkName(), targetName, false);
                frameLayout.addView(errorView);
                return;
            }
            List<ZCSection> sectionList = getSectionListFromCache(componentInfo.getAppOwnerName(),
                    componentInfo.getAppLinkName());
            ZCComponent zcComponent = MobileUtil.getComponentFromSections(sectionList, componentInfo.getAppOwnerName(),
                    componentInfo.getAppLinkName(), componentInfo.getComponentLinkName(), true);
            // A component missing from the sections is built from the parsed info, so the embed
            // can still be attempted.
            if (zcComponent == null) {
                zcComponent = new ZCComponent(componentInfo.getAppOwnerName(), componentInfo.getAppLinkName(), componentType, componentInfo.getComponentLinkName(),
                        componentInfo.getComponentLinkName(), -1);
                zcComponent.setZcHtmlTag(componentInfo.getZcHtmlTag());
            }

            // Supported types are embedded into the container with its recorded height. Other
            // types open in a new window after the permission check.
            if (isSupportedInlineViewType(componentType)) {
                Fragment fragment = getEmbedFragment(zcComponent, componentInfo.getZcHtmlTag(),
                        componentInfo.getRecSummaryId(), targetName, frameLayout.getLayoutParams().height);
                if (fragment != null) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(frameLayout.getId(), fragment);
                    fragmentTransaction.commitNowAllowingStateLoss();
                }
            } else if (showPermissionErrorAlertForLoadUrl(urlString, componentInfo)) {
                MobileUtil.openUrl(getUrlStringForOpenUrl(urlString, componentInfo), mActivity, zohoUser, "New window", "",
                        27, false, componentInfo == null ? null : componentInfo.getZcHtmlTag(),
                        false, this, null, false);
            }
        }
    }

    /**
     * Collapses duplicate slashes only up to and including "?", leaving the query intact, e.g.
     * "/a//b?u=x//y" becomes "/a/b?u=x//y". A null URL gives an empty string.
     */
    private String getUrlStringForOpenUrl(String urlString, HtmlEmbedComponentInfo componentInfo) {
        if (urlString == null) {
            return "";
        }
        if (urlString.contains("?")) {
            int questionIndex = urlString.indexOf("?") + 1;
            return replaceDuplicateSlashesInUrl(urlString.substring(0, questionIndex)) +
                    urlString.substring(questionIndex);
        } else {
            return replaceDuplicateSlashesInUrl(urlString);
        }
    }

    /**
     * Creates the child fragment for a component; a null component gives null. Inside a named
     * target, a wrap-content container gets the 480dp default height and a fixed one MATCH_PARENT.
     * Outside targets, the measured height is used when isNeedToFillLayout is set, else 0. Pages
     * in a target hide title and header menu, target fragments learn the container name, view
     * fragments show a loader, and forms drop their loading message.
     */
    private Fragment getEmbedFragment(ZCComponent zcComponent, ZCHtmlTag zcHtmlTag, String recordSummaryId, String targetName,
                                      int iframeHeight) {
        if (zcComponent == null) {
            return null;
        }
        boolean isNeedToIntercept = !TextUtils.isEmpty(targetName);
        boolean isWrapContent = iframeHeight == ViewGroup.LayoutParams.WRAP_CONTENT;
        int mcHeight = isNeedToIntercept ? (isWrapContent ? getDefaultIframeEmbedViewHeight() :
                ViewGroup.LayoutParams.MATCH_PARENT) : (isNeedToFillLayout ? fragmentView.getMeasuredHeight() : 0);
        Fragment fragment = null;
        if (ZCComponentType.FORM.equals(zcComponent.getType())) {
            ProximaNovaEditText dummyEditText = (ProximaNovaEditText) fragmentView
                    .findViewById(R.id.htmldummyEditText);
            fragment = FormFragment.getFormFragmentToEmbedZCForm(zcComponent, zcHtmlTag, dummyEditText,
                    this, false);
        } else if (ZCComponentType.PAGE.equals(zcComponent.getType()) ||
                ZCComponentType.ZML_PAGE.equals(zcComponent.getType())) {
            if (isNeedToIntercept && zcHtmlTag != null) {
                zcHtmlTag.setHasTitle(false);
                zcHtmlTag.setHeaderMenuAllowed(false);
            }
            fragment = ZCPageUtil.getFragmentForEmbedPage(zcComponent, zcHtmlTag, mcHeight, false, null, this);
        } else {
            if (!TextUtils.isEmpty(recordSummaryId)) {
                fragment = ZCPageUtil.getFragmentForEmbedRecordSummary(zcComponent, zcHtmlTag, false, recordSummaryId);
            } else {
                fragment = ZCPageUtil.getFragmentForEmbedView(zcComponent, zcHtmlTag, mcHeight, this, false, null);
            }
        }
        if (isNeedToIntercept) {
            if (fragment instanceof InlineFragment) {
                ((InlineFragment) fragment).setIframeContainerName(targetName);
            }
            if (fragment instanceof InlineViewFragment) {
                final InlineViewFragment inlineViewFragment = (InlineViewFragment) fragment;
                inlineViewFragment.setShowLoader(true);
                inlineViewFragment.setIsDefaultHeight(!isWrapContent);
            }else if(fragment instanceof FormFragment && zcHtmlTag!=null){
                zcHtmlTag.setLoadingMessage(null);
            }
        }
        return fragment;
    }

    private int getDefaultIframeEmbedViewHeight() {
        return MobileUtil.dp2px(480, mActivity);
    }

    /**
     * Types that can be embedded natively; null is not supported.
     */
    private boolean isSupportedInlineViewType(ZCComponentType zcComponentType) {
        return zcComponentType != null
                && (zcComponentType.equals(ZCComponentType.FORM)
                || zcComponentType.equals(ZCComponentType.RECORD_SUMMARY)
                || zcComponentType.equals(ZCComponentType.SUMMARY)
                || zcComponentType.equals(ZCComponentType.REPORT)
                || zcComponentType.equals(ZCComponentType.GRID)
                || zcComponentType.equals(ZCComponentType.SPREADSHEET)
                || zcComponentType.equals(ZCComponentType.PIVOT_CHART)
                || zcComponentType.equals(ZCComponentType.PIVOT_TABLE)
                || zcComponentType.equals(ZCComponentType.PAGE)
                || zcComponentType.equals(ZCComponentType.ZML_PAGE)
                || zcComponentType.equals(ZCComponentType.KANBAN)
                || zcComponentType.equals(ZCComponentType.MAP)
                || zcComponentType.equals(ZCComponentType.CALENDAR));
    }

    /**
     * Record PDF, record print, PDF, print, XLS and CSV links are treated as not embeddable.
     * Matching is case-insensitive, and a null or empty URL is not flagged.
     */
    private boolean isUnsupportedUrlInInline(String urlString) {
        if (urlString == null || urlString.isEmpty()) {
            return false;
        }
        urlString = urlString.toLowerCase();
        return (urlString.contains("/record-pdf") ||
                urlString.contains("/record-print") ||
                urlString.contains("/pdf/") ||
                urlString.contains("/print/") ||
                urlString.contains("/xls/") ||
                urlString.contains("/csv/"));
    }

    /**
     * Returns the longer and the shorter side of the fragment regardless of orientation, e.g.
     * 1080x1920 gives 1920 and 1080.
     */
    private int getFragmentHeight() {
        return Math.max(fragmentView.getHeight(), fragmentView.getWidth());
    }

    private int getFragmentWidth() {
        return Math.min(fragmentView.getHeight(), fragmentView.getWidth());
    }

    private void setPageEmbed(ZCPageEmbed embed) {
        this.zcPageEmbed = embed;
    }

    public void setZMLDsp(boolean isZMLDsp) {
        this.isZMLDsp = isZMLDsp;
    }

    /**
     * A single snippet that is not a DSP embed wraps its value as the src of an inline iframe with
     * the embed's height, e.g. value V and height 500 give <iframe zc_MobileView="inline" src="V"
     * width="100%" height="500" ...>. jsoup lowercases the attribute name, so the inline selectors
     * match. Otherwise the value is used as HTML.
     */
    public void setZmlDspString(ZCPageEmbed zcPageEmbed) {
        if (isSingleSnippetInZMLPage() && !zcPageEmbed.isDSPEmbed()) {
            this.zmlDspString = "<iframe zc_MobileView=\"inline\" src=\"" +
                    zcPageEmbed.getHtmlValue() + "\"" + " width=\"100%\" height=\"" +
                    zcPageEmbed.getHeight() + "\" frameborder=\"no\"></iframe>";
        } else {
            this.zmlDspString = zcPageEmbed.getHtmlValue();
        }
    }

    /**
     * Factory for a ZML snippet. It configures a new fragment, registers it with the parent page
     * and adds it to a new focusable container through the inline fragment manager. Single
     * snippets fill their parent and are added with the tag SINGLE_HTML_SNIPPET_FRAGMENT; others
     * wrap their content. On API 17 and later the container id comes from the static viewID
     * counter, otherwise from viewId.
     */
    public static FrameLayout getHtmlFragmentForZMLDsp(Activity dspActivity, ZCPageEmbed zcPageEmbed,
                                                       int viewId, InlinePageFragment viewParentFragment,
                                                       InlineFragment.InlineComponentPrintHelper printHelper) {
        HTMLViewFragment htmlViewFragment = new HTMLViewFragment();
        htmlViewFragment.setZMLDsp(true);
        htmlViewFragment.setPageEmbed(zcPageEmbed);
        htmlViewFragment.setPrintHelper(printHelper);
        if (zcPageEmbed != null) {
            htmlViewFragment.setZmlDspString(zcPageEmbed);
            htmlViewFragment.setFontIconCSSFileUrl(zcPageEmbed.getFontIconCSSFileUrl());
        }
        if (viewParentFragment != null) {
            viewParentFragment.addInlinePage(htmlViewFragment);
        }
        FrameLayout frameLayout = new FrameLayout(dspActivity);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (zcPageEmbed != null && zcPageEmbed.isSingleSnippet()) {
            frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        frameLayout.setFocusable(true);
        frameLayout.setFocusableInTouchMode(true);
        frameLayout.setScrollContainer(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            frameLayout.setId(viewID++);
        }else{
            frameLayout.setId(viewId);
        }
        FragmentManager fragmentManager = ZCPageUtil.getFragmentManagerForInline(dspActivity);
        if (zcPageEmbed != null && zcPageEmbed.isSingleSnippet()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(frameLayout.getId(), htmlViewFragment,
                    "SINGLE_HTML_SNIPPET_FRAGMENT");
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(frameLayout.getId(), htmlViewFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        return frameLayout;
    }

    /**
     * Splits the document at every inline element into alternating HTML chunks and elements in
     * seperatedHtmlObjects. Style, link and meta elements are collected and prepended to each
     * chunk, so every stacked WebView gets the page's styling. The chunk still open after the walk
     * is added at the end.
     */
    public void splitHtmlForInlineView(Document doc) {
        List<Node> childNodes = doc.childNodesCopy();
        Element startElement = null;

        Elements styleElements = doc.select("style");
        Elements linkElements = doc.select("link");
        if (linkElements.size() > 0) {
            for (Element linkElement : linkElements) {
                styleElements.add(linkElement.clone());
            }
        }
        Elements metaElements = doc.select("meta");
        if (metaElements.size() > 0) {
            for (Element metaElement : metaElements) {
                styleElements.add(metaElement.clone());
            }
        }
        String styleHtml = styleElements.toString();
        for (int index = 0; index < childNodes.size(); index++) {
            startElement = splitHtmlForInlineView(childNodes.get(index),null, startElement, styleHtml);
        }
        if(startElement!=null){
            startElement.prepend(styleHtml);
            seperatedHtmlObjects.add(startElement.html());
        }
    }


    /**
     * Recursive walk that copies nodes into the current chunk (startElement), while parentElement
     * and lastTagElement mirror the open ancestors as shallow copies. At an inline child the chunk
     * is closed: climb to its root, add the styles (into head when present), and add the chunk and
     * the inline element to the list. An empty copy of the open ancestors is then rebuilt from
     * recorded sibling indices. Returns where new content goes, or null before anything has
     * started.
     */
    public Element splitHtmlForInlineView(Node compToReplace, Element parentElement, Element startElement, String styleHtml) {
        // Leaf nodes start the first chunk, but only when they are elements, so text before any
        // element is dropped. Otherwise they are appended to the current chunk.
        if (compToReplace.childNodeSize() == 0) {
            if (startElement == null) {
                if (compToReplace instanceof Element) {
                    startElement = ((Element) compToReplace).clone();
                    return startElement;
                } else {
                    return null;
                }
            } else {
                startElement.appendChild(compToReplace.clone());
            }
        } else {
            if (compToReplace instanceof Element) {
                Element tempElement = (Element) compToReplace;
                Element toCompRoot = new Element(tempElement.tag(), tempElement.baseUri(), tempElement.attributes());
                Element lastTagElement = null;
                // A top-level element starts a new mirror root and a new chunk. A nested element
                // is appended under both, and the walk descends into the copies.
                if (parentElement == null) {
                    lastTagElement = toCompRoot;
                    startElement = toCompRoot.clone();
                } else {
                    parentElement.appendChild(toCompRoot);
                    lastTagElement = (Element) parentElement.childNode(parentElement.childNodeSize() - 1);
                    startElement.appendChild(toCompRoot.clone());
                    startElement = (Element) startElement.childNode(startElement.childNodeSize() - 1);
                }

                List<Node> childNodes = compToReplace.childNodesCopy();
                for (int index = 0; index < childNodes.size(); index++) {
                    Node currentChiledNodeToSend = childNodes.get(index);
                    if (currentChiledNodeToSend instanceof Element) {
                        Element tempElementInfo = (Element) currentChiledNodeToSend;
                        if (("inline".equals(tempElementInfo.attr("zc_mobileview").toLowerCase()))) {
                            while (startElement.parent()!=null){
                                startElement = startElement.parent();
                            }
                            Elements headElements = startElement.select("head");
                            if (headElements.size() > 0) {
                                headElements.prepend(styleHtml);
                            } else {
                                startElement.prepend(styleHtml);
                            }
                            seperatedHtmlObjects.add(startElement.html());
                            seperatedHtmlObjects.add(tempElementInfo);
                            // Rebuild an empty copy of the enclosing structure to continue collecting content after the inline component
                            List<Integer> indexList = new ArrayList<Integer>();
                            while (lastTagElement.parent() != null) {
                                indexList.add(lastTagElement.siblingIndex());
                                lastTagElement = lastTagElement.parent();
                            }
                            Element startElementTemp = lastTagElement.clone();
                            for (int indexOfIndicies = indexList.size() - 1; indexOfIndicies >= 0; indexOfIndicies--) {
                                lastTagElement = (Element) lastTagElement.childNode(indexList.get(indexOfIndicies));
                                startElementTemp = (Element) startElementTemp.childNode(indexList.get(indexOfIndicies));
                            }
                            startElement = startElementTemp;
                        } else {
                            startElement = splitHtmlForInlineView(currentChiledNodeToSend, lastTagElement, startElement, styleHtml);
                        }
                    } else {
                        startElement.appendChild(currentChiledNodeToSend);
                    }
                }
                // Once its children are done, the element is removed from the mirror, so the
                // mirror holds only the path of still-open ancestors. The chunk then climbs one
                // level.
                Node parent = lastTagElement.parent();
                if (parent != null) {
                    parent.childNode(parent.childNodeSize() - 1).remove();
                }
                if (startElement.parent() != null) {
                    startElement = startElement.parent();
                }
            } else {
                if (startElement != null) {
                    startElement.appendChild(compToReplace);
                } else {
                    return null;
                }
            }
        }
        return startElement;
    }

    public List<String> getTargetNamesList() {
        return targetNamesList;
    }

    /**
     * Refreshes the page when a script's open-url result carries a non-empty script_openurl extra.
     */
    @Override
    public void onScriptOpenUrlExecuted(Intent intent) {
        if (intent != null) {
            String openUrlString = intent.getStringExtra("script_openurl");
            if (openUrlString != null && !openUrlString.isEmpty()) {
                refresh();
            }
        }
    }

    /**
     * Restores this page as the global current component and HTML view before refreshing, since
     * screens opened from here may have replaced them.
     */
    @Override
    public void reloadComponent() {
        ZOHOCreator.INSTANCE.setCurrentComponent(zcCurrentComponent);
        ZOHOCreator.INSTANCE.setCurrentHtmlView(zcHtmlView);
        refresh();
    }

    /**
     * Pixel size recorded for a named iframe. A width of -1 and a height of -2 match MATCH_PARENT
     * and WRAP_CONTENT when used as layout params.
     */
    private static class IframeTargetInfo{
        private int width = -1;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        IframeTargetInfo(int width, int height){
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * True only for a ZML snippet whose embed is its page's single snippet.
     */
    private boolean isSingleSnippetInZMLPage(){
        if (isZMLDsp && zcPageEmbed != null
                && zcPageEmbed.isSingleSnippet()) {
            return true;
        }
        return false;
    }

    public void setFontIconCSSFileUrl(String fontIconCSSFileUrl){
        this.fontIconCSSFileUrl = fontIconCSSFileUrl;
    }

    /**
     * ZML snippets take the answer from their parent page, or report false without one; other
     * pages use the base implementation. getIframeContainerName follows the same rule, returning
     * null without a parent.
     */
    protected boolean isEmbedInIframe() {
        if(isZMLDsp){
            return getParentPageFragment()!=null?
                    getParentPageFragment().isEmbedInIframe() : false;
        }else {
            return super.isEmbedInIframe();
        }
    }

    public String getIframeContainerName() {
        if(isZMLDsp){
            return getParentPageFragment()!=null?
                    getParentPageFragment().getIframeContainerName() : null;
        }else {
            return super.getIframeContainerName();
        }
    }

    private void setMixedContentModeForWebview(WebSettings webSettings, int mixedContentMode) {
    }

    @Override
    public ZCReport getZCView() {
        return null;
    }
    @Override
    public void setShowCrouton(boolean showCrouton) {

    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    /**
     * Receives the signed height change of the stacked layout from the listener set in
     * onPostExecute, e.g. +300 when it grows from 600 to 900 pixels.
     */
    public void onContentHeightChanged(int heightDelta) {

    }
}
