package com.fenviza.DoctorOnCallandVideo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCReport;

/**
 * A screen that can also be shown inside a page (an embedded form, report or page). When it is
 * inline it shows dummyZCComponent rather than the current component, follows zcHtmlTag (title,
 * loading message, menus) and knows the page fragment that holds it.
 */
public abstract class InlineFragment extends ZCFragment {

    /**
     * A page that prints only once every inline fragment in it has loaded.
     */
    public interface InlineComponentPrintHelper {

        void onInlineViewAdded(InlineFragment inlineFragment);

        void onIntialLoadingFinished();
    }

    boolean isInlineView = false;
    ZCComponent dummyZCComponent = null;
    ZCHtmlTag zcHtmlTag = null;
    /**
     * The height in pixels an inline fragment takes when its container wraps its content; 0 or
     * less leaves the height to the content.
     */
    int fragmentHeightTofill = 0;

    private InlineFragment parentPageFragment = null;
    private InlineComponentPrintHelper printHelper = null;
    private boolean isInitialLoadingFinished = false;
    private boolean reloadComponentOnRelatedElementRefresh = true;
    private String iframeContainerName = null;

    /**
     * Makes this fragment show component inside parentPageFragment (null for a page that is not
     * itself inline).
     */
    public void setInlineViewDetails(ZCComponent component, ZCHtmlTag zcHtmlTag, InlineFragment parentPageFragment, int fragmentHeightTofill) {
        this.isInlineView = true;
        this.dummyZCComponent = component;
        this.zcHtmlTag = zcHtmlTag;
        this.parentPageFragment = parentPageFragment;
        this.fragmentHeightTofill = fragmentHeightTofill;
    }

    public InlineFragment getParentPageFragment() {
        return parentPageFragment;
    }

    public boolean isInlineViewFlow() {
        return isInlineView;
    }

    public abstract ZCReport getZCView();

    public void setPrintHelper(InlineComponentPrintHelper printHelper) {
        this.printHelper = printHelper;
        if (printHelper != null) {
            printHelper.onInlineViewAdded(this);
        }
    }

    public boolean isInitialLoadingFinished() {
        return isInitialLoadingFinished;
    }

    /**
     * The print helper hears of it, so that a print waiting for this fragment can go on.
     */
    public void setInitialLoadingFinished(boolean isInitialLoadingFinished) {
        this.isInitialLoadingFinished = isInitialLoadingFinished;
        if (isInitialLoadingFinished && printHelper != null) {
            printHelper.onIntialLoadingFinished();
        }
    }

    public boolean canReloadComponentOnRelatedElementRefresh() {
        return reloadComponentOnRelatedElementRefresh;
    }

    public void setReloadComponentOnRelatedElementRefresh(boolean reloadComponentOnRelatedElementRefresh) {
        this.reloadComponentOnRelatedElementRefresh = reloadComponentOnRelatedElementRefresh;
    }

    /**
     * The name of the iframe of an HTML page that this fragment was loaded into, or null.
     */
    public void setIframeContainerName(String iframeContainerName) {
        this.iframeContainerName = iframeContainerName;
    }

    public String getIframeContainerName() {
        return iframeContainerName;
    }

    protected boolean isEmbedInIframe() {
        return iframeContainerName != null;
    }

    /**
     * A script of a screen this fragment opened asked for an URL to be opened (its result carries
     * "script_openurl"); pages reload.
     */
    public void onScriptOpenUrlExecuted(Intent intent) {
    }

    /**
     * Inline, the fragment shows its own loading layout and the task leaves the screen's one alone.
     */
    void showInlineLoading(View fragmentView) {
        if (!isInlineView || fragmentView == null) {
            return;
        }
        View progressBar = fragmentView.findViewById(R.id.relativelayout_progressbar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        MobileUtil.setShowLoading(false);
    }

    void finishInlineLoading(View fragmentView) {
        if (isInlineView && fragmentView != null) {
            View progressBar = fragmentView.findViewById(R.id.relativelayout_progressbar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
        setInitialLoadingFinished(true);
    }

    /**
     * Inline, the component's name shows above it unless zcHtmlTag hides the title.
     */
    void setInlineViewTitle(View fragmentView, ZCComponent component) {
        if (!isInlineView || fragmentView == null || component == null || (zcHtmlTag != null && !zcHtmlTag.getHasTitle())) {
            return;
        }
        View titleLayout = fragmentView.findViewById(R.id.individual_view_title_layout);
        if (titleLayout instanceof ViewGroup) {
            ViewGroup titleGroup = (ViewGroup) titleLayout;
            titleGroup.removeAllViews();
            ProximaNovaTextView titleView = new ProximaNovaTextView(fragmentView.getContext());
            titleView.setText(component.getComponentName());
            int padding = MobileUtil.dp2px(12, fragmentView.getContext());
            titleView.setPadding(padding, padding, padding, padding);
            titleGroup.addView(titleView);
            titleGroup.setVisibility(View.VISIBLE);
        }
    }
}
