package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;

/**
 * Embeds components in pages and HTML views: the fragments of embedded reports, pages and record
 * summaries, the containers they are shown in, and the options (ZCHtmlTag) an embed is given.
 */
public class ZCPageUtil {

    /**
     * A page that shows elements related to a form (its data): after inlineFragment (an embedded
     * form or report) changed data of component, the page refreshes those elements; true when it
     * started to.
     */
    public interface RelatedElementRefreshHelper {
        boolean refreshRelatedElementsIfAvailableInPage(InlineFragment inlineFragment, ZCComponent component);
    }

    /**
     * The options of an embed, from its parameters ("a=1&b=2"); see the array form.
     */
    public static ZCHtmlTag getHtmlTagParamsForInlineTags(String params, boolean isZMLPage) {
        return getHtmlTagParamsForInlineTags(params == null ? new String[0] : params.split("&"), isZMLPage);
    }

    /**
     * The options of an embed from its parameter pairs ("name=value"). The pairs zc_hasTitle,
     * zc_headerMenu, zc_footerMenu, zc_addRecord, zc_recordExport, zc_bulkEdit, zc_bulkDuplicate,
     * zc_bulkDelete, zc_autoFilter, zc_search, zc_groupBy, zc_customFilter, zc_sort and
     * zc_showRecordsCount (true or false, any case) turn the option of that name on or off; every
     * other pair is a field value the component opens with (fieldValueParams). In a page built
     * from markup (isZMLPage) the page shows the element's title, so the component shows none
     * unless zc_hasTitle asks for it.
     */
    public static ZCHtmlTag getHtmlTagParamsForInlineTags(String[] params, boolean isZMLPage) {
        ZCHtmlTag zcHtmlTag = new ZCHtmlTag();
        zcHtmlTag.setHasTitle(!isZMLPage);
        StringBuilder fieldValueParams = new StringBuilder();
        for (String param : params) {
            if (param == null || param.trim().isEmpty()) {
                continue;
            }
            int equalIndex = param.indexOf('=');
            String name = (equalIndex == -1 ? param : param.substring(0, equalIndex)).trim();
            boolean value = equalIndex != -1 && Boolean.parseBoolean(param.substring(equalIndex + 1).trim());
            switch (name.toLowerCase()) {
                case "zc_hastitle":
                    zcHtmlTag.setHasTitle(value);
                    break;
                case "zc_headermenu":
                    zcHtmlTag.setHeaderMenuAllowed(value);
                    break;
                case "zc_footermenu":
                    zcHtmlTag.setFooterMenuAllowed(value);
                    break;
                case "zc_addrecord":
                    zcHtmlTag.setAddRecordAllowed(value);
                    break;
                case "zc_recordexport":
                    zcHtmlTag.setRecordExportAllowed(value);
                    break;
                case "zc_bulkedit":
                    zcHtmlTag.setBulkEditAllowed(value);
                    break;
                case "zc_bulkduplicate":
                    zcHtmlTag.setBulkDuplicateAllowed(value);
                    break;
                case "zc_bulkdelete":
                    zcHtmlTag.setBulkDeleteAllowed(value);
                    break;
                case "zc_autofilter":
                    zcHtmlTag.setAutoFilterAllowed(value);
                    break;
                case "zc_search":
                    zcHtmlTag.setSearchAllowed(value);
                    break;
                case "zc_groupby":
                    zcHtmlTag.setGroupByAllowed(value);
                    break;
                case "zc_customfilter":
                    zcHtmlTag.setCustomFilterAllowed(value);
                    break;
                case "zc_sort":
                    zcHtmlTag.setSortAllowed(value);
                    break;
                case "zc_showrecordscount":
                    zcHtmlTag.setShowRecordsCount(value);
                    break;
                default:
                    fieldValueParams.append(fieldValueParams.length() == 0 ? "" : "&").append(param.trim());
            }
        }
        zcHtmlTag.setFieldValueParams(fieldValueParams.toString());
        return zcHtmlTag;
    }

    /**
     * True for the address of one record's summary ("/owner/app/record-summary/report/id").
     */
    public static boolean isRecordSummaryUrl(String url) {
        return url != null && url.toLowerCase().contains("/record-summary/");
    }

    /**
     * The fragment manager that embedded components of the activity's page go to: the child
     * fragment manager of the page the activity shows, or the activity's own when it shows none.
     */
    public static FragmentManager getFragmentManagerForInline(Activity activity) {
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment page = fragmentManager.findFragmentById(R.id.pagefragment_place);
        return page != null ? page.getChildFragmentManager() : fragmentManager;
    }

