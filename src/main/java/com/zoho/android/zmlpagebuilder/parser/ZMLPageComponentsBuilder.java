/*
 * Turns page markup into the zmlobjects model with the JDK DOM parser, then builds Android views
 * from that model and can print them. getPageObjectFromZML walks the tree from the root down
 * through rows, columns, panels, lists, tables and the other parsers, and collects the components
 * whose data arrives later from the server; the host fetches that data and hands it to
 * parseAndSetExternalPageData before buildCreatorPageUI draws the page. The builder keeps state
 * between calls: externalDataTargets and listIds tie lists and tables to their ids, and the
 * refreshed maps are filled by parseUpdatedZMLForElements and used up by reAdjustCreatorPageUI, so
 * a refresh must call them in that order. Host services such as images, embeds, modules and
 * actions go through pageBuilderHelper, and most of those drawing steps are skipped while it is
 * null.
 */
package com.zoho.android.zmlpagebuilder.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.ui.ChartView;
import com.zoho.android.zmlpagebuilder.ui.GaugeView;
import com.zoho.android.zmlpagebuilder.ui.SearchElementLayout;
import com.zoho.android.zmlpagebuilder.util.CustomFrameLayout;
import com.zoho.android.zmlpagebuilder.util.CustomLinearLayout;
import com.zoho.android.zmlpagebuilder.util.CustomNestedScrollView;
import com.zoho.android.zmlpagebuilder.util.CustomProgressView;
import com.zoho.android.zmlpagebuilder.util.CustomWebChromeClient;
import com.zoho.android.zmlpagebuilder.util.CustomWebView;
import com.zoho.android.zmlpagebuilder.util.MarkUpException;
import com.zoho.android.zmlpagebuilder.util.PageActionType;
import com.zoho.android.zmlpagebuilder.util.PageBuilderAttributes;
import com.zoho.android.zmlpagebuilder.util.PageBuilderTags;
import com.zoho.android.zmlpagebuilder.util.PrintCallback;
import com.zoho.android.zmlpagebuilder.util.TextStyle;
import com.zoho.android.zmlpagebuilder.util.TypefaceManager;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartColumnData;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartDataSet;
import com.zoho.android.zmlpagebuilder.zmlobjects.ChartSeries;
import com.zoho.android.zmlpagebuilder.zmlobjects.GaugeRange;
import com.zoho.android.zmlpagebuilder.zmlobjects.RelatedComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.RelatedElement;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageAction;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageColumn;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageEmbed;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageExternalModule;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGauge;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGraph;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageList;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageListData;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPagePanel;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRichText;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRow;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageSearchElement;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageTabView;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageTable;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageWidget;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCTitle;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZMLPageBuilderHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a page's markup into the zmlobjects and draws them.
 *
 * Markup (tag and attribute names are those of PageBuilderTags and PageBuilderAttributes; sizes
 * are dp, colours "#RRGGBB"):
 * <pre>
 * &lt;zml bgColor print="true" pdf="true" displayType="card|plain"&gt;
 *   &lt;head&gt;                                      (optional)
 *     &lt;tasks&gt;{"openUrls":[...]}&lt;/tasks&gt;         client tasks (JSON) run once the page is shown
 *     &lt;relationships&gt;&lt;item componentLinkName appLinkName id/&gt;&lt;/relationships&gt;
 *                                               element id refreshed when that form changes
 *   &lt;/head&gt;
 *   &lt;layout&gt; (or &lt;body&gt;) &lt;row&gt;* &lt;/layout&gt;
 * &lt;/zml&gt;
 * row: &lt;column width="50%|120"&gt;*
 * column: panel | row | list | table | chart | gauge | search | embed | dsp | richtext
 *         | form | report | page | custom | tabview | widgets | an element (elements in a row share a
 *         plain panel)
 * panel: id isCard title titleColor titleSize titleBgColor boldTitle isExternalData bgColor
 *        cornerRadius padding* margin*; holds pr | pc | group | elements, and an action
 * pr (side by side) / pc, group (stacked): hold pr | pc | elements; width, hAlign, vAlign
 * elements: text (value size color bold italic underline uppercase textAlign numOfLines),
 *           image (value: URL, /creator/path or page image name; width height cornerRadius;
 *           isFontAwesome isSolid for an icon glyph), button (text btnType="filled|outline|text"
 *           bgColor btnTextColor cornerRadius), progress (type="straight|curved" barHeight
 *           maxProgress currentProgress outer inner), spacer (height), line (color height)
 * action: &lt;action&gt;&lt;ontap action="Form|Report|Page|Link|Function|Search|Share" linkName
 *         appLinkName target="same-window|new-window|popup" parameters url functionName funArgs
 *         config content/&gt;&lt;/action&gt; inside a panel, element or list
 * list: numofcolumns isCard isExternalData; &lt;layout&gt; (the row, elements with ids),
 *       &lt;data&gt;&lt;item&gt;&lt;text id="name" value="..."/&gt;...&lt;/item&gt;&lt;/data&gt;, action
 * table: border divider; &lt;th&gt;&lt;tc&gt;...&lt;/tc&gt;&lt;/th&gt; header cells, &lt;tr&gt;&lt;tc&gt;...&lt;/tc&gt;&lt;/tr&gt; the row
 *        template, &lt;data&gt; as for a list
 * chart: type="bar|pie|donut" title fields="series names, comma separated" color="colours";
 *        &lt;data&gt;&lt;item title="Mon" value="5,3"/&gt;&lt;/data&gt;
 * gauge: title maxProgress currentProgress value (shown text) inner outer;
 *        &lt;data&gt;&lt;item value="0,50" color/&gt;&lt;/data&gt; ranges
 * search: linkName appLinkName resultComponent="report|page" searchString parameters target
 *         placeholder defaultValue style="1..4" shape="rounded|flat";
 *         &lt;searchbar bgColor color/&gt; &lt;searchbutton bgColor color/&gt;
 * embed: value (address shown in a frame) height title; dsp: HTML as content; richtext: HTML
 * form | report | page: linkName appLinkName parameters height title zc_Header ... (embedded)
 * tabview: &lt;item tabText="name"&gt; rows of the tab &lt;/item&gt;...; the first tab shows
 * widgets: url (the widget's page; a path is on the creator server) height title
 * </pre>
 * External data (isExternalData="true") comes as one JSON object keyed by element id: a panel
 * gets {"elementId": "value"}, a list or table [{"elementId": "value"}], a chart
 * [{"title": "Mon", "value": "5,3"}].
 * Markup that is not well formed, has another root or an unknown tag throws MarkUpException
 * with state 1001.
 */
public class ZMLPageComponentsBuilder {

    /**
     * Used by buildCreatorPageUI when the page names no background and its display type is card; a
     * plain page with no background is drawn on white.
     */
    public static final int DEFAULT_PAGE_BG_COLOR = Color.rgb(242, 242, 242);

    /**
     * Every MarkUpException thrown while reading markup carries this state; the one thrown by
     * printZMLPage for a page not yet drawn is built without it.
     */
    private static final int STATE_PARSE_ERROR = 1001;

    /**
     * Every view this builder creates is made with this context, so it must outlive the views
     * built from it.
     */
    private final Context mContext;
    /**
     * Handed back to the helper for pull-to-refresh, back-to-top, layout observer status and page
     * image URLs; it stays null unless setFragment is called before buildCreatorPageUI, and those
     * listeners capture the field when they run, not when they are built.
     */
    private Fragment fragment = null;
    /**
     * While this is null, embeds, widgets and external modules are not drawn, images are not
     * loaded, message keys are shown untranslated and tap actions do nothing.
     */
    private ZMLPageBuilderHelper pageBuilderHelper = null;
    /**
     * Colours the search button, progress bars and buttons without their own colour, the selected
     * tab and gauges. parseSearch reads it while parsing, so setPageBuilderHelper must come before
     * getPageObjectFromZML for the search button to take the host's colour.
     */
    private int themeColor = Color.rgb(30, 136, 229);
    /**
     * Set by getPageObjectFromZML and again by buildCreatorPageUI; isCardView reads it, so it
     * returns false until one of them has run.
     */
    private ZCPage zcPage = null;
    /**
     * The lone embed found by findSingleHtmlSnippet, or null when the page has anything else; the
     * host reads it through getSingleHtmlSnippetInstance.
     */
    private ZCPageEmbed singleHtmlSnippet = null;
    /**
     * The scroll view of the most recent buildCreatorPageUI call; scrollToTop does nothing until a
     * page has been built.
     */
    private CustomNestedScrollView scrollView = null;
    /**
     * Reset to 0 on each build and raised once for each embed handed to the helper, so the embeds
     * of one page get the indexes 0, 1, 2 in drawing order.
     */
    private int moduleIndex = 0;
    /**
     * External data holders of lists and tables (which are not page components), keyed by the
     * holder put in the page's external data list.
     */
    private final Map<ZCPageComponent, Object> externalDataTargets = new HashMap<>();
    /**
     * Panel id to freshly parsed panel. A LinkedHashMap keeps markup order, so
     * reAdjustCreatorPageUI swaps views in the order the refresh markup listed them.
     */
    private final Map<String, ZCPagePanel> refreshedPanels = new LinkedHashMap<>();
    /** The ids of lists (which keep none themselves), and the lists whose markup came again. */
    private final Map<ZCPageList, String> listIds = new HashMap<>();
    /**
     * List id to freshly parsed list. The column models keep their old lists; only the views are
     * replaced, in reAdjustCreatorPageUI.
     */
    private final Map<String, ZCPageList> refreshedLists = new LinkedHashMap<>();
    /**
     * Holders made for refreshed lists marked isExternalData, for the host to fetch and pass to
     * parseAndSetExternalPageData before the views are rebuilt.
     */
    private final List<ZCPageComponent> refreshedExternalComponents = new ArrayList<>();
    /**
     * The related elements of the refresh in progress; reAdjustCreatorPageUI uses them to restore
     * opacity and to ask the host to reload the elements it could not rebuild here.
     */
    private final List<RelatedElement> refreshedElements = new ArrayList<>();

    /**
     * The builder starts with no fragment, no helper and the default theme colour; each can be set
     * afterwards through its setter.
     */
    public ZMLPageComponentsBuilder(Context context) {
        mContext = context;
    }

    /**
     * Call this before buildCreatorPageUI; the scroll and layout listeners pass this fragment to
     * the helper on each event.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sets the host services and the accent colour together, since the colour is only needed where
     * the helper's page is drawn.
     */
    public void setPageBuilderHelper(ZMLPageBuilderHelper pageBuilderHelper, int themeColor) {
        this.pageBuilderHelper = pageBuilderHelper;
        this.themeColor = themeColor;
    }

    // ---------------------------------------------------------------- parsing

    public ZCPage getPageObjectFromZML(String zmlString) throws MarkUpException {
        // Rejects null, blank and malformed markup before any model object is made, so a failed
        // parse leaves zcPage and singleHtmlSnippet as they were.
        Element root = parseDocument(zmlString);
        // tagOf throws for a root whose name is not a known tag at all, so this message only
        // covers a known tag other than zml, such as a bare row.
        if (tagOf(root) != PageBuilderTags.ZML_TAG) {
            throw new MarkUpException(STATE_PARSE_ERROR, "The root element is <" + root.getTagName() + ">, not <zml>");
        }
        // Page-level switches: print and PDF default to false when absent, and the display type is
        // set only when given, so the page keeps its own default otherwise.
        ZCPage page = new ZCPage();
        page.setBgColor(attr(root, PageBuilderAttributes.BG_COLOR_ATTRIBUTE));
        page.setPrintEnabled(bool(root, PageBuilderAttributes.PAGE_PRINT, false));
        page.setPdfEnabled(bool(root, PageBuilderAttributes.PAGE_PDF, false));
        if (has(root, PageBuilderAttributes.DISPLAY_TYPE)) {
            page.setDisplayType(attr(root, PageBuilderAttributes.DISPLAY_TYPE));
        }
        // Filled by every nested parse of this call; each panel or chart marked isExternalData,
        // and a holder for each such list or table, end up here.
        List<ZCPageComponent> externalComponents = new ArrayList<>();
        // Children are taken in document order; a page with both layout and body, or several of
        // either, gets the rows of all of them, one after another.
        for (Element child : children(root)) {
            switch (tagOf(child)) {
                case HEAD_TAG:
                    parseHead(child, page);
                    break;
                case LAYOUT_TAG:
                case BODY_TAG:
                    for (Element row : children(child)) {
                        // Only rows may sit directly under layout or body; a column or panel there
                        // ends the parse with a "not allowed" error.
                        expect(row, child, PageBuilderTags.ROW_TAG);
                        page.getPageRows().add(parseRow(row, externalComponents));
                    }
                    break;
                default:
                    // Anything besides head, layout and body under the root is rejected, even a
                    // tag that is valid deeper in the tree.
                    throw unexpected(child, root);
            }
        }
        // The list is handed to the page only when something asked for external data, so a page
        // without such components keeps whatever the model holds by default.
        if (!externalComponents.isEmpty()) {
            page.setExternalDataComponentList(externalComponents);
        }
        // Done after all rows are read because it needs the complete row and column counts.
        singleHtmlSnippet = findSingleHtmlSnippet(page);
        // Stored so isCardView answers for this page even before buildCreatorPageUI is called.
        zcPage = page;
        return page;
    }

    /**
     * Returns the root element; every failure, from blank input to a parser error, comes back as a
     * MarkUpException with the parse error state.
     */
    private static Element parseDocument(String zmlString) throws MarkUpException {
        // trim().isEmpty() also catches input made only of spaces or newlines, which the parser
        // would otherwise report with a less useful message.
        if (zmlString == null || zmlString.trim().isEmpty()) {
            throw new MarkUpException(STATE_PARSE_ERROR, "The page markup is empty");
        }
        try {
            // The markup is trimmed because an XML declaration preceded by whitespace is rejected
            // by the parser. A fresh factory and builder are made on each call, so nothing is
            // shared between parses.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(zmlString.trim())));
            return document.getDocumentElement();
        } catch (Exception e) {
            throw new MarkUpException(STATE_PARSE_ERROR, e.getMessage());
        }
    }

    /**
     * Reads client tasks and element relationships; any other child of head is read past without
     * error as long as its tag is known.
     */
    private void parseHead(Element head, ZCPage page) throws MarkUpException {
        List<RelatedComponent> relatedComponents = new ArrayList<>();
        for (Element child : children(head)) {
            // The task JSON is stored as trimmed text for the host to run; if head holds several
            // tasks elements, the last one wins.
            if (tagOf(child) == PageBuilderTags.TASKS_TAG) {
                page.setClientTaskString(child.getTextContent().trim());
            } else if (tagOf(child) == PageBuilderTags.RELATIONSHIPS) {
                // Items are grouped by app and form link names, so one RelatedComponent lists
                // every element id that depends on the same form.
                for (Element item : children(child)) {
                    String appLinkName = attr(item, PageBuilderAttributes.APP_LINK_NAME_ATTRIBUTE);
                    String componentLinkName = attr(item, PageBuilderAttributes.COMPONENT_LINK_NAME_ATTRIBUTE);
                    RelatedComponent relatedComponent = null;
                    // At most one entry matches, because a new one is added only when none does;
                    // the loop runs through the whole list and keeps that match.
                    for (RelatedComponent existing : relatedComponents) {
                        if (existing.getAppLinkName().equals(appLinkName) && existing.getComponentLinkName().equals(componentLinkName)) {
                            relatedComponent = existing;
                        }
                    }
                    if (relatedComponent == null) {
                        // The current time is set when the group is created; later items of the
                        // same pair join the existing group and keep that time.
                        relatedComponent = new RelatedComponent(appLinkName, componentLinkName, System.currentTimeMillis());
                        relatedComponents.add(relatedComponent);
                    }
                    // Example: items (A, F, p1), (A, F, p2) and (A, G, p3) give two groups, A/F
                    // holding p1 and p2 and A/G holding p3.
                    relatedComponent.addRelatedElement(new RelatedElement(attr(item, PageBuilderAttributes.ID_ATTRIBUTE)));
                }
            }
            // other head parts (menus) are not shown by this builder
        }
        // The page gets relationships only when at least one item was read, leaving its default
        // untouched otherwise.
        if (!relatedComponents.isEmpty()) {
            page.setRelatedComponents(relatedComponents);
        }
    }

    /**
     * Builds one row from its columns; the recursion through parseColumn and parseTabView lets
     * rows nest inside columns and tabs to any depth.
     */
    private ZCPageRow parseRow(Element rowElement, List<ZCPageComponent> externalComponents) throws MarkUpException {
        ZCPageRow row = new ZCPageRow();
        // Also reads the row's action child, which is why the loop below steps over action instead
        // of treating it as a column.
        setCommonAttributes(row, rowElement);
        for (Element columnElement : children(rowElement)) {
            if (tagOf(columnElement) == PageBuilderTags.ACTION_TAG) {
                continue;
            }
            // Apart from action, every child of a row must be a column.
            expect(columnElement, rowElement, PageBuilderTags.COLUMN_TAG);
            row.getColumns().add(parseColumn(columnElement, externalComponents));
        }
        return row;
    }

    /**
     * Sorts each child into the column's model slot by tag. Lists, tables, panels, rich text and
     * nested rows gather in lists, while chart, gauge, tab view, widget, search, embed and module
     * each have one slot, where a later one replaces an earlier.
     */
    private ZCPageColumn parseColumn(Element columnElement, List<ZCPageComponent> externalComponents) throws MarkUpException {
        ZCPageColumn column = new ZCPageColumn();
        setCommonAttributes(column, columnElement);
        ZCPagePanel plainPanel = null;
        for (Element child : children(columnElement)) {
            PageBuilderTags tag = tagOf(child);
            // Adjacent elements share one plain, non-card panel. Example: text, image, panel, text
            // gives a plain panel with the text and image, the declared panel, then a second plain
            // panel with the last text.
            if (isElement(tag)) {
                if (plainPanel == null) {
                    plainPanel = new ZCPagePanel();
                    plainPanel.setCard(false);
                    plainPanel.setPageLayout(new ZCPageLayout(PageBuilderTags.PANEL_COLUMN_TAG));
                    column.getPanels().add(plainPanel);
                }
                plainPanel.getPageLayout().getChildLayouts().add(parseLayout(child));
                continue;
            }
            // Any non-element child ends the current group, so the next element starts a new plain
            // panel below it.
            plainPanel = null;
            switch (tag) {
                case PANEL_TAG:
                    ZCPagePanel panel = parsePanel(child);
                    column.getPanels().add(panel);
                    // Panels are components, so the panel itself joins the external list and its
                    // data is written straight into its layout tree.
                    if (bool(child, PageBuilderAttributes.IS_EXTERNAL_DATA, false)) {
                        externalComponents.add(panel);
                    }
                    break;
                case ROW_TAG:
                    // Nested rows go into the generic component list; the flag lets the rest of
                    // the app know the column holds rows.
                    column.getPageComponents().add(parseRow(child, externalComponents));
                    column.setHasRowChild(true);
                    break;
                case LIST_TAG:
                    ZCPageList list = parseList(child);
                    column.getPageLists().add(list);
                    // Lists are not page components, so a holder stands for them in the external
                    // list; addExternalHolder only makes one when isExternalData is true.
                    addExternalHolder(child, list, externalComponents);
                    break;
                case TABLE_TAG:
                    ZCPageTable table = parseTable(child);
                    column.getPageTables().add(table);
                    addExternalHolder(child, table, externalComponents);
                    break;
                case CHART_TAG:
                    ZCPageGraph graph = parseChart(child);
                    column.setGraph(graph);
                    // Charts, like panels, are added directly; parseAndSetExternalPageData
                    // rebuilds their columns from the answer.
                    if (bool(child, PageBuilderAttributes.IS_EXTERNAL_DATA, false)) {
                        externalComponents.add(graph);
                    }
                    break;
                case GAUGE_TAG:
                    column.setPageGauge(parseGauge(child));
                    break;
                case TAB_VIEW_TAG:
                    column.setPageTab(parseTabView(child, externalComponents));
                    break;
                // A widget's address is read from the link attribute; its title and common
                // attributes come the same way as for other components.
                case WIDGETS:
                    ZCPageWidget widget = new ZCPageWidget();
                    setCommonAttributes(widget, child);
                    widget.setWidgetUrl(attr(child, PageBuilderAttributes.LINK_ATTRIBUTE));
                    widget.setTitle(parseTitle(child));
                    column.setPageWidget(widget);
                    break;
                case SEARCH:
                    column.setSearchElement(parseSearch(child));
                    break;
                case EMBED_TAG:
                case DSP_TAG:
                    // Both tags share one model; the flag tells parseEmbed whether to read HTML
                    // content or an address.
                    column.setPageEmbed(parseEmbed(child, tag == PageBuilderTags.DSP_TAG));
                    break;
                case RICHTEXT_TAG:
                    ZCPageRichText richText = new ZCPageRichText();
                    setCommonAttributes(richText, child);
                    // Rich text takes its HTML from the value attribute when present, otherwise
                    // from the element's trimmed text.
                    richText.setHtmlValue(valueOrContent(child));
                    column.getPageRichTxt().add(richText);
                    break;
                case FORM_TAG:
                case REPORT_TAG:
                case PAGE_TAG:
                case CUSTOM_MODULE_TAG:
                    // The model records the tag name as the module type, which buildExternalModule
                    // later checks.
                    column.setPageExternalModule(parseExternalModule(child));
                    break;
                // Actions of a column were already read by setCommonAttributes, so they are passed
                // over here.
                case ACTION_TAG:
                    break;
                default:
                    // A known tag that has no place in a column, such as a bare item, ends the
                    // parse.
                    throw unexpected(child, columnElement);
            }
        }
        return column;
    }

    /**
     * Tabs: &lt;tabview&gt;&lt;item tabText="Doctors"&gt; rows &lt;/item&gt;...&lt;/tabview&gt;.
     */
    private ZCPageTabView parseTabView(Element tabViewElement, List<ZCPageComponent> externalComponents) throws MarkUpException {
        // Names and row lists are added in step, so index i of getTabNames and getTabLayouts
        // describe the same tab; a tab without tabText gets an empty name.
        ZCPageTabView tabView = new ZCPageTabView();
        for (Element tab : children(tabViewElement)) {
            // Each child of tabview must be an item, and each child of an item must be a row.
            expect(tab, tabViewElement, PageBuilderTags.ITEM_TAG);
            List<ZCPageRow> rows = new ArrayList<>();
            for (Element row : children(tab)) {
                expect(row, tab, PageBuilderTags.ROW_TAG);
                rows.add(parseRow(row, externalComponents));
            }
            tabView.getTabNames().add(attr(tab, PageBuilderAttributes.TAB_TEXT_ATTRIBUTE));
            tabView.getTabLayouts().add(rows);
        }
        return tabView;
    }

    /**
     * The holder carries only the id, which is all the host needs to request data.
     * externalDataTargets maps the holder back to the real list or table when the answer arrives.
     */
    private void addExternalHolder(Element element, Object target, List<ZCPageComponent> externalComponents) {
        if (bool(element, PageBuilderAttributes.IS_EXTERNAL_DATA, false)) {
            ZCPageComponent holder = new ZCPageComponent();
            holder.setComponentID(attr(element, PageBuilderAttributes.ID_ATTRIBUTE));
            externalDataTargets.put(holder, target);
            externalComponents.add(holder);
        }
    }

    /**
     * Unlike the plain panels made in parseColumn, a declared panel is a card unless isCard says
     * otherwise, and its title is shown only when a title attribute exists.
     */
    private ZCPagePanel parsePanel(Element panelElement) throws MarkUpException {
        ZCPagePanel panel = new ZCPagePanel();
        setCommonAttributes(panel, panelElement);
        panel.setCard(bool(panelElement, PageBuilderAttributes.IS_CARD, true));
        panel.setTitle(parseTitle(panelElement));
        panel.setTitleEnabled(panel.getTitle() != null);
        ZCPageLayout content = new ZCPageLayout(PageBuilderTags.PANEL_COLUMN_TAG);
        // The content layout copies the panel's alignment so buildLayout places the children the
        // way the panel asks.
        content.setVAlignment(panel.getVAlignment());
        content.setHAlignment(panel.getHAlignment());
        parseLayoutChildren(panelElement, content);
        panel.setPageLayout(content);
        return panel;
    }

    /**
     * The leaf tags that hold a value rather than children; parseLayout reads their value, and
     * parseColumn groups them into plain panels.
     */
    private static boolean isElement(PageBuilderTags tag) {
        switch (tag) {
            case TEXT_TAG:
            case IMAGE_TAG:
            case BUTTON_TAG:
            case PROGRESS_TAG:
            case SPACER_TAG:
            case LINE_TAG:
                return true;
        }
        return false;
    }

    /**
     * Table cells count as containers so buildLayout lays them out like stacked groups, but
     * parseLayoutChildren still refuses them outside a table row.
     */
    private static boolean isContainer(PageBuilderTags tag) {
        return tag == PageBuilderTags.PANEL_ROW_TAG || tag == PageBuilderTags.PANEL_COLUMN_TAG || tag == PageBuilderTags.LAYOUT_GROUP_TAG || tag == PageBuilderTags.TABLE_COLUMN_TAG;
    }

    private void parseLayoutChildren(Element parent, ZCPageLayout layout) throws MarkUpException {
        for (Element child : children(parent)) {
            PageBuilderTags tag = tagOf(child);
            if (tag == PageBuilderTags.ACTION_TAG) {
                continue;
            }
            // Inside a panel or group, only elements and pr, pc and group are allowed; a tc or a
            // list there is rejected.
            if (!isElement(tag) && !(isContainer(tag) && tag != PageBuilderTags.TABLE_COLUMN_TAG)) {
                throw unexpected(child, parent);
            }
            layout.getChildLayouts().add(parseLayout(child));
        }
    }

    /**
     * Builds one layout node and, for containers, its subtree. Every attribute whose name
     * PageBuilderAttributes knows is copied into the node, so buildLayout can later read
     * textAlign, type, btnType and the like; unknown attribute names are dropped.
     */
    private ZCPageLayout parseLayout(Element element) throws MarkUpException {
        PageBuilderTags tag = tagOf(element);
        ZCPageLayout layout = new ZCPageLayout(tag);
        setCommonAttributes(layout, element);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            PageBuilderAttributes attribute = PageBuilderAttributes.getTagType(attributes.item(i).getNodeName());
            if (attribute != PageBuilderAttributes.UNKNOWN) {
                layout.setAttribute(attribute, attributes.item(i).getNodeValue());
            }
        }
        // Text colour, size, bold and the other style flags are read for containers too, though
        // only text-bearing views use them.
        parseTextStyle(element, layout.getTextStyle());
        // A button's label comes from its text attribute; other elements take value or content,
        // and containers recurse into their children.
        if (tag == PageBuilderTags.BUTTON_TAG) {
            layout.setValue(attr(element, PageBuilderAttributes.BTN_TEXT_ATTRIBUTE));
        } else if (isElement(tag)) {
            layout.setValue(valueOrContent(element));
        } else {
            parseLayoutChildren(element, layout);
        }
        return layout;
    }

    private ZCPageList parseList(Element listElement) throws MarkUpException {
        ZCPageList list = new ZCPageList();
        // numofcolumns is read as a float and cast: "2.7" gives 2, and a missing attribute gives
        // 1. buildList later raises zero or negatives to 1.
        list.setNumberOfCols(has(listElement, PageBuilderAttributes.NUM_OF_COLUMNS) ? (int) ZMLUtil.stringToFloat(attr(listElement, PageBuilderAttributes.NUM_OF_COLUMNS), 1) : 1);
        list.setCard(bool(listElement, PageBuilderAttributes.IS_CARD, false));
        // Kept here because the list model has no id; buildList tags its view with it so refreshes
        // can find and replace it.
        listIds.put(list, attr(listElement, PageBuilderAttributes.ID_ATTRIBUTE));
        for (Element child : children(listElement)) {
            switch (tagOf(child)) {
                case LAYOUT_TAG:
                    // The row template is a vertical column layout; its elements' ids are the keys
                    // buildLayout looks up in each data item.
                    ZCPageLayout rowLayout = new ZCPageLayout(PageBuilderTags.PANEL_COLUMN_TAG);
                    parseLayoutChildren(child, rowLayout);
                    list.setListRowLayout(rowLayout);
                    break;
                case DATA_TAG:
                    list.setData(parseData(child));
                    break;
                case ACTION_TAG:
                    // The list id is passed so the actions run under the list's id rather than a
                    // function name.
                    list.setOnTapActions(parseTapActions(child, attr(listElement, PageBuilderAttributes.ID_ATTRIBUTE)));
                    break;
                default:
                    throw unexpected(child, listElement);
            }
        }
        return list;
    }

    /**
     * Border, divider and header scroll settings are stored as raw strings and parsed when drawn.
     */
    private ZCPageTable parseTable(Element tableElement) throws MarkUpException {
        ZCPageTable table = new ZCPageTable();
        table.setBorder(attr(tableElement, PageBuilderAttributes.BORDER_ATTRIBUTE));
        table.setBorderWidth(attr(tableElement, PageBuilderAttributes.BORDER_WIDTH_ATTRIBUTE));
        table.setDivider(attr(tableElement, PageBuilderAttributes.DIVIDER_ATTRIBUTE));
        table.setDividerWidth(attr(tableElement, PageBuilderAttributes.DIVIDER_WIDTH_ATTRIBUTE));
        table.setHeaderScrollable(bool(tableElement, PageBuilderAttributes.IS_HEADER_SCROLLABLE_ATTRIBUTE, false));
        for (Element child : children(tableElement)) {
            switch (tagOf(child)) {
                case TABLE_HEADER_TAG:
                case TABLE_ROW_TAG:
                    List<ZCPageLayout> cells = new ArrayList<>();
                    for (Element cell : children(child)) {
                        expect(cell, child, PageBuilderTags.TABLE_COLUMN_TAG);
                        cells.add(parseLayout(cell));
                    }
                    // A second th or tr replaces the cells of the first, so only the last header
                    // and the last row template are kept.
                    if (tagOf(child) == PageBuilderTags.TABLE_HEADER_TAG) {
                        table.setTableHeader(cells);
                    } else {
                        table.setTableRow(cells);
                    }
                    break;
                case DATA_TAG:
                    table.setData(parseData(child));
                    break;
                default:
                    throw unexpected(child, tableElement);
            }
        }
        return table;
    }

    /**
     * Each item keeps its own attributes and, by id, the values of the elements inside it.
     */
    private List<ZCPageListData> parseData(Element dataElement) throws MarkUpException {
        // Example: item title="Mon" value="5,3" gives keys title and value; item holding text
        // id="name" value="Ann" gives name=Ann. Children are read after attributes, so a child
        // with the same id as an attribute wins.
        List<ZCPageListData> data = new ArrayList<>();
        for (Element item : children(dataElement)) {
            expect(item, dataElement, PageBuilderTags.ITEM_TAG);
            ZCPageListData listData = new ZCPageListData();
            NamedNodeMap attributes = item.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                listData.setValue(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            }
            for (Element value : children(item)) {
                // A child without an id is stored under the empty key that getAttribute returns
                // for a missing attribute.
                listData.setValue(attr(value, PageBuilderAttributes.ID_ATTRIBUTE), valueOrContent(value));
            }
            data.add(listData);
        }
        return data;
    }

    private ZCPageGraph parseChart(Element chartElement) throws MarkUpException {
        // Chart type, title, axis titles and legend position come straight from attributes; the
        // series come from fields and colours below.
        ZCPageGraph graph = new ZCPageGraph();
        setCommonAttributes(graph, chartElement);
        graph.setGraphType(attr(chartElement, PageBuilderAttributes.TYPE_ATTRIBUTE));
        graph.setTitle(parseTitle(chartElement));
        graph.setTitleEnabled(graph.getTitle() != null);
        graph.setXAxisTitle(attr(chartElement, PageBuilderAttributes.GRAPH_X_TITLE));
        graph.setYAxisTitle(attr(chartElement, PageBuilderAttributes.GRAPH_Y_TITLE));
        graph.setLegendPosition(attr(chartElement, PageBuilderAttributes.LEGEND_POSITION_ATTRIBUTE));
        List<Integer> colors = new ArrayList<>();
        // Colours come from the same attribute as text colour, as a comma list.
        for (String color : splitList(attr(chartElement, PageBuilderAttributes.FG_COLOR_ATTRIBUTE))) {
            colors.add(ZMLUtil.getColorFromString(color));
        }
        List<ChartSeries> seriesList = new ArrayList<>();
        List<String> names = splitList(attr(chartElement, PageBuilderAttributes.FIELDS_ATTRIBUTE));
        for (int i = 0; i < names.size(); i++) {
            // Example: fields "A,B,C" with colours "#f00,#0f0" gives A red, B green, C red through
            // i % 2. With no colours the hue steps by 67 degrees: 0, 67, 134.
            seriesList.add(new ChartSeries(names.get(i), colors.isEmpty() ? Color.HSVToColor(new float[]{(i * 67) % 360, 0.6f, 0.85f}) : colors.get(i % colors.size())));
        }
        graph.setDataColors(colors);
        graph.setSeriesList(seriesList);
        for (Element child : children(chartElement)) {
            expect(child, chartElement, PageBuilderTags.DATA_TAG);
            // Each data child rebuilds the chart data, so with several only the last one counts.
            setChartData(graph, parseData(child));
        }
        return graph;
    }

    /**
     * Also used for external data. It clears the axis labels first so new data replaces the old,
     * and puts every column into one data set, the one buildColumn draws.
     */
    private static void setChartData(ZCPageGraph graph, List<ZCPageListData> items) {
        List<ChartColumnData> columns = new ArrayList<>();
        graph.getxAxisLabels().clear();
        for (ZCPageListData item : items) {
            ChartColumnData column = new ChartColumnData(item.getValue("title") == null ? "" : item.getValue("title"));
            for (String value : splitList(item.getValue("value"))) {
                // Example: value "5,3" gives 5.0 and 3.0 for the two series; a part stringToFloat
                // cannot read gets the 0 fallback passed here.
                column.getValues().add((double) ZMLUtil.stringToFloat(value, 0));
            }
            graph.getxAxisLabels().add(column.getLabel());
            columns.add(column);
        }
        graph.setColumnDataList(columns);
        List<ChartDataSet> dataSets = new ArrayList<>();
        dataSets.add(new ChartDataSet(columns, graph.getDataColors(), graph.getSeriesList(), graph.getStackedGroupCount()));
        graph.setDataSets(dataSets);
    }

    private ZCPageGauge parseGauge(Element gaugeElement) throws MarkUpException {
        // The gauge type defaults to 1, the maximum to 100 and the progress to 0; value is only
        // the text shown, separate from the numeric progress.
        ZCPageGauge gauge = new ZCPageGauge();
        setCommonAttributes(gauge, gaugeElement);
        gauge.setGaugeType((int) ZMLUtil.stringToFloat(attr(gaugeElement, PageBuilderAttributes.TYPE_ATTRIBUTE), 1));
        gauge.setTitle(parseTitle(gaugeElement));
        gauge.setMaximumValue(ZMLUtil.stringToFloat(attr(gaugeElement, PageBuilderAttributes.MAX_PROGRESS_ATTRIBUTE), 100));
        gauge.setProgressValue(ZMLUtil.stringToFloat(attr(gaugeElement, PageBuilderAttributes.CURRENT_PROGRESS_ATTRIBUTE), 0));
        gauge.setProgressValueString(attr(gaugeElement, PageBuilderAttributes.VALUE_ATTRIBUTE));
        gauge.setFilledColor(ZMLUtil.getColorFromString(attr(gaugeElement, PageBuilderAttributes.INNER_COLOR_ATTRIBUTE)));
        gauge.setNonFilledColor(ZMLUtil.getColorFromString(attr(gaugeElement, PageBuilderAttributes.OUTER_COLOR_ATTRIBUTE)));
        parseTextStyle(gaugeElement, gauge.getProgressValueStyle());
        for (Element child : children(gaugeElement)) {
            expect(child, gaugeElement, PageBuilderTags.DATA_TAG);
            for (ZCPageListData item : parseData(child)) {
                List<String> bounds = splitList(item.getValue("value"));
                // Example: value "0,50" with a colour adds a 0 to 50 range. An item with one bound
                // or three is skipped, so a bad range drops out instead of failing the page.
                if (bounds.size() == 2) {
                    gauge.addRanges(new GaugeRange(ZMLUtil.stringToFloat(bounds.get(0), 0), ZMLUtil.stringToFloat(bounds.get(1), 0), ZMLUtil.getColorFromString(item.getValue("color"))));
                }
            }
        }
        return gauge;
    }

    private ZCPageSearchElement parseSearch(Element searchElement) throws MarkUpException {
        ZCPageSearchElement search = new ZCPageSearchElement();
        setCommonAttributes(search, searchElement);
        // Every attribute of the search element, including linkName, target and parameters, goes
        // into the action's parameter map that buildSearch later runs.
        putAttributes(searchElement, search.getPageAction().getParamsMap());
        search.setTitle(parseTitle(searchElement));
        search.setPlaceholderValue(attr(searchElement, PageBuilderAttributes.PLACEHOLDER));
        search.setDefaultValue(attr(searchElement, PageBuilderAttributes.DEFAULT_VALUE));
        search.setStyleType((int) ZMLUtil.stringToFloat(attr(searchElement, PageBuilderAttributes.STYLE), 1));
        // 100 for a rounded shape, 101 for anything else, including no shape at all.
        search.setShape("rounded".equalsIgnoreCase(attr(searchElement, PageBuilderAttributes.SHAPE)) ? 100 : 101);
        // Defaults are set before the children are read, so searchbar and searchbutton only
        // override what they give.
        search.getSearchBarStyle().setBgColor(Color.WHITE);
        search.getSearchButtonStyle().setBgColor(themeColor);
        search.getSearchButtonStyle().setTextColor(Color.WHITE);
        for (Element child : children(searchElement)) {
            PageBuilderTags tag = tagOf(child);
            // Only searchbar and searchbutton may appear inside a search; each styles its own
            // part.
            if (tag != PageBuilderTags.SEARCHBAR && tag != PageBuilderTags.SEARCHBUTTON) {
                throw unexpected(child, searchElement);
            }
            com.zoho.android.zmlpagebuilder.zmlobjects.ButtonStyle style = tag == PageBuilderTags.SEARCHBAR ? search.getSearchBarStyle() : search.getSearchButtonStyle();
            if (has(child, PageBuilderAttributes.BG_COLOR_ATTRIBUTE)) {
                style.setBgColor(ZMLUtil.getColorFromString(attr(child, PageBuilderAttributes.BG_COLOR_ATTRIBUTE)));
            }
            parseTextStyle(child, style);
        }
        return search;
    }

    private ZCPageEmbed parseEmbed(Element embedElement, boolean isDSP) {
        ZCPageEmbed embed = new ZCPageEmbed();
        embed.setDSPEmbed(isDSP);
        // A dsp takes only its trimmed text content, so a value attribute on a dsp is not read; an
        // embed prefers its value attribute.
        embed.setHtmlValue(isDSP ? embedElement.getTextContent().trim() : valueOrContent(embedElement));
        embed.setHeight(attr(embedElement, PageBuilderAttributes.HEIGHT_ATTRIBUTE));
        embed.setTitle(parseTitle(embedElement));
        embed.setTitleEnabled(embed.getTitle() != null);
        embed.setBgColor(ZMLUtil.getColorFromString(attr(embedElement, PageBuilderAttributes.BG_COLOR_ATTRIBUTE)));
        embed.setFontIconCSSFileUrl(attr(embedElement, PageBuilderAttributes.FONT_ICON_CSS_FILE_URL));
        return embed;
    }

    /**
     * The type is the raw tag name, which buildExternalModule compares with "custom".
     */
    private ZCPageExternalModule parseExternalModule(Element moduleElement) {
        ZCPageExternalModule module = new ZCPageExternalModule();
        module.setType(moduleElement.getTagName());
        module.setId(attr(moduleElement, PageBuilderAttributes.ID_ATTRIBUTE));
        module.setLinkName(attr(moduleElement, PageBuilderAttributes.LINK_NAME_ATTRIBUTE));
        module.setAppLinkName(attr(moduleElement, PageBuilderAttributes.APP_LINK_NAME_ATTRIBUTE));
        module.setTitle(parseTitle(moduleElement));
        module.setTitleEnabled(module.getTitle() != null);
        // The height type is set to 1 only when a height is given; an unreadable height becomes -1
        // through the fallback.
        if (has(moduleElement, PageBuilderAttributes.HEIGHT_ATTRIBUTE)) {
            module.setHeightType(1);
            module.setHeight((int) ZMLUtil.stringToFloat(attr(moduleElement, PageBuilderAttributes.HEIGHT_ATTRIBUTE), -1));
        }
        // the zc_ settings (header, buttons, ...) and the parameters, as one query string
        StringBuilder queryParams = new StringBuilder();
        NamedNodeMap attributes = moduleElement.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            // Example: zc_Header="false" plus parameters="a=1" gives "zc_Header=false&a=1".
            // Attributes are joined in the order the DOM attribute map lists them, and values go
            // in as they stand.
            if (attributes.item(i).getNodeName().startsWith("zc_")) {
                queryParams.append(queryParams.length() > 0 ? "&" : "").append(attributes.item(i).getNodeName()).append("=").append(attributes.item(i).getNodeValue());
            }
        }
        String parameters = attr(moduleElement, PageBuilderAttributes.ACTION_PARAM_ATTRIBUTE);
        if (!parameters.isEmpty()) {
            queryParams.append(queryParams.length() > 0 ? "&" : "").append(parameters);
        }
        module.setQueryParams(queryParams.toString());
        return module;
    }

    /**
     * Null when there is no title attribute, which the callers use as title enabled or not. Titles
     * default to bold and size "large"; the colour is set only when given, so TextStyle's default
     * stays otherwise.
     */
    private static ZCTitle parseTitle(Element element) {
        if (!has(element, PageBuilderAttributes.TITLE_ATTRIBUTE)) {
            return null;
        }
        ZCTitle title = new ZCTitle(attr(element, PageBuilderAttributes.TITLE_ATTRIBUTE));
        TextStyle style = title.getTextStyle();
        style.setBold(bool(element, PageBuilderAttributes.TITLE_BOLD_ATTRIBUTE, true));
        style.setItalic(bool(element, PageBuilderAttributes.TITLE_ITALICS_ATTRIBUTE, false));
        style.setTextSize(has(element, PageBuilderAttributes.TITLE_SIZE_ATTRIBUTE) ? attr(element, PageBuilderAttributes.TITLE_SIZE_ATTRIBUTE) : "large");
        style.setFontFamily(attr(element, PageBuilderAttributes.TITLE_FONT_FAMILY));
        if (has(element, PageBuilderAttributes.TITLE_COLOR_ATTRIBUTE)) {
            style.setTextColor(ZMLUtil.getColorFromString(attr(element, PageBuilderAttributes.TITLE_COLOR_ATTRIBUTE)));
        }
        title.setBgColor(ZMLUtil.getColorFromString(attr(element, PageBuilderAttributes.TITLE_BG_ATTRIBUTE)));
        return title;
    }

    /**
     * Each flag falls back to the style's current value, so a flag the element leaves out keeps
     * what the style already had.
     */
    private static void parseTextStyle(Element element, TextStyle style) {
        if (has(element, PageBuilderAttributes.FG_COLOR_ATTRIBUTE)) {
            style.setTextColor(ZMLUtil.getColorFromString(attr(element, PageBuilderAttributes.FG_COLOR_ATTRIBUTE)));
        }
        if (has(element, PageBuilderAttributes.SIZE_ATTRIBUTE)) {
            style.setTextSize(attr(element, PageBuilderAttributes.SIZE_ATTRIBUTE));
        }
        style.setBold(bool(element, PageBuilderAttributes.BOLD_ATTRIBUTE, style.isBold()));
        style.setItalic(bool(element, PageBuilderAttributes.ITALICS_ATTRIBUTE, style.isItalic()));
        style.setUnderline(bool(element, PageBuilderAttributes.TEXT_UNDERLINE, style.isUnderline()));
        style.setUppercase(bool(element, PageBuilderAttributes.TEXT_UPPERCASE, style.isUppercase()));
        if (has(element, PageBuilderAttributes.FONT_FAMILY_ATTRIBUTE)) {
            style.setFontFamily(attr(element, PageBuilderAttributes.FONT_FAMILY_ATTRIBUTE));
        }
    }

    /**
     * Id, size, colours, corner radius, margins, paddings, alignment and the tap action, which
     * every drawn component may have.
     */
    private static void setCommonAttributes(ZCPageComponent component, Element element) throws MarkUpException {
        // Every sized value goes through stringToDp. Example: margin="8" with marginLeft="2" gives
        // 2 on the left and 8 on the other three sides; the same holds for padding.
        component.setComponentID(attr(element, PageBuilderAttributes.ID_ATTRIBUTE));
        component.setWidth(attr(element, PageBuilderAttributes.WIDTH_ATTRIBUTE));
        component.setHeight(attr(element, PageBuilderAttributes.HEIGHT_ATTRIBUTE));
        component.setMinHeight(attr(element, PageBuilderAttributes.MIN_HEIGHT_ATTRIBUTE));
        component.setBgColor(attr(element, PageBuilderAttributes.BG_COLOR_ATTRIBUTE));
        component.setCornerRadius(attr(element, PageBuilderAttributes.CORNER_RADIUS_ATTRIBUTE));
        int margin = ZMLUtil.stringToDp(attr(element, PageBuilderAttributes.MARGIN_ATTRIBUTE), 0);
        component.setMargin(margin);
        component.setMarginLeft(ZMLUtil.stringToDp(attr(element, PageBuilderAttributes.MARGIN_LEFT_ATTRIBUTE), margin));
        component.setMarginTop(ZMLUtil.stringToDp(attr(element, PageBuilderAttributes.MARGIN_TOP_ATTRIBUTE), margin));
        component.setMarginRight(ZMLUtil.stringToDp(attr(element, PageBuilderAttributes.MARGIN_RIGHT_ATTRIBUTE), margin));
        component.setMarginBelow(ZMLUtil.stringToDp(attr(element, PageBuilderAttributes.MARGIN_BOTTOM_ATTRIBUTE), margin));
        int padding = ZMLUtil.stringToDp(attr(element, PageBuilderAttributes.PADDING_ATTRIBUTE), 0);
        component.setPadding(padding);
        component.setPaddingLeft(ZMLUtil.stringToDp(attr(element, PageBuilderAttributes.PADDING_LEFT_ATTRIBUTE), padding));
        component.setPaddingTop(ZMLUtil.stringToDp(attr(element, PageBuilderAttributes.PADDING_TOP_ATTRIBUTE), padding));
        component.setPaddingRight(ZMLUtil.stringToDp(attr(element, PageBuilderAttributes.PADDING_RIGHT_ATTRIBUTE), padding));
        component.setPaddingBottom(ZMLUtil.stringToDp(attr(element, PageBuilderAttributes.PADDING_BOTTOM_ATTRIBUTE), padding));
        if (has(element, PageBuilderAttributes.VERTICAL_ALIGN_ATTRIBUTE)) {
            component.setVAlignment(attr(element, PageBuilderAttributes.VERTICAL_ALIGN_ATTRIBUTE));
        }
        if (has(element, PageBuilderAttributes.HORIZONTAL_ALIGN_ATTRIBUTE)) {
            component.setHAlignment(attr(element, PageBuilderAttributes.HORIZONTAL_ALIGN_ATTRIBUTE));
        }
        // Reading children here calls tagOf, so an unknown tag anywhere under a component fails
        // here first. Only the first ontap of an action child is kept, and a later action child
        // overrides an earlier one.
        for (Element child : children(element)) {
            if (tagOf(child) == PageBuilderTags.ACTION_TAG) {
                List<ZCPageAction> actions = parseTapActions(child, component.getComponentID());
                if (!actions.isEmpty()) {
                    component.setPageAction(actions.get(0));
                }
            }
        }
    }

    /**
     * Returns one action per ontap; long press and swipes are skipped, and any other child of
     * action is rejected.
     */
    private static List<ZCPageAction> parseTapActions(Element actionElement, String elementId) throws MarkUpException {
        List<ZCPageAction> actions = new ArrayList<>();
        for (Element event : children(actionElement)) {
            PageBuilderTags tag = tagOf(event);
            if (tag == PageBuilderTags.ON_LONG_PRESS || tag == PageBuilderTags.ON_LEFT_SWIPE || tag == PageBuilderTags.ON_RIGHT_SWIPE) {
                continue;
            }
            expect(event, actionElement, PageBuilderTags.ON_TAP);
            PageActionType type = PageActionType.getActionType(attr(event, PageBuilderAttributes.ACTION_TYPE_ATTRIBUTE));
            // An action name that PageActionType does not know stops the parse instead of leaving
            // a tap that does nothing.
            if (type == PageActionType.UNKNOWN) {
                throw new MarkUpException(STATE_PARSE_ERROR, "Unknown action '" + attr(event, PageBuilderAttributes.ACTION_TYPE_ATTRIBUTE) + "' in <" + event.getTagName() + ">");
            }
            ZCPageAction action = new ZCPageAction(type);
            HashMap<String, String> params = action.getParamsMap();
            // Every attribute of the ontap goes into the map, and the compType or link added below
            // for each action type joins them for the host.
            putAttributes(event, params);
            switch (type) {
                case OPEN_FORM:
                    params.put("compType", "form");
                    break;
                case OPEN_REPORT:
                    params.put("compType", "report");
                    break;
                case OPEN_PAGE:
                    params.put("compType", "page");
                    break;
                case OPEN_LINK:
                    params.put("link", attr(event, PageBuilderAttributes.LINK_ATTRIBUTE));
                    break;
            }
            // a function runs under the id of the element it belongs to, or its own name
            action.setAssociatedCompoenentID(!TextUtils.isEmpty(elementId) ? elementId : attr(event, PageBuilderAttributes.FN_NAME_ATTRIBUTE));
            if (has(event, PageBuilderAttributes.STATIC_FN_PARAMS)) {
                // Static arguments for a function and share content are stored only when their
                // attributes exist.
                action.setStaticParamsForCustomFunction(attr(event, PageBuilderAttributes.STATIC_FN_PARAMS));
            }
            if (has(event, PageBuilderAttributes.SHARE_ACTION_CONTENT)) {
                action.setContentString(attr(event, PageBuilderAttributes.SHARE_ACTION_CONTENT));
            }
            actions.add(action);
        }
        return actions;
    }

    private ZCPageEmbed findSingleHtmlSnippet(ZCPage page) {
        // Needs exactly one row with exactly one column; any other shape returns null at once.
        if (page.getPageRows().size() != 1 || page.getPageRows().get(0).getColumns().size() != 1) {
            return null;
        }
        ZCPageColumn column = page.getPageRows().get(0).getColumns().get(0);
        // The column must hold an embed and nothing else; any panel, nested row, list, chart or
        // other slot in use rules it out.
        boolean onlyEmbed = column.getPageEmbed() != null && column.getPanels().isEmpty() && column.getPageComponents().isEmpty()
                && column.getPageLists().isEmpty() && column.getPageTables().isEmpty() && column.getPageRichTxt().isEmpty()
                && column.getGraph() == null && column.getPageGauge() == null && column.getSearchElement() == null
                && column.getPageExternalModule() == null && column.getPageTab() == null && column.getPageWidget() == null;
        if (!onlyEmbed) {
            return null;
        }
        // The flag tells the embed it is the whole page, and the same object is returned for the
        // host.
        column.getPageEmbed().setSingleSnippet(true);
        return column.getPageEmbed();
    }

    // markup helpers

    private static List<Element> children(Element parent) {
        // Only element nodes are kept, so text between tags and comments are left out, but tagOf
        // still rejects any unknown element among them.
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) nodes.item(i));
            }
        }
        return elements;
    }

    private static PageBuilderTags tagOf(Element element) throws MarkUpException {
        // Each tag name goes through PageBuilderTags, so an unknown tag stops the parse wherever
        // it appears.
        PageBuilderTags tag = PageBuilderTags.getTagType(element.getTagName());
        if (tag == PageBuilderTags.UNKNOWN) {
            throw new MarkUpException(STATE_PARSE_ERROR, "Unknown tag <" + element.getTagName() + ">");
        }
        return tag;
    }

    private static void expect(Element element, Element parent, PageBuilderTags tag) throws MarkUpException {
        // Used where a parent accepts one child tag only; any other known tag gets the "not
        // allowed" message naming the parent.
        if (tagOf(element) != tag) {
            throw unexpected(element, parent);
        }
    }

    /**
     * It returns the exception instead of throwing it, so callers can write throw unexpected(...)
     * in a switch default and the compiler sees the branch end.
     */
    private static MarkUpException unexpected(Element element, Element parent) {
        return new MarkUpException(STATE_PARSE_ERROR, "<" + element.getTagName() + "> is not allowed in <" + parent.getTagName() + ">");
    }

    private static String attr(Element element, PageBuilderAttributes attribute) {
        // The DOM's getAttribute returns an empty string for a missing attribute, so callers get
        // "" and not null; has tells absent apart from empty.
        return element.getAttribute(PageBuilderAttributes.getTagType(attribute));
    }

    private static boolean has(Element element, PageBuilderAttributes attribute) {
        return element.hasAttribute(PageBuilderAttributes.getTagType(attribute));
    }

    private static boolean bool(Element element, PageBuilderAttributes attribute, boolean defaultValue) {
        // Example: "TRUE " gives true, "yes" gives false, and a missing attribute gives the
        // default.
        return has(element, attribute) ? "true".equalsIgnoreCase(attr(element, attribute).trim()) : defaultValue;
    }

    private static String valueOrContent(Element element) {
        // A value attribute wins over text content, even when it is empty.
        return has(element, PageBuilderAttributes.VALUE_ATTRIBUTE) ? attr(element, PageBuilderAttributes.VALUE_ATTRIBUTE) : element.getTextContent().trim();
    }

    private static void putAttributes(Element element, HashMap<String, String> params) {
        NamedNodeMap attributes = element.getAttributes();
        // A key already in the map is overwritten by the element's attribute.
        for (int i = 0; i < attributes.getLength(); i++) {
            params.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
    }

    /**
     * Example: "5, ,3," gives ["5", "3"]; blank parts are dropped and null gives an empty list.
     */
    private static List<String> splitList(String value) {
        List<String> parts = new ArrayList<>();
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    parts.add(part.trim());
                }
            }
        }
        return parts;
    }

    // ---------------------------------------------------------------- external data and refresh

    /**
     * Sets the data the server answered for the page's external data components (a JSON object
     * keyed by their ids) into them. Components the answer leaves out are marked as failed.
     */
    public void parseAndSetExternalPageData(List<ZCPageComponent> components, String dataString) {
        // Example: {"p1": {"name": "Ann"}, "l1": [{"name": "Bo"}]} sets Ann into panel p1's layout
        // and one item into list l1. Unreadable JSON becomes an empty object, so every component
        // is then marked failed.
        if (components == null || dataString == null) {
            return;
        }
        JSONObject data;
        try {
            data = new JSONObject(dataString);
        } catch (JSONException e) {
            e.printStackTrace();
            data = new JSONObject();
        }
        for (ZCPageComponent component : components) {
            Object value = data.opt(component.getComponentID());
            // Holders made for lists and tables map to those objects; panels and charts are their
            // own target.
            Object target = externalDataTargets.containsKey(component) ? externalDataTargets.get(component) : component;
            // A value that does not fit its target, such as an object for a list, falls to the
            // failure branch.
            if (target instanceof ZCPagePanel && value instanceof JSONObject) {
                setLayoutValues(((ZCPagePanel) target).getPageLayout(), (JSONObject) value);
            } else if (value instanceof JSONArray && target instanceof ZCPageList) {
                ((ZCPageList) target).setData(listData((JSONArray) value));
            } else if (value instanceof JSONArray && target instanceof ZCPageTable) {
                ((ZCPageTable) target).setData(listData((JSONArray) value));
            } else if (value instanceof JSONArray && target instanceof ZCPageGraph) {
                setChartData((ZCPageGraph) target, listData((JSONArray) value));
            } else {
                // The failure is recorded on the component; buildPanel adds a message view to a
                // panel marked this way.
                component.setErrorOccurred(true);
                component.setErrorMsg("No data for " + component.getComponentID());
            }
        }
    }

    /**
     * Walks the panel's whole tree and sets every node whose id appears in values; nodes with no
     * id are passed over.
     */
    private static void setLayoutValues(ZCPageLayout layout, JSONObject values) {
        if (layout == null) {
            return;
        }
        if (!layout.getComponentID().isEmpty() && values.has(layout.getComponentID())) {
            layout.setValue(values.optString(layout.getComponentID()));
        }
        for (ZCPageLayout child : layout.getChildLayouts()) {
            setLayoutValues(child, values);
        }
    }

    /**
     * Every entry gives one item, and one that is not an object gives an empty item, so positions
     * stay aligned: [{"name": "Ann"}, 5] gives two items, the second empty.
     */
    private static List<ZCPageListData> listData(JSONArray array) {
        List<ZCPageListData> data = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            ZCPageListData listData = new ZCPageListData();
            if (object != null) {
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    listData.setValue(key, object.optString(key));
                }
            }
            data.add(listData);
        }
        return data;
    }

    /**
     * Reads the fresh markup of the related elements (their elements inside a zml root) and puts
     * the panels among them in place of the page's panels with the same ids, and keeps the lists
     * among them (those of external data are listed in getRefreshedExternalComponents, for their
     * data to be set); the views follow in reAdjustCreatorPageUI(root, true).
     */
    public void parseUpdatedZMLForElements(ZCPage page, String updatedZML, List<RelatedElement> relatedElements) throws MarkUpException {
        // The root tag is not checked here and only direct children of the root are read; children
        // that are neither a related panel nor a related list are passed over.
        Element root = parseDocument(updatedZML);
        // Results of an earlier refresh are dropped first, so only this call's elements are
        // rebuilt.
        refreshedPanels.clear();
        refreshedLists.clear();
        refreshedExternalComponents.clear();
        refreshedElements.clear();
        refreshedElements.addAll(relatedElements);
        for (Element child : children(root)) {
            String id = attr(child, PageBuilderAttributes.ID_ATTRIBUTE);
            // A child counts only when its id is among the related elements, matched through
            // contains with a RelatedElement made from that id.
            if (tagOf(child) == PageBuilderTags.PANEL_TAG && relatedElements.contains(new RelatedElement(id))) {
                ZCPagePanel panel = parsePanel(child);
                // The model panel is swapped at once; the id is recorded only when the page held a
                // panel with that id.
                if (replacePanel(page.getPageRows(), panel)) {
                    refreshedPanels.put(id, panel);
                }
            } else if (tagOf(child) == PageBuilderTags.LIST_TAG && relatedElements.contains(new RelatedElement(id))) {
                ZCPageList list = parseList(child);
                refreshedLists.put(id, list);
                // A refreshed list marked isExternalData gets a holder in
                // refreshedExternalComponents, for the host to fetch its data.
                addExternalHolder(child, list, refreshedExternalComponents);
            }
        }
    }

    /**
     * Returns the live list, which the next parseUpdatedZMLForElements call clears.
     */
    public List<ZCPageComponent> getRefreshedExternalComponents() {
        return refreshedExternalComponents;
    }

    /**
     * Depth first: the top-level panels of each column first, then the nested rows and the rows of
     * every tab of that column. Only the first panel with the same id is replaced.
     */
    private static boolean replacePanel(List<ZCPageRow> rows, ZCPagePanel panel) {
        for (ZCPageRow row : rows) {
            for (ZCPageColumn column : row.getColumns()) {
                List<ZCPagePanel> panels = column.getPanels();
                for (int i = 0; i < panels.size(); i++) {
                    if (panels.get(i).getComponentID().equals(panel.getComponentID())) {
                        panels.set(i, panel);
                        return true;
                    }
                }
                List<ZCPageRow> innerRows = new ArrayList<>();
                for (ZCPageComponent component : column.getPageComponents()) {
                    if (component instanceof ZCPageRow) {
                        innerRows.add((ZCPageRow) component);
                    }
                }
                // Tab rows are searched too, since parsePanel can place panels inside tabs.
                for (List<ZCPageRow> tabRows : column.getPageTab() != null ? column.getPageTab().getTabLayouts() : new ArrayList<List<ZCPageRow>>()) {
                    innerRows.addAll(tabRows);
                }
                if (replacePanel(innerRows, panel)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dims the views of the related elements while they are fetched again (isRefreshing), or
     * shows them as before.
     */
    public void doActionsForRelatedElementRefresh(ViewGroup root, List<RelatedElement> relatedElements, boolean isRefreshing) {
        // Views are found by the id tag that applyBox, buildPanel, buildList, buildSearch and
        // buildExternalModule set, so an element without an id is never dimmed.
        if (root == null || relatedElements == null) {
            return;
        }
        for (RelatedElement element : relatedElements) {
            View view = root.findViewWithTag(element.getId());
            if (view != null) {
                view.setAlpha(isRefreshing ? 0.4f : 1f);
            }
        }
    }

    /**
     * After a related element refresh (isRelatedElementRefresh), draws the refreshed panels in
     * place of the old ones and asks the host to reload the embedded components among the
     * elements. Otherwise (a configuration change) lays the page out again: its sizes are weights
     * and dp, so they follow the new screen by themselves.
     */
    public void reAdjustCreatorPageUI(ViewGroup root, boolean isRelatedElementRefresh) {
        if (root == null) {
            return;
        }
        // A configuration change needs only a new layout pass.
        if (!isRelatedElementRefresh) {
            root.requestLayout();
            return;
        }
        // All new views are built before any is swapped in; a list with the same id as a panel
        // overwrites the panel's view in this map.
        Map<String, View> freshViews = new LinkedHashMap<>();
        for (Map.Entry<String, ZCPagePanel> entry : refreshedPanels.entrySet()) {
            freshViews.put(entry.getKey(), buildPanel(entry.getValue()));
        }
        for (Map.Entry<String, ZCPageList> entry : refreshedLists.entrySet()) {
            freshViews.put(entry.getKey(), buildList(entry.getValue()));
        }
        for (Map.Entry<String, View> entry : freshViews.entrySet()) {
            View oldView = root.findViewWithTag(entry.getKey());
            if (oldView != null && oldView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) oldView.getParent();
                int index = parent.indexOfChild(oldView);
                parent.removeViewAt(index);
                // The new view takes the old view's index, and its own layout parameters when it
                // has them: buildPanel sets some, buildList does not, so a list keeps the old
                // ones.
                parent.addView(entry.getValue(), index, entry.getValue().getLayoutParams() != null ? entry.getValue().getLayoutParams() : oldView.getLayoutParams());
            }
        }
        for (RelatedElement element : refreshedElements) {
            // Elements not rebuilt here, such as embedded forms or reports, are reloaded by the
            // host under their id.
            if (!freshViews.containsKey(element.getId()) && pageBuilderHelper != null) {
                pageBuilderHelper.refreshExternalModule(element.getId());
            }
        }
        // Restores full opacity to every element of the refresh, including those the host reloads.
        doActionsForRelatedElementRefresh(root, refreshedElements, false);
        // refreshedExternalComponents is kept, so the host can still read it until the next
        // refresh begins.
        refreshedPanels.clear();
        refreshedLists.clear();
        refreshedElements.clear();
    }

    // ---------------------------------------------------------------- drawing

    public ZCPageEmbed getSingleHtmlSnippetInstance() {
        return singleHtmlSnippet;
    }

    public boolean isCardView() {
        // Only the page display type decides this; a card panel on a plain page is drawn flat.
        return zcPage != null && "card".equalsIgnoreCase(zcPage.getDisplayType());
    }

    public void scrollToTop() {
        // Does nothing before the first buildCreatorPageUI call.
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * The page in a vertical scroll view; its content (tagged "ZML-Layout") holds the rows.
     */
    public View buildCreatorPageUI(ZCPage page) {
        zcPage = page;
        // Every call builds a fresh view tree, so the embed indexes start again from 0.
        moduleIndex = 0;
        scrollView = new CustomNestedScrollView(mContext);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setFillViewport(true);
        // The page background is taken from the markup first, then light grey for card pages and
        // white otherwise.
        int bgColor = !TextUtils.isEmpty(page.getBgColor()) ? ZMLUtil.getColorFromString(page.getBgColor()) : (isCardView() ? DEFAULT_PAGE_BG_COLOR : Color.WHITE);
        scrollView.setBackgroundColor(bgColor);
        CustomLinearLayout pageLayout = new CustomLinearLayout(mContext);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        // The plain tag lets the host find the content view; the keyed tag marks it as the page
        // level without replacing that plain tag.
        pageLayout.setTag("ZML-Layout");
        pageLayout.setTag(R.id.layout_tag, "page");
        // Card pages get a 4dp inset around the rows, so the cards' shadows are not cut off at the
        // edges.
        int padding = isCardView() ? ZMLUtil.dp2px(4) : 0;
        pageLayout.setPadding(padding, padding, padding, padding);
        for (ZCPageRow row : page.getPageRows()) {
            pageLayout.addView(buildRow(row));
        }
        scrollView.addView(pageLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (pageBuilderHelper != null) {
            final ZMLPageBuilderHelper helper = pageBuilderHelper;
            final CustomNestedScrollView pageScrollView = scrollView;
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Pull-to-refresh is on only at the very top; the back-to-top control shows
                    // once the page has scrolled more than one screen height.
                    helper.enablePullToRefreshInPage(fragment, scrollY == 0);
                    helper.setVisibilityForBackToTopLayout(fragment, scrollY > v.getHeight());
                }
            });
            helper.enablePullToRefreshInPage(fragment, true);
            // the host waits for the first layout of the page before it runs the page's tasks
            helper.setViewTreeObserverStatus(fragment, true);
            pageScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the host is told once per
                    // build.
                    pageScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    helper.setViewTreeObserverStatus(fragment, false);
                }
            });
        }
        return scrollView;
    }

    /**
     * Margins come from the component; the caller picks width and height.
     */
    private LinearLayout.LayoutParams boxParams(ZCPageComponent component, int width, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(component.getMarginLeft(), component.getMarginTop(), component.getMarginRight(), component.getMarginBelow());
        return params;
    }

    /**
     * Background colour, corner radius, paddings and minimum height of a component's view.
     */
    private void applyBox(View view, ZCPageComponent component) {
        // Corner radius is read once and used both for the drawn background and for clipping a
        // CustomLinearLayout.
        int radius = ZMLUtil.stringToDp(component.getCornerRadius(), 0);
        // The background is replaced only when a colour is given, so a view keeps its own
        // background otherwise.
        if (!TextUtils.isEmpty(component.getBgColor())) {
            view.setBackground(ZMLUtil.getGradientDrawable(ZMLUtil.getColorFromString(component.getBgColor()), 0, radius));
        }
        if (view instanceof CustomLinearLayout && radius > 0) {
            ((CustomLinearLayout) view).setCornerRadius(radius);
        }
        view.setPadding(component.getPaddingLeft(), component.getPaddingTop(), component.getPaddingRight(), component.getPaddingBottom());
        view.setMinimumHeight(ZMLUtil.stringToDp(component.getMinHeight(), 0));
        // The id tag lets refreshes find the view through findViewWithTag.
        if (!TextUtils.isEmpty(component.getComponentID())) {
            view.setTag(component.getComponentID());
        }
        final ZCPageAction action = component.getPageAction();
        if (action != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executeAction(action);
                }
            });
        }
    }

    private void executeAction(ZCPageAction action) {
        // Taps before a helper is set do nothing.
        if (pageBuilderHelper != null && action != null) {
            pageBuilderHelper.executePageAction(action);
        }
    }

    /**
     * Example: ("right", "top") gives END | TOP. Unknown or empty values, and "middle", give
     * centre on that axis.
     */
    private static int gravityOf(String hAlignment, String vAlignment) {
        int gravity;
        switch (hAlignment == null ? "" : hAlignment.toLowerCase()) {
            case "left":
            case "start":
                gravity = Gravity.START;
                break;
            case "right":
            case "end":
                gravity = Gravity.END;
                break;
            default:
                gravity = Gravity.CENTER_HORIZONTAL;
        }
        switch (vAlignment == null ? "" : vAlignment.toLowerCase()) {
            case "top":
                return gravity | Gravity.TOP;
            case "bottom":
                return gravity | Gravity.BOTTOM;
            default:
                return gravity | Gravity.CENTER_VERTICAL;
        }
    }

    /**
     * Width in a row: "50%" is a weight of 50, a number is dp, nothing shares the row equally.
     */
    private LinearLayout.LayoutParams widthParams(ZCPageComponent component) {
        // Example: two columns "50%" and "25%" get weights 50 and 25, so the first takes twice the
        // second's share; "120" gives a fixed width in dp, and no width gives a weight of 1.
        String width = component.getWidth().trim();
        LinearLayout.LayoutParams params;
        if (width.endsWith("%")) {
            params = boxParams(component, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = ZMLUtil.stringToFloat(width, 1);
        } else if (!width.isEmpty()) {
            params = boxParams(component, ZMLUtil.stringToDp(width, ViewGroup.LayoutParams.WRAP_CONTENT), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = boxParams(component, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
        }
        return params;
    }

    private View buildRow(ZCPageRow row) {
        CustomLinearLayout rowLayout = new CustomLinearLayout(mContext);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setTag(R.id.layout_tag, "row");
        applyBox(rowLayout, row);
        // The row height comes from the markup in dp, or wraps its content when none is given.
        rowLayout.setLayoutParams(boxParams(row, ViewGroup.LayoutParams.MATCH_PARENT, ZMLUtil.stringToDp(row.getHeight(), ViewGroup.LayoutParams.WRAP_CONTENT)));
        for (ZCPageColumn column : row.getColumns()) {
            rowLayout.addView(buildColumn(column), widthParams(column));
        }
        return rowLayout;
    }

    private View buildColumn(ZCPageColumn column) {
        CustomLinearLayout columnLayout = new CustomLinearLayout(mContext);
        columnLayout.setOrientation(LinearLayout.VERTICAL);
        applyBox(columnLayout, column);
        // The column draws its parts in a fixed order: panels, nested rows, lists, tables, rich
        // text, embed, chart, gauge, search, tabs, widget and module, whatever order the markup
        // used.
        for (ZCPagePanel panel : column.getPanels()) {
            columnLayout.addView(buildPanel(panel));
        }
        for (ZCPageComponent component : column.getPageComponents()) {
            if (component instanceof ZCPageRow) {
                columnLayout.addView(buildRow((ZCPageRow) component));
            }
        }
        for (ZCPageList list : column.getPageLists()) {
            columnLayout.addView(buildList(list), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        for (ZCPageTable table : column.getPageTables()) {
            columnLayout.addView(buildTable(table), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        for (ZCPageRichText richText : column.getPageRichTxt()) {
            TextView textView = new TextView(mContext);
            // Links inside the HTML can be tapped because of the movement method set next.
            textView.setText(Html.fromHtml(richText.getHtmlValue(), Html.FROM_HTML_MODE_COMPACT));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            applyBox(textView, richText);
            columnLayout.addView(textView, boxParams(richText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (column.getPageEmbed() != null && pageBuilderHelper != null) {
            ZCPageEmbed embed = column.getPageEmbed();
            addTitle(columnLayout, embed.isTitleEnabled() ? embed.getTitle() : null);
            // The helper builds the embed's view; the index counts embeds within this build.
            View embedView = pageBuilderHelper.getHtmlFragmentForZMLDsp(embed, moduleIndex++);
            if (embedView != null) {
                columnLayout.addView(embedView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ZMLUtil.stringToDp(embed.getHeight(), ViewGroup.LayoutParams.WRAP_CONTENT)));
            }
        }
        if (column.getGraph() != null) {
            ZCPageGraph graph = column.getGraph();
            addTitle(columnLayout, graph.isTitleEnabled() ? graph.getTitle() : null);
            // A chart with no data sets gets a message view in place of the chart.
            if (graph.getDataSets() != null && !graph.getDataSets().isEmpty()) {
                ChartView chartView = new ChartView(mContext, graph.getDataSets().get(0), graph.getGraphType());
                applyBox(chartView, graph);
                columnLayout.addView(chartView, boxParams(graph, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                columnLayout.addView(getMessageView("No data available"));
            }
        }
        if (column.getPageGauge() != null) {
            ZCPageGauge gauge = column.getPageGauge();
            addTitle(columnLayout, gauge.getTitle());
            GaugeView gaugeView = new GaugeView(mContext, gauge, themeColor);
            applyBox(gaugeView, gauge);
            LinearLayout.LayoutParams params = boxParams(gauge, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The gauge wraps its size and sits centred across the column.
            params.gravity = Gravity.CENTER_HORIZONTAL;
            columnLayout.addView(gaugeView, params);
        }
        if (column.getSearchElement() != null) {
            addTitle(columnLayout, column.getSearchElement().getTitle());
            columnLayout.addView(buildSearch(column.getSearchElement()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (column.getPageTab() != null) {
            columnLayout.addView(buildTabView(column.getPageTab()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (column.getPageWidget() != null && pageBuilderHelper != null) {
            ZCPageWidget widget = column.getPageWidget();
            addTitle(columnLayout, widget.getTitle());
            columnLayout.addView(buildWidget(widget), boxParams(widget, ViewGroup.LayoutParams.MATCH_PARENT, ZMLUtil.stringToDp(widget.getHeight(), ViewGroup.LayoutParams.WRAP_CONTENT)));
        }
        if (column.getPageExternalModule() != null && pageBuilderHelper != null) {
            ZCPageExternalModule module = column.getPageExternalModule();
            addTitle(columnLayout, module.isTitleEnabled() ? module.getTitle() : null);
            columnLayout.addView(buildExternalModule(module), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return columnLayout;
    }

    /**
     * The tab names side by side above the rows of each tab; a tap on a name shows its tab's rows
     * in place of the others.
     */
    private View buildTabView(ZCPageTabView tabView) {
        LinearLayout tabViewLayout = new LinearLayout(mContext);
        tabViewLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabBar = new LinearLayout(mContext);
        // Tab names share the bar equally through a weight of 1 each.
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabViewLayout.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final List<TextView> tabs = new ArrayList<>();
        final List<View> contents = new ArrayList<>();
        int padding = ZMLUtil.dp2px(12);
        for (int i = 0; i < tabView.getTabNames().size(); i++) {
            TextView tab = new TextView(mContext);
            tab.setText(tabView.getTabNames().get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            for (ZCPageRow row : tabView.getTabLayouts().get(i)) {
                content.addView(buildRow(row));
            }
            tabViewLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tabs.add(tab);
            contents.add(content);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tabs, contents, index);
                }
            });
        }
        // The first tab shows at start; with no tabs the bar is empty and nothing is selected.
        selectTab(tabs, contents, 0);
        return tabViewLayout;
    }

    /**
     * A widget: its page from the server in a web view. The zcprotocol:// requests the page makes
     * go to the host (handleWidgetJSRequest), which hands the answer back to the page; other links
     * go to the host's web view client.
     */
    private View buildWidget(ZCPageWidget widget) {
        CustomWebView webView = new CustomWebView(mContext);
        // JavaScript is on so the widget page can run and send its zcprotocol requests.
        webView.getSettings().setJavaScriptEnabled(true);
        // The helper is not null here, since buildColumn calls this only when a helper is set.
        final ZMLPageBuilderHelper helper = pageBuilderHelper;
        final WebViewClient hostClient = helper.getWebViewClient();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The helper gets the first chance at each URL; the host client decides only when
                // the helper declines.
                return helper.handleWidgetJSRequest(view, url) || hostClient.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors are decided by the host's client, the same as for its own
                // pages.
                hostClient.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new CustomWebChromeClient(helper.getWebChromeClientHelper()));
        applyBox(webView, widget);
        // The helper turns the widget's address into the full page URL.
        webView.loadUrl(helper.getWidgetPageURL(widget.getWidgetUrl()));
        return webView;
    }

    private void selectTab(List<TextView> tabs, List<View> contents, int selected) {
        for (int i = 0; i < tabs.size(); i++) {
            // Only the chosen tab's rows stay in the layout; the others are GONE and take no
            // space.
            contents.get(i).setVisibility(i == selected ? View.VISIBLE : View.GONE);
            tabs.get(i).setTextColor(i == selected ? themeColor : Color.GRAY);
            tabs.get(i).setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private void addTitle(ViewGroup parent, ZCTitle title) {
        // A null title adds nothing, which lets callers pass a title only when it is enabled.
        if (title != null) {
            parent.addView(getTitleLayout(title), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public View getTitleLayout(ZCTitle title) {
        // Public so the host can draw titles in the same style as the page.
        TextView titleView = new TextView(mContext);
        titleView.setText(title.getTitleText());
        applyTextStyle(titleView, title.getTextStyle());
        titleView.setBackgroundColor(title.getBgColor());
        int padding = ZMLUtil.dp2px(8);
        titleView.setPadding(padding, padding, padding, padding);
        return titleView;
    }

    private void applyTextStyle(TextView textView, TextStyle style) {
        textView.setTextColor(style.getTextColor());
        // The size name is turned into sp by ZMLUtil; the typeface follows the style through
        // TypefaceManager.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZMLUtil.getTextSizeFromEnum(style.getTextSize()));
        TypefaceManager.getInstance().setTypeface(textView, style);
    }

    private TextView getMessageView(String key) {
        TextView textView = new TextView(mContext);
        // The key is looked up through the helper for a localised string and shown as is without
        // one.
        textView.setText(pageBuilderHelper != null ? pageBuilderHelper.getString(mContext, key) : key);
        textView.setGravity(Gravity.CENTER);
        int padding = ZMLUtil.dp2px(16);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * A panel as a card (when the page and the panel are cards) or a plain box, with its title
     * above its content.
     */
    private View buildPanel(ZCPagePanel panel) {
        CustomLinearLayout panelLayout = new CustomLinearLayout(mContext);
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        // A panel is drawn as a card only when both it and the page are cards.
        boolean isCard = panel.isCard() && isCardView();
        // Cards default to a 3dp corner and plain panels to none, unless the markup gives a
        // radius.
        int radius = ZMLUtil.stringToDp(panel.getCornerRadius(), isCard ? ZMLUtil.dp2px(3) : 0);
        int bgColor = !TextUtils.isEmpty(panel.getBgColor()) ? ZMLUtil.getColorFromString(panel.getBgColor()) : (isCard ? Color.WHITE : Color.TRANSPARENT);
        panelLayout.setBackground(ZMLUtil.getGradientDrawable(bgColor, 0, radius));
        panelLayout.setCornerRadius(radius);
        LinearLayout.LayoutParams params = boxParams(panel, ViewGroup.LayoutParams.MATCH_PARENT, ZMLUtil.stringToDp(panel.getHeight(), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (isCard) {
            ViewCompat.setElevation(panelLayout, ZMLUtil.dp2px(2));
            int margin = ZMLUtil.dp2px(4);
            // Example: a card with margin 2 gets 4dp on every side, while 10dp stays, so shadows
            // are never cut off by neighbours.
            params.setMargins(Math.max(margin, params.leftMargin), Math.max(margin, params.topMargin), Math.max(margin, params.rightMargin), Math.max(margin, params.bottomMargin));
        }
        panelLayout.setLayoutParams(params);
        panelLayout.setMinimumHeight(ZMLUtil.stringToDp(panel.getMinHeight(), 0));
        if (!TextUtils.isEmpty(panel.getComponentID())) {
            panelLayout.setTag(panel.getComponentID());
        }
        if (panel.isTitleEnabled()) {
            addTitle(panelLayout, panel.getTitle());
        }
        if (panel.getPageLayout() != null) {
            View content = buildLayout(panel.getPageLayout(), null, panel.getHAlignment());
            // Paddings go on the content, so the title keeps the panel's full width.
            content.setPadding(panel.getPaddingLeft(), panel.getPaddingTop(), panel.getPaddingRight(), panel.getPaddingBottom());
            panelLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final ZCPageAction action = panel.getPageAction();
        if (action != null) {
            panelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executeAction(action);
                }
            });
        }
        if (panel.isErrorOccurred()) {
            // A panel marked failed by parseAndSetExternalPageData shows an error message below
            // its content.
            panelLayout.addView(getMessageView("An error occured"));
        }
        return panelLayout;
    }

    /**
     * The view of a layout node; an element takes its value from data (by its id) when given.
     */
    private View buildLayout(ZCPageLayout layout, ZCPageListData data, String parentHAlignment) {
        // One layout node becomes one view; for list and table items, data replaces an element's
        // value by its id, and the parent's alignment is passed down for text without its own.
        PageBuilderTags type = layout.getLayoutType();
        String value = layout.getValue();
        if (data != null && data.getValue(layout.getComponentID()) != null) {
            value = data.getValue(layout.getComponentID());
        }
        View view;
        switch (type) {
            case PANEL_ROW_TAG:
            case PANEL_COLUMN_TAG:
            case LAYOUT_GROUP_TAG:
            case TABLE_COLUMN_TAG:
                boolean isRow = type == PageBuilderTags.PANEL_ROW_TAG;
                CustomLinearLayout container = new CustomLinearLayout(mContext);
                container.setOrientation(isRow ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                container.setGravity(gravityOf(layout.getHAlignment(), layout.getVAlignment()));
                for (ZCPageLayout child : layout.getChildLayouts()) {
                    View childView = buildLayout(child, data, layout.getHAlignment());
                    LinearLayout.LayoutParams params;
                    if (isRow) {
                        // Children of a side-by-side container share its width like columns in a
                        // row.
                        params = widthParams(child);
                    } else {
                        boolean fill = isContainer(child.getLayoutType()) || child.getLayoutType() == PageBuilderTags.TEXT_TAG || child.getLayoutType() == PageBuilderTags.IMAGE_TAG
                                || child.getLayoutType() == PageBuilderTags.LINE_TAG || child.getLayoutType() == PageBuilderTags.SPACER_TAG;
                        // In stacked containers, containers, text, images, lines and spacers fill
                        // the width, while buttons and progress bars wrap, unless the child gives
                        // a width.
                        params = boxParams(child, ZMLUtil.stringToDp(child.getWidth(), fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT), ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    if (child.getLayoutType() == PageBuilderTags.SPACER_TAG || child.getLayoutType() == PageBuilderTags.LINE_TAG || child.getLayoutType() == PageBuilderTags.IMAGE_TAG) {
                        // Spacers, lines and images set their own height on their view, and that
                        // height is copied so the params built here do not undo it.
                        params.height = childView.getLayoutParams() != null ? childView.getLayoutParams().height : params.height;
                    }
                    container.addView(childView, params);
                }
                view = container;
                break;
            case TEXT_TAG:
                TextView textView = new TextView(mContext);
                textView.setText(value);
                applyTextStyle(textView, layout.getTextStyle());
                String textAlign = layout.getAttribute(PageBuilderAttributes.TXT_ALIGN_ATTRIBUTE);
                // The vertical alignment is "middle", which gravityOf centres.
                textView.setGravity(gravityOf(textAlign.isEmpty() ? parentHAlignment : textAlign, "middle"));
                // Example: numOfLines="2" cuts the text after two lines with an ellipsis; 0 or
                // none leaves it unlimited.
                int lines = (int) ZMLUtil.stringToFloat(layout.getAttribute(PageBuilderAttributes.NUM_OF_LINES_ATTRIBUTE), 0);
                if (lines > 0) {
                    textView.setMaxLines(lines);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }
                view = textView;
                break;
            case IMAGE_TAG:
                view = buildImage(layout, value);
                break;
            case BUTTON_TAG:
                view = buildButton(layout, value);
                break;
            case PROGRESS_TAG:
                CustomProgressView progressView = new CustomProgressView(mContext);
                String barType = layout.getAttribute(PageBuilderAttributes.TYPE_ATTRIBUTE);
                progressView.setBarType(barType.isEmpty() ? "straight" : barType);
                progressView.setBarHeight(ZMLUtil.stringToDp(layout.getAttribute(PageBuilderAttributes.BAR_HEIGHT_ATTRIBUTE), ZMLUtil.dp2px(8)));
                // Curved bars default to a maximum of 180 and straight bars to 100.
                int maxProgress = (int) ZMLUtil.stringToFloat(layout.getAttribute(PageBuilderAttributes.MAX_PROGRESS_ATTRIBUTE), barType.equals("curved") ? 180 : 100);
                // A value from data or the element comes first, then currentProgress.
                int currentProgress = (int) ZMLUtil.stringToFloat(value.isEmpty() ? layout.getAttribute(PageBuilderAttributes.CURRENT_PROGRESS_ATTRIBUTE) : value, 0);
                progressView.setMaxProgress(maxProgress);
                // the straight bar reads its progress as a percentage
                progressView.setCurrentProgress(barType.equals("curved") || maxProgress <= 0 ? currentProgress : currentProgress * 100 / maxProgress);
                int outer = ZMLUtil.getColorFromString(layout.getAttribute(PageBuilderAttributes.OUTER_COLOR_ATTRIBUTE));
                int inner = ZMLUtil.getColorFromString(layout.getAttribute(PageBuilderAttributes.INNER_COLOR_ATTRIBUTE));
                // A colour that reads as 0 falls back to light grey for the track and the theme
                // colour for the fill.
                progressView.setOuterColor(outer != 0 ? outer : Color.rgb(224, 224, 224));
                progressView.setInnerColor(inner != 0 ? inner : themeColor);
                progressView.setPaddingVal(ZMLUtil.dp2px(4));
                view = progressView;
                break;
            case SPACER_TAG:
                view = new View(mContext);
                // A spacer is 8dp tall unless a height is given.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ZMLUtil.stringToDp(layout.getHeight(), ZMLUtil.dp2px(8))));
                break;
            case LINE_TAG:
                view = new View(mContext);
                int lineColor = ZMLUtil.getColorFromString(layout.getAttribute(PageBuilderAttributes.FG_COLOR_ATTRIBUTE));
                view.setBackgroundColor(lineColor != 0 ? lineColor : Color.rgb(224, 224, 224));
                // A line is 1 unit tall unless a height is given, and light grey unless a colour
                // is given.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ZMLUtil.stringToDp(layout.getHeight(), 1)));
                break;
            default:
                // Every layout type is listed above, so this blank view is only reached for a type
                // that has no case.
                view = new View(mContext);
        }
        // a button has its own background; spacers and lines only a size
        if (type != PageBuilderTags.SPACER_TAG && type != PageBuilderTags.LINE_TAG && type != PageBuilderTags.BUTTON_TAG) {
            applyBox(view, layout);
        }
        return view;
    }

    private View buildImage(ZCPageLayout layout, String source) {
        // A font-awesome image is a text glyph, sized and coloured like text; the helper supplies
        // the solid or regular typeface.
        if ("true".equalsIgnoreCase(layout.getAttribute(PageBuilderAttributes.IS_FONT_AWESOME_ATTRIBUTE))) {
            TextView iconView = new TextView(mContext);
            iconView.setText(source);
            applyTextStyle(iconView, layout.getTextStyle());
            if (pageBuilderHelper != null) {
                iconView.setTypeface(pageBuilderHelper.getTypefaceForPageComponent("true".equalsIgnoreCase(layout.getAttribute(PageBuilderAttributes.IS_SOLID)), mContext));
            }
            iconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return iconView;
        }
        CustomFrameLayout imageHolder = new CustomFrameLayout(mContext);
        int width = ZMLUtil.stringToDp(layout.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        // Images fill the width and are 120dp tall by default; the holder clips their corners.
        int height = ZMLUtil.stringToDp(layout.getHeight(), ZMLUtil.dp2px(120));
        imageHolder.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        imageHolder.setCornerRadius(ZMLUtil.stringToDp(layout.getCornerRadius(), 0));
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageHolder.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (pageBuilderHelper != null && !TextUtils.isEmpty(source)) {
            // Full URLs load directly, paths starting with "/" go through the helper's service
            // loader, and any other value is taken as the name of an image of the page.
            if (source.startsWith("http://") || source.startsWith("https://")) {
                pageBuilderHelper.getCustomPicassoInstance().load(source).into(imageView);
            } else if (source.startsWith("/")) {
                pageBuilderHelper.loadServiceRelatedImages(imageView, source, height, width, null);
            } else {
                pageBuilderHelper.getCustomPicassoInstance().load(pageBuilderHelper.getImageDownloadURLForPage(source, fragment)).into(imageView);
            }
        }
        return imageHolder;
    }

    private View buildButton(ZCPageLayout layout, String text) {
        AppCompatButton button = new AppCompatButton(mContext);
        button.setText(text);
        button.setAllCaps(false);
        applyTextStyle(button, layout.getTextStyle());
        String buttonType = layout.getAttribute(PageBuilderAttributes.BTN_TYPE_ATTRIBUTE);
        // The button colour comes from its bgColor, else the theme colour.
        int color = !TextUtils.isEmpty(layout.getBgColor()) ? ZMLUtil.getColorFromString(layout.getBgColor()) : themeColor;
        int textColor = ZMLUtil.getColorFromString(layout.getAttribute(PageBuilderAttributes.BTN_TEXT_COLOR_ATTRIBUTE));
        float radius = ZMLUtil.stringToDp(layout.getCornerRadius(), ZMLUtil.dp2px(4));
        int background;
        int border = 0;
        // Example: outline with bgColor red and no btnTextColor gives a transparent body, red
        // border and red text; the filled default gives white text.
        if (buttonType.equalsIgnoreCase("outline")) {
            background = Color.TRANSPARENT;
            border = color;
            textColor = textColor != 0 ? textColor : color;
        } else if (buttonType.equalsIgnoreCase("text")) {
            background = Color.TRANSPARENT;
            textColor = textColor != 0 ? textColor : color;
        } else {
            background = color;
            textColor = textColor != 0 ? textColor : Color.WHITE;
        }
        button.setTextColor(textColor);
        // applyBox runs before the background and padding below, so the rounded selector replaces
        // any plain background it set, and markup paddings do not reach buttons.
        applyBox(button, layout);
        // The selector lays a translucent black over the rounded shape for the pressed state.
        button.setBackground(ZMLUtil.getRoundedSelector(Color.argb(40, 0, 0, 0), ZMLUtil.getGradientDrawable(background, border, radius), radius));
        int padding = ZMLUtil.dp2px(10);
        button.setPadding(2 * padding, padding, 2 * padding, padding);
        return button;
    }

    private View buildList(ZCPageList list) {
        LinearLayout listLayout = new LinearLayout(mContext);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        // The view carries the list id so a refresh can replace it.
        if (!TextUtils.isEmpty(listIds.get(list))) {
            listLayout.setTag(listIds.get(list));
        }
        // No data, an empty list or no row template all show the message instead of items.
        if (list.getData() == null || list.getData().isEmpty() || list.getListRowLayout() == null) {
            listLayout.addView(getMessageView("No data available"));
            return listLayout;
        }
        int columns = Math.max(1, list.getNumberOfCols());
        LinearLayout gridRow = null;
        // Only the first tap action is kept, and the same action runs for every item.
        final ZCPageAction action = list.getOnTapActions() != null && !list.getOnTapActions().isEmpty() ? list.getOnTapActions().get(0) : null;
        for (int i = 0; i < list.getData().size(); i++) {
            View itemView = buildLayout(list.getListRowLayout(), list.getData().get(i), list.getListRowLayout().getHAlignment());
            int padding = ZMLUtil.dp2px(8);
            // Items get 8dp padding only when they have no top and no left padding of their own.
            if (itemView.getPaddingTop() == 0 && itemView.getPaddingLeft() == 0) {
                itemView.setPadding(padding, padding, padding, padding);
            }
            // Example: five items in two columns give rows [0, 1], [2, 3] and [4]; the weight sum
            // of 2 keeps item 4 at half width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columns > 1 ? 0 : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, columns > 1 ? 1 : 0);
            if (list.isCard()) {
                itemView.setBackground(ZMLUtil.getGradientDrawable(Color.WHITE, 0, ZMLUtil.dp2px(3)));
                ViewCompat.setElevation(itemView, ZMLUtil.dp2px(2));
                params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
            }
            if (action != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        executeAction(action);
                    }
                });
            }
            if (columns == 1) {
                listLayout.addView(itemView, params);
                // Dividers separate plain single-column items only; none follows the last one.
                if (!list.isCard() && i < list.getData().size() - 1) {
                    listLayout.addView(getDivider(Color.rgb(224, 224, 224), 1));
                }
            } else {
                if (i % columns == 0) {
                    gridRow = new LinearLayout(mContext);
                    gridRow.setOrientation(LinearLayout.HORIZONTAL);
                    gridRow.setWeightSum(columns);
                    listLayout.addView(gridRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                gridRow.addView(itemView, params);
            }
        }
        return listLayout;
    }

    private View getDivider(int color, int height) {
        View divider = new View(mContext);
        divider.setBackgroundColor(color);
        // The divider is at least 1 pixel tall, even for a height of 0.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, height)));
        return divider;
    }

    private View buildTable(ZCPageTable table) {
        LinearLayout tableLayout = new LinearLayout(mContext);
        tableLayout.setOrientation(LinearLayout.VERTICAL);
        int borderColor = ZMLUtil.getColorFromString(table.getBorder());
        // The border is a stroke around a transparent body, drawn only when a colour reads as
        // non-zero.
        if (borderColor != 0) {
            tableLayout.setBackground(ZMLUtil.getGradientDrawable(Color.TRANSPARENT, borderColor, 0));
        }
        int dividerColor = ZMLUtil.getColorFromString(table.getDivider());
        int dividerHeight = ZMLUtil.stringToDp(table.getDividerWidth(), 1);
        if (table.getTableHeader() != null) {
            // The header is drawn even when there is no data, with the message below it.
            tableLayout.addView(buildTableRow(table.getTableHeader(), null));
        }
        if (table.getData() == null || table.getData().isEmpty() || table.getTableRow() == null) {
            tableLayout.addView(getMessageView("No data available"));
            return tableLayout;
        }
        for (ZCPageListData item : table.getData()) {
            // A divider goes before every data row, the first one included, so it also separates
            // the header from the rows.
            if (dividerColor != 0) {
                tableLayout.addView(getDivider(dividerColor, dividerHeight));
            }
            tableLayout.addView(buildTableRow(table.getTableRow(), item));
        }
        return tableLayout;
    }

    private View buildTableRow(List<ZCPageLayout> cells, ZCPageListData item) {
        // For the header, item is null, so the cells show their own values.
        LinearLayout rowLayout = new LinearLayout(mContext);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = ZMLUtil.dp2px(6);
        for (ZCPageLayout cell : cells) {
            View cellView = buildLayout(cell, item, cell.getHAlignment());
            if (cellView.getPaddingTop() == 0 && cellView.getPaddingLeft() == 0) {
                cellView.setPadding(padding, padding, padding, padding);
            }
            // Cells are sized like columns of a row: percentage weights, fixed dp or equal shares.
            rowLayout.addView(cellView, widthParams(cell));
        }
        return rowLayout;
    }

    private View buildSearch(final ZCPageSearchElement searchElement) {
        int padding = ZMLUtil.dp2px(8);
        // The search gets 8dp padding on each side when all four paddings are zero.
        boolean hasPadding = searchElement.getPaddingLeft() + searchElement.getPaddingTop() + searchElement.getPaddingRight() + searchElement.getPaddingBottom() > 0;
        SearchElementLayout.SearchElementBuilder builder = new SearchElementLayout.SearchElementBuilder()
                .setSearchBarStyle(searchElement.getSearchBarStyle())
                .setSearchButtonStyle(searchElement.getSearchButtonStyle())
                .setShape(searchElement.getShape())
                .setSearchElementType(searchElement.getStyleType())
                .setPlaceHolderValue(searchElement.getPlaceholderValue())
                .setButtonName(mContext.getString(R.string.ui_label_search))
                .setDefaultValue(searchElement.getDefaultValue())
                .setFallbackColor(Color.WHITE)
                .setElementPadding(hasPadding ? searchElement.getPaddingLeft() : padding, hasPadding ? searchElement.getPaddingTop() : padding,
                        hasPadding ? searchElement.getPaddingRight() : padding, hasPadding ? searchElement.getPaddingBottom() : padding);
        SearchElementLayout searchLayout = new SearchElementLayout(mContext, builder);
        if (!TextUtils.isEmpty(searchElement.getComponentID())) {
            searchLayout.setTag(searchElement.getComponentID());
        }
        searchLayout.setSearchQueryListener(new SearchElementLayout.SearchQueryListener() {
            @Override
            public void onSearchQueryEntered(String query) {
                // The query is stored on the element, then the action built from its attributes
                // runs.
                searchElement.setSearchQuery(query);
                executeAction(searchElement.getPageAction());
            }
        });
        return searchLayout;
    }

    /**
     * An embedded form, report or page (through the host) in a frame of the page; a custom module
     * as the host draws it.
     */
    private View buildExternalModule(ZCPageExternalModule module) {
        // A module whose tag name is custom is drawn by the host; if the host returns nothing, a
        // blank view takes its place.
        if ("custom".equals(module.getType())) {
            View customView = pageBuilderHelper.getCustomModuleFragment(module.getLinkName(), mContext);
            return customView != null ? customView : new View(mContext);
        }
        FrameLayout container = new FrameLayout(mContext);
        // A generated id lets the helper place a fragment in this frame.
        container.setId(View.generateViewId());
        if (!TextUtils.isEmpty(module.getId())) {
            container.setTag(module.getId());
        }
        View moduleView = pageBuilderHelper.getExternalModuleFragment(module, module.getType(), "", module.getAppLinkName(), module.getLinkName(), container.getId(), module.getQueryParams(), null, container);
        // A returned view is added only when it is neither the frame itself nor attached
        // elsewhere.
        if (moduleView != null && moduleView != container && moduleView.getParent() == null) {
            container.addView(moduleView);
        }
        return container;
    }

    // ---------------------------------------------------------------- printing

    /**
     * Prints the page content (or saves it as PDF through the print dialog) as one page scaled to
     * fit. Without a print service notSupportedMessage is shown; a page that is not drawn yet
     * throws.
     */
    public void printZMLPage(final Context context, View layout, final String jobName, final PrintCallback printCallback, String notSupportedMessage) throws MarkUpException {
        // The view must already be laid out, since its size decides the bitmap size.
        if (layout == null || layout.getWidth() == 0 || layout.getHeight() == 0) {
            throw new MarkUpException("The page is not drawn yet");
        }
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        if (printManager == null) {
            Toast.makeText(context, notSupportedMessage, Toast.LENGTH_LONG).show();
            return;
        }
        // The view's full current size is copied, with white underneath so transparent areas print
        // white.
        final Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawColor(Color.WHITE);
        layout.draw(bitmapCanvas);
        printManager.print(jobName, new PrintDocumentAdapter() {
            private PrintAttributes printAttributes;

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                // Kept for onWrite, which builds the PDF page to these attributes.
                printAttributes = newAttributes;
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                // Always one page; true reports the layout as changed.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(jobName + ".pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                PrintedPdfDocument document = new PrintedPdfDocument(context, printAttributes);
                PdfDocument.Page page = document.startPage(0);
                Rect content = page.getInfo().getContentRect();
                // Example: a 540 by 720 content area and a 1080 by 2400 bitmap give min(0.5, 0.3),
                // so 0.3, and the image prints 324 by 720.
                float scale = Math.min(content.width() / (float) bitmap.getWidth(), content.height() / (float) bitmap.getHeight());
                Canvas canvas = page.getCanvas();
                canvas.translate(content.left, content.top);
                canvas.scale(scale, scale);
                canvas.drawBitmap(bitmap, 0, 0, null);
                document.finishPage(page);
                // The stream closes with the block, and the document is closed in finally whether
                // the write fails or not.
                try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    document.writeTo(out);
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.getMessage());
                } finally {
                    document.close();
                }
            }

            @Override
            public void onFinish() {
                if (printCallback != null) {
                    // The caller hears of the end of the print job only when it gave a callback.
                    printCallback.onPrintFinish();
                }
            }
        }, null);
    }
}
