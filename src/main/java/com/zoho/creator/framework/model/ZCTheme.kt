/*
 * Holds the app-wide UI styling values (colors as strings, sizes, paddings, positions and flags)
 * in one singleton that screens read, and switches most of them together. Assigning layoutType is
 * the main entry point: its setter calls one of three private preset methods, and each preset
 * overwrites most fields in place. setDashboardThemeRelatedChanges then lays a further override
 * over the title-bar, button and listing-header-border fields. Every preset writes the same shared
 * state, so the last call wins; a dashboard override has to come after the layout type is set.
 * Most properties have private setters, so outside code changes them only through layoutType, the
 * dashboard method and a few explicit setter functions.
 */
package com.zoho.creator.framework.model

/**
 * Being an object, a single instance holds this state for the whole process, so a value changed
 * through any caller is seen by every reader; nothing here coordinates access from several
 * threads.
 */
object ZCTheme {

    /**
     * No method in this object writes this, and its setter is private, so it keeps "Default".
     */
    var fontStyle: String = "Default"
        private set
    /**
     * Has a public setter and no preset touches it, so it keeps whatever a caller last assigned
     * across layout switches.
     */
    var appTheme: Int = 1
    /**
     * The declared values are the starting state until layoutType is first assigned, and they
     * match no single preset: cancelButtonPosition starts at 2 and doneButtonPosition at 3, while
     * the classic and material presets set 6 and 2.
     */
    var titleTextPosition: Int = 1
        private set
    var titleTextSize: Int = 18
        private set
    var titleTextColor: String = "#ffffff"
        private set
    var titleTextStyle: Int = 0
        private set
    /**
     * Here and in several other color fields the literal word "theme" is stored instead of a hex
     * code, so any code that turns these strings into colors has to recognize that word before
     * parsing.
     */
    var titleBarColor: String = "theme"
        private set
    var titleBarHeight: Int = 56
        private set
    var menuIconColor: String = "#ffffff"
        private set
    var statusBarStyle: Int = 3
        private set
    var statusBarBGColor: String = "theme"
        private set
    var isDefaultBackButton: Boolean = true
        private set
    var defaultBackButtonColor: String = "#ffffff"
        private set
    /**
     * Both button positions are plain integer codes, and every preset rewrites both, so a new
     * preset has to set both to keep the pair consistent.
     */
    var cancelButtonPosition: Int = 2
        private set
    var cancelButtonColor: String = "#ffffff"
        private set
    var doneButtonColor: String = "#ffffff"
        private set
    var cancelAndDoneButtonSize: Int = 18
        private set
    var doneButtonPosition: Int = 3
        private set

    //Section
    var sectionListingType: Int = 1

    //FilterGroupScreenTheme
    var filterGroupScreenGroupHeaderTextStyle: Int = 0
        /**
         * The filter/group-by values below are rewritten by all three presets; material is the one
         * that turns both divider flags off.
         */
        private set
    var filterGroupScreenGroupHeaderTextSize: Int = 14
        private set
    var filterGroupScreenGroupHeaderBorderWidth: Int = 2
        private set
    var filterGroupScreenGroupHeaderBorderColor: String = "#e9e9e9"
        private set
    var filterGroupScreenCheckBoxPosition: Int = 2
        private set
    var isFilterGroupScreenFilterScreenIsDividerRequired: Boolean = true
        private set
    var isFilterGroupScreenGroupByScreenIsDividerRequired: Boolean = true
        private set
    var filterGroupScreenDividerLeftPadding: Int = 0
        private set

