package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

import java.io.File;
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
     * The files being downloaded, each by its field link name + record id + value (ZCViewUtil$58).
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

        void onFileDownloaded(File file);
    }

    /**
     * A page that holds a report inline whose records can be dragged; the page stops its own
     * scrolling while a drag lasts.
     */
    public interface KanbanViewInlineHelper {

        ZCComponent getZCComponent();

        ZCReport getZCView();

        void onDragStart();

        void onDragEnd();
    }

    /**
     * A report screen that offers its custom filters: it tells whether the filter list may be shown
     * now and reloads in a given state.
     */
    public interface ZCViewCustomFilterHelper {

        ZCComponent getZCComponent();

        ZCReport getZCView();

        boolean canShowCustomFilterList();

        void setStateAndStartAsyncTask(int state);
    }

    /**
     * Fills the operator labels again, so that they follow a change of the app's language.
     */
    static void recreateSearchOperatorMap(Context context) {
        synchronized (searchOperatorMap) {
            searchOperatorMap.clear();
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
        return context.getSharedPreferences("OnBoardingPreferences", Context.MODE_PRIVATE).getBoolean(onBoardingKey, true);
    }

    static void updateOnBoardingPreference(Context context, String onBoardingKey, boolean isNeedToShow) {
        context.getSharedPreferences("OnBoardingPreferences", Context.MODE_PRIVATE).edit().putBoolean(onBoardingKey, isNeedToShow).commit();
    }

    /**
     * Starts a task in the given state for the fragment when isFragmentFlow is set and the fragment
     * runs tasks, otherwise for the activity when it does. For example state 1001 reloads.
     */
    static void runSelectedStateInFragmentOrActivity(Activity activity, Fragment fragment, boolean isFragmentFlow, int state) {
        if (isFragmentFlow && fragment instanceof ZCTaskInvoker) {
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
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (isFragmentFlow && zcFragment != null) {
            zcFragment.reloadComponent();
        } else {
            runSelectedStateInFragmentOrActivity(activity, fragment, isFragmentFlow, 1001);
        }
    }
    /**
     * The label of a search operator code (see ZCCondition), or "" for a code without one.
     */
    static String getSearchOperatorString(Context context, int operator, ZCFieldType fieldType) {
        synchronized (searchOperatorMap) {
            if (searchOperatorMap.isEmpty()) {
                recreateSearchOperatorMap(context);
            }
            String label = searchOperatorMap.get(operator);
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
            for (Map.Entry<Integer, String> entry : searchOperatorMap.entrySet()) {
                if (entry.getValue().equals(label)) {
                    return entry.getKey();
                }
            }
        }
        return -1;
    }

    /**
     * Files, images, audio, video and signatures of a record can be downloaded.
     */
    static boolean isMediaDownloadableForField(ZCRecordValue recordValue) {
        return recordValue != null && ZCFieldType.isMediaField(recordValue.getField().getType());
    }

    /**
     * A name to show for a link name when the component is not known: "Add_Patient" gives
     * "Add Patient".
     */
    static String getDisplayNameFromLinkName(String linkName) {
        return linkName == null ? "" : linkName.replace('_', ' ');
    }

    static boolean isReportComponent(ZCComponent zcComponent) {
        return zcComponent != null && zcComponent.isReportComponent();
    }

    /**
     * Gives a date picker's number wheel the app's font and the theme colour.
     */
    static void customizeNumberPicker(NumberPicker numberPicker, int themeColor, Typeface typeface) {
        if (numberPicker == null) {
            return;
        }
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
        if (zcReport == null || zcReport.getCustomFilters().isEmpty() || !(fragmentView instanceof ViewGroup)
                || (zcHtmlTag != null && !zcHtmlTag.isCustomFilterAllowed())) {
            return;
        }
        LinearLayout filterRow = new LinearLayout(activity);
        filterRow.setOrientation(LinearLayout.HORIZONTAL);
        for (final ZCFilter customFilter : zcReport.getCustomFilters()) {
            final ProximaNovaTextView filterView = new ProximaNovaTextView(activity);
            int padding = MobileUtil.dp2px(10, activity);
            filterView.setPadding(padding, padding, padding, padding);
            filterView.setText(customFilter.getFilterName());
            filterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!helper.canShowCustomFilterList()) {
                        return;
                    }
                    boolean isPicked = !customFilter.getTempFilterValues().isEmpty();
                    for (ZCFilter filter : zcReport.getCustomFilters()) {
                        filter.getTempFilterValues().clear();
                    }
                    if (!isPicked) {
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
        ZCReport zcReport = helper.getZCView();
        if (zcReport == null) {
            return;
        }
        Menu targetMenu = subMenu != null ? subMenu : menu;
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onReportMenuItemSelected(item.getItemId(), activity, fragment, helper, requestCode, baseComponent);
            }
        };
        List<MenuItem> items = new ArrayList<MenuItem>();
        if (zcHtmlTag == null || zcHtmlTag.isSearchAllowed()) {
            items.add(targetMenu.add(Menu.NONE, R.id.report_menu_search, 1, R.string.ui_label_search));
        }
        if (!zcReport.getFilters().isEmpty() && (zcHtmlTag == null || zcHtmlTag.isAutoFilterAllowed())) {
            items.add(targetMenu.add(Menu.NONE, R.id.report_menu_filter, 2, R.string.recordlisting_label_filter));
        }
        if (zcHtmlTag == null || zcHtmlTag.isSortAllowed()) {
            items.add(targetMenu.add(Menu.NONE, R.id.report_menu_sort, 3, R.string.recordlisting_label_sort));
        }
        if (!ZOHOCreatorReportUtil.INSTANCE.getCriteriaParams(zcReport).isEmpty()) {
            items.add(targetMenu.add(Menu.NONE, R.id.report_menu_saveas, 4, R.string.recordlisting_reportsave_label_saveas));
        }
        items.add(targetMenu.add(Menu.NONE, R.id.report_menu_summary, 5, R.string.recordlisting_aggrsummary_label_title));
        for (MenuItem item : items) {
            item.setOnMenuItemClickListener(listener);
        }
    }

    static boolean onReportMenuItemSelected(int itemId, Activity activity, Fragment fragment, ZCViewCustomFilterHelper helper, int requestCode, ZCComponent baseComponent) {
        ZCReport zcReport = helper.getZCView();
        if (itemId == R.id.report_menu_search) {
            ReportActionsFragmentHelper.show((FragmentActivity) activity, ReportActionsFragmentHelper.ACTION_SEARCH, helper);
        } else if (itemId == R.id.report_menu_filter) {
            ReportActionsFragmentHelper.show((FragmentActivity) activity, ReportActionsFragmentHelper.ACTION_FILTER, helper);
        } else if (itemId == R.id.report_menu_sort) {
            ReportActionsFragmentHelper.show((FragmentActivity) activity, ReportActionsFragmentHelper.ACTION_SORT, helper);
        } else if (itemId == R.id.report_menu_saveas) {
            MobileUtil.setUserObject("REPORT_SAVE_ZCVIEW", zcReport);
            Intent intent = new Intent(activity, ReportSaveActivity.class);
            if (requestCode == -1) {
                activity.startActivity(intent);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } else if (itemId == R.id.report_menu_summary) {
            MobileUtil.setUserObject("ReportBaseComponent", baseComponent != null ? baseComponent : helper.getZCComponent());
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
            activity.startActivity(new Intent(activity, ReportAggregateSummaryActivity.class));
        } else {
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
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.recordlisting_reportsave_label_saveas)
                .setView(nameEditText)
                .setPositiveButton(R.string.recordlisting_reportsave_label_saveas, null)
                .setNeutralButton(R.string.reports_label_save, null)
                .setNegativeButton(R.string.ui_label_cancel, null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString().trim();
                if (name.isEmpty()) {
                    nameEditText.setError(activity.getString(R.string.reports_message_enterreportname));
                    return;
                }
                dialog.dismiss();
                saveReport(activity, zcReport, name);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveReport(activity, zcReport, null);
            }
        });
    }

    private static void saveReport(final AppCompatActivity activity, final ZCReport zcReport, final String displayName) {
        new CloseOnSuccessCallback(activity) {
            @Override
            public ZCActionResult doInBackground() throws ZCException {
                return ZOHOCreatorReportUtil.INSTANCE.saveReport(zcReport, displayName);
            }
        }.execute();
    }

    /**
     * Runs a report action on the server: an error is shown in an alert; on success its message is
     * toasted and the activity closes with RESULT_OK.
     */
    private abstract static class CloseOnSuccessCallback implements ZCAsyncTask.AsyncTaskCallback<ZCActionResult> {
        private final Activity activity;

        CloseOnSuccessCallback(Activity activity) {
            this.activity = activity;
        }

        void execute() {
            ZCAsyncTask<ZCActionResult> task = new ZCAsyncTask<ZCActionResult>(new DefaultTaskInvokerImpl(activity, null));
            task.setTaskCallback(this);
            task.execute();
        }

        @Override
        public void onPostExecute(ZCActionResult result, Exception exception, ZCAsyncTask task) {
            if (result == null) {
                return;
            }
            if (result.isError()) {
                MobileUtil.showAlertDialog(activity, result.getErrorMessage(), "");
            } else {
                Toast.makeText(activity, result.getSuccessMessage(), Toast.LENGTH_SHORT).show();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    /**
     * The row of a file, audio or video field in a record's summary: the file's name and whether a
     * tap downloads it or opens it. A tap (ZCViewUtil$58) opens the file once it is on the device,
     * else downloads it: to the app's own files, or, when the user keeps files in the device
     * storage, to Downloads with the download manager.
     */
    static View getMediaFieldLayout(Context context, ZCRecordValue zcRecordValue, long recId, DetailViewFragment detailViewFrag, ZCFragment containerFrag,
                                    OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper) {
        String value = zcRecordValue.getValue();
        String fileName = value.substring(value.lastIndexOf('/') + 1);
        ZCFieldType type = zcRecordValue.getField().getType();
        boolean isInternalDownloadFlow = !StorageUtil.isStoreImageInDeviceStorageOptionEnabed(context);
        String internalDownloadPath = "/report_files/" + zcRecordValue.getField().getFieldName() + "/" + recId;
        String finalDownloadLoc = isInternalDownloadFlow ? context.getFilesDir().getPath() + internalDownloadPath
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        File finalFile = new File(finalDownloadLoc, fileName);
        String downloadFileId = zcRecordValue.getField().getFieldName() + recId + value;
        String playOrOpen = context.getString(type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO ? R.string.reports_label_taptoplay : R.string.reports_label_taptoopen);

        LinearLayout mainLayout1 = new LinearLayout(context);
        mainLayout1.setOrientation(LinearLayout.VERTICAL);
        LinearLayout mediaFieldDetailsLayout = new LinearLayout(context);
        mediaFieldDetailsLayout.setOrientation(LinearLayout.VERTICAL);
        ProximaNovaTextView mediaFieldLine1 = new ProximaNovaTextView(context);
        mediaFieldLine1.setText(fileName);
        mediaFieldLine1.setTextColor(context.getResources().getColor(R.color.material_text_link_color));
        ProximaNovaTextView mediaFieldLine2 = new ProximaNovaTextView(context);
        mediaFieldLine2.setText(finalFile.exists() && !downloaderRunningThreads.contains(downloadFileId) ? playOrOpen : context.getString(R.string.reports_label_taptodownload));
        mediaFieldDetailsLayout.addView(mediaFieldLine1);
        mediaFieldDetailsLayout.addView(mediaFieldLine2);
        ProgressBar progressBarDownloader = new ProgressBar(context);
        progressBarDownloader.setVisibility(downloaderRunningThreads.contains(downloadFileId) ? View.VISIBLE : View.GONE);
        mediaFieldDetailsLayout.setVisibility(downloaderRunningThreads.contains(downloadFileId) ? View.GONE : View.VISIBLE);
        mainLayout1.addView(mediaFieldDetailsLayout);
        mainLayout1.addView(progressBarDownloader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout1.setOnClickListener(new ZCViewUtil$58(finalFile, zcRecordValue, recId, value, isInternalDownloadFlow, context, type, progressBarDownloader,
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
        switch (ZCViewUtil$86.$SwitchMap$com$zoho$creator$framework$model$components$report$ZCActionType[zcAction.getType().ordinal()]) {
            case 2: {
                String formLinkName = zcReport.getBaseFormLinkName();
                ZCComponent formComponent = new ZCComponent(zcReport.getAppOwner(), zcReport.getAppLinkName(), ZCComponentType.FORM, getDisplayNameFromLinkName(formLinkName), formLinkName, -1);
                Intent intent = new Intent(activity, FormActivity.class);
                intent.putExtra("ZCCOMPONENT", formComponent);
                intent.putExtra("IS_EDIT_RECORD", true);
                intent.putExtra("RECORD_ID", zcRecord.getRecordId());
                intent.putExtra("REPORT_LINK_NAME", zcReport.getComponentLinkName());
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 19);
                } else {
                    activity.startActivityForResult(intent, 19);
                }
                break;
            }
            case 6: {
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
                return ZOHOCreatorReportUtil.INSTANCE.deleteRecords(zcReport, Collections.singletonList(zcRecord.getRecordId()));
            }
        }.execute();
    }
}
