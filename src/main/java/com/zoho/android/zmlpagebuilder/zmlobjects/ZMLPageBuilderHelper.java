/*
 * Lists the services that the hosting app must supply to the page builder: views for embedded and
 * external modules, page-action execution, web view clients and widget request handling,
 * typefaces, strings, image URLs and loading, pull-to-refresh and back-to-top control, and a
 * Picasso instance. The page builder calls these methods and relies on the implementation for any
 * behaviour, since the interface holds none.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.zoho.android.zmlpagebuilder.util.CustomWebChromeClient;

public interface ZMLPageBuilderHelper {

    public View getHtmlFragmentForZMLDsp(ZCPageEmbed dsp, int screenIndex);

    public void enablePullToRefreshInPage(Fragment parentFragment, boolean canEnable);

    public void setVisibilityForBackToTopLayout(Fragment fragment, boolean visibility);

    /**
     * The boolean result is decided by the implementation for each request string from the given
     * web view.
     */
    public boolean handleWidgetJSRequest(WebView webView, String request);

    public String getWidgetPageURL(String widgetUrl);

    public void setViewTreeObserverStatus(Fragment parentFragment, boolean isEnabled);

    public WebViewClient getWebViewClient();

    public Typeface getTypefaceForPageComponent(boolean isBold, Context context);

    /**
     * Turns an image id into a download URL in the context of the given fragment.
     */
    public String getImageDownloadURLForPage(String imageId, Fragment parentFragment);
    public String getString(Context context, String stringId);

    public void executePageAction(ZCPageAction pageAction);

    public CustomWebChromeClient.WebChromeClientHelper getWebChromeClientHelper();

    public void refreshExternalModule(String id);

    public View getExternalModuleFragment(ZCPageExternalModule externalModule,String pageName, String screenName, String moduleType, String moduleCateory, Integer moduleTopMargin, String moduleHeight_Dp, String originType,FrameLayout mainAppLayout);

    public View getCustomModuleFragment(String moduleType, Context context);

    /**
     * The frame drawable and the requested height and width come from the caller; the
     * implementation decides whether the image is loaded and reports it as a boolean.
     */
    public boolean loadServiceRelatedImages(ImageView imageView, String imageUrl, int imageHeight, int imageWidth, Drawable frame);

    public void setCustomSSLSocketForHttpUrlConnection();

    public Picasso getCustomPicassoInstance();
}
