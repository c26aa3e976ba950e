package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCOauthHelper;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.android.zmlpagebuilder.util.Tooltip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's static helpers: network state, sizes, theme colours, dialogs, sign-out, stored
 * settings, recently opened components and the loader settings of the next ZCAsyncTask.
 */
public class MobileUtil {

    /** Sign-in goes through the sign-in SDK (CreatorOAuthUtil) only. */
    public static final boolean IS_COMPLETE_OAUTH_FLOW = true;
    /** Google sign-in is not offered (CreatorOAuthUtil.presentGoogleAccountChooser throws). */
    public static final boolean IS_SIGN_IN_WITH_GOOGLE_ENABLED = false;
    public static final boolean IS_ABOVE_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /** Set at start from the display metrics and the system font scale. */
    public static float deviceScale = 1f;
    public static float fontScale = 1f;

    /** The automation sign-in set in the server settings dialog of SplashScreen. */
    public static boolean isAutomationAuthFlow = false;
    public static String automationTokenUrl = "";
    public static String automationUserName = "";

    /**
     * The colours of the application themes: theme n is THEME_COLORS[n - 1]; a number outside
     * the list gives theme 1.
     */
    private static final int[] THEME_COLORS = {0xFF3F51B5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA,
            0xFF00897B, 0xFF1E88E5, 0xFF6D4C41, 0xFF546E7A, 0xFFD81B60};

    private static final HashMap<String, Object> userObjects = new HashMap<String, Object>();

    private static boolean isAppStarted = false;
    private static boolean isFromSplash = false;
    private static boolean isEditSupportUser = false;

    private static boolean showLoading = true;
    private static int loaderType = 0;
    private static String loaderText = null;

    private static Application trackedApplication;
    private static WeakReference<AppCompatActivity> currentActivity;
    private static Picasso picasso;
    private static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(32);

    /** Set by the address search screen when an address is picked: the typed text and the address. */
    public static String selectedString;
    public static String selectedAddress;

    /** The file extensions of the images the app shows. */
    public static final List<String> supportedImageFormats = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    // ---- App state ----

