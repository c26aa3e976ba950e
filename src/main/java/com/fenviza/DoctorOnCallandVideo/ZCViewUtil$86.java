package com.fenviza.DoctorOnCallandVideo;

import com.zoho.creator.framework.model.components.report.ZCActionType;

// Maps ZCActionType ordinals to switch case indices
class ZCViewUtil$86 {
    /**
     * Indexed by ZCActionType ordinal, so the array length matches the enum as loaded when this
     * class initialises. Slots that are never assigned stay 0, and no case number here is 0, so a
     * switch reading this table sends those constants to its default branch. Case numbers 1 to 48
     * are fixed by this table rather than by the enum's declaration order. Reordering ZCActionType
     * therefore does not change which branch a constant reaches.
     */
    static final int[] $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType = new int[ZCActionType.values().length];

    static {
        // Each assignment has its own try. If a constant is absent from the ZCActionType present
        // at run time, NoSuchFieldError skips only that entry and the rest of the table is still
        // filled. Constants added to the enum but not listed here get 0 and take the default
        // branch.
        try {
            // Example: if ADD has ordinal 0 and EDIT ordinal 1, slot 0 holds 1 and slot 1 holds 2.
            // A switch on EDIT reads index 1 and runs case 2.
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.ADD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.EDIT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.BULK_EDIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SEARCH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.CUSTOM_ACTION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.DELETE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.DUPLICATE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.FILTER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.GROUP_BY.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.LOCATED_ON_A_MAP.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.COPY.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.PRINT.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.EXPORT_SELECTED_RECORD.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SORT.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.ENABLE_PUSH_NOTIFICATION.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.DISABLE_PUSH_NOTIFICATION.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.CHOICE_FIELD.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.PHOTO_FIELD.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SIGNATURE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SWITCH.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SEND_MESSAGE_TO.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SEND_MAIL_TO.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.MAKE_A_PHONE_CALL.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.ADD_TO_CONTACT.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.CREATE_EVENT.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.RECORD_SUMMARY.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.LOOK_UP_FIELD1.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.LOOK_UP_FIELD2.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SUBFORM_REPORT.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.REPORT.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SHOW_NATIVE_SHARE_WIDGET.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.EXPORT.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.EXPORT_WHOLE_REPORT.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SEND_AS_LINK.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SEND_AS_MAIL.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SEND_AS_MESSAGE.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SHARE_ON_WHATSAPP.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.NAVIGATE_TO.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.OPEN_RECORD.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.OPEN_URL_IN_BROWSER.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.DOWNLOAD.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.NOTIFY.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.CUSTOM_FUNCTION.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SAVE_OFFLINE.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.REMOVE_OFFLINE.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.GO_ONLINE.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.GO_OFFLINE.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            // 48 is the highest case number in use. A new entry needs an unused number and a
            // matching case in the switch that reads this table, or it behaves like an unmapped
            // constant.
            $SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[ZCActionType.SHOW_HIDE_COLUMN.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
    }
}
