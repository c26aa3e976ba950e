/*
 * Keeps app data in one SQLite file through SQLiteOpenHelper. The fixed tables are made once in
 * onCreate, while each form's entry table is made by its first insertOfflineEntry. An offline
 * entry lives in two places joined by REC_ID: a row in offline_action with its status, and a row
 * of field values in the form's table. insertOfflineEntry writes both with a waiting status, and
 * setOfflineEntryUploaded later removes both or marks the action failed, so every reader filters
 * on that status. Forms appear in getOfflinedComponentList only after insertIntoZCAppTable and
 * storeComponentsInfoInTable have stored their application and components.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's local database. Applications and their components (written when an application's
 * sections load), favorites, recently accessed components, app shortcuts, unread notifications,
 * reports saved offline and form entries kept offline. A form's offline entries live in the table
 * "zc_" + appLinkName_appOwner_componentLinkName, one row per entry keyed by the numeric REC_ID of
 * offline_action, one column per field link name.
 */
public class RecordsDBHelper extends SQLiteOpenHelper implements ZCRecordsDBHelper {

    /**
     * The file name inside the app's database directory. A different name opens a new, empty
     * database.
     */
    private static final String DATABASE_NAME = "zcrecords.db";
    /**
     * onCreate runs only when the file is new. Raising this number makes SQLiteOpenHelper call
     * onUpgrade for files made under the old one.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * These names are spliced into SQL text unquoted, so each must stay a plain identifier.
     */
    private static final String APPLICATIONS_TABLE = "applications";
    private static final String COMPONENTS_TABLE = "components";
    private static final String FAVORITES_TABLE = "favorite_components";
    private static final String ACCESSED_COMPONENTS_TABLE = "accessed_components";
    private static final String APP_SHORTCUTS_TABLE = "app_shortcuts";
    private static final String UNREAD_NOTIFICATIONS_TABLE = "unread_notifications";
    private static final String OFFLINE_VIEWS_TABLE = "offline_views";
    private static final String OFFLINE_FORMS_TABLE = "offline_forms";
    /**
     * Its AUTOINCREMENT REC_ID is the one id an entry's rows share, here and in the form's own
     * table.
     */
    private static final String OFFLINE_ACTION_TABLE = "offline_action";

    /**
     * STATUS of an offline entry that was stored and waits for upload; any other value marks an
     * entry whose upload failed.
     */
    static final int OFFLINE_ENTRY_SUCCESS = 1;
    /**
     * Written by setOfflineEntryUploaded when the server refuses an entry. The queries here never
     * select on it; they only keep or drop OFFLINE_ENTRY_SUCCESS.
     */
    static final int OFFLINE_ENTRY_FAILED = 2;