    //RecordSummaryTheme
    var recordSummaryBGColor: String = "#EBEBF1"
        private set
    /**
     * Flat sets this to false and also sets recordSummaryLeftAndRightPaddingWidth to 0; classic
     * and material keep it true with widths 12 and 5.
     */
    var isRecordSummaryIsLeftAndRightPaddingRequired: Boolean = true
        private set
    //Tab
    var recordSummaryPageIndexTextSize: Int = 16
        private set
    var recordSummaryTabBarLayoutBorderWidth: Int = 1
        private set
    var recordSummaryTabBarLayoutDividerWidth: Int =  1
        private set
    /**
     * Only material gives this a non-zero width (2), paired with a "theme" bottom-view color,
     * while it drops the tab border and divider widths to 0.
     */
    var recordSummarySelectedTabBarBottomViewWidth: Int = 0
        private set
    var recordSummarySelectedTabBarBottomViewColor: String = "#F9F9F9"
        private set
    var recordSummarySelectedTabBarTextColor: String = "#000000"
        private set
    var recordSummarySelectedTabBarDividerWidth: Int = 1
        private set
    var recordSummarySelectedTabBarDividerColor: String = "#CACACA"
        private set
    var recordSummaryContentTableTextAlignment: Int = 5
        private set
    var recordSummaryTabBarLayoutBorderColor: String = "#CACACA"
        private set
    var recordSummaryLeftAndRightPaddingWidth: Int = 12
        private set
    var recordSummaryHeaderFooterDivColor: String = "#AFAFAF"
        private set
    /**
     * Each preset writes this next to recordSummaryHeaderFooterDivColor; only material gives the
     * two different values (#AA8C8C8C and #50FFFFFF).
     */
    var recordSummaryHeaderFooterDivColorForBlack:String = "#AFAFAF"
        private set
    var recordSummaryTableViewTitleIconsColor: String = "#444444"
        private set

    //record Listing
    //gallaryview
    var recordListingCellPaddingTop: Int = 0
        private set
    var recordListingCellPaddingLeft: Int = 16
        private set
    var recordListingCellPaddingBottom: Int = 16
        private set
    var recordListingCellPaddingRight: Int = 16
        private set
    var recordListingBackgroundColor: String = "#EBEBEB"
        private set
    /**
     * Classic sets 16; flat and material set 20.
     */
    var recordListingWidthBetweenTitlebarToListview: Int = 16
        private set
    var recordListingCellBorderColor: String = "#D0D0D8"
        private set
    var recordListingCardBackgroundColor: String = "#FFFFFF"
        private set
    //listview
    var recordListingDividerLeftPadding: Int = 0
        private set
    var recordListingDividerColor: String = "#C8C7CC"
        private set
    /**
     * Only material writes this, and it writes 3, the same as the starting value, so no preset
     * currently moves it away from 3.
     */
    var recordListingCardCornerRadius: Int = 3
        private set
    var recordListingGroupHeaderTextSize: Int = 16
        private set
    var recordListingGroupHeaderTextColor: String = "#515151"
        private set
    var recordListingGroupHeaderTopPadding: Int = 19
        private set
    var recordListingGroupHeaderBottomPadding: Int = 3
        private set
    var recordListingMenuItemBackgroundColor: String = "#EFEFF4"
        private set
    var recordListingMenuItemDividerColor: String = "#EFEFF4"
        private set
    var recordListingMenuItemTextColor: String = "#EFEFF4"
        private set
    /**
     * Classic and material use "theme" here; flat uses a fixed light color and instead moves
     * "theme" into the header item text and notification background.
     */
    var recordListingHeaderBackgroundColor: String = "theme"
        private set
    var recordListingHeaderItemBorderWidth: Int = 1
        private set
    var recordListingHeaderItemBorderColor: String = "#8C8C8C"
        private set
    var recordListingHeaderItemBorderColorForBlack: String = "#50FFFFFF"
        private set
    var recordListingHeaderItemTextColor: String = "#FFFFFF"
        private set
    var recordListingHeaderNotificationTextColor: String = "#2C290E"
        private set
    var recordListingHeaderNotificationTextBackgroundColor: String = "#FFEA56"
        private set
    var recordListingRecordMenuBackgroundColor: String = "#F9F9F9"
        private set
    var recordListingRecordMenuItemBorderWidth: Int = 1
        private set
    var recordListingRecordMenuItemBorderColor: String = "#CACACA"
        private set
    var recordListingRecordMenuItemTextColor: String = "#525252"
        private set

