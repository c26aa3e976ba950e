/*
 * Lists report action types, each with a numeric code and a page action string. When the companion
 * object is initialised it builds a lookup table for each key from values(), and the two
 * getActionType overloads fall back to UNKNOWN when a key has no match. Predicate helpers group
 * types by the rules callers apply. toString gives a readable label chosen by numeric code rather
 * than by constant name.
 */
package com.zoho.creator.framework.model.components.report

import android.os.Build
import java.util.HashMap

enum class ZCActionType(private val actionType: Int, private val pageActionString: String) {
    /**
     * An empty page action string means getActionType(String) can never return this constant,
     * because that lookup turns an empty key into UNKNOWN.
     */
    CUSTOM_ACTION(0, ""),

    ADD(1, ""),

    EDIT(2, ""),

    DELETE(3, ""),

    DUPLICATE(4, ""),

    SEARCH(5, ""),

    FILTER(6, ""),

    GROUP_BY(7, ""),

    DOWNLOAD(8, ""),

    EXPORT(9, ""),

    PRINT(10, "Print"),

    COPY(11, "Copy"),

    RECORD_SUMMARY(12, ""),

    BULK_EDIT(13, ""),

    IMPORT(14, ""),

    CHOICE_FIELD(15, ""),

    PHOTO_FIELD(16, ""),

    SWITCH(17, ""),

    SEND_MESSAGE_TO(18, "SendMessageTo"),

    SEND_MAIL_TO(19, "SendMailTo"),

    MAKE_A_PHONE_CALL(20, "MakePhoneCall"),

    LOCATED_ON_A_MAP(21, "LocateOnMap"),

    ADD_TO_CONTACT(22, "SaveAsContact"),

    CREATE_EVENT(23, "SaveAsEvent"),

    LOOK_UP_FIELD1(24, ""),

    LOOK_UP_FIELD2(25, ""),

    SUBFORM_REPORT(26, ""),

    REPORT(27, ""),

    SHOW_NATIVE_SHARE_WIDGET(28, "Share"),

    SEND_AS_MAIL(29, "Email"),

    SEND_AS_MESSAGE(30, "Message"),

    SHARE_ON_WHATSAPP(31, "Whatsapp"),

    OPEN_URL_IN_BROWSER(32, "OpenURL"),

    NOTIFY(33, ""),

    SIGNATURE(34, ""),

    SORT(35, ""),

    OPEN_RECORD(36, "OpenRecord"),

    CUSTOM_FUNCTION(37, ""),

    SAVE_OFFLINE(38, ""),

    REMOVE_OFFLINE(39, ""),

    GO_OFFLINE(40, ""),

    GO_ONLINE(41, ""),

    ENABLE_PUSH_NOTIFICATION(42, ""),

    DISABLE_PUSH_NOTIFICATION(43, ""),

    EXPORT_WHOLE_REPORT(44, ""),

    EXPORT_SELECTED_RECORD(45, ""),

    NAVIGATE_TO(46, "OpenScreen"),

    SEND_AS_LINK(47, "SendAsLink"),

    /**
     * Page lookups match exactly, so this key must include the space and the capital C.
     */
    CUSTOM_FILTER(48, "Custom filter"),

    APPROVE(49, "Approve"),
    REJECT(50, "Reject"),

    SHOW_HIDE_COLUMN(51, ""),

    /**
     * The fallback returned by both lookups. Its code -1 is the only negative key in componentMap.
     */
    UNKNOWN(-1, "");

