/*
 * Maps attribute names read from page markup to enum constants and back. It does this through two
 * lookup tables built once when the enum class initializes. Every constant except UNKNOWN carries
 * its markup spelling. getTagType(String) resolves a name to a constant and falls back to UNKNOWN,
 * while getTagType(PageBuilderAttributes) returns the spelling and falls back to an empty string.
 * Two spellings are each shared by two constants, so the name-to-constant direction cannot reach
 * every constant.
 */
package com.zoho.android.zmlpagebuilder.util;

import java.util.HashMap;
import java.util.Map;

public enum PageBuilderAttributes {
    /**
     * Holds a null spelling; HashMap accepts a null key, so getTagType((String) null) finds this
     * constant through the table itself, and its reverse lookup yields an empty string.
     */
    UNKNOWN(null),
    ID_ATTRIBUTE("id"),
    SECTION_SEQUENCE_ATTRIBUTE("seq"),
    VALUE_SECTION_ATTRIBUTE("section"),
    /**
     * Shares the spelling "value" with VALUE_ATTRIBUTE, which is declared later and overwrites
     * this entry in the name table, so getTagType("value") returns VALUE_ATTRIBUTE and never this
     * constant.
     */
    SECTION_VALUE_ATTRIBUTE("value"),
    MARGIN_TOP_ATTRIBUTE("marginTop"),
    MARGIN_LEFT_ATTRIBUTE("marginLeft"),
    MARGIN_RIGHT_ATTRIBUTE("marginRight"),
    MARGIN_BOTTOM_ATTRIBUTE("marginBottom"),
    LEFT_OF_ATTRIBUTE("leftOf"),
    RIGHT_OF_ATTRIBUTE("rightOf"),
    BELOW_ATTRIBUTE("below"),
    ABOVE_ATTRIBUTE("above"),
    FG_COLOR_ATTRIBUTE("color"),
    SIZE_ATTRIBUTE("size"),
    WIDTH_ATTRIBUTE("width"),
    HEIGHT_ATTRIBUTE("height"),
    MENU_ACTION_NAME_ATTRIBUTE("name"),
    /**
     * Shares "action" with ACTION_TYPE_ATTRIBUTE, which is declared later and wins the name
     * lookup; the reverse lookup for this constant still gives "action".
     */
    MENU_ACTION_TYPE_ATTRIBUTE("action"),
    TXT_ALIGN_ATTRIBUTE("textAlign"),
    CORNER_RADIUS_ATTRIBUTE("cornerRadius"),
    BG_COLOR_ATTRIBUTE("bgColor"),
    FIELDS_ATTRIBUTE("fields"),
    VERTICAL_ALIGN_ATTRIBUTE("vAlign"),
    HORIZONTAL_ALIGN_ATTRIBUTE("hAlign"),
    MIN_HEIGHT_ATTRIBUTE("minHeight"),
    PADDING_LEFT_ATTRIBUTE("paddingLeft"),
    PADDING_RIGHT_ATTRIBUTE("paddingRight"),
    PADDING_TOP_ATTRIBUTE("paddingTop"),
    PADDING_BOTTOM_ATTRIBUTE("paddingBottom"),
    VALUE_ATTRIBUTE("value"),
    BOLD_ATTRIBUTE("bold"),
    ITALICS_ATTRIBUTE("italic"),
    TYPE_ATTRIBUTE("type"),
    IMAGE_TYPE_ATTRIBUTE("imageType"),
    PADDING_ATTRIBUTE("padding"),
    MARGIN_ATTRIBUTE("margin"),
    IS_FONT_AWESOME_ATTRIBUTE("isFontAwesome"),
    TITLE_ATTRIBUTE("title"),
    TITLE_BG_ATTRIBUTE("titleBgColor"),
    IS_SOLID("isSolid"),
    TITLE_COLOR_ATTRIBUTE("titleColor"),
    TITLE_SIZE_ATTRIBUTE("titleSize"),
    DEVICE_CONFIG_ATTRIBUTE("deviceConfig"),
    DISPLAY_TYPE("displayType"),
    IS_CARD("isCard"),
    FONT_FAMILY_ATTRIBUTE("fontFamily"),
    LINK_NAME_ATTRIBUTE("linkName"),
    APP_LINK_NAME_ATTRIBUTE("appLinkName"),
    TARGET_ATTRIBUTE("target"),
    /**
     * Lookups are case-sensitive, so this matches only the all-lowercase "numofcolumns", not
     * "numOfColumns".
     */
    NUM_OF_COLUMNS("numofcolumns"),
    BORDER_LEFT_ATTRIBUTE("borderLeft"),
    BORDER_RIGHT_ATTRIBUTE("borderRight"),
    BORDER_TOP_ATTRIBUTE("borderTop"),
    BORDER_BOTTOM_ATTRIBUTE("borderBottom"),
    BORDER_ATTRIBUTE("border"),
    BORDER_WIDTH_ATTRIBUTE("borderWidth"),
    DIVIDER_ATTRIBUTE("divider"),
    DIVIDER_WIDTH_ATTRIBUTE("dividerWidth"),
    NUM_OF_LINES_ATTRIBUTE("numOfLines"),
    BTN_TEXT_ATTRIBUTE("text"),
    BTN_TEXT_COLOR_ATTRIBUTE("btnTextColor"),
    BTN_TYPE_ATTRIBUTE("btnType"),
    ACTION_TYPE_ATTRIBUTE("action"),
    ACTION_PARAM_ATTRIBUTE("parameters"),
    FORM_ATTRIBUTE("form"),
    REPORT_ATTRIBUTE("report"),
    PAGE_ATTRIBUTE("page"),
    COMPONENT_LINK_NAME_ATTRIBUTE("componentLinkName"),
    FN_NAME_ATTRIBUTE("functionName"),
    LINK_ATTRIBUTE("url"),
    IS_HEADER_SCROLLABLE_ATTRIBUTE("isHeaderScrollable"),
    BAR_HEIGHT_ATTRIBUTE("barHeight"),
    MAX_PROGRESS_ATTRIBUTE("maxProgress"),
    CURRENT_PROGRESS_ATTRIBUTE("currentProgress"),
    OUTER_COLOR_ATTRIBUTE("outer"),
    INNER_COLOR_ATTRIBUTE("inner"),
    TAB_TEXT_ATTRIBUTE("tabText"),
    LEGEND_POSITION_ATTRIBUTE("legendPos"),
    IS_EXTERNAL_DATA("isExternalData"),
    ZC_HEADER("zc_Header"),
    ZC_SUBMIT_BTNNAME("zc_SubmitVal"),
    ZC_SUCCESS_MSG("zc_SuccMsg"),
    ZC_OPENURL_WINDOW_TYPE("zc_OpenUrlIn"),
    ZC_ADDREC("zc_AddRec"),
    ZC_EDITREC("zc_EditRec"),
    ZC_DELETEREC("zc_DelRec"),
    ZC_DUPLICATEREC("zc_DuplRec"),
    ZC_SEARCH("zc_Search"),
    ZC_PRINT("zc_Print"),
    ZC_EXPORT("zc_Export"),
    ZC_FOOTER("zc_Footer"),
    ZC_NEXT_URL("zc_NextUrl"),
    ZC_QUERY_PARAM("searchString"),
    TITLE_FONT_FAMILY("titleFontFamily"),
    GRAPH_X_TITLE("xtitle"),
    GRAPH_Y_TITLE("ytitle"),
    GRAPH_STACKED_GROUP_COUNT("stackGroup"),
    PAGE_PRINT("print"),
    PAGE_PDF("pdf"),
    IS_ERROR_ATTRIBUTE("error"),
    ERROR_MSG_ATTRIBUTE("errorMsg"),
    ACTION_CONFIG_ATTRIBUTE("config"),
    SHARE_ACTION_CONTENT("content"),
    DSP_ZML_ID("dspZmlId"),
    STATIC_FN_PARAMS("funArgs"),
    TEXT_UPPERCASE("uppercase"),
    TEXT_UNDERLINE("underline"),
    TITLE_BOLD_ATTRIBUTE("boldTitle"),
    TITLE_ITALICS_ATTRIBUTE("italicTitle"),
    EMBED_HEIGHT_TYPE("heightType"),
    EMBED_HEIGHT_VALUE("heightValue"),
    FONT_ICON_CSS_FILE_URL("fontUrl"),
    BG_IMAGE("bgImage"),
    BG_IMAGE_POSITION("bgImagePosition"),
    BG_HORIZONTAL_ALIGN("bgHorizontalAlign"),
    BG_VERTICAL_ALIGN("bgVerticalAlign"),
    BG_IMAGE_REPEAT("bgImageRepeat"),
    BG_TYPE("bgtype"),
    OVERLAY_COLOR("overlayColor"),
    STYLE("style"),
    RESULT_COMPONENT("resultComponent"),
    SHAPE("shape"),
    PLACEHOLDER("placeholder"),
    FONT_SIZE("fontSize"),
    DEFAULT_VALUE("defaultValue"),
    ACTION_CONFIRM_BUTTON_TEXT("confirmButtonText"),
    ACTION_CANCEL_BUTTON_TEXT("cancelButtonText"),
    ACTION_CONFIRMATION_MSG("confirmationMsg"),
    ACTION_SUCCESS_MSG("successMsg"),
    ;