    var gridViewTableHeaderBgColor: String = "#e0e0e0"
        private set
    /**
     * Its setter is private, but the public serRecordlistingGroubyHeaderBackgroundColorForList
     * still lets outside code change it. Only the material preset calls that function, so classic
     * and flat keep whatever value was last set.
     */
    var recordlistingGroubyHeaderBackgroundColorForList: String = "#eeeeee"
        private set

    //record listing for calendar
    var recordListingCardViewLeftMargin: Int = 5
        private set
    var recordListingCardViewTopMargin: Int = 5
        private set
    var recordListingCardViewBottomMargin: Int = 7
        private set
    /**
     * Classic and flat set 0 and material sets 10, so the declared 16 lasts only until layoutType
     * is first assigned.
     */
    var calendarRecordListingWidthBetweenTitlebarToListview: Int = 16
        private set
    var calendarMonthViewSelectionCircleBackgroundColor: String = "#000000"
        private set
    private var calendarHeaderBackgroundColor: String = "#FFFFFF"
    private var calendarHeaderItemBorderWidth: Int = 1
    private var calendarHeaderItemBorderColor: String = "#ECECF0"
    private var calendarHeaderItemBorderColorForBlack: String = "50FFFFFF"
    private var calendarHeaderItemTextColor: String = "#000000"

    /**
     * Becomes true only in setDashboardThemeRelatedChanges; the layoutType setter and every preset
     * set it back to false.
     */
    var isDashBoardTheme: Boolean = false
        private set

    /**
     * The three offline getters read from the nested OfflineTheme object, whose setters are
     * private to that object, so nothing in ZCTheme can change the values and each getter returns
     * "#ffffff".
     */
    fun getOfflineModeTitleTextColor(): String {
        return OfflineTheme.titleTextColor
    }

    fun getOfflineModeCancelButtonColor(): String {
        return OfflineTheme.cancelButtonColor
    }

    fun getOfflineModeDoneButtonColor(): String {
        return OfflineTheme.doneButtonColor
    }

    fun setSectionsLayoutAvailable(isSectionsAvailable:Boolean) {
    }

    /**
     * Overrides only the title bar, status bar, back/cancel/done colors, button size and listing
     * header borders. Positions, titleTextPosition and every other field keep the values from the
     * current layout preset. Assigning layoutType afterwards reruns a full preset and clears the
     * flag, undoing this call: for example, calling this and then setting layoutType = 3 leaves
     * titleBarHeight at 56, not 45.
     */
    fun setDashboardThemeRelatedChanges() {
        isDashBoardTheme = true
        titleTextSize = 18
        titleTextColor = "#DE000000"
        titleTextStyle = 0
        titleBarColor = "#fafafa"
        titleBarHeight = 45
        menuIconColor = "#DE000000"
        statusBarStyle = 4
        statusBarBGColor = "#fafafa"
        isDefaultBackButton = true
        defaultBackButtonColor = "#DE000000"
        cancelButtonColor = "#DE000000"
        doneButtonColor = "#DE000000"
        cancelAndDoneButtonSize = 18
        recordListingHeaderItemBorderWidth = 1
        recordListingHeaderItemBorderColor = "#B2B2B2"
        recordListingHeaderItemBorderColorForBlack = "#B2B2B2"
    }