    companion object {
        /**
         * Each constant has its own code, so every code maps to exactly one type.
         */
        private val componentMap = HashMap<Int, ZCActionType>()
        /**
         * Many constants share the empty string, and each put replaces the previous one, so after
         * initialisation "" maps to the last of them, UNKNOWN.
         */
        private val pageMap = HashMap<String, ZCActionType>()

        init {
            for (type in values()) {
                componentMap.put(type.actionType, type)
                pageMap.put(type.pageActionString, type)
            }
        }

        fun getActionType(actionType: Int): ZCActionType{
            // For example, 10 finds PRINT, while 99 finds nothing and becomes UNKNOWN.
            var returnActionType = componentMap.get(actionType)
            if(returnActionType == null){
                returnActionType = UNKNOWN
            }
            return returnActionType
        }

        fun getActionType(pageActionString: String): ZCActionType {
            // The match is case-sensitive: "Print" gives PRINT, but "print" gives UNKNOWN.
            var returnActionType = pageMap.get(pageActionString)
            if(returnActionType == null || pageActionString.isEmpty()){
                returnActionType = UNKNOWN
            }
            return returnActionType
        }

        fun isOfflineAction(type: ZCActionType):Boolean{
            // Returns true only for the types listed here. Every other type, including EDIT and
            // DELETE, gives false.
            return type == SEND_MESSAGE_TO
                    || type == SEND_MAIL_TO
                    || type == MAKE_A_PHONE_CALL
                    || type == LOCATED_ON_A_MAP
                    || type == ADD_TO_CONTACT
                    || type == CREATE_EVENT
                    || type == COPY
                    || type == PRINT
                    || type == SHOW_NATIVE_SHARE_WIDGET
                    || type == SEARCH
                    || type == GROUP_BY
                    || type == FILTER
                    || type == SORT
                    || type == RECORD_SUMMARY
                    || type == SEND_AS_MAIL
                    || type == SEND_AS_MESSAGE
                    || type == SHARE_ON_WHATSAPP
                    || type == OPEN_URL_IN_BROWSER
                    || type == REMOVE_OFFLINE
                    || type == GO_ONLINE
                    || type == SEND_AS_LINK
        }

        fun isPermissionRequiredField(actionType: ZCActionType): Boolean{
            // True for the six types in this list.
            return actionType == EDIT
                    || actionType == BULK_EDIT
                    || actionType == DELETE
                    || actionType == DUPLICATE
                    || actionType == ADD
                    || actionType == EXPORT

        }

        /**
         * IMPORT is always rejected. PRINT is allowed when isPrintAllowed is false, or on API 19
         * (KitKat) or later. For example, PRINT with isPrintAllowed true on API 18 gives false.
         */
        fun isAllowedActionInView(actionType: ZCActionType,isPrintAllowed:Boolean): Boolean{
            return actionType != IMPORT
                    && (!isPrintAllowed || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || actionType != PRINT)
        }

        fun isAllowedCalendarFooterAction(type:ZCActionType):Boolean{
            // Only search and filter pass this check. Every other type is rejected.
            return (type == SEARCH) || (type == FILTER)
        }
    }

    /**
     * Chosen by numeric code. Any code without a branch falls to else and yields an empty string.
     */
    override fun toString(): String = when (actionType) {
        -1 -> "UNKNOWN"
        0 -> "Custom action"
        1 -> "Add"
        2 -> "Edit"
        3 -> "Delete"
        4 -> "Duplicate"
        5 -> "Search"
        6 -> "Filter"
        7 -> "Group by"
        8 -> "Downloads"
        9 -> "Export"
        10 -> "Print"
        11 -> "Copy"
        12 -> "Record summary"
        13 -> "Bulk edit"
        14 -> "Import"
        15 -> "Choice field"
        16 -> "Photo field"
        17 -> "Switch"
        18 -> "Send message to"
        19 -> "Send mail to"
        20 -> "Make a phone call"
        21 -> "Locate on a map"
        22 -> "Add to contact"
        23 -> "Create event"
        24 -> "Look up field 1"
        25 -> "Look up field 2"
        26 -> "Subform report"
        27 -> "Report"
        28 -> "Share"
        29 -> "Send as mail"
        30 -> "Send as message"
        31 -> "Share"
        32 -> "Open url in browser "
        33 -> "Notify"
        34 -> "Signature"
        35 -> "Sort"
        36 -> "Open record"
        37 -> "Custom function"
        38 -> "Save offline"
        39 -> "Remove offline"
        40 -> "Go offline"
        41 -> "Go online"
        42 -> "Enable push notification"
        43 -> "Disable push notification"
        44 -> "Export all records"
        45 -> "Export selected records"
        46 -> "Navigate to"
        47 -> "Copy link"
        49 -> "Approve"
        50 -> "Reject"
        51 -> "Show or hide column"
        else -> ""
    }
}
