package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Build;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZCURL;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The launcher's app shortcuts: four actions (SHORTCUT_FIRST_ACTION … SHORTCUT_FOURTH_ACTION),
 * each mapped by the user to the n-th recently accessed component (RECENTLY_ACCESSED_COMPONENT_n,
 * the default for action n), a favorite (FAVORITES) or a chosen component
 * (SELECT_COMPONENTS_MANUALLY). The mapping is kept in the "ShortcutsActionUserMappedPreferences"
 * (initializeAppShortcuts stores the default of an action not mapped yet);
 * a favorite or chosen component is kept in the app_shortcuts table under the shortcut id that
 * "ShortcutsIDMappingPreferences" holds for the action. A shortcut opens its component through a
 * link to it (see DeepLinkingUtil).
 */
public class AppShortcutsUtil {

    private static final String[] SHORTCUT_ACTION_KEYS = {"SHORTCUT_FIRST_ACTION", "SHORTCUT_SECOND_ACTION", "SHORTCUT_THIRD_ACTION", "SHORTCUT_FOURTH_ACTION"};
    private static final String RECENTLY_ACCESSED_COMPONENT = "RECENTLY_ACCESSED_COMPONENT";

    /**
     * App shortcuts came with Android 7.1 (API 25).
     */
    public static boolean isNougatAppShortcutFeaturesEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    private static RecordsDBHelper getRecordsDBHelper() {
        return (RecordsDBHelper) ZOHOCreator.INSTANCE.getRecordDBHelper();
    }

    /**
     * Publishes one launcher shortcut per action whose component is known, in the actions' order.
     * An action mapped to a recently accessed component follows the recents list.
     */
    public static void initializeAppShortcuts(Context context) {
        if (!isNougatAppShortcutFeaturesEnabled()) {
            return;
        }
        SharedPreferences actionPreferences = context.getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE);
        SharedPreferences idPreferences = context.getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE);
        List<AccessedComponents> recentlyAccessedComponents = MobileUtil.getRecentlyVisited(context);
        List<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
        for (int i = 0; i < SHORTCUT_ACTION_KEYS.length; i++) {
            String actionKey = SHORTCUT_ACTION_KEYS[i];
            String actionValue = actionPreferences.getString(actionKey, null);
            if (actionValue == null) {
                // An action not mapped yet is kept as mapped to its default, which the mapping screen needs.
                actionValue = RECENTLY_ACCESSED_COMPONENT + "_" + (i + 1);
                actionPreferences.edit().putString(actionKey, actionValue).commit();
            }
            ZCComponent component = null;
            if (actionValue.startsWith(RECENTLY_ACCESSED_COMPONENT + "_")) {
                // RECENTLY_ACCESSED_COMPONENT_2 is the second most recent component, if there is one.
                int index = Integer.parseInt(actionValue.substring(RECENTLY_ACCESSED_COMPONENT.length() + 1)) - 1;
                if (index < recentlyAccessedComponents.size()) {
                    AccessedComponents accessedComponent = recentlyAccessedComponents.get(index);
                    component = new ZCComponent(accessedComponent.getAppOwner(), accessedComponent.getAppLinkName(), accessedComponent.getComponentType(),
                            accessedComponent.getComponentName(), accessedComponent.getComponentLinkName(), -1);
                }
            } else {
                String shortcutId = idPreferences.getString(actionKey, null);
                HashMap<String, String> shortcutInfo = shortcutId == null ? null : getRecordsDBHelper().getAppShortcutInfo(shortcutId);
                if (shortcutInfo != null) {
                    component = new ZCComponent(shortcutInfo.get("APP_OWNER"), shortcutInfo.get("APP_LINK_NAME"), null,
                            shortcutInfo.get("COMP_DISP_NAME"), shortcutInfo.get("COMP_LINK_NAME"), -1);
                }
            }
            if (component != null) {
                shortcuts.add(getShortcutInfo(context, actionKey, component, i));
            }
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        shortcutManager.setDynamicShortcuts(shortcuts);
    }

    private static ShortcutInfo getShortcutInfo(Context context, String shortcutId, ZCComponent component, int rank) {
        // The link DeepLinkingUtil reads: <prefix>://<creator domain>/<owner>/<app>/#<component>.
        Uri link = Uri.parse(ZOHOCreator.getPrefix() + "://" + ZCURL.getCreatorServerURLWithoutPrefix() + "/" + Uri.encode(component.getAppOwner())
                + "/" + Uri.encode(component.getAppLinkName()) + "/#" + Uri.encode(component.getComponentLinkName()));
        Intent intent = new Intent(Intent.ACTION_VIEW, link, context, SplashScreen.class);
        return new ShortcutInfo.Builder(context, shortcutId)
                .setShortLabel(component.getComponentName())
                .setIntent(intent)
                .setRank(rank)
                .build();
    }

    /**
     * Maps the action to shortcutValue (a mapping type, or the recently accessed placeholder's link
     * name), keeps the chosen component for a favorite or manual choice, and publishes the
     * shortcuts again.
     */
    public static void addAppShortcutsToAppLauncher(Context context, String shortcutActionKey, String shortcutValue, ZCComponent component) {
        context.getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE).edit().putString(shortcutActionKey, shortcutValue).commit();
        SharedPreferences.Editor idEditor = context.getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE).edit();
        RecordsDBHelper recordsDBHelper = getRecordsDBHelper();
        // One shortcut per action, so the action key serves as the shortcut id.
        if (shortcutValue.startsWith(RECENTLY_ACCESSED_COMPONENT) || component == null) {
            recordsDBHelper.deleteAppShortcutInfo(shortcutActionKey);
            idEditor.remove(shortcutActionKey);
        } else {
            recordsDBHelper.insertAppShortcutInfo(shortcutActionKey, component);
            idEditor.putString(shortcutActionKey, shortcutActionKey);
        }
        idEditor.commit();
        initializeAppShortcuts(context);
    }

    /**
     * Removes the launcher shortcuts and forgets every mapping, as for a new user.
     */
    public static void removeAllShortcuts(Context context) {
        if (isNougatAppShortcutFeaturesEnabled()) {
            context.getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
        }
        context.getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE).edit().clear().commit();
        getRecordsDBHelper().deleteAllAppShortcutInfo();
    }
}