    /**
     * Runs when layoutType is set to 2. It writes nearly every public field, so values left by
     * another layout are replaced. The fields it skips (recordListingCardCornerRadius, the
     * group-by header color, the calendar card margins, appTheme and fontStyle) carry over
     * unchanged.
     */
    private fun setClassicLayoutChanges() {
        isDashBoardTheme = false
        titleTextPosition = 1
        titleTextSize = 18
        titleTextColor = "#ffffff"
        titleTextStyle = 0
        titleBarColor = "theme"
        titleBarHeight = 56
        menuIconColor = "#ffffff"
        statusBarStyle = 3
        statusBarBGColor = "theme"
        isDefaultBackButton = true
        defaultBackButtonColor = "#ffffff"
        // Classic uses 6 and 2 for the cancel and done positions, the same as material, while flat
        // uses 1 and 2.
        cancelButtonPosition = 6
        cancelButtonColor = "#ffffff"
        doneButtonColor = "#ffffff"
        cancelAndDoneButtonSize = 18
        doneButtonPosition = 2

        sectionListingType = 1
        filterGroupScreenGroupHeaderTextStyle = 0
        filterGroupScreenGroupHeaderTextSize = 14
        filterGroupScreenGroupHeaderBorderWidth = 2
        filterGroupScreenGroupHeaderBorderColor = "#e9e9e9"
        filterGroupScreenCheckBoxPosition = 1
        isFilterGroupScreenFilterScreenIsDividerRequired = true
        isFilterGroupScreenGroupByScreenIsDividerRequired = true
        filterGroupScreenDividerLeftPadding = 0

        recordSummaryBGColor = "#EFEFEF"
        isRecordSummaryIsLeftAndRightPaddingRequired = true
        //Tab
        recordSummaryPageIndexTextSize = 16
        recordSummaryTabBarLayoutBorderWidth = 1
        recordSummaryTabBarLayoutDividerWidth =  1
        recordSummarySelectedTabBarBottomViewWidth = 0
        recordSummarySelectedTabBarBottomViewColor = "#F9F9F9"
        recordSummarySelectedTabBarTextColor = "#000000"
        recordSummarySelectedTabBarDividerWidth = 1
        recordSummarySelectedTabBarDividerColor = "#CACACA"
        recordSummaryContentTableTextAlignment = 5
        recordSummaryTabBarLayoutBorderColor = "#CACACA"
        // Writes the private field through its public setter function; the effect is the same as a
        // direct assignment.
        setRecordSummarySelectedTabBarBGColor("#F9F9F9")
        recordSummaryLeftAndRightPaddingWidth = 12
        recordSummaryHeaderFooterDivColor = "#AFAFAF"
        recordSummaryHeaderFooterDivColorForBlack = "#AFAFAF"
        recordSummaryTableViewTitleIconsColor = "#444444"

        //gallaryview
        recordListingCellPaddingTop = 0
        recordListingCellPaddingLeft = 16
        recordListingCellPaddingBottom = 16
        recordListingCellPaddingRight = 16
        recordListingBackgroundColor = "#EFEFEF"
        recordListingWidthBetweenTitlebarToListview = 16
        recordListingCellBorderColor = "#D0D0D8"
        recordListingCardBackgroundColor = "#FFFFFF"
        //listview
        recordListingDividerLeftPadding = 0
        recordListingDividerColor = "#C8C7CC"
        recordListingGroupHeaderTextSize = 16
        recordListingGroupHeaderTextColor = "#515151"
        recordListingGroupHeaderTopPadding = 19
        recordListingGroupHeaderBottomPadding = 3
        // Classic gives listing menu items a dark background (#1f2024) with white text, while flat
        // uses "theme" and material #000000.
        recordListingMenuItemBackgroundColor = "#1f2024"
        recordListingMenuItemDividerColor = "#404040"
        recordListingMenuItemTextColor = "#FFFFFF"
        recordListingHeaderBackgroundColor = "theme"
        recordListingHeaderItemBorderWidth = 1
        recordListingHeaderItemBorderColor = "#50000000"
        recordListingHeaderItemBorderColorForBlack = "#50FFFFFF"
        recordListingHeaderItemTextColor = "#FFFFFF"
        recordListingHeaderNotificationTextColor = "#2C290E"
        recordListingHeaderNotificationTextBackgroundColor = "#FFEA56"
        recordListingRecordMenuBackgroundColor = "#F9F9F9"
        recordListingRecordMenuItemBorderWidth = 1
        recordListingRecordMenuItemBorderColor = "#CACACA"
        recordListingRecordMenuItemTextColor = "#525252"

        gridViewTableHeaderBgColor = "#e0e0e0"

        //record listing for calendar
        calendarRecordListingWidthBetweenTitlebarToListview = 0
        calendarMonthViewSelectionCircleBackgroundColor = "#000000"
        calendarHeaderBackgroundColor = "theme"
        calendarHeaderItemBorderWidth = 1
        calendarHeaderItemBorderColor = "#50000000"
        calendarHeaderItemBorderColorForBlack = "#50FFFFFF"
        calendarHeaderItemTextColor = "#FFFFFF"

        // Every preset sets formLayoutType to 1. The form colors in this group are written as bare
        // hex digits with no leading '#', unlike the title and listing colors above.
        formLayoutType = 1
        formCardLeftMargin = 0
        formCardRightMargin = 0
        formCardBackgroundColor = "eeeeee"
        fieldNameColor = "000000"
        fieldNameSize = 18
        fieldValueColor = "000000"
        fieldValueSize = 16
        submitButtonColor = "4cc586"
        submitButtonTextSize = 20
        submitButtonBorderWidth = 0
        submitButtonCornerRadius = 2
        resetButtonColor = "7b7b7b"
        resetButtonTextSize = 20
        resetButtonBorderWidth = 0
        resetButtonCornerRadius = 2

        // Classic uses a fixed black here; flat and material use "theme".
        bulkActionScreenSelectionColor = "#000000"
    }