    public RecordsDBHelper(Context context) {
        // The application context is passed on instead of the caller's, so a helper kept beyond an
        // Activity does not hold that Activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keyed by owner and link name together, so two owners may each have an application with
        // the same link name.
        db.execSQL("CREATE TABLE " + APPLICATIONS_TABLE + " (APP_OWNER TEXT NOT NULL, APP_LINK_NAME TEXT NOT NULL, APP_NAME TEXT, "
                + "THEME_COLOR INTEGER, ACTUAL_THEME_COLOR INTEGER, SECTION_LIST_LAYOUT_TYPE INTEGER, IS_OFFLINE_SUPPORTED INTEGER, "
                + "PRIMARY KEY (APP_OWNER, APP_LINK_NAME))");
        // The key leaves out the section: a component listed in two sections keeps only the row
        // written last.
        db.execSQL("CREATE TABLE " + COMPONENTS_TABLE + " (APP_OWNER TEXT NOT NULL, APP_LINK_NAME TEXT NOT NULL, SECTION_LINK_NAME TEXT, "
                + "COMP_LINK_NAME TEXT NOT NULL, COMP_DISP_NAME TEXT, COMP_TYPE TEXT, SEQUENCE_NO INTEGER, IS_HIDDEN INTEGER, "
                + "PRIMARY KEY (APP_OWNER, APP_LINK_NAME, COMP_LINK_NAME))");
        db.execSQL("CREATE TABLE " + FAVORITES_TABLE + " (APP_OWNER TEXT NOT NULL, APP_LINK_NAME TEXT NOT NULL, APP_NAME TEXT, "
                + "COMP_LINK_NAME TEXT NOT NULL, COMP_DISP_NAME TEXT, COMP_TYPE TEXT, ADDED_TIME INTEGER, "
                + "PRIMARY KEY (APP_OWNER, APP_LINK_NAME, COMP_LINK_NAME))");
        // One row per component, and each visit rewrites it, so the table holds the last visit
        // only, not a history of visits.
        db.execSQL("CREATE TABLE " + ACCESSED_COMPONENTS_TABLE + " (APP_OWNER TEXT NOT NULL, APP_LINK_NAME TEXT NOT NULL, APP_NAME TEXT, "
                + "COMP_LINK_NAME TEXT NOT NULL, COMP_DISP_NAME TEXT, COMP_TYPE TEXT, IS_STORED_OFFLINE INTEGER, "
                + "NOTIFICATION_ENABLED INTEGER, OFFLINE_FORM_LINK_NAME TEXT, ACCESSED_TIME INTEGER, "
                + "PRIMARY KEY (APP_OWNER, APP_LINK_NAME, COMP_LINK_NAME))");
        db.execSQL("CREATE TABLE " + APP_SHORTCUTS_TABLE + " (SHORTCUT_ID TEXT PRIMARY KEY, APP_OWNER TEXT, APP_LINK_NAME TEXT, "
                + "APP_NAME TEXT, COMP_LINK_NAME TEXT, COMP_DISP_NAME TEXT, COMP_TYPE TEXT)");
        db.execSQL("CREATE TABLE " + UNREAD_NOTIFICATIONS_TABLE + " (RFID TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE " + OFFLINE_VIEWS_TABLE + " (APP_OWNER TEXT NOT NULL, APP_LINK_NAME TEXT NOT NULL, "
                + "COMP_LINK_NAME TEXT NOT NULL, COMP_DISP_NAME TEXT, COMP_TYPE TEXT, TABLE_NAME TEXT NOT NULL, "
                + "IS_DOWNLOAD_COMPLETED INTEGER, IS_USER_VIEWING_OFFLINE INTEGER, PRIMARY KEY (APP_OWNER, APP_LINK_NAME, COMP_LINK_NAME))");
        db.execSQL("CREATE TABLE " + OFFLINE_FORMS_TABLE + " (APP_OWNER TEXT NOT NULL, APP_LINK_NAME TEXT NOT NULL, "
                + "COMP_LINK_NAME TEXT NOT NULL, PRIMARY KEY (APP_OWNER, APP_LINK_NAME, COMP_LINK_NAME))");
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, so an uploaded entry's
        // REC_ID never returns for a later entry.
        db.execSQL("CREATE TABLE " + OFFLINE_ACTION_TABLE + " (REC_ID INTEGER PRIMARY KEY AUTOINCREMENT, APP_OWNER TEXT, "
                + "APP_LINK_NAME TEXT, COMP_LINK_NAME TEXT, STATUS INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /**
     * A table name in double quotes, so a name built from link names is read as one identifier.
     */
    private static String quote(String tableName) {
        // Doubling an embedded quote keeps it inside the name: a"b becomes "a""b".
        return "\"" + tableName.replace("\"", "\"\"") + "\"";
    }

    private static String getString(Cursor cursor, String column) {
        // getColumnIndexOrThrow makes a column missing from the query fail with
        // IllegalArgumentException instead of reading index -1.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    private static ZCComponentType getComponentType(String typeName) {
        // A type stored as NULL reads back as null, while a name the enum lacks reads back as
        // UNKNOWN instead of failing the whole read.
        if (typeName == null) {
            return null;
        }
        try {
            return ZCComponentType.valueOf(typeName);
        } catch (IllegalArgumentException e) {
            return ZCComponentType.UNKNOWN;
        }
    }

    /**
     * The name is a bound argument matched as plain text against sqlite_master. Callers therefore
     * pass the raw name, never the result of quote.
     */
    private boolean isTableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public List<String> getOfflinedFormsList() {
        // Example: link name app1, owner owner1 and form form1 give app1_split_owner1_split_form1.
        List<String> formsList = new ArrayList<String>();
        // Rows reach offline_forms only through insertOfflineEntry, and nothing in this class
        // deletes them. A form therefore stays listed after its entries are uploaded.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT APP_OWNER, APP_LINK_NAME, COMP_LINK_NAME FROM " + OFFLINE_FORMS_TABLE, null);
        try {
            while (cursor.moveToNext()) {
                // The same order as the offline table's name: appLinkName_appOwner_componentLinkName.
                formsList.add(getString(cursor, "APP_LINK_NAME") + "_split_" + getString(cursor, "APP_OWNER") + "_split_" + getString(cursor, "COMP_LINK_NAME"));
            }
        } finally {
            cursor.close();
        }
        return formsList;
    }

    @Override
    public int getRowsCount(String tableName) {
        SQLiteDatabase db = getReadableDatabase();
        // A form that has never kept an entry has no table, so it counts 0 instead of causing an
        // SQL error.
        if (!isTableExists(db, tableName)) {
            return 0;
        }
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + quote(tableName), null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean isAllTablesDeleted() {
        // Answers from the applications table alone. It is true once that table is missing,
        // whatever the other tables hold.
        return !isTableExists(getReadableDatabase(), APPLICATIONS_TABLE);
    }

    @Override
    public void insertIntoZCAppTable(ZCApplication zcApp) {
        ContentValues values = new ContentValues();
        values.put("APP_OWNER", zcApp.getAppOwner());
        values.put("APP_LINK_NAME", zcApp.getAppLinkName());
        values.put("APP_NAME", zcApp.getAppName());
        values.put("THEME_COLOR", zcApp.getThemeColor());
        values.put("ACTUAL_THEME_COLOR", zcApp.getActualThemeColor());
        values.put("SECTION_LIST_LAYOUT_TYPE", zcApp.getSectionListLayoutType());
        // Booleans are stored as 1 or 0. The offline-support filter in getOfflinedComponentList
        // matches on = 1.
        values.put("IS_OFFLINE_SUPPORTED", zcApp.isOfflineSupported() ? 1 : 0);
        // REPLACE deletes the old row for the same owner and link name and inserts this one, so
        // every column takes the new values.
        getWritableDatabase().insertWithOnConflict(APPLICATIONS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Replaces the application's stored components with those of the given sections, hidden ones
     * included.
     */
    @Override
    public void storeComponentsInfoInTable(ZCApplication zcApp, List<ZCSection> sections) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and every insert commit together. If any of them throws, endTransaction runs
        // without setTransactionSuccessful, so all of it rolls back and the old components remain.
        db.beginTransaction();
        try {
            // Deleting first drops components that are no longer in any section, which a replace
            // alone would keep.
            db.delete(COMPONENTS_TABLE, "APP_OWNER = ? AND APP_LINK_NAME = ?", new String[]{zcApp.getAppOwner(), zcApp.getAppLinkName()});
            for (ZCSection section : sections) {
                insertComponents(db, section, section.getComponents(), false);
                // Hidden components are written after the visible ones, so a link name in both
                // lists is stored as hidden.
                insertComponents(db, section, section.getHiddenComponents(), true);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void insertComponents(SQLiteDatabase db, ZCSection section, List<ZCComponent> components, boolean isHidden) {
        for (ZCComponent component : components) {
            ContentValues values = new ContentValues();
            // Each row takes its owner and link name from the component, while the delete above
            // matched zcApp's pair. The two must agree, or old rows stay beside the new ones.
            values.put("APP_OWNER", component.getAppOwner());
            values.put("APP_LINK_NAME", component.getAppLinkName());
            values.put("SECTION_LINK_NAME", section.getSectionLinkName());
            values.put("COMP_LINK_NAME", component.getComponentLinkName());
            values.put("COMP_DISP_NAME", component.getComponentName());
            // A null type is stored as NULL, which getComponentType reads back as null.
            values.put("COMP_TYPE", component.getType() == null ? null : component.getType().name());
            values.put("SEQUENCE_NO", component.getSequenceNumber());
            values.put("IS_HIDDEN", isHidden ? 1 : 0);
            db.insertWithOnConflict(COMPONENTS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Gives each application the theme and section layout stored when its sections last loaded.
     * Applications that were never opened keep their values.
     */
    @Override
    public void setApplicationSpecificPropertiesFromZCAppTable(List<ZCApplication> zcApps) {
        SQLiteDatabase db = getReadableDatabase();
        for (ZCApplication zcApp : zcApps) {
            // Matches on the full primary key, so at most one row is found for each application in
            // the list.
            Cursor cursor = db.query(APPLICATIONS_TABLE, null, "APP_OWNER = ? AND APP_LINK_NAME = ?",
                    new String[]{zcApp.getAppOwner(), zcApp.getAppLinkName()}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    zcApp.setThemeColor(getInt(cursor, "THEME_COLOR"));
                    zcApp.setActualThemeColor(getInt(cursor, "ACTUAL_THEME_COLOR"));
                    zcApp.setSectionListLayoutType(getInt(cursor, "SECTION_LIST_LAYOUT_TYPE"));
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Favorites in the order they were added, each with its application's name as display name.
     */
    @Override
    public List<ZCComponent> getFavoriteComponentsList() {
        List<ZCComponent> favorites = new ArrayList<ZCComponent>();
        Cursor cursor = getReadableDatabase().query(FAVORITES_TABLE, null, null, null, null, null, "ADDED_TIME");
        try {
            while (cursor.moveToNext()) {
                ZCComponent component = new ZCComponent(getString(cursor, "APP_OWNER"), getString(cursor, "APP_LINK_NAME"),
                        getComponentType(getString(cursor, "COMP_TYPE")), getString(cursor, "COMP_DISP_NAME"), getString(cursor, "COMP_LINK_NAME"), -1);
                component.setAppDisplayName(getString(cursor, "APP_NAME"));
                favorites.add(component);
            }
        } finally {
            cursor.close();
        }
        return favorites;
    }

    /**
     * Adds the component to the favorites; a component that is already a favorite keeps its place.
     */
    @Override
    public void addComponentToFavorites(ZCComponent component) {
        ContentValues values = new ContentValues();
        values.put("APP_OWNER", component.getAppOwner());
        values.put("APP_LINK_NAME", component.getAppLinkName());
        values.put("APP_NAME", component.getAppDisplayName());
        values.put("COMP_LINK_NAME", component.getComponentLinkName());
        values.put("COMP_DISP_NAME", component.getComponentName());
        values.put("COMP_TYPE", component.getType() == null ? null : component.getType().name());
        values.put("ADDED_TIME", System.currentTimeMillis());
        // IGNORE keeps the first row whole, ADDED_TIME and stored names included. A component
        // renamed since then keeps its old display name here until it is removed and added again.
        getWritableDatabase().insertWithOnConflict(FAVORITES_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    @Override
    public void removeComponentFromFavorites(ZCComponent component) {
        // Matches the primary key, so at most one row goes. A component that is not a favorite
        // changes nothing.
        getWritableDatabase().delete(FAVORITES_TABLE, "APP_OWNER = ? AND APP_LINK_NAME = ? AND COMP_LINK_NAME = ?",
                new String[]{component.getAppOwner(), component.getAppLinkName(), component.getComponentLinkName()});
    }

    /**
     * Records that the component was opened now. Opening it again moves it to the top.
     */
    public void insertAccessedComponent(String appName, ZCComponent component) {
        ContentValues values = new ContentValues();
        values.put("APP_OWNER", component.getAppOwner());
        values.put("APP_LINK_NAME", component.getAppLinkName());
        values.put("APP_NAME", appName);
        values.put("COMP_LINK_NAME", component.getComponentLinkName());
        values.put("COMP_DISP_NAME", component.getComponentName());
        values.put("COMP_TYPE", component.getType() == null ? null : component.getType().name());
        values.put("IS_STORED_OFFLINE", component.isStoredInOffline() ? 1 : 0);
        values.put("NOTIFICATION_ENABLED", component.isNotificationEnabled() ? 1 : 0);
        values.put("OFFLINE_FORM_LINK_NAME", component.getOfflineFormLinkName());
        values.put("ACCESSED_TIME", System.currentTimeMillis());
        // REPLACE rewrites the row with the new ACCESSED_TIME, which getAccessedComponents sorts
        // on. It also refreshes the stored names and the offline and notification flags.
        getWritableDatabase().insertWithOnConflict(ACCESSED_COMPONENTS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The recently accessed components, the latest first.
     */
    public List<AccessedComponents> getAccessedComponents() {
        List<AccessedComponents> accessedComponents = new ArrayList<AccessedComponents>();
        Cursor cursor = getReadableDatabase().query(ACCESSED_COMPONENTS_TABLE, null, null, null, null, null, "ACCESSED_TIME DESC");
        try {
            while (cursor.moveToNext()) {
                AccessedComponents accessedComponent = new AccessedComponents(getString(cursor, "APP_OWNER"), getString(cursor, "APP_LINK_NAME"),
                        getString(cursor, "APP_NAME"), getComponentType(getString(cursor, "COMP_TYPE")), getString(cursor, "COMP_DISP_NAME"),
                        getString(cursor, "COMP_LINK_NAME"), cursor.getLong(cursor.getColumnIndexOrThrow("ACCESSED_TIME")));
                // Only 1 reads as true; 0, or any other stored number, reads as false.
                accessedComponent.setStoredOffline(getInt(cursor, "IS_STORED_OFFLINE") == 1);
                accessedComponent.setNotificationEnabled(getInt(cursor, "NOTIFICATION_ENABLED") == 1);
                accessedComponent.setOfflineFormLinkName(getString(cursor, "OFFLINE_FORM_LINK_NAME"));
                accessedComponents.add(accessedComponent);
            }
        } finally {
            cursor.close();
        }
        return accessedComponents;
    }

    public void deleteAccessedComponents() {
        // Clears the history of every application at once.
        getWritableDatabase().delete(ACCESSED_COMPONENTS_TABLE, null, null);
    }

    /**
     * The component an app shortcut opens: APP_OWNER, APP_LINK_NAME, APP_NAME, COMP_LINK_NAME,
     * COMP_DISP_NAME and COMP_TYPE, or null for an unknown id.
     */
    @Override
    public HashMap<String, String> getAppShortcutInfo(String shortcutId) {
        Cursor cursor = getReadableDatabase().query(APP_SHORTCUTS_TABLE, null, "SHORTCUT_ID = ?", new String[]{shortcutId}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            HashMap<String, String> shortcutInfo = new HashMap<String, String>();
            // Each value is read as stored, so a column saved as NULL maps its key to null.
            for (String column : new String[]{"APP_OWNER", "APP_LINK_NAME", "APP_NAME", "COMP_LINK_NAME", "COMP_DISP_NAME", "COMP_TYPE"}) {
                shortcutInfo.put(column, getString(cursor, column));
            }
            return shortcutInfo;
        } finally {
            cursor.close();
        }
    }

    /**
     * An id that is already stored is overwritten, pointing that shortcut at the new component.
     */
    public void insertAppShortcutInfo(String shortcutId, ZCComponent component) {
        ContentValues values = new ContentValues();
        values.put("SHORTCUT_ID", shortcutId);
        values.put("APP_OWNER", component.getAppOwner());
        values.put("APP_LINK_NAME", component.getAppLinkName());
        values.put("APP_NAME", component.getAppDisplayName());
        values.put("COMP_LINK_NAME", component.getComponentLinkName());
        values.put("COMP_DISP_NAME", component.getComponentName());
        values.put("COMP_TYPE", component.getType() == null ? null : component.getType().name());
        getWritableDatabase().insertWithOnConflict(APP_SHORTCUTS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAppShortcutInfo(String shortcutId) {
        getWritableDatabase().delete(APP_SHORTCUTS_TABLE, "SHORTCUT_ID = ?", new String[]{shortcutId});
    }

    public void deleteAllAppShortcutInfo() {
        // Removes every shortcut row, whatever its application.
        getWritableDatabase().delete(APP_SHORTCUTS_TABLE, null, null);
    }

    @Override
    public List<String> getAllUnreadNotificationList() {
        List<String> rfIdList = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(UNREAD_NOTIFICATIONS_TABLE, new String[]{"RFID"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                rfIdList.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return rfIdList;
    }

    @Override
    public void clearUnreadNotificationList() {
        getWritableDatabase().delete(UNREAD_NOTIFICATIONS_TABLE, null, null);
    }

    @Override
    public String getSavedViewTableName(String appLinkName, String appOwner, String componentLinkName) {
        // Null when the report was never saved offline. The arguments come in as link name, owner,
        // component, but are bound here as owner, link name, component.
        Cursor cursor = getReadableDatabase().query(OFFLINE_VIEWS_TABLE, new String[]{"TABLE_NAME"}, "APP_OWNER = ? AND APP_LINK_NAME = ? AND COMP_LINK_NAME = ?",
                new String[]{appOwner, appLinkName, componentLinkName}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Looks a report up by its table name, not by owner and link names. A missing row, or any
     * value other than 1, reads as false.
     */
    private boolean getOfflineViewFlag(String tableName, String column) {
        Cursor cursor = getReadableDatabase().query(OFFLINE_VIEWS_TABLE, new String[]{column}, "TABLE_NAME = ?", new String[]{tableName}, null, null, null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean isDownloadCompletedForView(String tableName) {
        return getOfflineViewFlag(tableName, "IS_DOWNLOAD_COMPLETED");
    }

    @Override
    public boolean getIsUserViewingOfflineView(String tableName) {
        return getOfflineViewFlag(tableName, "IS_USER_VIEWING_OFFLINE");
    }

    /**
     * What can be used offline, keyed by application link name: the forms of applications that
     * support offline use, each with its count of offline entries (all of them when the network is
     * available, as those are the ones whose upload failed, otherwise only the stored ones), and the
     * reports whose download completed.
     */
    @Override
    public HashMap<String, List<ZCComponent>> getOfflinedComponentList(boolean isNetworkAvailable) {
        HashMap<String, List<ZCComponent>> componentsMap = new HashMap<String, List<ZCComponent>>();
        SQLiteDatabase db = getReadableDatabase();
        // Arguments must follow the placeholders in order. The status ? in the subquery comes
        // before the COMP_TYPE ? of the outer WHERE, so offline the array is {"1", "FORM"} and
        // online just {"FORM"}.
        String statusCondition = isNetworkAvailable ? "" : " AND o.STATUS = ?";
        String[] args = isNetworkAvailable ? new String[]{ZCComponentType.FORM.name()} : new String[]{String.valueOf(OFFLINE_ENTRY_SUCCESS), ZCComponentType.FORM.name()};
        // The inner join leaves out forms whose application has no row or is not marked as
        // supporting offline use. The count is a correlated subquery, so a form with no entries
        // still appears, with 0.
        Cursor cursor = db.rawQuery("SELECT c.APP_OWNER, c.APP_LINK_NAME, a.APP_NAME, c.COMP_LINK_NAME, c.COMP_DISP_NAME, c.COMP_TYPE, "
                + "(SELECT COUNT(*) FROM " + OFFLINE_ACTION_TABLE + " o WHERE o.APP_OWNER = c.APP_OWNER AND o.APP_LINK_NAME = c.APP_LINK_NAME "
                + "AND o.COMP_LINK_NAME = c.COMP_LINK_NAME" + statusCondition + ") AS ENTRIES_COUNT "
                + "FROM " + COMPONENTS_TABLE + " c JOIN " + APPLICATIONS_TABLE + " a ON a.APP_OWNER = c.APP_OWNER AND a.APP_LINK_NAME = c.APP_LINK_NAME "
                + "WHERE a.IS_OFFLINE_SUPPORTED = 1 AND c.COMP_TYPE = ? ORDER BY c.APP_LINK_NAME, c.SEQUENCE_NO", args);
        try {
            while (cursor.moveToNext()) {
                ZCComponent component = new ZCComponent(getString(cursor, "APP_OWNER"), getString(cursor, "APP_LINK_NAME"),
                        ZCComponentType.FORM, getString(cursor, "COMP_DISP_NAME"), getString(cursor, "COMP_LINK_NAME"), -1);
                component.setAppDisplayName(getString(cursor, "APP_NAME"));
                component.setOfflineEntriesCount(getInt(cursor, "ENTRIES_COUNT"));
                addToComponentsMap(componentsMap, component);
            }
        } finally {
            cursor.close();
        }
        // A LEFT JOIN here: a saved report still appears when its application has no row, only
        // with a null APP_NAME.
        cursor = db.rawQuery("SELECT v.APP_OWNER, v.APP_LINK_NAME, a.APP_NAME, v.COMP_LINK_NAME, v.COMP_DISP_NAME, v.COMP_TYPE, v.TABLE_NAME "
                + "FROM " + OFFLINE_VIEWS_TABLE + " v LEFT JOIN " + APPLICATIONS_TABLE + " a ON a.APP_OWNER = v.APP_OWNER AND a.APP_LINK_NAME = v.APP_LINK_NAME "
                + "WHERE v.IS_DOWNLOAD_COMPLETED = 1", null);
        try {
            while (cursor.moveToNext()) {
                ZCComponent component = new ZCComponent(getString(cursor, "APP_OWNER"), getString(cursor, "APP_LINK_NAME"),
                        getComponentType(getString(cursor, "COMP_TYPE")), getString(cursor, "COMP_DISP_NAME"), getString(cursor, "COMP_LINK_NAME"), -1);
                component.setAppDisplayName(getString(cursor, "APP_NAME"));
                component.setStoredInOffline(true);
                component.setOfflineStoredTableName(getString(cursor, "TABLE_NAME"));
                addToComponentsMap(componentsMap, component);
            }
        } finally {
            cursor.close();
        }
        // Within each application, forms come first in SEQUENCE_NO order. Reports follow in
        // whatever order SQLite returns, as their query has no ORDER BY.
        return componentsMap;
    }

    private static void addToComponentsMap(HashMap<String, List<ZCComponent>> componentsMap, ZCComponent component) {
        // Grouping uses the link name alone, so applications of two owners that share a link name
        // share one list.
        List<ZCComponent> components = componentsMap.get(component.getAppLinkName());
        if (components == null) {
            components = new ArrayList<ZCComponent>();
            componentsMap.put(component.getAppLinkName(), components);
        }
        components.add(component);
    }

    @Override
    public List<String> getOfflineEntriesRecIdList(String compColumnKey, boolean shouldLoadOnlySuccessEntries) {
        List<String> recIdList = new ArrayList<String>();
        SQLiteDatabase db = getReadableDatabase();
        // compColumnKey is appLinkName_appOwner_componentLinkName, the part after zc_ in the table
        // name insertOfflineEntry builds.
        String tableName = "zc_" + compColumnKey;
        if (!isTableExists(db, tableName)) {
            // No table means the form never kept an entry, so the result is an empty list, not an
            // error.
            return recIdList;
        }
        String query = "SELECT t.REC_ID FROM " + quote(tableName) + " t";
        String[] args = null;
        if (shouldLoadOnlySuccessEntries) {
            // The join drops entries whose offline_action row is gone or has any status other than
            // waiting.
            query += " JOIN " + OFFLINE_ACTION_TABLE + " o ON o.REC_ID = t.REC_ID WHERE o.STATUS = ?";
            args = new String[]{String.valueOf(OFFLINE_ENTRY_SUCCESS)};
        }
        // REC_ID only grows, so this is the order in which the entries were kept.
        Cursor cursor = db.rawQuery(query + " ORDER BY t.REC_ID", args);
        try {
            while (cursor.moveToNext()) {
                // Ids leave as strings, the form getOfflineRecordValues and
                // setOfflineEntryUploaded take them back in.
                recIdList.add(String.valueOf(cursor.getLong(0)));
            }
        } finally {
            cursor.close();
        }
        return recIdList;
    }

    @Override
    public HashMap<String, String> getOfflineRecordValues(String tableName, String recId) {
        SQLiteDatabase db = getReadableDatabase();
        if (!isTableExists(db, tableName)) {
            return null;
        }
        // recId is bound as text. SQLite applies the INTEGER key's affinity to it for the
        // comparison, so "5" matches 5.
        Cursor cursor = db.rawQuery("SELECT * FROM " + quote(tableName) + " WHERE REC_ID = ?", new String[]{recId});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            HashMap<String, String> values = new HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Column names come back unquoted, so the map has one key per field link name plus
                // REC_ID, each value as a string.
                values.put(cursor.getColumnName(i), cursor.getString(i));
            }
            return values;
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps a form entry on the device until it can be submitted: a row of offline_action waiting
     * for upload and, in the form's offline table (made with its first entry, one column per
     * field), the entry's text per field link name.
     */
    public void insertOfflineEntry(String appOwner, String appLinkName, String compLinkName, Map<String, String> fieldValues) {
        SQLiteDatabase db = getWritableDatabase();
        // Link names become identifiers, so both the table name and each field name are quoted.
        String tableName = quote("zc_" + appLinkName + "_" + appOwner + "_" + compLinkName);
        // REC_ID is not generated here. It is copied from the offline_action row, which ties the
        // two rows together.
        StringBuilder columns = new StringBuilder("REC_ID INTEGER PRIMARY KEY");
        ContentValues entryValues = new ContentValues();
        for (Map.Entry<String, String> fieldValue : fieldValues.entrySet()) {
            columns.append(", ").append(quote(fieldValue.getKey())).append(" TEXT");
            // ContentValues keys become the column names in the INSERT, so they are quoted the
            // same way as in CREATE TABLE.
            entryValues.put(quote(fieldValue.getKey()), fieldValue.getValue());
        }
        ContentValues values = new ContentValues();
        values.put("APP_OWNER", appOwner);
        values.put("APP_LINK_NAME", appLinkName);
        values.put("COMP_LINK_NAME", compLinkName);
        db.beginTransaction();
        try {
            // IF NOT EXISTS fixes the columns at the form's first entry. A later entry with a
            // field that entry lacked makes the insert below throw, and everything in this
            // transaction rolls back.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + columns + ")");
            // IGNORE lists the form once, however many entries it keeps.
            db.insertWithOnConflict(OFFLINE_FORMS_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            // STATUS is added only after the offline_forms insert because that table has no such
            // column. The same values then make the offline_action row.
            values.put("STATUS", OFFLINE_ENTRY_SUCCESS);
            // For an INTEGER PRIMARY KEY the returned row id is the new REC_ID. insertOrThrow
            // fails rather than returning -1.
            long recId = db.insertOrThrow(OFFLINE_ACTION_TABLE, null, values);
            entryValues.put("REC_ID", recId);
            db.insertOrThrow(tableName, null, entryValues);
            // All three writes commit together, so an entry never exists in only one of the
            // tables.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * After an upload: an entry that the server stored leaves the device, one that it refused
     * stays as a failed entry.
     */
    public void setOfflineEntryUploaded(String compColumnKey, String recId, boolean isStored) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = new String[]{recId};
        if (isStored) {
            // The stored entry's rows leave both tables, while the form stays listed in
            // offline_forms.
            db.delete(OFFLINE_ACTION_TABLE, "REC_ID = ?", args);
            db.delete(quote("zc_" + compColumnKey), "REC_ID = ?", args);
        } else {
            ContentValues values = new ContentValues();
            // A refused entry keeps its field values, so it can still be read and listed among the
            // failed entries.
            values.put("STATUS", OFFLINE_ENTRY_FAILED);
            db.update(OFFLINE_ACTION_TABLE, values, "REC_ID = ?", args);
        }
    }

    @Override
    public List<HashMap<String, String>> getActionCompLinkNameFromOfflineTable(boolean shouldLoadOnlySuccessEntries) {
        List<HashMap<String, String>> tuples = new ArrayList<HashMap<String, String>>();
        // With the flag off, every row comes back, failed ones included, in the order the entries
        // were kept.
        String selection = shouldLoadOnlySuccessEntries ? "STATUS = ?" : null;
        String[] args = shouldLoadOnlySuccessEntries ? new String[]{String.valueOf(OFFLINE_ENTRY_SUCCESS)} : null;
        Cursor cursor = getReadableDatabase().query(OFFLINE_ACTION_TABLE, new String[]{"REC_ID", "COMP_LINK_NAME"}, selection, args, null, null, "REC_ID");
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> tuple = new HashMap<String, String>();
                // Each tuple holds only REC_ID and COMP_LINK_NAME, with the owner and application
                // link name left out.
                tuple.put("REC_ID", String.valueOf(cursor.getLong(0)));
                tuple.put("COMP_LINK_NAME", cursor.getString(1));
                tuples.add(tuple);
            }
        } finally {
            cursor.close();
        }
        return tuples;
    }
}
