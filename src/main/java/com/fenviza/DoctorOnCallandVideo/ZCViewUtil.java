/*
 * Static helpers for report screens, built around a few pieces of shared state: operator labels
 * cached in a map under its own lock, a synchronized list of file downloads in progress, and
 * on-boarding flags in shared preferences. Report menus and custom filter chips turn taps into
 * state 1001 reloads, or into screens whose RESULT_OK comes back through onActivityResultOfReports
 * and triggers a reload. Saving a report and deleting a record run on the server through a
 * ZCAsyncTask driven by CloseOnSuccessCallback, which closes the activity on success. A media
 * field row, its click listener, its download listener and its token callback share one
 * MediaFieldClickListener object. The running-download list tells each of them whether to open the
 * file, start a download or wait.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the report, calendar, comment and dashboard screens.
 */
public class ZCViewUtil {

    /**
     * Whether a calendar shows the month, week and day switcher in its footer.
     */
    static boolean calendarFooterViewIconsVisible = true;

    /**
     * The label of each search operator code (see ZCCondition) in the app's current language.
     */
    private static final HashMap<Integer, String> searchOperatorMap = new HashMap<Integer, String>();

    /**
     * The files being downloaded, each by its field link name + record id + value (MediaFieldClickListener).
     */
    static final List<String> downloaderRunningThreads = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The state a report screen reloads its records in (with its search, filter and sort).
     */
    static final int STATE_RELOAD_RECORDS = 1001;

    /**
     * A screen showing a record that hears when one of the record's files has been downloaded.
     */
    public interface OnPostSummaryFileDownloadActionsHelper {

        /**
         * Called by MediaFieldDownloadListener once the row is reset and before the file is
         * reopened, with the file the in-app download wrote; downloads handed to the system
         * download manager never reach this method.
         */
        void onFileDownloaded(File file);
    }

    /**
     * A page that holds a report inline whose records can be dragged; the page stops its own
     * scrolling while a drag lasts.
     */
    public interface KanbanViewInlineHelper {

        ZCComponent getZCComponent();

        ZCReport getZCView();

        /**
         * onDragStart and onDragEnd bracket one drag, so whatever the page stops in the first call
         * is expected back after the second.
         */
        void onDragStart();

        void onDragEnd();
    }

    /**
     * A report screen that offers its custom filters: it tells whether the filter list may be shown
     * now and reloads in a given state.
     */
    public interface ZCViewCustomFilterHelper {

        /**
         * getZCView is read again on every menu tap in onReportMenuItemSelected rather than kept
         * from when the menu was built, so it should give the report now on screen.
         */
        ZCComponent getZCComponent();

        ZCReport getZCView();

        /**
         * Checked first by each custom filter tap in setCustomFilterView; false makes the tap do
         * nothing, so the picked filter and the records stay as they are.
         */
        boolean canShowCustomFilterList();

        /**
         * setCustomFilterView passes STATE_RELOAD_RECORDS here only after the temp filter values
         * are updated, so the reload reads the new pick.
         */
        void setStateAndStartAsyncTask(int state);
    }

    /**
     * Fills the operator labels again, so that they follow a change of the app's language.
     */
    static void recreateSearchOperatorMap(Context context) {
        // getSearchOperatorString and getSearchOperatorCode lock this same map, so no reader sees
        // it half cleared; calling this method from inside their locked blocks works because Java
        // monitors are reentrant.
        synchronized (searchOperatorMap) {
            // Clearing first drops the labels of the old language; any code not put back below
            // then has no label.
            searchOperatorMap.clear();
            // Keys are the numeric operator codes, each mapped to a string resource read in the
            // context's current language, for example 18 to recordlisting_customsearch_label_is
            // and 72 to recordlisting_customsearch_label_in.
            searchOperatorMap.put(18, context.getString(R.string.recordlisting_customsearch_label_is));
            searchOperatorMap.put(19, context.getString(R.string.recordlisting_customsearch_label_isnot));
            searchOperatorMap.put(20, context.getString(R.string.recordlisting_customsearch_label_lessthan));
            searchOperatorMap.put(21, context.getString(R.string.recordlisting_customsearch_label_greaterthan));
            searchOperatorMap.put(22, context.getString(R.string.recordlisting_customsearch_label_lessthanorequal));
            searchOperatorMap.put(23, context.getString(R.string.recordlisting_customsearch_label_greaterthanorequal));
            searchOperatorMap.put(24, context.getString(R.string.recordlisting_customsearch_label_startswith));
            searchOperatorMap.put(25, context.getString(R.string.recordlisting_customsearch_label_endswith));
            searchOperatorMap.put(26, context.getString(R.string.recordlisting_customsearch_label_contains));
            searchOperatorMap.put(27, context.getString(R.string.recordlisting_customsearch_label_notcontains));
            searchOperatorMap.put(29, context.getString(R.string.recordlisting_customsearch_label_isempty));
            searchOperatorMap.put(30, context.getString(R.string.recordlisting_customsearch_label_isnotempty));
            searchOperatorMap.put(72, context.getString(R.string.recordlisting_customsearch_label_in));
        }
    }

    /**
     * An on-boarding hint (such as "COMMENT_MENTIONS_ON_BOARDING") is shown until it is turned off.
     */
    static boolean isNeedToShowOnBoarding(Context context, String onBoardingKey) {
        // A key that was never written reads as true, so a new hint keeps showing until
        // updateOnBoardingPreference stores false for it; both methods must use the same
        // preferences file name.
        return context.getSharedPreferences("OnBoardingPreferences", Context.MODE_PRIVATE).getBoolean(onBoardingKey, true);
    }