    /*
     * Flat layout's global variable values
     */
    private fun setFlatLayoutChanges() {
        // Runs when layoutType is set to 3. Compared with classic, it pairs a light title bar with
        // dark title text, moves the menu, back, cancel and done colors to "theme", and uses
        // titleTextPosition 0 and cancelButtonPosition 1.
        isDashBoardTheme = false
        titleTextPosition = 0
        titleTextSize = 18
        titleTextColor = "#030303"
        titleTextStyle = 0
        titleBarColor = "#fafafa"
        titleBarHeight = 56
        menuIconColor = "theme"
        statusBarStyle = 4
        statusBarBGColor = "#fafafa"
        isDefaultBackButton = true
        defaultBackButtonColor = "theme"
        cancelButtonPosition = 1
        cancelButtonColor = "theme"
        doneButtonColor = "theme"
        cancelAndDoneButtonSize = 18
        doneButtonPosition = 2

        sectionListingType = 1
        filterGroupScreenGroupHeaderTextStyle = 1
        filterGroupScreenGroupHeaderTextSize = 16
        filterGroupScreenGroupHeaderBorderWidth = 2
        filterGroupScreenGroupHeaderBorderColor = "#efeff4"
        filterGroupScreenCheckBoxPosition = 1
        isFilterGroupScreenFilterScreenIsDividerRequired = true
        isFilterGroupScreenGroupByScreenIsDividerRequired = true
        // Flat is the only preset that indents the filter/group-by dividers by 15 and the listing
        // divider by 16.
        filterGroupScreenDividerLeftPadding = 15

        recordSummaryBGColor = "#EBEBF1"
        // Together with recordSummaryLeftAndRightPaddingWidth = 0 below, this removes the side
        // padding on the summary in the flat layout.
        isRecordSummaryIsLeftAndRightPaddingRequired = false
        //Tab
        recordSummaryPageIndexTextSize = 16
        recordSummaryTabBarLayoutBorderWidth = 1
        recordSummaryTabBarLayoutDividerWidth = 1
        recordSummarySelectedTabBarBottomViewWidth = 0
        recordSummarySelectedTabBarBottomViewColor = "#FFFFFF"
        recordSummarySelectedTabBarTextColor = "theme"
        recordSummarySelectedTabBarDividerWidth = 1
        recordSummarySelectedTabBarDividerColor = "#C8C7CC"
        recordSummaryContentTableTextAlignment = 5
        recordSummaryTabBarLayoutBorderColor = "#C8C7CC"
        setRecordSummarySelectedTabBarBGColor("#FFFFFF")
        recordSummaryLeftAndRightPaddingWidth = 0
        recordSummaryHeaderFooterDivColor = "#B2B2B2"
        recordSummaryHeaderFooterDivColorForBlack = "#B2B2B2"
        recordSummaryTableViewTitleIconsColor = "#444444"

        //gallaryview
        recordListingCellPaddingTop = 0
        recordListingCellPaddingLeft = 0
        recordListingCellPaddingBottom = 20
        recordListingCellPaddingRight = 0
        recordListingBackgroundColor = "#EBEBF1"
        recordListingWidthBetweenTitlebarToListview = 20
        recordListingCellBorderColor = "#C8C7CC"
        recordListingCardBackgroundColor = "#FFFFFF"
        //listview
        recordListingDividerLeftPadding = 16
        recordListingDividerColor = "#C8C7CC"
        recordListingGroupHeaderTextSize = 16
        recordListingGroupHeaderTextColor = "#515151"
        recordListingGroupHeaderTopPadding = 22
        recordListingGroupHeaderBottomPadding = 0
        recordListingMenuItemBackgroundColor = "theme"
        recordListingMenuItemDividerColor = "#23000000"
        recordListingMenuItemTextColor = "#FFFFFF"
        recordListingHeaderBackgroundColor = "#FFF8F8F8"
        recordListingHeaderItemBorderWidth = 1
        recordListingHeaderItemBorderColor = "#B2B2B2"
        recordListingHeaderItemBorderColorForBlack = "#B2B2B2"
        recordListingHeaderItemTextColor = "theme"
        recordListingHeaderNotificationTextColor = "#FFFFFF"
        recordListingHeaderNotificationTextBackgroundColor = "theme"
        recordListingRecordMenuBackgroundColor = "#F9F9F9"
        recordListingRecordMenuItemBorderWidth = 1
        recordListingRecordMenuItemBorderColor = "#CACACA"
        recordListingRecordMenuItemTextColor = "theme"

        gridViewTableHeaderBgColor = "#E0E0EA"

        //record listing for calendar
        calendarRecordListingWidthBetweenTitlebarToListview = 0
        calendarMonthViewSelectionCircleBackgroundColor = "#000000"
        calendarHeaderBackgroundColor = "#FFF8F8F8"
        calendarHeaderItemBorderWidth = 1
        calendarHeaderItemBorderColor = "#B2B2B2"
        calendarHeaderItemBorderColorForBlack = "#B2B2B2"
        calendarHeaderItemTextColor = "theme"

        formLayoutType = 1
        formCardLeftMargin = 0
        formCardRightMargin = 0
        formCardBackgroundColor = ""
        fieldNameColor = "000000"
        fieldNameSize = 16
        fieldValueColor = "000000"
        fieldValueSize = 16
        submitButtonColor = "ffffff"
        submitButtonTextSize = 18
        // Flat gives both form buttons a white fill, a border width of 2 and a corner radius of 0;
        // classic and material use colored fills, no border and a radius of 2.
        submitButtonBorderWidth = 2
        submitButtonCornerRadius = 0
        resetButtonColor = "ffffff"
        resetButtonTextSize = 18
        resetButtonBorderWidth = 2
        resetButtonCornerRadius = 0

        bulkActionScreenSelectionColor = "theme"
    }