    /**
     * Adds fragment (tagged tag) to frameLayout, or to a new container when frameLayout is null,
     * and gives the container back. The fragment goes to parentPage's child fragments (to the
     * activity's page, see getFragmentManagerForInline, when parentPage is null).
     */
    public static View getViewForEmbedFragment(Activity activity, Fragment fragment, FrameLayout frameLayout, int index, InlinePageFragment parentPage, String tag) {
        FrameLayout container = frameLayout;
        if (container == null) {
            container = new FrameLayout(activity);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (container.getId() == View.NO_ID) {
            container.setId(View.generateViewId());
        }
        FragmentManager fragmentManager = parentPage != null ? parentPage.getChildFragmentManager() : getFragmentManagerForInline(activity);
        fragmentManager.beginTransaction().add(container.getId(), fragment, tag).commitAllowingStateLoss();
        return container;
    }

    /**
     * A report of any type shown inline in parentPage, fragmentHeightTofill pixels high when its
     * container wraps it (0 or less: as high as its content).
     */
    public static Fragment getFragmentForEmbedView(ZCComponent zcComponent, ZCHtmlTag zcHtmlTag, int fragmentHeightTofill, InlinePageFragment parentPage, boolean isZMLPage,
                                                   InlineFragment.InlineComponentPrintHelper printHelper) {
        ViewInitialFragment viewFragment = new ViewInitialFragment();
        viewFragment.setInlineViewDetails(zcComponent, zcHtmlTag, parentPage, fragmentHeightTofill);
        viewFragment.setPrintHelper(printHelper);
        if (parentPage != null) {
            parentPage.addZCViewInterface(viewFragment);
        }
        return viewFragment;
    }

    public static View getViewForEmbedZCView(Activity activity, ZCComponent zcComponent, ZCHtmlTag zcHtmlTag, int fragmentHeightTofill, int index, InlinePageFragment parentPage,
                                             FrameLayout frameLayout, boolean isZMLPage, InlineFragment.InlineComponentPrintHelper printHelper, String tag) {
        Fragment fragment = getFragmentForEmbedView(zcComponent, zcHtmlTag, fragmentHeightTofill, parentPage, isZMLPage, printHelper);
        return getViewForEmbedFragment(activity, fragment, frameLayout, index, parentPage, tag);
    }

    /**
     * A page shown inline in parentPage: an HTML view for a PAGE, else a page built from markup.
     */
    public static Fragment getFragmentForEmbedPage(ZCComponent zcComponent, ZCHtmlTag zcHtmlTag, int fragmentHeightTofill, boolean isZMLPage,
                                                   InlineFragment.InlineComponentPrintHelper printHelper, InlinePageFragment parentPage) {
        InlinePageFragment pageFragment = ZCComponentType.PAGE.equals(zcComponent.getType()) ? new HTMLViewFragment() : new PageFragment();
        pageFragment.setInlineViewDetails(zcComponent, zcHtmlTag, parentPage, fragmentHeightTofill);
        pageFragment.setPrintHelper(printHelper);
        if (parentPage != null) {
            parentPage.addInlinePage(pageFragment);
        }
        return pageFragment;
    }

    public static View getViewForEmbedPage(Activity activity, ZCComponent zcComponent, ZCHtmlTag zcHtmlTag, int fragmentHeightTofill, int index, FrameLayout frameLayout,
                                           boolean isZMLPage, InlineFragment.InlineComponentPrintHelper printHelper, InlinePageFragment parentPage) {
        Fragment fragment = getFragmentForEmbedPage(zcComponent, zcHtmlTag, fragmentHeightTofill, isZMLPage, printHelper, parentPage);
        return getViewForEmbedFragment(activity, fragment, frameLayout, index, parentPage, null);
    }

    /**
     * The summary (detail) of the record recordSummaryId of the report zcComponent, shown inline.
     */
    public static Fragment getFragmentForEmbedRecordSummary(ZCComponent zcComponent, ZCHtmlTag zcHtmlTag, boolean isZMLPage, String recordSummaryId) {
        return DetailViewFragment.getInlineRecordSummaryFragment(zcComponent, zcHtmlTag, recordSummaryId);
    }

    public static View getViewForEmbedRecordSummary(Activity activity, ZCComponent zcComponent, ZCHtmlTag zcHtmlTag, int index, FrameLayout frameLayout, boolean isZMLPage,
                                                    String recordSummaryId) {
        Fragment fragment = getFragmentForEmbedRecordSummary(zcComponent, zcHtmlTag, isZMLPage, recordSummaryId);
        return getViewForEmbedFragment(activity, fragment, frameLayout, index, null, null);
    }

    /**
     * A screen that an inline component opened asked for an URL to be opened ("script_openurl" in
     * its result): the page holding the component reloads. True when that happened.
     */
    public static boolean isScriptOpenUrlExecuted(boolean isInlineViewFlow, InlineFragment parentPageFragment, Intent data) {
        if (isInlineViewFlow && parentPageFragment != null && data != null && data.hasExtra("script_openurl")) {
            parentPageFragment.onScriptOpenUrlExecuted(data);
            return true;
        }
        return false;
    }
}