    static void updateOnBoardingPreference(Context context, String onBoardingKey, boolean isNeedToShow) {
        // commit() writes the value synchronously on the calling thread and returns whether the
        // write succeeded.
        context.getSharedPreferences("OnBoardingPreferences", Context.MODE_PRIVATE).edit().putBoolean(onBoardingKey, isNeedToShow).commit();
    }

    /**
     * Starts a task in the given state for the fragment when isFragmentFlow is set and the fragment
     * runs tasks, otherwise for the activity when it does. For example state 1001 reloads.
     */
    static void runSelectedStateInFragmentOrActivity(Activity activity, Fragment fragment, boolean isFragmentFlow, int state) {
        // The fragment is used only when both conditions hold. If isFragmentFlow is set but the
        // fragment is not a ZCTaskInvoker, the activity runs the task instead. If neither one is
        // an invoker, no task runs.
        if (isFragmentFlow && fragment instanceof ZCTaskInvoker) {
            // The invoker gets this state through doInBackground(state) and onPostExecute(state);
            // invokers that keep their own state field fall through to the plain calls by way of
            // the interface defaults.
            new ZCAsyncTask((ZCTaskInvoker) fragment, state).execute();
        } else if (activity instanceof ZCTaskInvoker) {
            new ZCAsyncTask((ZCTaskInvoker) activity, state).execute();
        }
    }

    /**
     * A screen that a report opened (a form to add or edit a record, the search, filter or sort
     * options) came back with RESULT_OK: the report's records may have changed, so the fragment
     * showing them (or, outside a fragment flow, the activity) reloads.
     */
    static void onActivityResultOfReports(int requestCode, int resultCode, Intent data, Activity activity, Fragment fragment, ZCFragment zcFragment, boolean isFragmentFlow) {
        // Any other result code, such as RESULT_CANCELED from the back button, leaves the report
        // as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A ZCFragment reloads itself. If it is missing in a fragment flow, the call below still
        // tries the plain fragment before the activity.
        if (isFragmentFlow && zcFragment != null) {
            zcFragment.reloadComponent();
        } else {
            // 1001 is STATE_RELOAD_RECORDS, the reload that keeps the current search, filter and
            // sort.
            runSelectedStateInFragmentOrActivity(activity, fragment, isFragmentFlow, 1001);
        }
    }
    /**
     * The label of a search operator code (see ZCCondition), or "" for a code without one.
     */
    static String getSearchOperatorString(Context context, int operator, ZCFieldType fieldType) {
        synchronized (searchOperatorMap) {
            // The map starts empty, so the first lookup fills it from the given context's strings;
            // the labels then stay in that language until recreateSearchOperatorMap runs again.
            if (searchOperatorMap.isEmpty()) {
                recreateSearchOperatorMap(context);
            }
            String label = searchOperatorMap.get(operator);
            // A code with no entry, such as 28 or 0, gives an empty string rather than null, so
            // callers can use the result directly as text.
            return label == null ? "" : label;
        }
    }

    /**
     * The operator code of a label getSearchOperatorString gives, or -1.
     */
    static int getSearchOperatorCode(Context context, String label) {
        synchronized (searchOperatorMap) {
            if (searchOperatorMap.isEmpty()) {
                recreateSearchOperatorMap(context);
            }
            // A linear scan over the 13 entries using equals, so the label must match exactly in
            // the current language; a null label matches nothing and falls through to -1.
            for (Map.Entry<Integer, String> entry : searchOperatorMap.entrySet()) {
                if (entry.getValue().equals(label)) {
                    return entry.getKey();
                }
            }
        }
        // -1 is not a key of the map, so callers can test for it.
        return -1;
    }

    /**
     * Files, images, audio, video and signatures of a record can be downloaded.
     */
    static boolean isMediaDownloadableForField(ZCRecordValue recordValue) {
        // A null value gives false; the value's field is read without a check, so a non-null value
        // must carry one.
        return recordValue != null && ZCFieldType.isMediaField(recordValue.getField().getType());
    }

    /**
     * A name to show for a link name when the component is not known: "Add_Patient" gives
     * "Add Patient".
     */
    static String getDisplayNameFromLinkName(String linkName) {
        // Only underscores change, with letter case and every other character kept as they are; a
        // null link name gives an empty string rather than null.
        return linkName == null ? "" : linkName.replace('_', ' ');
    }

    static boolean isReportComponent(ZCComponent zcComponent) {
        // A null component counts as not being a report.
        return zcComponent != null && zcComponent.isReportComponent();
    }