    /**
     * The form card margins are non-zero only under material, which sets 8 on each side.
     */
    var formCardLeftMargin: Int = 0
        private set
    var formCardRightMargin: Int = 0
        private set

    /**
     * Private, but read and written through the public functions
     * getrecordSummarySelectedTabBarBGColor and setRecordSummarySelectedTabBarBGColor, so any
     * caller can change it, unlike its neighbours with private setters.
     */
    private var recordSummarySelectedTabBarBGColor: String = "#F9F9F9"


    /*
     * Material layout's global variable values
     */
    private fun setMaterialLayoutChanges() {
        // Runs when layoutType is set to 1. Unlike classic and flat, it does not write
        // sectionListingType. It is also the only preset that writes recordListingCardCornerRadius
        // and the group-by header background.
        isDashBoardTheme = false
        titleTextPosition = 1
        titleTextSize = 20
        titleTextColor = "#ffffff"
        titleTextStyle = 0
        titleBarColor = "theme"
        titleBarHeight = 56
        menuIconColor = "#ffffff"
        statusBarStyle = 3
        statusBarBGColor = "theme"
        isDefaultBackButton = true
        defaultBackButtonColor = "#ffffff"
        cancelButtonPosition = 6
        cancelButtonColor = "#ffffff"
        doneButtonColor = "#ffffff"
        cancelAndDoneButtonSize = 16
        doneButtonPosition = 2

        filterGroupScreenGroupHeaderTextStyle = 1
        filterGroupScreenGroupHeaderTextSize = 14
        filterGroupScreenGroupHeaderBorderWidth = 2
        filterGroupScreenGroupHeaderBorderColor = "#ffffff"
        filterGroupScreenCheckBoxPosition = 2
        isFilterGroupScreenFilterScreenIsDividerRequired = false
        isFilterGroupScreenGroupByScreenIsDividerRequired = false
        filterGroupScreenDividerLeftPadding = 5

        recordSummaryBGColor = "#EAEAEA"
        isRecordSummaryIsLeftAndRightPaddingRequired = true
        //Tab
        recordSummaryPageIndexTextSize = 16
        // Material drops the tab bar border and divider widths to 0 and marks the selected tab
        // with the 2-wide bottom view instead.
        recordSummaryTabBarLayoutBorderWidth = 0
        recordSummaryTabBarLayoutDividerWidth =  0
        recordSummarySelectedTabBarBottomViewWidth = 2
        recordSummarySelectedTabBarBottomViewColor = "theme"
        recordSummarySelectedTabBarTextColor = "#000000"
        recordSummarySelectedTabBarDividerWidth = 0
        recordSummarySelectedTabBarDividerColor = "#3A54B2"
        recordSummaryContentTableTextAlignment = 5
        recordSummaryTabBarLayoutBorderColor = "#FFFFFF"
        setRecordSummarySelectedTabBarBGColor("#FFFFFF")
        recordSummaryLeftAndRightPaddingWidth = 5
        recordSummaryHeaderFooterDivColor = "#AA8C8C8C"
        recordSummaryHeaderFooterDivColorForBlack = "#50FFFFFF"
        recordSummaryTableViewTitleIconsColor = "#444444"

        //gallaryview
        recordListingCellPaddingTop = -2
        recordListingCellPaddingLeft = 4
        recordListingCellPaddingBottom = 2
        recordListingCellPaddingRight = 4
        recordListingBackgroundColor = "#EBEBEB"
        recordListingWidthBetweenTitlebarToListview = 20
        recordListingCellBorderColor = "#FFFFFF"
        recordListingCardBackgroundColor = "#FFFFFF"
        //listview
        recordListingDividerLeftPadding = 0
        recordListingDividerColor = "#C8C7CC"
        recordListingGroupHeaderTextSize = 16
        recordListingGroupHeaderTextColor = "#dd000000"
        recordListingGroupHeaderTopPadding = 10
        recordListingGroupHeaderBottomPadding = 10
        recordListingMenuItemBackgroundColor = "#000000"
        recordListingMenuItemDividerColor = "#000000"
        recordListingMenuItemTextColor = "#FFFFFF"
        recordListingHeaderBackgroundColor = "theme"
        recordListingHeaderItemBorderWidth = 1
        recordListingHeaderItemBorderColor = "#AA8C8C8C"
        recordListingHeaderItemBorderColorForBlack = "#50FFFFFF"
        recordListingHeaderItemTextColor = "#FFFFFF"
        recordListingHeaderNotificationTextColor = "#2C290E"
        recordListingHeaderNotificationTextBackgroundColor = "#FFEA56"
        recordListingRecordMenuBackgroundColor = "#F9F9F9"
        recordListingRecordMenuItemBorderWidth = 1
        recordListingRecordMenuItemBorderColor = "#CACACA"
        recordListingRecordMenuItemTextColor = "#464646"

        gridViewTableHeaderBgColor = "#efefef"
        // The value written equals the declared starting value "#eeeeee", so after any sequence of
        // layout switches this field still holds "#eeeeee" unless outside code has called the
        // setter.
        serRecordlistingGroubyHeaderBackgroundColorForList("#eeeeee")

        recordListingCardCornerRadius = 3

        //record listing for calendar
        calendarRecordListingWidthBetweenTitlebarToListview = 10
        calendarMonthViewSelectionCircleBackgroundColor = "000000"
        calendarHeaderBackgroundColor = "#FFFFFF"
        calendarHeaderItemBorderWidth = 1
        calendarHeaderItemBorderColor = "#AFAFAF"
        calendarHeaderItemBorderColorForBlack = "#AFAFAF"
        calendarHeaderItemTextColor = "#8C000000"

        formLayoutType = 1
        formCardLeftMargin = 8
        formCardRightMargin = 8
        formCardBackgroundColor = "eeeeee"
        fieldNameColor = "212121"
        fieldNameSize = 16
        fieldValueColor = "000000"
        fieldValueSize = 16
        submitButtonColor = "4cc586"
        submitButtonTextSize = 20
        submitButtonBorderWidth = 0
        submitButtonCornerRadius = 2
        resetButtonColor = "7b7b7b"
        resetButtonTextSize = 20
        resetButtonBorderWidth = 0
        resetButtonCornerRadius = 2

        bulkActionScreenSelectionColor = "theme"
    }