    /**
     * SplashScreen sets this; it stays false in a process that was restarted past SplashScreen.
     * From then on the application's resumed activity is kept for getActivity.
     */
    public static void setAppStarted(boolean isAppStarted) {
        MobileUtil.isAppStarted = isAppStarted;
        Application application = ZCreatorApplication.delegate;
        if (isAppStarted && application != null && application != trackedApplication) {
            trackedApplication = application;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity instanceof AppCompatActivity) {
                        currentActivity = new WeakReference<AppCompatActivity>((AppCompatActivity) activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /** The activity resumed last, or null. */
    public static AppCompatActivity getActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static void setIsFromSplash(boolean isFromSplash) {
        MobileUtil.isFromSplash = isFromSplash;
    }

    public static void setEditSupportUser(boolean isEditSupportUser) {
        MobileUtil.isEditSupportUser = isEditSupportUser;
    }

    /**
     * True when the process was started again without SplashScreen (the system restored a screen
     * after the app was killed), so the framework holds no user, application or component: the app
     * then starts over from SplashScreen and the calling screen is finished. Further calls for the
     * same finishing screen return true without starting SplashScreen again.
     */
    public static boolean startAppFromSplashIfAppKilled(Activity activity) {
        if (isAppStarted) {
            return false;
        }
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
        return true;
    }

    public static void setUserObject(String key, Object value) {
        userObjects.put(key, value);
    }

    public static Object getUserObject(String key) {
        return userObjects.get(key);
    }

    public static boolean isBookingsService() {
        return ZOHOCreator.INSTANCE.isBookingsService();
    }

    public static boolean isCustomerPortalApp(Context context) {
        return context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE).getBoolean("ISCUSTOMERPORTAL", false);
    }

    public static boolean isIndividualMobileCreatorApp(Context context) {
        return context.getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE).getBoolean("IS_INDIVIDUAL_APP_CREATOR_APP", false);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Counts the launches between 20:00 and 06:00 in "CreatorAppPref"; resetCount starts the count
     * over.
     */
    public static void checkAndIncrementCountForAccessingAppInNight(Context context, boolean resetCount) {
        SharedPreferences preferences = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (resetCount) {
            preferences.edit().putInt("APP_ACCESSED_IN_NIGHT_COUNT", 0).apply();
        } else if (hour >= 20 || hour < 6) {
            preferences.edit().putInt("APP_ACCESSED_IN_NIGHT_COUNT", preferences.getInt("APP_ACCESSED_IN_NIGHT_COUNT", 0) + 1).apply();
        }
    }

    /** The signed-in user's set-up before the dashboard opens: the records database. */
    public static void doInitialWork(Context context) {
        if (ZOHOCreator.INSTANCE.getRecordDBHelper() == null || ZOHOCreator.INSTANCE.getRecordDBHelper().isAllTablesDeleted()) {
            ZOHOCreator.INSTANCE.setRecordsDBHelper(new RecordsDBHelper(context));
        }
    }

    /**
     * Marks the application's components that are kept on the device (offline forms, downloaded
     * reports). Online the given sections are returned; offline only those components, in their
     * sections.
     */
    public static List<ZCSection> doWorkOnComponentsForOfflineAndReturnSectionList(boolean isNetworkAvailable, ZCApplication zcApp, List<ZCSection> sections) {
        ZCRecordsDBHelper dbHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if (dbHelper == null || zcApp == null || sections == null) {
            return sections;
        }
        List<ZCComponent> offlineComponents = dbHelper.getOfflinedComponentList(isNetworkAvailable).get(zcApp.getAppLinkName());
        List<ZCSection> offlineSections = new ArrayList<ZCSection>();
        for (ZCSection section : sections) {
            ZCSection offlineSection = new ZCSection(section.getAppOwner(), section.getAppLinkName(), section.getSectionName(), section.getSectionLinkName());
            for (ZCComponent component : section.getComponents()) {
                ZCComponent offlineComponent = findComponent(offlineComponents, zcApp.getAppOwner(), component.getComponentLinkName());
                if (offlineComponent != null) {
                    component.setStoredInOffline(offlineComponent.isStoredInOffline());
                    component.setOfflineStoredTableName(offlineComponent.getOfflineStoredTableName());
                    component.setOfflineEntriesCount(offlineComponent.getOfflineEntriesCount());
                    offlineSection.getComponents().add(component);
                }
            }
            if (!offlineSection.getComponents().isEmpty()) {
                offlineSections.add(offlineSection);
            }
        }
        return isNetworkAvailable ? sections : offlineSections;
    }

    private static ZCComponent findComponent(List<ZCComponent> components, String appOwner, String componentLinkName) {
        if (components != null) {
            for (ZCComponent component : components) {
                if (component.getAppOwner().equals(appOwner) && component.getComponentLinkName().equals(componentLinkName)) {
                    return component;
                }
            }
        }
        return null;
    }

    /** There is no download service in this build, so nothing waits to be restarted. */
    public static void restartServiceFroDownload(boolean isFromNotification, boolean isRetry) {
    }

    /** No analytics service is reachable, so the exception is printed. */
    public static void addJAnalyticsNonFatalException(String message, Exception exception) {
        System.err.println(message);
        exception.printStackTrace();
    }

    // ---- Loader settings of the next ZCAsyncTask ----

    public static void setShowLoading(boolean showLoading) {
        MobileUtil.showLoading = showLoading;
    }

    public static boolean isShowLoading() {
        return showLoading;
    }

    public static void setLoaderType(int loaderType) {
        MobileUtil.loaderType = loaderType;
    }

    public static int getLoaderType() {
        return loaderType;
    }

    public static void setLoaderText(String loaderText) {
        MobileUtil.loaderText = loaderText;
    }

    public static String getLoaderText() {
        return loaderText;
    }

    public static void dismissProgressBar(RelativeLayout progressBarLayout) {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    // ---- Components ----

    /** The screen that shows a component of the given type; null for a type no screen shows. */
    public static Class chooseActivity(ZCComponentType type) {
        switch (type) {
            case FORM:
                return FormActivity.class;
            case REPORT:
            case GRID:
            case SPREADSHEET:
            case SUMMARY:
            case RECORD_SUMMARY:
                return ListReportActivity.class;
            case PIVOT_CHART:
            case PIVOT_TABLE:
                return PivotViewActivity.class;
            case MAP:
                return MapViewActivity.class;
            case KANBAN:
                return KanbanViewActivity.class;
            case CALENDAR:
                return CalenderActivity.class;
            case ZML_PAGE:
                return PageActivity.class;
            case PAGE:
                return HTMLViewActivity.class;
            default:
                return null;
        }
    }

    /**
     * Sends the form entries kept on the device while there was no network (FormFragment keeps
     * them), now that it is back: an entry that the server stores leaves the device, one that it
     * refuses stays as a failed entry.
     */
    public static void submitOfflineEntries(final Context context) {
        ZCAsyncTask<Void> task = new ZCAsyncTask<Void>(new DefaultTaskInvokerImpl(context, null));
        task.setTaskCallback(new ZCAsyncTask.AsyncTaskCallback<Void>() {
            @Override
            public Void doInBackground() throws ZCException {
                RecordsDBHelper dbHelper = getRecordsDBHelper(context);
                // One upload at a time, so that no entry is sent twice.
                synchronized (RecordsDBHelper.class) {
                    for (List<ZCComponent> components : dbHelper.getOfflinedComponentList(false).values()) {
                        for (ZCComponent component : components) {
                            if (component.getOfflineEntriesCount() > 0) {
                                submitOfflineEntries(dbHelper, component);
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result, Exception exception, ZCAsyncTask task) {
            }
        });
        task.execute();
    }

    private static void submitOfflineEntries(RecordsDBHelper dbHelper, ZCComponent component) throws ZCException {
        String compColumnKey = component.getAppLinkName() + "_" + component.getAppOwner() + "_" + component.getComponentLinkName();
        ZCForm zcForm = ZOHOCreatorFormUtil.getForm(component);
        List<String> recIdList = dbHelper.getOfflineEntriesRecIdList(compColumnKey, true);
        for (ZCRecord zcRecord : ZCOfflineUtil.INSTANCE.getAllOfflinedRecords(recIdList, compColumnKey, zcForm.getFields(), zcForm)) {
            for (ZCRecordValue recordValue : zcRecord.getValues()) {
                recordValue.getField().setRecordValue(recordValue);
            }
            ZCActionResult actionResult = ZOHOCreatorFormUtil.addRecord(zcForm);
            dbHelper.setOfflineEntryUploaded(compColumnKey, String.valueOf(zcRecord.getRecordId()), !actionResult.isError());
        }
    }

    /** Records that the component was opened now, for the recently visited list. */
    public static void insertAccessedComponents(Context context, String appName, ZCComponent component) {
        getRecordsDBHelper(context).insertAccessedComponent(appName, component);
    }

    /** The recently opened components, the latest first. */
    public static List<AccessedComponents> getRecentlyVisited(Context context) {
        return getRecordsDBHelper(context).getAccessedComponents();
    }

    public static void deleteAccessedComponents(Context context) {
        getRecordsDBHelper(context).deleteAccessedComponents();
    }

    static RecordsDBHelper getRecordsDBHelper(Context context) {
        if (ZOHOCreator.INSTANCE.getRecordDBHelper() instanceof RecordsDBHelper) {
            return (RecordsDBHelper) ZOHOCreator.INSTANCE.getRecordDBHelper();
        }
        RecordsDBHelper recordsDBHelper = new RecordsDBHelper(context);
        ZOHOCreator.INSTANCE.setRecordsDBHelper(recordsDBHelper);
        return recordsDBHelper;
    }

    /**
     * The component with that link name in the sections (their hidden components too when
     * includeHidden), from the given application when appOwner and appLinkName are not empty.
     */
    public static ZCComponent getComponentFromSections(List<ZCSection> sections, String appOwner, String appLinkName, String componentLinkName, boolean includeHidden) {
        if (sections == null) {
            return null;
        }
        for (ZCSection section : sections) {
            List<ZCComponent> components = new ArrayList<ZCComponent>(section.getComponents());
            if (includeHidden) {
                components.addAll(section.getHiddenComponents());
            }
            for (ZCComponent component : components) {
                if (component.getComponentLinkName().equals(componentLinkName)
                        && (appOwner == null || appOwner.isEmpty() || appOwner.equals(component.getAppOwner()))
                        && (appLinkName == null || appLinkName.isEmpty() || appLinkName.equals(component.getAppLinkName()))) {
                    return component;
                }
            }
        }
        return null;
    }

    /** True when the user may open the component, that is when the sections list it. */
    public static boolean isComponentHasPermission(String componentLinkName, List<ZCSection> sections) {
        return getComponentFromSections(sections, null, null, componentLinkName, true) != null;
    }

    /** Shows the component type's icon in iconView. */
    public static void setIconForComponent(ZCComponent component, Context context, TextView iconView) {
        int icon = R.string.icon_component_report;
        if (component.getType() == ZCComponentType.FORM) {
            icon = R.string.icon_component_form;
        } else if (component.getType() == ZCComponentType.CALENDAR) {
            icon = R.string.icon_component_calendar;
        } else if (component.getType() == ZCComponentType.PAGE || component.getType() == ZCComponentType.ZML_PAGE) {
            icon = R.string.icon_component_page;
        }
        iconView.setText(context.getResources().getString(icon));
    }

    /** Keeps the current application, component and report, for a screen opened from a notification. */
    public static void storeZCObjectsForNotificationFlow(Activity activity) {
        setUserObject("NOTIFICATION_FLOW_ZCAPPLICATION", ZOHOCreator.INSTANCE.getCurrentApplication());
        setUserObject("NOTIFICATION_FLOW_ZCCOMPONENT", ZOHOCreator.INSTANCE.getCurrentComponent());
        setUserObject("NOTIFICATION_FLOW_ZCREPORT", ZOHOCreator.INSTANCE.getCurrentView());
    }

    // ---- Language and configuration ----

    /** Applies the language ("en", or language and country as "zh_CN") to the app's resources. */
    public static void changeLang(String language, Context context) {
        String[] parts = language.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        ZOHOCreator.setResourceStringBundle();
    }

    /** The language the user chose for the application ("Translation" preferences), or null. */
    public static String getUserSelectedLanguageFromSharedPreferences(Context context, ZCApplication zcApp) {
        if (zcApp == null) {
            return null;
        }
        return context.getSharedPreferences("Translation", Context.MODE_PRIVATE).getString(zcApp.getAppLinkName() + "_" + zcApp.getAppOwner(), null);
    }

    /** The application's language: the user's choice, else the one set for it, else defaultLanguage. */
    public static String getLanguageCode(ZCApplication zcApp, String defaultLanguage, Context context) {
        String language = getUserSelectedLanguageFromSharedPreferences(context, zcApp);
        if (language == null) {
            language = ZOHOCreator.getSelectedLanguageForApplication(zcApp.getAppLinkName(), zcApp.getAppOwner());
        }
        return language != null ? language : defaultLanguage;
    }

    /**
     * Applies a configuration's font scale (1 for a screen with a fixed font scale), orientation and
     * density to the context's resources, keeping the app's language.
     */
    public static void changeDisplayMetricsForConfiguration(Context context, Configuration newConfig) {
        Configuration configuration = new Configuration(newConfig);
        configuration.fontScale = getFontScaleFor(context, newConfig);
        configuration.setLocale(Locale.getDefault());
        Resources resources = context.getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        deviceScale = resources.getDisplayMetrics().density;
        fontScale = newConfig.fontScale;
    }

    /** True when the context's font scale, orientation or density no longer follow the system's. */
    public static boolean isAppConfigurationDifferentFromSystem(Context context) {
        Configuration system = Resources.getSystem().getConfiguration();
        Configuration app = context.getResources().getConfiguration();
        return app.fontScale != getFontScaleFor(context, system) || app.orientation != system.orientation || app.densityDpi != system.densityDpi;
    }

    private static float getFontScaleFor(Context context, Configuration configuration) {
        return context instanceof ZCBaseActivity && ((ZCBaseActivity) context).isFixedFontScale ? 1f : configuration.fontScale;
    }

    /** Rescales the text of every TextView under view from oldFontScale to newFontScale. */
    public static void updateFontSize(View view, float newFontScale, float oldFontScale) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * newFontScale / oldFontScale);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                updateFontSize(viewGroup.getChildAt(i), newFontScale, oldFontScale);
            }
        }
    }

    public static int dp2px(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getDeviceSmallestWidth(Context context) {
        return Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    }

    public static int getDeviceLargeWidth(Context context) {
        return Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    }

    /** The typefaces of the app's text styles. */
    public static com.zoho.android.zmlpagebuilder.util.TypefaceManager getTypefaceManager() {
        return com.zoho.android.zmlpagebuilder.util.TypefaceManager.getInstance();
    }

    // ---- Theme ----

    /** The colour of theme number themeNumber. */
    public static int getThemeColor(int themeNumber, Activity activity) {
        return themeNumber >= 1 && themeNumber <= THEME_COLORS.length ? THEME_COLORS[themeNumber - 1] : THEME_COLORS[0];
    }

    /** The colour of the theme set last with setTheme. */
    public static int getThemeColor(Activity activity) {
        return getThemeColor(getThemeColorType(), activity);
    }

    public static int getAppThemeColor(Context context) {
        return getThemeColor(getThemeColorType(), null);
    }

    public static int getThemeColorType() {
        return ZCTheme.INSTANCE.getAppTheme();
    }

    /** Gives the screen theme themeNumber: its colour is used from here on, and the status bar takes it. */
    public static void setTheme(int themeNumber, Activity activity) {
        ZCTheme.INSTANCE.setAppTheme(themeNumber);
        setStatusBarFromTheme(activity, null, false);
    }

    /** The dashboard's light title bar and status bar. */
    public static void setZCThemeForDashboardTheme() {
        ZCTheme.INSTANCE.setDashboardThemeRelatedChanges();
    }

    /**
     * Colours the status bar (and the toolbar, when given) as ZCTheme says; in offline mode both are
     * black.
     */
    public static void setStatusBarFromTheme(Activity activity, Toolbar toolbar, boolean isOfflineMode) {
        int statusBarColor = isOfflineMode ? Color.BLACK : parseThemeColor(ZCTheme.INSTANCE.getStatusBarBGColor(), activity);
        if ("theme".equals(ZCTheme.INSTANCE.getStatusBarBGColor()) && !isOfflineMode) {
            float[] hsv = new float[3];
            Color.colorToHSV(statusBarColor, hsv);
            hsv[2] *= 0.8f;
            statusBarColor = Color.HSVToColor(hsv);
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(statusBarColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isOfflineMode) {
            int flags = window.getDecorView().getSystemUiVisibility();
            window.getDecorView().setSystemUiVisibility(ZCTheme.INSTANCE.isDashBoardTheme() ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (toolbar != null) {
            toolbar.setBackgroundColor(isOfflineMode ? Color.BLACK : parseThemeColor(ZCTheme.INSTANCE.getTitleBarColor(), activity));
        }
    }

    /**
     * Colours the toolbar, its title (title, when not empty) and its back, cancel and done buttons
     * as ZCTheme says. Type 0 is the dashboard's toolbar, which has no back button.
     */
    public static void setTitleBarFromTheme(Activity activity, Toolbar toolbar, int type, String title) {
        if (toolbar == null) {
            return;
        }
        boolean isOfflineMode = activity instanceof ZCBaseActivity && ((ZCBaseActivity) activity).isOfflineMode();
        setStatusBarFromTheme(activity, toolbar, isOfflineMode);
        int titleColor = parseThemeColor(isOfflineMode ? ZCTheme.INSTANCE.getOfflineModeTitleTextColor() : ZCTheme.INSTANCE.getTitleTextColor(), activity);
        View titleView = toolbar.findViewById(R.id.actionBarTitle);
        if (titleView instanceof TextView) {
            if (title != null && !title.isEmpty()) {
                ((TextView) titleView).setText(title);
            }
            ((TextView) titleView).setTextColor(titleColor);
            // The title shows in its own view, so the action bar's title (the app name) is hidden.
            if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
                ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        } else if (title != null && !title.isEmpty()) {
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(titleColor);
        }
        View backLayout = toolbar.findViewById(R.id.backCancelActionLayout);
        if (backLayout != null) {
            backLayout.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        }
        setTextColor(toolbar.findViewById(R.id.backCancelActionIcon), parseThemeColor(ZCTheme.INSTANCE.getDefaultBackButtonColor(), activity));
        setTextColor(toolbar.findViewById(R.id.backCancelActionTextView), parseThemeColor(isOfflineMode ? ZCTheme.INSTANCE.getOfflineModeCancelButtonColor() : ZCTheme.INSTANCE.getCancelButtonColor(), activity));
        setTextColor(toolbar.findViewById(R.id.doneActionTextView), parseThemeColor(isOfflineMode ? ZCTheme.INSTANCE.getOfflineModeDoneButtonColor() : ZCTheme.INSTANCE.getDoneButtonColor(), activity));
    }

    private static void setTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /** A ZCTheme colour: "#RRGGBB", "#AARRGGBB", the same without "#", or "theme" / "" for the theme colour. */
    private static int parseThemeColor(String color, Activity activity) {
        if (color == null || color.isEmpty() || "theme".equals(color)) {
            return getThemeColor(activity);
        }
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    /** A ripple over content (a plain ripple with bounds when content is null). */
    public static Drawable getRippleDrawable(Drawable content) {
        int rippleColor = getApplicationContext().getResources().getColor(R.color.black_ripple_color);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, content == null ? new ColorDrawable(Color.WHITE) : null);
    }

    public static Drawable getSelectorDrawableForRecordListing(Drawable content) {
        return getRippleDrawable(content);
    }

    /** A ripple of color over content, bounded by a circle when isBounded. */
    public static Drawable getCircleSelector(int color, boolean isBounded, Drawable content) {
        return new RippleDrawable(ColorStateList.valueOf(color), content, isBounded ? getGradientDrawable(Color.WHITE, GradientDrawable.OVAL, 0) : null);
    }

    /** A ripple of color over content, bounded by a rectangle with cornerRadius. */
    public static Drawable getRoundedSelector(int color, int cornerRadius, Drawable content) {
        return new RippleDrawable(ColorStateList.valueOf(color), content, getGradientDrawable(Color.WHITE, GradientDrawable.RECTANGLE, cornerRadius));
    }

    /** A shape (GradientDrawable.RECTANGLE or OVAL) filled with color. */
    public static GradientDrawable getGradientDrawable(int color, int shape, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * A tooltip showing message; the caller sets its offsets and shows it. The third argument is
     * not used (callers pass null).
     */
    public static Tooltip getTooltipInstance(Context context, String message, Object unused) {
        return new Tooltip(context, message);
    }

    /** A divider of color, height px high (1 px when height is not positive). */
    public static Drawable getDividerDrawable(int color, int height) {
        GradientDrawable drawable = getGradientDrawable(color, GradientDrawable.RECTANGLE, 0);
        drawable.setSize(-1, height > 0 ? height : 1);
        return drawable;
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setTextAllCaps(TextView textView, String text, boolean allCaps) {
        textView.setText(allCaps ? text.toUpperCase(Locale.getDefault()) : text);
    }

    /**
     * Re-colours the toolbar for the screen's offline or online mode; isCancelIcon shows the close
     * icon in place of the back arrow, showShadow gives the toolbar its elevation.
     */
    public static void changeToolbarDrawable(Activity activity, Toolbar toolbar, boolean isCancelIcon, boolean showShadow) {
        if (toolbar == null) {
            return;
        }
        setStatusBarFromTheme(activity, toolbar, activity instanceof ZCBaseActivity && ((ZCBaseActivity) activity).isOfflineMode());
        View backIcon = toolbar.findViewById(R.id.backCancelActionIcon);
        if (backIcon instanceof TextView) {
            ((TextView) backIcon).setText(activity.getResources().getString(isCancelIcon ? R.string.icon_close : R.string.icon_backarrow));
        }
        toolbar.setElevation(showShadow ? dp2px(4, activity) : 0);
    }

    public static void showProgressBar(Context context, RelativeLayout progressBarLayout) {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /** Replaces every match of regex in builder with replacement, keeping the other spans. */
    public static void replaceRegex(SpannableStringBuilder builder, String regex, String replacement) {
        Matcher matcher = Pattern.compile(regex).matcher(builder);
        List<int[]> matches = new ArrayList<int[]>();
        while (matcher.find()) {
            matches.add(new int[]{matcher.start(), matcher.end()});
        }
        for (int i = matches.size() - 1; i >= 0; i--) {
            builder.replace(matches.get(i)[0], matches.get(i)[1], replacement);
        }
    }

    /** The values joined with separator, each in double quotes when quoted. */
    public static String getListAsString(List<String> values, String separator, boolean quoted) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; values != null && i < values.size(); i++) {
            joined.append(i == 0 ? "" : separator).append(quoted ? "\"" + values.get(i) + "\"" : values.get(i));
        }
        return joined.toString();
    }

    public static String getBase64EncodedString(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void deleteFileFromPath(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Whether Google Play services are there to show a map; when they are not, errorMessage is shown. */
    public static boolean isGooglePlayServicesAvailable(Activity activity, String errorMessage) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            return true;
        }
        showAlertDialog(activity, errorMessage, "");
        return false;
    }

    /**
     * The addresses of a geocoding answer or of the recent searches file, both
     * {"addresses":[ address objects as SearchedAddress writes them ]}, in their order; null when
     * the text is not such JSON.
     */
    public static List<SearchedAddress> parseForSearchedAddress(String addressesJSON) {
        try {
            org.json.JSONArray addressArray = new org.json.JSONObject(addressesJSON).getJSONArray("addresses");
            List<SearchedAddress> searchedAddresses = new ArrayList<SearchedAddress>();
            for (int i = 0; i < addressArray.length(); i++) {
                searchedAddresses.add(new SearchedAddress(addressArray.getJSONObject(i)));
            }
            return searchedAddresses;
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- Dialogs ----

    /** Shows a dialog with the message, the title (none when empty) and an OK (neutral) button. */
    public static AlertDialog showAlertDialog(Context context, String message, String title) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title == null || title.isEmpty() ? null : title)
                .setMessage(message)
                .setNeutralButton(context.getResources().getString(R.string.ui_label_ok), null)
                .create();
        dialog.show();
        return dialog;
    }

    /** Shows a dialog with the title (none when empty), the message, positiveLabel and Cancel. */
    public static AlertDialog showAlertDialogWithPositiveAndNegativeButtons(Context context, String title, String message, String positiveLabel) {
        return showAlertDialogWithPositiveAndNegativeButtons(context, title, message, positiveLabel, context.getResources().getString(R.string.ui_label_cancel));
    }

    public static AlertDialog showAlertDialogWithPositiveAndNegativeButtons(Context context, String title, String message, String positiveLabel, String negativeLabel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title == null || title.isEmpty() ? null : title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, null)
                .setNegativeButton(negativeLabel, null)
                .create();
        dialog.show();
        return dialog;
    }

    public static Button getAlertDialogButton(AlertDialog dialog, int whichButton) {
        return dialog.getButton(whichButton);
    }

    /** Gives the dialog's buttons the theme colour. */
    public static void customizeTextInAlertDialog(AlertDialog dialog, Activity activity) {
        int themeColor = getThemeColor(activity);
        for (int whichButton : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (dialog.getButton(whichButton) != null) {
                dialog.getButton(whichButton).setTextColor(themeColor);
            }
        }
    }

    /** Shows the info messages of a function, one a line; OK runs onOkClick and closes the dialog. */
    public static void handleInfoValues(Activity activity, List<String> infoMessages, final View.OnClickListener onOkClick) {
        final AlertDialog dialog = showAlertDialog(activity, getListAsString(infoMessages, "\n", false), "");
        getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOkClick.onClick(view);
                dialog.dismiss();
            }
        });
    }

    // ---- Web ----

    public static String getCreatorServerDomainWithPrefix() {
        return ZOHOCreator.getPrefix() + "://" + ZOHOCreator.getCreatorServerDomain();
    }

    public static String getCreatorExportServerDomainWithPrefix() {
        return ZOHOCreator.getPrefix() + "://" + ZOHOCreator.getCreatorExportServerDomain();
    }

    public static String getPrivacyPolicyURL() {
        return getCreatorServerDomainWithPrefix() + "/privacy";
    }

    public static boolean isCreatorLiveUrl(String url) {
        return ZOHOCreator.isCreatorLiveUrl(url);
    }

    /** True for an image file on the creator server or its export server. */
    public static boolean isCreatorImageUrl(String url) {
        String path = Uri.parse(url).getPath();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return (ZOHOCreator.isCreatorLiveUrl(url) || ZOHOCreator.isCreatorExportUrl(url))
                && dot != -1 && supportedImageFormats.contains(path.substring(dot + 1).toLowerCase(Locale.ENGLISH));
    }

    /** Chrome custom tabs are not available; the URL opens with ACTION_VIEW. */
    public static void openChromeTab(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Chrome custom tabs are not available, so showTitle (a custom tab's option) has nothing to
     * apply to: the URL opens with ACTION_VIEW, for a result to fragment when given.
     */
    public static void loadURLInChromeTab(Activity activity, Fragment fragment, String url, Bundle extras, boolean showTitle, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** Opens url in the app's web view screen, in the window windowType names (see openUrl). */
    public static void callWebViewActivity(Activity activity, String url, int requestCode, Bundle extras, String windowType) {
        startInWindow(activity, null, getWebViewIntent(activity, url, extras), windowType, requestCode, null, 0);
    }

    private static Intent getWebViewIntent(Activity activity, String url, Bundle extras) {
        Intent intent = new Intent(activity, LoadWebViewActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("URL_STRING", url);
        return intent;
    }

    public static void openUrl(String url, Activity activity, Fragment fragment, ZOHOUser zohoUser, String windowType, String windowName, int requestCode, List<ZCOpenUrl> openUrlList) {
        openUrl(url, activity, zohoUser, windowType, windowName, requestCode, false, null, true, fragment, openUrlList, false);
    }

    /**
     * Opens url in the window windowType names ("New window", "Same window", "Popup window"; any
     * other, such as an iframe named windowName, is a new window), then each URL of openUrlList in
     * its window. A component URL ("/owner/app/#Form:linkName?params", "#Report:linkName" in the
     * current application, with or without the creator server in front) opens the component's
     * screen with zcHtmlTag, after loading the other application's sections when needed (with a
     * loading message when showLoading). A "#Script:" URL goes back to fragment (or, from a popup,
     * to the screen below) as the "script_openurl" result that refreshes a page. Any other URL
     * opens in the web view screen, a relative one on the creator server. The screens opened get
     * zohoUser as "ZOHOUSER"; clearTop and newTask add those intent flags.
     */
    public static void openUrl(String url, final Activity activity, final ZOHOUser zohoUser, final String windowType, String windowName, final int requestCode, boolean clearTop,
                               final ZCHtmlTag zcHtmlTag, boolean showLoading, final Fragment fragment, List<ZCOpenUrl> openUrlList, boolean newTask) {
        final int flags = (clearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0) | (newTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0);
        if (url != null && !url.isEmpty()) {
            final String[] componentUrl = parseComponentUrl(url);
            if (componentUrl == null) {
                boolean isWebUrl = url.startsWith("http:") || url.startsWith("https:") || url.startsWith("/");
                Intent intent = isWebUrl ? getWebViewIntent(activity, url.startsWith("/") ? getCreatorServerDomainWithPrefix() + url : url, null) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startInWindow(activity, fragment, intent, windowType, requestCode, isWebUrl ? zohoUser : null, flags);
            } else if ("script".equalsIgnoreCase(componentUrl[2])) {
                Intent result = new Intent().putExtra("script_openurl", url);
                if (activity.getIntent().getBooleanExtra("IS_POPUP_WINDOW", false)) {
                    activity.setResult(Activity.RESULT_OK, result);
                    activity.finish();
                } else if (fragment != null) {
                    fragment.onActivityResult(requestCode, Activity.RESULT_OK, result);
                }
            } else {
                final ZCComponent component = getComponentFromSections(ZOHOCreator.INSTANCE.getCurrentSectionList(), componentUrl[0], componentUrl[1], componentUrl[3], true);
                if (component != null) {
                    openComponent(activity, fragment, zohoUser, component, componentUrl, zcHtmlTag, windowType, requestCode, flags);
                } else {
                    if (showLoading) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.ui_label_loading) + "...", Toast.LENGTH_SHORT).show();
                    }
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            List<ZCSection> sections = null;
                            try {
                                sections = ZOHOCreator.getSectionList(new ZCApplication(componentUrl[0], componentUrl[1], componentUrl[1], false, null), false);
                            } catch (ZCException e) {
                                e.printStackTrace();
                            }
                            final ZCComponent foundComponent = getComponentFromSections(sections, componentUrl[0], componentUrl[1], componentUrl[3], true);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!activity.isFinishing()) {
                                        openComponent(activity, fragment, zohoUser, foundComponent, componentUrl, zcHtmlTag, windowType, requestCode, flags);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
        if (openUrlList != null) {
            for (ZCOpenUrl openUrl : openUrlList) {
                openUrl(openUrl.getUrl(), activity, zohoUser, openUrl.getWindowType(), "", requestCode, clearTop, null, showLoading, fragment, null, newTask);
            }
        }
    }

    /**
     * A component URL's owner, application, type word, link name and query string (the current
     * component's application when the URL names none), or null for another URL.
     */
    private static String[] parseComponentUrl(String url) {
        String path = url;
        if (url.contains("://")) {
            if (!ZOHOCreator.isCreatorLiveUrl(url)) {
                return null;
            }
            int pathStart = url.indexOf('/', url.indexOf("://") + 3);
            path = pathStart == -1 ? "" : url.substring(pathStart);
        }
        int hash = path.indexOf('#');
        int colon = path.indexOf(':', hash + 1);
        if (hash == -1 || colon == -1) {
            return null;
        }
        List<String> segments = new ArrayList<String>();
        for (String segment : path.substring(0, hash).split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        ZCComponent currentComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        String appOwner = segments.size() >= 2 ? segments.get(0) : currentComponent != null ? currentComponent.getAppOwner() : "";
        String appLinkName = segments.size() >= 2 ? segments.get(1) : currentComponent != null ? currentComponent.getAppLinkName() : "";
        String linkName = path.substring(colon + 1);
        String query = "";
        if (linkName.contains("?")) {
            query = linkName.substring(linkName.indexOf('?') + 1);
            linkName = linkName.substring(0, linkName.indexOf('?'));
        }
        return new String[]{appOwner, appLinkName, path.substring(hash + 1, colon), linkName, query};
    }

    /**
     * Opens the component of another application that holder names, once sections (that
     * application's, fetched for it) are known, in the holder's window.
     */
    public static void setCurrentComponentForOpenUrlOtherApps(List<ZCSection> sections, Activity activity, OpenUrlValueHolder holder) {
        if (holder == null) {
            return;
        }
        ZCComponent component = getComponentFromSections(sections, holder.getAppOwnerName(), holder.getAppLinkName(), holder.getCompLinkName(), true);
        ZCComponentType type = component != null ? component.getType() : holder.getComponentType();
        Class screen = type == null ? null : chooseActivity(type);
        if (screen == null) {
            showAlertDialog(activity, activity.getResources().getString(R.string.commonerror_erroroccured), "");
            return;
        }
        String query = holder.getQueryString();
        ZOHOCreator.INSTANCE.setCurrentComponent(new ZCComponent(holder.getAppOwnerName(), holder.getAppLinkName(), type, component != null ? component.getComponentName() : holder.getCompLinkName(),
                holder.getCompLinkName(), component != null ? component.getSequenceNumber() : -1, query == null || query.isEmpty() ? null : query));
        startInWindow(activity, null, new Intent(activity, screen), holder.getOpenUrlOtherAppWindowType(), -1, null, 0);
    }

    private static void openComponent(Activity activity, Fragment fragment, ZOHOUser zohoUser, ZCComponent component, String[] componentUrl, ZCHtmlTag zcHtmlTag,
                                      String windowType, int requestCode, int flags) {
        ZCComponentType type = component != null ? component.getType() : null;
        if (type == null) {
            String typeWord = componentUrl[2].toLowerCase(Locale.ENGLISH);
            type = typeWord.equals("form") ? ZCComponentType.FORM : typeWord.equals("page") ? ZCComponentType.ZML_PAGE
                    : typeWord.equals("calendar") ? ZCComponentType.CALENDAR : ZCComponentType.REPORT;
        }
        Class screen = chooseActivity(type);
        if (screen == null) {
            showAlertDialog(activity, activity.getResources().getString(R.string.commonerror_erroroccured), "");
            return;
        }
        ZCComponent target = new ZCComponent(componentUrl[0], componentUrl[1], type, component != null ? component.getComponentName() : componentUrl[3], componentUrl[3],
                component != null ? component.getSequenceNumber() : -1, componentUrl[4].isEmpty() ? null : componentUrl[4]);
        target.setZcHtmlTag(zcHtmlTag);
        ZOHOCreator.INSTANCE.setCurrentComponent(target);
        startInWindow(activity, fragment, new Intent(activity, screen), windowType, requestCode, zohoUser, flags);
    }

    /**
     * Starts intent in the window windowType names. "Same window" replaces the current screen (from
     * a popup, the screen below the popup too, see isOpenUrlInPopupSameWindowHandled); the other
     * types open on top, for a result to fragment when given.
     */
    private static void startInWindow(Activity activity, Fragment fragment, Intent intent, String windowType, int requestCode, ZOHOUser zohoUser, int flags) {
        intent.addFlags(flags);
        intent.putExtra("ZOHOUSER", zohoUser);
        intent.putExtra("IS_POPUP_WINDOW", "popup window".equalsIgnoreCase(windowType));
        if ("same window".equalsIgnoreCase(windowType)) {
            activity.startActivity(intent);
            if (activity.getIntent().getBooleanExtra("IS_POPUP_WINDOW", false)) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("IS_SAME_WINDOW_OPEN_URL_FROM_POPUP", true));
            }
            activity.finish();
        } else if (fragment != null && fragment.isAdded()) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** True when a popup opened a URL in the "same window", that is in place of the screen that gets this result. */
    public static boolean isOpenUrlInPopupSameWindowHandled(Activity activity, int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("IS_SAME_WINDOW_OPEN_URL_FROM_POPUP", false);
    }

    /**
     * A popup window that gets a script result (a page refresh asked for from a screen it opened)
     * hands it on to the screen below and closes; true when it did.
     */
    public static boolean isScriptRefreshActionInPopupWindow(Activity activity, Fragment fragment, Intent data, int resultCode, int requestCode) {
        if (data == null || !data.hasExtra("script_openurl") || !activity.getIntent().getBooleanExtra("IS_POPUP_WINDOW", false)) {
            return false;
        }
        activity.setResult(resultCode, data);
        activity.finish();
        return true;
    }

    /** Loads a creator server page for a WebView with the user's authorization; null leaves it to the WebView. */
    public static WebResourceResponse shouldInterceptRequestMethod(WebView view, String url) {
        if (url == null || !isAuthorizedServerUrl(url)) {
            return null;
        }
        try {
            HttpURLConnection connection = openAuthorizedConnection(new URL(url));
            String contentType = connection.getContentType() == null ? "text/html" : connection.getContentType();
            String charset = contentType.toLowerCase(Locale.ENGLISH).contains("charset=") ? contentType.substring(contentType.toLowerCase(Locale.ENGLISH).indexOf("charset=") + 8).trim() : "UTF-8";
            return new WebResourceResponse(contentType.split(";")[0].trim(), charset, connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Gives the HTML the app's sans-serif font. */
    public static String includefontFamilyStyleInHtmlContent(String htmlContent) {
        String style = "<style>body{font-family:sans-serif;}</style>";
        int headIndex = htmlContent.indexOf("<head>");
        return headIndex == -1 ? style + htmlContent : htmlContent.substring(0, headIndex + 6) + style + htmlContent.substring(headIndex + 6);
    }

    /** Downloads a creator image with the download manager (to the app's own files when toAppStorage). */
    public static void downloadCreatorImage(Activity activity, String url, boolean showToast, final boolean toAppStorage) {
        final Context context = activity.getApplicationContext();
        final String absoluteUrl = url.startsWith("/") ? getCreatorServerDomainWithPrefix() + url : url;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DownloadManager.Request request = getDownloadManagerRequest(absoluteUrl, getAccessToken());
                String fileName = getFileNameFromCreatorUrl(absoluteUrl, "image");
                if (toAppStorage) {
                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
                } else {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                }
                ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            }
        });
        if (showToast) {
            Toast.makeText(activity, activity.getResources().getString(R.string.photo_preview_message_downloading) + "...", Toast.LENGTH_SHORT).show();
        }
    }

    /** A download of url that sends the access token (when not null). */
    public static DownloadManager.Request getDownloadManagerRequest(String url, String accessToken) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (accessToken != null) {
            request.addRequestHeader("Authorization", "Zoho-oauthtoken " + accessToken);
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return request;
    }

    /** The file name in a creator URL (its "filepath" parameter, else its last path segment), or defaultName. */
    public static String getFileNameFromCreatorUrl(String url, String defaultName) {
        Uri uri = Uri.parse(url);
        String path = uri.isHierarchical() && uri.getQueryParameter("filepath") != null ? uri.getQueryParameter("filepath") : uri.getPath();
        String fileName = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        return fileName.isEmpty() ? defaultName : fileName;
    }

    // ---- Images ----

    /** Picasso that sends the signed-in user's authorization to the creator and contacts servers. */
    public static Picasso getPicassoInstance() {
        if (picasso == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String accessToken = isAuthorizedServerUrl(request.url().toString()) ? getAccessToken() : null;
                    return chain.proceed(accessToken == null ? request : request.newBuilder().header("Authorization", "Zoho-oauthtoken " + accessToken).build());
                }
            }).build();
            picasso = new Picasso.Builder(getApplicationContext()).downloader(new OkHttp3Downloader(client)).build();
        }
        return picasso;
    }

    /**
     * Downloads an image: at most 1024 px (isLargeView) or 512 px a side unless keepFullSize, with
     * the user's authorization when isAuthorizationRequired. Images that are not restricted media
     * are kept in memory for the next request of the same URL; componentName names the report in
     * the error printed when the image cannot be had.
     */
    public static Bitmap downloadBitmapFromUrl(URL url, boolean keepFullSize, boolean isLargeView, String componentName, boolean isAuthorizationRequired, boolean isRestrictedMedia) {
        String key = url.toString() + (keepFullSize ? "" : isLargeView ? "#1024" : "#512");
        if (!isRestrictedMedia && bitmapCache.get(key) != null) {
            return bitmapCache.get(key);
        }
        HttpURLConnection connection = null;
        try {
            connection = isAuthorizationRequired ? openAuthorizedConnection(url) : (HttpURLConnection) url.openConnection();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (!keepFullSize) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                options.inSampleSize = getSampleSize(options, isLargeView ? 1024 : 512);
                options.inJustDecodeBounds = false;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap != null && !isRestrictedMedia) {
                bitmapCache.put(key, bitmap);
            }
            return bitmap;
        } catch (IOException e) {
            System.err.println("Image of " + componentName + " not loaded: " + url);
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Decodes an image file, at most 1024 px a side when scale. */
    public static Bitmap scaleAndDecodeBitmapStream(FileInputStream in, boolean scale) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (scale) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
                options.inSampleSize = getSampleSize(options, 1024);
                options.inJustDecodeBounds = false;
                in.getChannel().position(0);
            }
            return BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int getSampleSize(BitmapFactory.Options options, int maxSide) {
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static boolean isAuthorizedServerUrl(String url) {
        return url.startsWith(getCreatorServerDomainWithPrefix()) || url.startsWith(getCreatorExportServerDomainWithPrefix())
                || url.startsWith(ZOHOCreator.getPrefix() + "://" + ZOHOCreator.INSTANCE.getContactsDomain());
    }

    /** The OAuth access token of the signed-in user, or null. Not on the main thread: it may be refreshed. */
    private static String getAccessToken() {
        ZCOauthHelper oauthHelper = ZOHOCreator.INSTANCE.getZCOAuthHelper();
        return oauthHelper != null && oauthHelper.isUserSignedIn() ? oauthHelper.getAccessToken() : null;
    }

    private static HttpURLConnection openAuthorizedConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        String accessToken = getAccessToken();
        if (accessToken != null) {
            connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + accessToken);
        }
        return connection;
    }

    /**
     * Shows the image of a record's media field in imageView: a MCImageDownloaderTask bound to the
     * view downloads it (or reads its offline copy) and shows it, with rel as its progress view.
     * A task already bound to the view for another image is cancelled; one for the same image is
     * left to finish.
     */
    public static void loadBitmapDoNotCall(String urlString, View imageView, ZCRecordValue recordValue, Context context, ZCFragment recordsContainerFragment,
                                           DetailViewFragment detailViewFragment, View rel, long recordId, LinearLayout fieldLayout,
                                           MCImageDownloaderTask.MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder, int imgPos) {
        MCImageDownloaderTask runningTask = getBitmapWorkerTask(imageView);
        if (runningTask != null) {
            if (urlString != null && urlString.equals(runningTask.getData())) {
                return;
            }
            runningTask.cancel(true);
        }
        MCImageDownloaderTask task = new MCImageDownloaderTask(imageView, context, recordsContainerFragment, detailViewFragment);
        task.setRecordValue(recordValue, recordId);
        task.setProgressLayout(rel);
        task.setVideoFieldLayout(fieldLayout);
        task.setMCImageDownloaderTaskHolder(mcImageDownloaderTaskHolder);
        task.setImgPos(imgPos);
        imageView.setTag(R.id.bitmap_worker_task, task);
        task.execute(false, urlString);
    }

    /**
     * The image task loadBitmapDoNotCall bound to the view, or null.
     */
    public static MCImageDownloaderTask getBitmapWorkerTask(View imageView) {
        Object task = imageView == null ? null : imageView.getTag(R.id.bitmap_worker_task);
        return task instanceof MCImageDownloaderTask ? (MCImageDownloaderTask) task : null;
    }

    /**
     * The labels of the search operators a column can be searched with, by the type it is
     * searched as: texts, numbers and dates, choices.
     */
    public static List<String> getsearchConditionList(ZCColumn zcColumn, Context context) {
        ZCFieldType type = zcColumn.getSearchFieldType();
        int[] operators;
        if (ZCFieldType.isNumberField(type) || type == ZCFieldType.AUTO_NUMBER || type == ZCFieldType.DATE || type == ZCFieldType.DATE_TIME) {
            operators = new int[]{18, 19, 20, 21, 22, 23, 29, 30};
        } else if (ZCFieldType.isChoiceField(type)) {
            operators = new int[]{18, 19, 26, 72, 29, 30};
        } else {
            operators = new int[]{26, 27, 18, 19, 24, 25, 29, 30};
        }
        List<String> conditions = new ArrayList<String>();
        for (int operator : operators) {
            conditions.add(ZCViewUtil.getSearchOperatorString(context, operator, type));
        }
        return conditions;
    }

    /**
     * Plays an audio file when no installed app does: a dialog names it while it plays, and Stop
     * (or closing the dialog) ends it.
     */
    public static AlertDialog getCustomAudioPlayer(String filePath, Activity activity) {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            return showAlertDialog(activity, activity.getResources().getString(R.string.commonerror_erroroccured), "");
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.reports_message_playing, new File(filePath).getName()))
                .setNegativeButton(R.string.reports_label_stop, null)
                .setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(android.content.DialogInterface dialogInterface) {
                        mediaPlayer.release();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    // ---- Sign-out and stored data ----

    /** Signs out, clearing the PIN as well; see signOut(Activity, boolean, boolean). */
    public static void signOut(Activity activity, boolean retainUserData) {
        signOut(activity, retainUserData, true);
    }

    /**
     * Signs the user out (the sign-in SDK revokes its token; a user signed in with an auth token
     * has it deleted on the server), forgets the user and the "Login" preferences, and starts
     * SplashScreen in a new task. retainUserData keeps the user's stored data and notes the user
     * in "LoginPreferences", so SplashScreen removes the data only when someone else signs in next;
     * otherwise the data goes now. clearPasscode removes the app lock's PIN.
     */
    public static void signOut(final Activity activity, final boolean retainUserData, boolean clearPasscode) {
        final Context context = activity.getApplicationContext();
        if (retainUserData) {
            SharedPreferences.Editor editor = context.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE).edit();
            editor.putBoolean("IS_INVALID_TICKET_LOGOUT", true);
            try {
                ZOHOUser zohoUser = ZOHOCreator.getZohoUser(false);
                if (zohoUser != null && !zohoUser.getEmailAddresses().isEmpty()) {
                    editor.putString("PREVIOUS_LOGIN_USER_NAME", zohoUser.getEmailAddresses().get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
        if (clearPasscode) {
            LockManager.getInstance().getAppLock().setPasscode(null);
        }
        final Runnable afterLogout = new Runnable() {
            @Override
            public void run() {
                logOut();
                ZOHOUser.setUserCredentialNull();
                context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().clear().commit();
                if (!retainUserData) {
                    deleteStoredFiles(context);
                    deleteAccessedComponents(context);
                    deleteFormMediaInternalCache(context);
                    context.getSharedPreferences("Translation", Context.MODE_PRIVATE).edit().clear().apply();
                }
                Intent intent = new Intent(context, SplashScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                activity.finish();
            }
        };
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (CreatorOAuthUtil.INSTANCE.isUserSignedIn(context)) {
            CreatorOAuthUtil.INSTANCE.logOutFromApp(context, new CreatorOAuthInterface.OAuthLogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    mainHandler.post(afterLogout);
                }

                @Override
                public void onLogoutFailed() {
                    // The token is dropped on the device even when the server could not be told.
                    CreatorOAuthUtil.INSTANCE.checkAndLogout(context);
                    mainHandler.post(afterLogout);
                }
            });
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZOHOUser zohoUser = ZOHOCreator.getZohoUser(false);
                        if (zohoUser != null && zohoUser.getAuthToken() != null) {
                            ZOHOCreator.INSTANCE.logout(false);
                        }
                    } catch (ZCException e) {
                        e.printStackTrace();
                    }
                    mainHandler.post(afterLogout);
                }
            });
        }
    }

    /**
     * Forgets what the app keeps in memory for the signed-in user: the stored objects and the
     * current application, component and section list.
     */
    public static void logOut() {
        userObjects.clear();
        ZOHOCreator.INSTANCE.setCurrentApplication(null);
        ZOHOCreator.INSTANCE.setCurrentComponent(null);
        ZOHOCreator.INSTANCE.setCurrentSectionList(null);
        isFromSplash = false;
        isEditSupportUser = false;
    }

    /**
     * Deletes the files the app stored for the user (application and section lists, downloads);
     * the portal server settings file stays.
     */
    public static void deleteStoredFiles(Context context) {
        File[] files = context.getFilesDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!files[i].getName().equals("urlRequirementsForPortal.txt")) {
                deleteFileOrDirectoryContents(files[i]);
                files[i].delete();
            }
        }
    }