    /**
     * Gives a date picker's number wheel the app's font and the theme colour.
     */
    static void customizeNumberPicker(NumberPicker numberPicker, int themeColor, Typeface typeface) {
        if (numberPicker == null) {
            return;
        }
        // Walks only the picker's direct children and styles each EditText among them; a picker
        // with no EditText child is left unchanged.
        for (int i = 0; i < numberPicker.getChildCount(); i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(themeColor);
                ((EditText) child).setTypeface(typeface);
            }
        }
    }

    /**
     * Shows the report's custom filters as a row above it (unless zcHtmlTag leaves them out); a tap
     * on one picks it (or drops it when picked) and the screen reloads its records.
     */
    static void setCustomFilterView(final ZCViewCustomFilterHelper helper, final ZCReport zcReport, Activity activity, boolean isInlineView, View fragmentView, ZCHtmlTag zcHtmlTag) {
        // Nothing is added when the report is missing, has no custom filters, or the fragment view
        // cannot hold children, or when an inline page's tag disallows custom filters; a null
        // zcHtmlTag allows them.
        if (zcReport == null || zcReport.getCustomFilters().isEmpty() || !(fragmentView instanceof ViewGroup)
                || (zcHtmlTag != null && !zcHtmlTag.isCustomFilterAllowed())) {
            return;
        }
        // One horizontal row holds one text view per custom filter, in the report's order; the row
        // is then inserted at index 0, above the fragment view's existing children.
        LinearLayout filterRow = new LinearLayout(activity);
        filterRow.setOrientation(LinearLayout.HORIZONTAL);
        for (final ZCFilter customFilter : zcReport.getCustomFilters()) {
            final ProximaNovaTextView filterView = new ProximaNovaTextView(activity);
            // 10 dp is converted to pixels for this screen's density and applied on all four
            // sides.
            int padding = MobileUtil.dp2px(10, activity);
            filterView.setPadding(padding, padding, padding, padding);
            filterView.setText(customFilter.getFilterName());
            filterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!helper.canShowCustomFilterList()) {
                        return;
                    }
                    // Read before the clearing below, because clearing would erase whether this
                    // filter was the one picked.
                    boolean isPicked = !customFilter.getTempFilterValues().isEmpty();
                    // Clearing every filter's temp values keeps at most one custom filter picked.
                    // For example, with filters A and B and A picked, a tap on B clears A and
                    // fills B; a second tap on B finds B picked, clears it and leaves none picked.
                    for (ZCFilter filter : zcReport.getCustomFilters()) {
                        filter.getTempFilterValues().clear();
                    }
                    if (!isPicked) {
                        // Picking copies the filter's own values into its temp values, which the
                        // reload then reads.
                        customFilter.getTempFilterValues().addAll(customFilter.getValues());
                    }
                    helper.setStateAndStartAsyncTask(STATE_RELOAD_RECORDS);
                }
            });
            filterRow.addView(filterView);
        }
        ((ViewGroup) fragmentView).addView(filterRow, 0);
    }

    /**
     * Adds the report's tools to the menu (to subMenu when given): search, filter (when the report
     * has filters), sort, "Save as" (once a search, filter or sort is applied) and the summary.
     * zcHtmlTag, for a report shown inline, leaves out what it does not allow. Save as opens
     * ReportSaveActivity for requestCode (-1: for no result); the summary is of baseComponent's
     * report (null: the helper's component).
     */
    static void addMenuOptions(Menu menu, final Activity activity, final Fragment fragment, final ZCViewCustomFilterHelper helper, final int requestCode, final ZCComponent baseComponent,
                               SubMenu subMenu, PopupWindow popupWindow, ZCHtmlTag zcHtmlTag, boolean isFragmentFlow) {
        // Without a report, no items are added, so none of the report tools appear.
        ZCReport zcReport = helper.getZCView();
        if (zcReport == null) {
            return;
        }
        // Items go into the submenu when one is given, otherwise straight into the menu; both are
        // Menu objects, so the code below is the same either way.
        Menu targetMenu = subMenu != null ? subMenu : menu;
        // One listener serves every item and routes by item id, so the ids used here must match
        // the ones onReportMenuItemSelected tests.
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onReportMenuItemSelected(item.getItemId(), activity, fragment, helper, requestCode, baseComponent);
            }
        };
        List<MenuItem> items = new ArrayList<MenuItem>();
        if (zcHtmlTag == null || zcHtmlTag.isSearchAllowed()) {
            // The third argument of add is the item's place in the order: search 1, filter 2, sort
            // 3, save as 4, summary 5. The remaining items keep that sequence whichever ones are
            // left out.
            items.add(targetMenu.add(Menu.NONE, R.id.report_menu_search, 1, R.string.ui_label_search));
        }
        // The filter item needs predefined filters on the report and, for an inline report, the
        // tag's auto-filter permission.
        if (!zcReport.getFilters().isEmpty() && (zcHtmlTag == null || zcHtmlTag.isAutoFilterAllowed())) {
            items.add(targetMenu.add(Menu.NONE, R.id.report_menu_filter, 2, R.string.recordlisting_label_filter));
        }
        if (zcHtmlTag == null || zcHtmlTag.isSortAllowed()) {
            items.add(targetMenu.add(Menu.NONE, R.id.report_menu_sort, 3, R.string.recordlisting_label_sort));
        }
        // Save as appears only when the report yields criteria parameters; with none, there is
        // nothing new to save.
        if (!ZOHOCreatorReportUtil.INSTANCE.getCriteriaParams(zcReport).isEmpty()) {
            items.add(targetMenu.add(Menu.NONE, R.id.report_menu_saveas, 4, R.string.recordlisting_reportsave_label_saveas));
        }
        // The summary item has no condition and appears whenever a report exists.
        items.add(targetMenu.add(Menu.NONE, R.id.report_menu_summary, 5, R.string.recordlisting_aggrsummary_label_title));
        for (MenuItem item : items) {
            item.setOnMenuItemClickListener(listener);
        }
    }

    static boolean onReportMenuItemSelected(int itemId, Activity activity, Fragment fragment, ZCViewCustomFilterHelper helper, int requestCode, ZCComponent baseComponent) {
        // The report is read at tap time, not when the menu was built.
        ZCReport zcReport = helper.getZCView();
        if (itemId == R.id.report_menu_search) {
            // The activity must be a FragmentActivity, or this cast throws ClassCastException;
            // search, filter and sort each pass the helper along with their action code.
            ReportActionsFragmentHelper.show((FragmentActivity) activity, ReportActionsFragmentHelper.ACTION_SEARCH, helper);
        } else if (itemId == R.id.report_menu_filter) {
            ReportActionsFragmentHelper.show((FragmentActivity) activity, ReportActionsFragmentHelper.ACTION_FILTER, helper);
        } else if (itemId == R.id.report_menu_sort) {
            ReportActionsFragmentHelper.show((FragmentActivity) activity, ReportActionsFragmentHelper.ACTION_SORT, helper);
        } else if (itemId == R.id.report_menu_saveas) {
            // The report goes to ReportSaveActivity through MobileUtil's user object under
            // "REPORT_SAVE_ZCVIEW", not through the intent, so the reading side must use the same
            // key.
            MobileUtil.setUserObject("REPORT_SAVE_ZCVIEW", zcReport);
            Intent intent = new Intent(activity, ReportSaveActivity.class);
            // -1 means no result is wanted. Otherwise, starting through the fragment delivers the
            // result to the fragment's onActivityResult, and starting without one delivers it to
            // the activity's.
            if (requestCode == -1) {
                activity.startActivity(intent);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } else if (itemId == R.id.report_menu_summary) {
            // Both values go into shared state before the summary starts: the base component under
            // "ReportBaseComponent" (the helper's component when baseComponent is null), and the
            // report as the current view.
            MobileUtil.setUserObject("ReportBaseComponent", baseComponent != null ? baseComponent : helper.getZCComponent());
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
            activity.startActivity(new Intent(activity, ReportAggregateSummaryActivity.class));
        } else {
            // Unknown ids return false, which leaves them to the caller's other menu handling.
            return false;
        }
        return true;
    }

    /**
     * Saves the report with what is applied to it, on the server: "Save as" as a new report with
     * the name typed, "Save" over the report itself. Once saved the activity closes with
     * RESULT_OK.
     */
    static void showReportSaveOptions(final AppCompatActivity activity, final ZCReport zcReport) {
        final EditText nameEditText = new EditText(activity);
        nameEditText.setId(R.id.report_save_name_edittext);
        nameEditText.setHint(R.string.reports_label_reportname);
        nameEditText.setSingleLine(true);
        // The save buttons get null listeners here and their real listeners after show(); the real
        // listeners replace the default handling so the dialog can stay open when the name is
        // empty.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.recordlisting_reportsave_label_saveas)
                .setView(nameEditText)
                .setPositiveButton(R.string.recordlisting_reportsave_label_saveas, null)
                .setNeutralButton(R.string.reports_label_save, null)
                .setNegativeButton(R.string.ui_label_cancel, null)
                .create();
        // getButton returns null until the dialog is shown, so the listeners below can only be
        // attached after this call.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() makes a name of only spaces count as empty; for example "  " becomes ""
                // and gets the error instead of being saved.
                String name = nameEditText.getText().toString().trim();
                if (name.isEmpty()) {
                    nameEditText.setError(activity.getString(R.string.reports_message_enterreportname));
                    return;
                }
                // The dialog closes only once the name is valid; the save then runs in the
                // background.
                dialog.dismiss();
                saveReport(activity, zcReport, name);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null display name makes saveReport save over the current report instead of
                // creating a new one.
                saveReport(activity, zcReport, null);
            }
        });
    }

    /**
     * The anonymous subclass supplies only the server call; running the task and handling its
     * result live in CloseOnSuccessCallback.
     */
    private static void saveReport(final AppCompatActivity activity, final ZCReport zcReport, final String displayName) {
        new CloseOnSuccessCallback(activity) {
            @Override
            public ZCActionResult doInBackground() throws ZCException {
                // Runs as the task's background work, with displayName null for Save and the typed
                // name for Save as.
                return ZOHOCreatorReportUtil.INSTANCE.saveReport(zcReport, displayName);
            }
        }.execute();
    }

    /**
     * Runs a report action on the server: an error is shown in an alert; on success its message is
     * toasted and the activity closes with RESULT_OK.
     */
    private abstract static class CloseOnSuccessCallback implements ZCAsyncTask.AsyncTaskCallback<ZCActionResult> {
        /**
         * Used to build the task's invoker and, on the main thread, for the alert, the toast,
         * setResult and finish.
         */
        private final Activity activity;

        CloseOnSuccessCallback(Activity activity) {
            this.activity = activity;
        }

        void execute() {
            // The callback is set before execute(), so the result reaches onPostExecute below.
            ZCAsyncTask<ZCActionResult> task = new ZCAsyncTask<ZCActionResult>(new DefaultTaskInvokerImpl(activity, null));
            task.setTaskCallback(this);
            task.execute();
        }

        @Override
        public void onPostExecute(ZCActionResult result, Exception exception, ZCAsyncTask task) {
            // A null result ends here with no alert, no toast and the activity left open.
            if (result == null) {
                return;
            }
            // An error keeps the activity open and shows the server's message; only success sets
            // RESULT_OK and closes the activity.
            if (result.isError()) {
                MobileUtil.showAlertDialog(activity, result.getErrorMessage(), "");
            } else {
                Toast.makeText(activity, result.getSuccessMessage(), Toast.LENGTH_SHORT).show();
                // RESULT_OK is set before finish(), so the opening screen receives it and, through
                // onActivityResultOfReports, reloads.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    /**
     * The row of a file, audio or video field in a record's summary: the file's name and whether a
     * tap downloads it or opens it. A tap (MediaFieldClickListener) opens the file once it is on the device,
     * else downloads it: to the app's own files, or, when the user keeps files in the device
     * storage, to Downloads with the download manager.
     */
    static View getMediaFieldLayout(Context context, ZCRecordValue zcRecordValue, long recId, DetailViewFragment detailViewFrag, ZCFragment containerFrag,
                                    OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper) {
        // value holds the stored file path, and the name is everything after its last '/'. For
        // example, "/files/scan.pdf" gives "scan.pdf"; a value without '/' is used whole, because
        // lastIndexOf returns -1 and -1 + 1 is 0.
        String value = zcRecordValue.getValue();
        String fileName = value.substring(value.lastIndexOf('/') + 1);
        ZCFieldType type = zcRecordValue.getField().getType();
        // Unless the device-storage option is on, files stay in the app's private files directory,
        // which needs no storage permission.
        boolean isInternalDownloadFlow = !StorageUtil.isStoreImageInDeviceStorageOptionEnabed(context);
        // Each field and record gets its own folder: field "Report" and record 42 give
        // "/report_files/Report/42". Files with the same name in different records therefore do
        // not collide.
        String internalDownloadPath = "/report_files/" + zcRecordValue.getField().getFieldName() + "/" + recId;
        // External downloads go straight into the public Downloads folder, the same place
        // MediaFieldDownloadTokenCallback tells the download manager to save to.
        String finalDownloadLoc = isInternalDownloadFlow ? context.getFilesDir().getPath() + internalDownloadPath
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        File finalFile = new File(finalDownloadLoc, fileName);
        // This is the key the running-download list uses: field name, record id and value joined
        // without separators. For example, "Report", 42 and "/a.pdf" give "Report42/a.pdf".
        String downloadFileId = zcRecordValue.getField().getFieldName() + recId + value;
        // Audio and video rows say tap to play; other media rows say tap to open.
        String playOrOpen = context.getString(type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO ? R.string.reports_label_taptoplay : R.string.reports_label_taptoopen);

        LinearLayout mainLayout1 = new LinearLayout(context);
        mainLayout1.setOrientation(LinearLayout.VERTICAL);
        LinearLayout mediaFieldDetailsLayout = new LinearLayout(context);
        mediaFieldDetailsLayout.setOrientation(LinearLayout.VERTICAL);
        ProximaNovaTextView mediaFieldLine1 = new ProximaNovaTextView(context);
        mediaFieldLine1.setText(fileName);
        mediaFieldLine1.setTextColor(context.getResources().getColor(R.color.material_text_link_color));
        ProximaNovaTextView mediaFieldLine2 = new ProximaNovaTextView(context);
        // A file that exists while its download is still in the running list shows the download
        // label, not the open label.
        mediaFieldLine2.setText(finalFile.exists() && !downloaderRunningThreads.contains(downloadFileId) ? playOrOpen : context.getString(R.string.reports_label_taptodownload));
        mediaFieldDetailsLayout.addView(mediaFieldLine1);
        mediaFieldDetailsLayout.addView(mediaFieldLine2);
        ProgressBar progressBarDownloader = new ProgressBar(context);
        // While the id is in the running list, the row shows only the spinner, so a row built
        // during a download keeps showing progress.
        progressBarDownloader.setVisibility(downloaderRunningThreads.contains(downloadFileId) ? View.VISIBLE : View.GONE);
        mediaFieldDetailsLayout.setVisibility(downloaderRunningThreads.contains(downloadFileId) ? View.GONE : View.VISIBLE);
        mainLayout1.addView(mediaFieldDetailsLayout);
        mainLayout1.addView(progressBarDownloader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // fileName is passed twice: once as the name to save under and once as the title the
        // download manager shows.
        mainLayout1.setOnClickListener(new MediaFieldClickListener(finalFile, zcRecordValue, recId, value, isInternalDownloadFlow, context, type, progressBarDownloader,
                mediaFieldDetailsLayout, mainLayout1, fileName, detailViewFrag, containerFrag, internalDownloadPath, downloadFileId, mediaFieldLine1, playOrOpen,
                mediaFieldLine2, onPostFileDownloadActionsHelper, fileName, finalDownloadLoc));
        return mainLayout1;
    }

    /**
     * Runs an action of a record: Edit opens the record in its form (requestCode 19, so that the
     * screen can reload once it is saved), Delete deletes it on the server once confirmed and
     * closes the activity with RESULT_OK.
     */
    static void executeRecordAction(final Activity activity, Fragment fragment, final ZCReport zcReport, final ZCRecord zcRecord, final ZCAction zcAction) {
        // caseNumbers turns the action type's ordinal into a fixed case number. EDIT maps to 2 and
        // DELETE to 6; every other type, including any left at 0, falls to default and does
        // nothing.
        switch (ZCActionTypeSwitchMap.caseNumbers[zcAction.getType().ordinal()]) {
            case 2: {
                String formLinkName = zcReport.getBaseFormLinkName();
                // The form component is rebuilt from the report: same app owner and app, the base
                // form's link name, a display name derived from that link name, and -1 as the last
                // argument.
                ZCComponent formComponent = new ZCComponent(zcReport.getAppOwner(), zcReport.getAppLinkName(), ZCComponentType.FORM, getDisplayNameFromLinkName(formLinkName), formLinkName, -1);
                Intent intent = new Intent(activity, FormActivity.class);
                intent.putExtra("ZCCOMPONENT", formComponent);
                intent.putExtra("IS_EDIT_RECORD", true);
                // IS_EDIT_RECORD together with RECORD_ID asks the form to load this record, and
                // REPORT_LINK_NAME names the report it came from.
                intent.putExtra("RECORD_ID", zcRecord.getRecordId());
                intent.putExtra("REPORT_LINK_NAME", zcReport.getComponentLinkName());
                // Starting through the fragment sends the result for request code 19 back to the
                // fragment; without a fragment, it goes to the activity.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 19);
                } else {
                    activity.startActivityForResult(intent, 19);
                }
                break;
            }
            case 6: {
                // Deletion waits for the positive button of this confirm dialog, which is labelled
                // with the action's display name.
                final AlertDialog dialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", activity.getString(R.string.reports_message_deleterecord), zcAction.getActionDisplayName());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteRecord(activity, zcReport, zcRecord);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    private static void deleteRecord(final Activity activity, final ZCReport zcReport, final ZCRecord zcRecord) {
        new CloseOnSuccessCallback(activity) {
            @Override
            public ZCActionResult doInBackground() throws ZCException {
                // Deletes a one-element list holding just this record's id through the bulk delete
                // call.
                return ZOHOCreatorReportUtil.INSTANCE.deleteRecords(zcReport, Collections.singletonList(zcRecord.getRecordId()));
            }
        }.execute();
    }

    /**
     * Holds everything one media row's tap needs and decides afresh on each tap: open the local
     * file, report that there is no network, or start a download. MediaFieldDownloadListener and
     * MediaFieldDownloadTokenCallback read its fields, and the download listener calls onClick
     * again once the file is in.
     */
    static final class MediaFieldClickListener implements View.OnClickListener {
        final File finalFile;
        final ZCRecordValue zcRecordValue;
        final long recId;
        final String value;
        final boolean isInternalDownloadFlow;
        final Context context;
        final ZCFieldType type;
        final ProgressBar progressBarDownloader;
        final LinearLayout mediaFieldDetailsLayout;
        final LinearLayout mainLayout1;
        final String fileName;
        final DetailViewFragment detailViewFrag;
        final ZCFragment containerFrag;
        final String internalDownloadPath;
        /**
         * Built by getMediaFieldLayout; onClick rebuilds the same key from the field name, record
         * id and value, which gives an equal string.
         */
        final String downloadFileId;
        final ProximaNovaTextView mediaFieldLine1;
        final String playOrOpen;
        final ProximaNovaTextView mediaFieldLine2;
        final ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper;
        final String fileDisplayName;
        /**
         * The folder the file ends up in; finalFile already joins it with fileName.
         */
        final String finalDownloadLoc;

        MediaFieldClickListener(File finalFile, ZCRecordValue zcRecordValue, long recId, String value, boolean isInternalDownloadFlow,
                Context context, ZCFieldType type, ProgressBar progressBarDownloader, LinearLayout mediaFieldDetailsLayout,
                LinearLayout mainLayout1, String fileName, DetailViewFragment detailViewFrag, ZCFragment containerFrag,
                String internalDownloadPath, String downloadFileId, ProximaNovaTextView mediaFieldLine1, String playOrOpen,
                ProximaNovaTextView mediaFieldLine2,
                ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper, String fileDisplayName,
                String finalDownloadLoc) {
            this.finalFile = finalFile;
            this.zcRecordValue = zcRecordValue;
            this.recId = recId;
            this.value = value;
            this.isInternalDownloadFlow = isInternalDownloadFlow;
            this.context = context;
            this.type = type;
            this.progressBarDownloader = progressBarDownloader;
            this.mediaFieldDetailsLayout = mediaFieldDetailsLayout;
            this.mainLayout1 = mainLayout1;
            this.fileName = fileName;
            this.detailViewFrag = detailViewFrag;
            this.containerFrag = containerFrag;
            this.internalDownloadPath = internalDownloadPath;
            this.downloadFileId = downloadFileId;
            this.mediaFieldLine1 = mediaFieldLine1;
            this.playOrOpen = playOrOpen;
            this.mediaFieldLine2 = mediaFieldLine2;
            this.onPostFileDownloadActionsHelper = onPostFileDownloadActionsHelper;
            this.fileDisplayName = fileDisplayName;
            this.finalDownloadLoc = finalDownloadLoc;
        }

        @Override
        public void onClick(View view) {
            // A local file counts as ready only when no download of it is in the running list.
            if (this.finalFile.exists() && !ZCViewUtil.downloaderRunningThreads.contains(this.zcRecordValue.getField().getFieldName() + this.recId + this.value)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Files in internal storage, and any file from Android N on, must be shared through the FileProvider
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || this.isInternalDownloadFlow) {
                    // Without FLAG_GRANT_READ_URI_PERMISSION the receiving app cannot read the
                    // content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the package name plus ".provider" and must match the
                    // FileProvider the app declares, and the file must lie in a path that provider
                    // shares; otherwise getUriForFile throws IllegalArgumentException.
                    Uri uriForFile = FileProvider.getUriForFile(this.context, this.context.getPackageName() + ".provider", this.finalFile);
                    // The MIME type is guessed from the file extension in the URI; an unknown
                    // extension gives a null type.
                    intent.setDataAndType(uriForFile, URLConnection.guessContentTypeFromName(uriForFile.toString()));
                } else {
                    Uri fromFile = Uri.fromFile(this.finalFile);
                    intent.setDataAndType(fromFile, URLConnection.guessContentTypeFromName(fromFile.toString()));
                }
                if (this.type == ZCFieldType.AUDIO) {
                    // If any installed app can handle the audio, the user picks one from a
                    // chooser; with none, the file plays in the app's own player, and the context
                    // must then be an Activity for the cast below.
                    if (this.context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        this.context.startActivity(Intent.createChooser(intent, MobileUtil.getActivity().getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
                    } else {
                        MobileUtil.getCustomAudioPlayer(this.finalFile.getPath(), (Activity) this.context);
                    }
                } else {
                    this.context.startActivity(Intent.createChooser(intent, MobileUtil.getActivity().getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
                }
            } else if (!MobileUtil.isNetworkAvailable(MobileUtil.getActivity())) {
                // The spinner shows for 300 ms before the snackbar, so the tap gets visible feedback.
                this.progressBarDownloader.setVisibility(View.VISIBLE);
                this.mediaFieldDetailsLayout.setVisibility(View.GONE);
                // new Handler() binds to the looper of the calling thread, which for a click is
                // the main thread, so run() can change the views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaFieldClickListener.this.mediaFieldDetailsLayout.setVisibility(View.VISIBLE);
                        MediaFieldClickListener.this.progressBarDownloader.setVisibility(View.GONE);
                        Snackbar.make(MediaFieldClickListener.this.mainLayout1, MediaFieldClickListener.this.context.getResources().getString(R.string.commonerror_nonetwork), Snackbar.LENGTH_SHORT).show();
                    }
                }, 300);
            } else if (!ZCViewUtil.downloaderRunningThreads.contains(this.zcRecordValue.getField().getFieldName() + this.recId + this.value)) {
                // In-app downloads need no permission. The device-storage flow asks
                // AppPermissionsUtil, and when that returns false nothing is downloaded on this
                // tap.
                if (this.isInternalDownloadFlow || AppPermissionsUtil.checkAppPermission(MobileUtil.getActivity(), null, 103, 200, true)) {
                    // The default URL uses the current view's app owner, app and report together
                    // with the field name; the subform cases below replace it.
                    String fileDownloadURL = ZOHOCreator.getFileDownloadURL(this.fileName, ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, this.zcRecordValue.getField().getFieldName(), null, null);
                    // Subform handling applies only with an Activity context and either a detail
                    // fragment or a table view container; the instanceof tests are also false for
                    // null.
                    if ((this.context instanceof Activity) && ((this.detailViewFrag instanceof DetailViewFragment) || (this.containerFrag instanceof TableViewFragment))) {
                        Intent activityIntent = ((Activity) this.context).getIntent();
                        // Only a record summary opened for a subform record adds the link
                        // parameters, which are appended after the file name in the first
                        // argument.
                        if (activityIntent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {
                            // Inline subforms send subFormLinkedViewId and keep the current view's
                            // link name. Other subforms send linkSubViewCompId and use
                            // LINKED_VIEW_LINK_NAME from the intent as the component.
                            if (activityIntent.getBooleanExtra("IS_INLINE_SUBFORM", false)) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(this.fileName);
                                sb.append("&recLinkID=");
                                // A missing long extra becomes -1 in the URL.
                                sb.append(activityIntent.getLongExtra("SUBFORM_REC_ID", -1));
                                sb.append("&subFormLinkedViewId=");
                                sb.append(activityIntent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1));
                                sb.append("&linkedViewAppLinkName=");
                                sb.append(activityIntent.getStringExtra("LINKED_VIEW_APP_LINKNAME"));
                                sb.append("&linkedViewLinkName=");
                                sb.append(ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName());
                                fileDownloadURL = ZOHOCreator.getFileDownloadURL(sb.toString(), ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, this.zcRecordValue.getField().getFieldName(), null, null);
                            } else {
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append(this.fileName);
                                sb2.append("&recLinkID=");
                                sb2.append(activityIntent.getLongExtra("SUBFORM_REC_ID", -1));
                                sb2.append("&linkSubViewCompId=");
                                sb2.append(activityIntent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1));
                                sb2.append("&linkedViewAppLinkName=");
                                sb2.append(activityIntent.getStringExtra("LINKED_VIEW_APP_LINKNAME"));
                                sb2.append("&linkedViewLinkName=");
                                sb2.append(ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName());
                                fileDownloadURL = ZOHOCreator.getFileDownloadURL(sb2.toString(), ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), activityIntent.getStringExtra("LINKED_VIEW_LINK_NAME"), true, this.zcRecordValue.getField().getFieldName(), null, null);
                            }
                        }
                    }
                    if (this.isInternalDownloadFlow) {
                        // Download into the app's private files directory
                        FileDownloader downloader = new FileDownloader(fileDownloadURL, this.context.getFilesDir().getPath() + this.internalDownloadPath, this.fileName);
                        // The listener keeps this click listener so that it can reset this row and
                        // run onClick again when the download ends.
                        downloader.setFileDownloadStatusListener(new MediaFieldDownloadListener(this));
                        downloader.startDownload();
                        // The spinner shows and the details hide until the listener reverses both.
                        this.progressBarDownloader.setVisibility(View.VISIBLE);
                        this.mediaFieldDetailsLayout.setVisibility(View.GONE);
                        // Marking the id as running blocks another download of the same file, from
                        // this row or from any row built for it, until the listener removes the
                        // id.
                        ZCViewUtil.downloaderRunningThreads.add(this.downloadFileId);
                    } else {
                        // Hand the download to the system DownloadManager once an access token is available
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileDownloadURL));
                        // The request is completed and enqueued only in the token callback; this
                        // path adds nothing to the running list and leaves the spinner hidden.
                        AccessTokenFetchTask.getAccessToken(new MediaFieldDownloadTokenCallback(this, request));
                    }
                }
            }
        }
    }

    /**
     * Hears how the download a tap on a media field row started (MediaFieldClickListener) went: the row shows
     * its details again; a downloaded file is then opened, a failure is told in a snackbar.
     */
    static final class MediaFieldDownloadListener implements FileDownloader.FileDownloadStatusListener {
        final MediaFieldClickListener clickListener;

        MediaFieldDownloadListener(MediaFieldClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onDownloadCompleted(File file) {
            // The id is removed before onClick runs below; otherwise onClick would treat the
            // download as still running and would not open the file.
            ZCViewUtil.downloaderRunningThreads.remove(this.clickListener.downloadFileId);
            this.clickListener.progressBarDownloader.setVisibility(View.GONE);
            this.clickListener.mediaFieldDetailsLayout.setVisibility(View.VISIBLE);
            // The second line changes to tap to play or tap to open, the same text a newly built
            // row would show.
            this.clickListener.mediaFieldLine2.setText(this.clickListener.playOrOpen);
            if (this.clickListener.onPostFileDownloadActionsHelper != null) {
                // The screen hears about the file before it is opened.
                this.clickListener.onPostFileDownloadActionsHelper.onFileDownloaded(file);
            }
            // The file is on the device now and no download of it runs, so the same tap opens it.
            this.clickListener.onClick(this.clickListener.mainLayout1);
        }

        @Override
        public void onDownloadFailed() {
            // Removing the id lets the next tap try again; the second line still reads tap to
            // download.
            ZCViewUtil.downloaderRunningThreads.remove(this.clickListener.downloadFileId);
            this.clickListener.progressBarDownloader.setVisibility(View.GONE);
            this.clickListener.mediaFieldDetailsLayout.setVisibility(View.VISIBLE);
            Snackbar.make(this.clickListener.mainLayout1, this.clickListener.context.getString(R.string.reports_message_downloadfailed), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the download that a tap on a media field row asked for (MediaFieldClickListener) to the system
     * download manager once the access token is known: the file goes to Downloads under its name.
     */
    static final class MediaFieldDownloadTokenCallback implements AccessTokenFetchTask.AccessTokenFetchCallback {
        final MediaFieldClickListener clickListener;
        final DownloadManager.Request request;

        MediaFieldDownloadTokenCallback(MediaFieldClickListener clickListener, DownloadManager.Request request) {
            this.clickListener = clickListener;
            this.request = request;
        }

        @Override
        public void onTokenFetchStart() {
        }

        @Override
        public void onTokenFetchCompleted(String accessToken) {
            // With a token, the download manager sends it in an Authorization header; a null token
            // sends the request without that header.
            if (accessToken != null) {
                this.request.addRequestHeader("Authorization", "Zoho-oauthtoken " + accessToken);
            }
            // The notification title is the file's name, the same string used for the saved file.
            this.request.setTitle(this.clickListener.fileDisplayName);
            // The system notification shows while the file downloads and stays after the download
            // completes.
            this.request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saves into public Downloads under the file's name, which is where
            // getMediaFieldLayout looks, so a row built later finds the file and offers to open
            // it.
            this.request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, this.clickListener.fileName);
            DownloadManager downloadManager = (DownloadManager) this.clickListener.context.getSystemService(Context.DOWNLOAD_SERVICE);
            // From here on the system service runs the download, and nothing in this class hears
            // when it ends; the row's label changes only when the row is built again.
            downloadManager.enqueue(this.request);
            Toast.makeText(this.clickListener.context, this.clickListener.context.getString(R.string.photo_preview_message_downloading) + "...", Toast.LENGTH_SHORT).show();
        }
    }

    // Maps ZCActionType ordinals to switch case indices
    static class ZCActionTypeSwitchMap {
        /**
         * One slot per ZCActionType constant, indexed by ordinal; a slot not set below stays 0,
         * which matches no case in executeRecordAction.
         */
        static final int[] caseNumbers = new int[ZCActionType.values().length];

        static {
            // Each entry sits in its own try block, so a constant missing from the ZCActionType
            // class loaded at run time raises NoSuchFieldError for that entry alone, which is
            // caught, instead of failing the whole static initializer.
            try {
                caseNumbers[ZCActionType.ADD.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                // EDIT gets 2, the case for which executeRecordAction opens the record in its
                // form.
                caseNumbers[ZCActionType.EDIT.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.BULK_EDIT.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.SEARCH.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.CUSTOM_ACTION.ordinal()] = 5;
            } catch (NoSuchFieldError e) {}
            try {
                // DELETE gets 6, the case for which executeRecordAction asks for confirmation and
                // then deletes.
                caseNumbers[ZCActionType.DELETE.ordinal()] = 6;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.DUPLICATE.ordinal()] = 7;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.FILTER.ordinal()] = 8;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.GROUP_BY.ordinal()] = 9;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.LOCATED_ON_A_MAP.ordinal()] = 10;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.COPY.ordinal()] = 11;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.PRINT.ordinal()] = 12;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.EXPORT_SELECTED_RECORD.ordinal()] = 13;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.SORT.ordinal()] = 14;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.ENABLE_PUSH_NOTIFICATION.ordinal()] = 15;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.DISABLE_PUSH_NOTIFICATION.ordinal()] = 16;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.CHOICE_FIELD.ordinal()] = 17;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.PHOTO_FIELD.ordinal()] = 18;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.SIGNATURE.ordinal()] = 19;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.SWITCH.ordinal()] = 20;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.SEND_MESSAGE_TO.ordinal()] = 21;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.SEND_MAIL_TO.ordinal()] = 22;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.MAKE_A_PHONE_CALL.ordinal()] = 23;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.ADD_TO_CONTACT.ordinal()] = 24;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.CREATE_EVENT.ordinal()] = 25;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.RECORD_SUMMARY.ordinal()] = 26;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.LOOK_UP_FIELD1.ordinal()] = 27;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.LOOK_UP_FIELD2.ordinal()] = 28;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.SUBFORM_REPORT.ordinal()] = 29;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.REPORT.ordinal()] = 30;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.SHOW_NATIVE_SHARE_WIDGET.ordinal()] = 31;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.EXPORT.ordinal()] = 32;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.EXPORT_WHOLE_REPORT.ordinal()] = 33;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.SEND_AS_LINK.ordinal()] = 34;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.SEND_AS_MAIL.ordinal()] = 35;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.SEND_AS_MESSAGE.ordinal()] = 36;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.SHARE_ON_WHATSAPP.ordinal()] = 37;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.NAVIGATE_TO.ordinal()] = 38;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.OPEN_RECORD.ordinal()] = 39;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.OPEN_URL_IN_BROWSER.ordinal()] = 40;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.DOWNLOAD.ordinal()] = 41;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.NOTIFY.ordinal()] = 42;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.CUSTOM_FUNCTION.ordinal()] = 43;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.SAVE_OFFLINE.ordinal()] = 44;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.REMOVE_OFFLINE.ordinal()] = 45;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.GO_ONLINE.ordinal()] = 46;
            } catch (NoSuchFieldError e) {}
            try {
                caseNumbers[ZCActionType.GO_OFFLINE.ordinal()] = 47;
            } catch (NoSuchFieldError e) {}
            try {
                // Each constant needs a distinct, non-zero number; changing 2 or 6 means changing
                // executeRecordAction's cases to match.
                caseNumbers[ZCActionType.SHOW_HIDE_COLUMN.ordinal()] = 48;
            } catch (NoSuchFieldError e) {}
        }
    }
}