    /**
     * Markup spelling assigned once by the constructor; null only for UNKNOWN.
     */
    private String attributeType;
    /**
     * Name-to-constant table; for a repeated spelling it keeps the constant declared last, while
     * the reverse table keeps one entry per constant.
     */
    private static Map<String, PageBuilderAttributes> attrStringTypeMap;
    private static Map<PageBuilderAttributes, String> attrTypeMap;

    PageBuilderAttributes(String tag) {
        this.attributeType = tag;
    }

    static {
        // Filled in a static block rather than in the constructor because enum constants are
        // constructed before static fields are initialized, so the maps would still be null there.
        // values() runs in declaration order, which decides which constant survives for a repeated
        // spelling.
        attrStringTypeMap = new HashMap<String, PageBuilderAttributes>();
        attrTypeMap = new HashMap<PageBuilderAttributes, String>();
        for (PageBuilderAttributes type : PageBuilderAttributes.values()) {
            attrStringTypeMap.put(type.attributeType, type);
            attrTypeMap.put(type, type.attributeType);
        }
    }

    /**
     * Unknown or misspelled names resolve to UNKNOWN rather than null, so callers can switch on
     * the result directly; for example "bgColor" gives BG_COLOR_ATTRIBUTE but "bgcolor" gives
     * UNKNOWN.
     */
    public static PageBuilderAttributes getTagType(String name) {
        PageBuilderAttributes type = attrStringTypeMap.get(name);
        return type == null ? UNKNOWN : type;
    }

    /**
     * Returns an empty string for UNKNOWN, whose stored spelling is null, and for a null argument,
     * which has no key in this table. A literal null argument is ambiguous between the two
     * overloads and needs a cast.
     */
    public static String getTagType(PageBuilderAttributes type) {
        String typeString = attrTypeMap.get(type);
        return typeString == null ? "" : typeString;
    }

}