    /** Deletes the media that forms kept while they were filled in. */
    public static void deleteFormMediaInternalCache(Context context) {
        deleteFileOrDirectoryContents(new File(context.getCacheDir(), "FormMedia"));
    }

    private static void deleteFileOrDirectoryContents(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFileOrDirectoryContents(file);
                file.delete();
            }
        }
    }

    /** Where the user's profile pictures are kept, relative to the external storage directory. */
    public static String getUserProfilePicFileLocation(Context context) {
        return "Android/data/" + context.getPackageName() + "/ProfilePictures";
    }

    /**
     * Saves the server settings (prefix, creator domain, accounts domain, service name, scope) with
     * the current "production" property and any further values, in that order, for
     * loadURLRequirements.
     */
    public static void saveURLRequirements(Context context, String prefix, String creatorDomain, String accountsDomain, String serviceName, String scope, String... furtherValues) {
        List<String> values = new ArrayList<String>(Arrays.asList(prefix, creatorDomain, accountsDomain, serviceName, scope, ZOHOCreator.getProperty("production")));
        values.addAll(Arrays.asList(furtherValues));
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            joined.append(i == 0 ? "" : "\n").append(values.get(i) == null ? "" : values.get(i));
        }
        context.getSharedPreferences("URL_REQUIREMENTS", Context.MODE_PRIVATE).edit().putString("URL_REQUIREMENTS", joined.toString()).commit();
    }

    /** The values saveURLRequirements saved, in order, or null when none were saved. */
    public static List<String> loadURLRequirements(Context context) {
        String joined = context.getSharedPreferences("URL_REQUIREMENTS", Context.MODE_PRIVATE).getString("URL_REQUIREMENTS", null);
        return joined == null ? null : new ArrayList<String>(Arrays.asList(joined.split("\n", -1)));
    }

    public static Context getApplicationContext() {
        return ZCreatorApplication.delegate;
    }
}