    /**
     * Each preset calls this: classic with "#F9F9F9", and flat and material with "#FFFFFF".
     */
    public fun setRecordSummarySelectedTabBarBGColor(
        recordSummarySelectedTabBarBGColor: String
    ) {
        this.recordSummarySelectedTabBarBGColor = recordSummarySelectedTabBarBGColor
    }

    public fun getrecordSummarySelectedTabBarBGColor(): String{
        return this.recordSummarySelectedTabBarBGColor
    }

    /**
     * Public even though the property's own setter is private, so this is the way for outside code
     * to change the group-by header background.
     */
    public fun serRecordlistingGroubyHeaderBackgroundColorForList(recordlistingGroubyHeaderBackgroundColorForList: String ) {
        this.recordlistingGroubyHeaderBackgroundColorForList = recordlistingGroubyHeaderBackgroundColorForList
    }

    /**
     * The initial 2 is assigned without running this setter, so the object starts with the
     * declared values, not the classic ones: for example, recordSummaryBGColor starts as
     * "#EBEBF1", while classic sets "#EFEFEF". Assigning the same value again reruns the whole
     * preset and discards any changes made since, such as a dashboard override.
     */
    var layoutType: Int = 2
        set(value) {
            field = value
            // Cleared before the branch so that a value outside 1, 2 and 3 still leaves dashboard
            // mode. Such a value is only stored; every other field keeps its current setting.
            isDashBoardTheme = false
            if (field == 2) {
                setClassicLayoutChanges()
            } else if (field == 3) {
                setFlatLayoutChanges()
            } else if (field == 1) {
                setMaterialLayoutChanges()
            }
        }
    /**
     * The form fields below are written only by the presets. Their declared values, such as
     * fieldNameColor "191c27", hold until layoutType is first assigned; after that, classic and
     * flat use "000000" and material "212121".
     */
    var formLayoutType: Int = 1
        private set
    var formCardBackgroundColor: String = "eeeeee"
        private set
    var fieldNameColor: String = "191c27"
        private set
    var fieldNameSize: Int = 18
        private set
    var fieldValueColor: String = "3b3d43"
        private set
    var fieldValueSize: Int = 18
        private set
    var submitButtonColor: String = "4cc586"
        private set
    var submitButtonTextSize: Int = 20
        private set
    var submitButtonBorderWidth: Int = 0
        private set
    var submitButtonCornerRadius: Int = 2
        private set
    var resetButtonColor: String = "7b7b7b"
        private set
    var resetButtonTextSize: Int = 20
        private set
    var resetButtonBorderWidth: Int = 0
        private set
    var resetButtonCornerRadius: Int = 2
        private set

    /*Bulkaction Screen Selection Mark Color*/
    var bulkActionScreenSelectionColor: String = "#FFFFFF"
        private set

    /**
     * Private to ZCTheme and read only through the getOfflineMode getters, so other code sees
     * these colors only as plain strings.
     */
    private object OfflineTheme {
        internal var titleTextColor: String = "#ffffff"
            private set
        internal var cancelButtonColor: String = "#ffffff"
            private set
        internal var doneButtonColor: String = "#ffffff"
            private set
    }

}
