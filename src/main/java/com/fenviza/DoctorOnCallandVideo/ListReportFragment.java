/*
 * onCreateView builds the list with a "Load more" footer. It then either shows a report the
 * activity has already fetched or starts a ZCAsyncTask in the STATE_LOAD_REPORT state. Each task
 * runs doInBackground(state), which fetches, refreshes or extends zcReport away from the main
 * thread. Then onPostExecute(state) sets the inline title and filter after the first load, and
 * showRecords copies the records into the adapter. reportTask holds only the newest task; back
 * presses and the filter list check its status. Menus, item selection and activity results are
 * passed to ZCViewUtil with this fragment as both invoker and filter helper.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.collection.LruCache;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a report's records as a list: each row the record's first values and its first image.
 * Tapping a record opens its summary (DetailViewListActivity). The menu offers the report's tools
 * (ZCViewUtil.addMenuOptions); "Load more" fetches the next records. The report is the current
 * view when the activity has fetched it ("IS_VIEW_ALREADY_FETCHED"), else this fragment fetches
 * it (always when shown inline in a page).
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvoker, ZCViewUtil.ZCViewCustomFilterHelper {

    /**
     * Task states: fetch the report, fetch its records again (ZCViewUtil.STATE_RELOAD_RECORDS),
     * fetch the next records.
     */
    static final int STATE_LOAD_REPORT = 1000;
    /**
     * doInBackground and onPostExecute compare the state with these values. A state that matches
     * none of them fetches nothing and only shows the current rows again.
     */
    static final int STATE_LOAD_MORE = 1002;

    /**
     * Request codes of the screens opened for a result: a record's summary, "Save as".
     */
    static final int REQUEST_RECORD_SUMMARY = 20;
    /**
     * Results for both codes go through ZCViewUtil.onActivityResultOfReports.
     */
    static final int REQUEST_REPORT_SAVE = 21;

    /**
     * Shared by every report screen, in KB: an eighth of the heap.
     */
    private static final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        // Sizes are in KB, the same unit as the cap. For example, a 256 MB heap gives a cap of
        // 262144 / 8 = 32768 KB. A 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes, about 3906 KB,
        // so roughly eight such images fit before the least recently used ones are evicted.
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    ZCBaseActivity mActivity;
    /**
     * Set in onCreateView: the inline component when inline, else the current component. When it
     * is null, nothing is loaded.
     */
    ZCComponent zcComponent;
    /**
     * Null until a STATE_LOAD_REPORT task sets it, or when the activity has already fetched the
     * view. The background loads also change it.
     */
    ZCReport zcReport;
    View fragmentView;
    private ListView recordsListView;
    /**
     * The list's footer, a record row whose primary text is replaced with "Load more".
     */
    private View loadMoreView;
    private RecordsAdapter recordsAdapter;
    /**
     * Replaced by each setStateAndStartAsyncTask call. An earlier task that is still running keeps
     * running but is no longer tracked.
     */
    private ZCAsyncTask reportTask;
    private int progressBarId;
    private int reloadPageId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart from the splash screen, the options menu is never enabled for this
        // instance.
        if (MobileUtil.startAppFromSplashIfAppKilled(getActivity())) {
            return;
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a ZCBaseActivity; the cast fails for any other activity.
        mActivity = (ZCBaseActivity) getActivity();
        fragmentView = inflater.inflate(getLayoutId(), container, false);
        // The caller still gets a view, but nothing in it is wired and no fields are set.
        if (MobileUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return fragmentView;
        }
        zcComponent = isInlineView ? dummyZCComponent : ZOHOCreator.INSTANCE.getCurrentComponent();
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        recordsListView = (ListView) fragmentView.findViewById(R.id.records_listview);
        // The footer is inflated against the list so it gets the list's layout params, but it is
        // not attached yet; addFooterView attaches it.
        loadMoreView = inflater.inflate(R.layout.list_item_record, recordsListView, false);
        ((ProximaNovaTextView) loadMoreView.findViewById(R.id.record_primary_textview)).setText(R.string.reports_label_loadmore);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateAndStartAsyncTask(STATE_LOAD_MORE);
            }
        });
        // Because the footer is not selectable, tapping it reaches only its own listener and never
        // onItemClick. With no header, the positions passed to onItemClick index the records
        // directly.
        recordsListView.addFooterView(loadMoreView, null, false);
        recordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openRecordSummary(position);
            }
        });
        recordsAdapter = new RecordsAdapter();
        recordsListView.setAdapter(recordsAdapter);
        // Without arguments, or without the flag, the report is fetched here.
        boolean isViewAlreadyFetched = getArguments() != null && getArguments().getBoolean("IS_VIEW_ALREADY_FETCHED", false);
        // An inline fragment always fetches its own report, even when the flag is set.
        if (isViewAlreadyFetched && !isInlineView) {
            zcReport = ZOHOCreator.INSTANCE.getCurrentView();
            ZCViewUtil.setCustomFilterView(this, zcReport, mActivity, isInlineView, fragmentView, zcHtmlTag);
            showRecords();
        } else if (zcComponent != null) {
            // This does nothing when the fragment is not inline.
            showInlineLoading(fragmentView);
            setStateAndStartAsyncTask(STATE_LOAD_REPORT);
        }
        return fragmentView;
    }

    int getLayoutId() {
        return R.layout.fragment_list_report;
    }

    /**
     * The records (again) after a load: the rows, "No records" when there are none, and "Load more"
     * while the server holds more.
     */
    void showRecords() {
        // Nothing is shown while no report has been fetched.
        if (zcReport == null) {
            return;
        }
        // The adapter works on this copy, so it only changes here on the main thread.
        recordsAdapter.shownRecords.clear();
        recordsAdapter.shownRecords.addAll(zcReport.getRecords());
        recordsAdapter.notifyDataSetChanged();
        fragmentView.findViewById(R.id.no_records_textview).setVisibility(zcReport.getRecords().isEmpty() ? View.VISIBLE : View.GONE);
        // The footer hides once the server reports it has no more records.
        loadMoreView.setVisibility(zcReport.getLastReached() ? View.GONE : View.VISIBLE);
        // onCreateOptionsMenu only adds options once zcReport is set, so the menu is rebuilt after
        // each load.
        mActivity.invalidateOptionsMenu();
    }

    /**
     * A record's row: its first value, the next two below it, and its first image.
     */
    View getRecordView(ZCRecord zcRecord, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every view in them is set again below.
        View rowView = convertView != null ? convertView : LayoutInflater.from(mActivity).inflate(R.layout.list_item_record, parent, false);
        StringBuilder primaryText = null;
        StringBuilder secondaryText = new StringBuilder();
        int secondaryCount = 0;
        ZCRecordValue imageValue = null;
        // Columns are walked in report order, skipping hidden ones. For example, with Name, Age
        // (hidden), Photo (image), City, Phone and Email: Name is the primary text, Photo is the
        // image, the secondary text is "City  ·  Phone", and Email is dropped.
        for (ZCColumn column : zcReport.getColumns()) {
            ZCRecordValue recordValue = zcRecord.getValue(column.getFieldName());
            if (column.isHidden() || recordValue == null) {
                continue;
            }
            if (column.getType() == ZCFieldType.IMAGE) {
                // Only the first image column with a non-empty value is used.
                if (imageValue == null && !recordValue.getValue().isEmpty()) {
                    imageValue = recordValue;
                }
            } else if (!ZCFieldType.isMediaField(column.getType())) {
                // The first visible non-media column is the primary text, even when its value is
                // empty.
                if (primaryText == null) {
                    primaryText = new StringBuilder(recordValue.getDisplayValue());
                } else if (secondaryCount < 2 && !recordValue.getDisplayValue().isEmpty()) {
                    if (secondaryCount > 0) {
                        secondaryText.append("  ·  ");
                    }
                    secondaryText.append(recordValue.getDisplayValue());
                    secondaryCount++;
                }
            }
        }
        ((ProximaNovaTextView) rowView.findViewById(R.id.record_primary_textview)).setText(primaryText == null ? "" : primaryText.toString());
        ((ProximaNovaTextView) rowView.findViewById(R.id.record_secondary_textview)).setText(secondaryText.toString());
        ImageView imageView = (ImageView) rowView.findViewById(R.id.record_imageview);
        if (imageValue != null) {
            imageView.setVisibility(View.VISIBLE);
            // Clearing the recycled drawable keeps a previous row's image from showing while this
            // one loads.
            imageView.setImageDrawable(null);
            MobileUtil.loadBitmapDoNotCall(imageValue.getValue(), imageView, imageValue, mActivity, this, null, null, zcRecord.getRecordId(), null, null, 0);
        } else {
            // Hiding is needed for recycled rows that showed an image before.
            imageView.setVisibility(View.GONE);
        }
        return rowView;
    }

    void openRecordSummary(int position) {
        // A position outside the current records opens nothing.
        if (zcReport == null || position < 0 || position >= zcReport.getRecords().size()) {
            return;
        }
        // The intent carries only the position, so the report reaches the summary screen by being
        // made the current view.
        ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        Intent intent = new Intent(mActivity, DetailViewListActivity.class);
        intent.putExtra("RECORD_POSITION", position);
        startActivityForResult(intent, REQUEST_RECORD_SUMMARY);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inline, or before the report has loaded, the fragment adds no menu options.
        if (zcReport != null && !isInlineView) {
            ZCViewUtil.addMenuOptions(menu, mActivity, this, this, REQUEST_REPORT_SAVE, zcComponent, null, null, zcHtmlTag, true);
        }
    }

    /**
     * A selection that reaches the screen rather than the item's own click listener (which a tap
     * runs) does the same.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When ZCViewUtil does not handle the item, the default handling gets it.
        return ZCViewUtil.onReportMenuItemSelected(item.getItemId(), mActivity, this, this, REQUEST_REPORT_SAVE, zcComponent) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code, including REQUEST_RECORD_SUMMARY, is handed to ZCViewUtil.
        ZCViewUtil.onActivityResultOfReports(requestCode, resultCode, data, mActivity, this, this, true);
    }

    /**
     * Back (view is the toolbar's back button, or null for the device's back key) stops the
     * report's task and closes the screen.
     */
    public void onBackPressed(View view) {
        // Only a task that has not finished is cancelled before the screen closes.
        if (reportTask != null && reportTask.getStatus() != AsyncTask.Status.FINISHED) {
            reportTask.cancel(true);
        }
        mActivity.finish();
    }

    /**
     * Back online, a report that was read from the device is fetched again.
     */
    public void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
        // A fetch is started only on a switch to online, and only if the report came from the
        // device.
        if (isToggled && !isOffline && zcReport != null && zcReport.isShowingOfflineView()) {
            setStateAndStartAsyncTask(STATE_LOAD_REPORT);
        }
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored under a key is kept; later ones for the same key are ignored.
        if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * All of this fragment's work is in the overloads that take a state.
     */
    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
    }

    @Override
    public void doInBackground(int state) throws ZCException, CloneNotSupportedException {
        if (state == STATE_LOAD_REPORT) {
            // The report is read from the server or from the device, depending on whether a
            // network is available.
            zcReport = ZOHOCreatorReportUtil.INSTANCE.getReport(MobileUtil.isNetworkAvailable(mActivity), zcComponent);
        } else if (state == ZCViewUtil.STATE_RELOAD_RECORDS) {
            // Records are refreshed in place in the same zcReport. reloadComponent only chooses
            // this state once zcReport is set.
            ZOHOCreatorReportUtil.INSTANCE.refreshRecords(zcReport);
        } else if (state == STATE_LOAD_MORE) {
            // New records are added to zcReport's list, which showRecords then copies in full.
            ZOHOCreatorReportUtil.INSTANCE.loadMoreRecords(zcReport);
        }
    }

    @Override
    public void onPostExecute() {
    }

    @Override
    public void onPostExecute(int state) {
        // The fragment may have been removed while the task ran; its views must not be touched
        // then.
        if (!isAdded()) {
            return;
        }
        // Only the first load ends the inline loading and sets the title and filter view.
        if (state == STATE_LOAD_REPORT) {
            finishInlineLoading(fragmentView);
            setInlineViewTitle(fragmentView, zcReport);
            ZCViewUtil.setCustomFilterView(this, zcReport, mActivity, isInlineView, fragmentView, zcHtmlTag);
        }
        showRecords();
        // After a refresh the list returns to the top. After "Load more" the scroll position is
        // kept.
        if (state == ZCViewUtil.STATE_RELOAD_RECORDS) {
            recordsListView.setSelection(0);
        }
    }

    @Override
    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    @Override
    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public ZCComponent getZCComponent() {
        return zcComponent;
    }

    @Override
    public ZCReport getZCView() {
        return zcReport;
    }

    @Override
    public boolean canShowCustomFilterList() {
        // A task that has not started yet, or has finished, still allows the filter list.
        return reportTask == null || reportTask.getStatus() != AsyncTask.Status.RUNNING;
    }

    @Override
    public void setStateAndStartAsyncTask(int state) {
        // Each call starts a new task without cancelling the previous one.
        reportTask = new ZCAsyncTask(this, state);
        reportTask.execute();
    }

    @Override
    public void reloadComponent() {
        // With no report yet, a full load is done; otherwise only the records are fetched again.
        setStateAndStartAsyncTask(zcReport == null ? STATE_LOAD_REPORT : ZCViewUtil.STATE_RELOAD_RECORDS);
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    /**
     * Rows come from shownRecords, and each row view is built by getRecordView.
     */
    private class RecordsAdapter extends BaseAdapter {

        /**
         * The rows, taken on the main thread in showRecords: a load changes the report and its
         * records in the background.
         */
        private final List<ZCRecord> shownRecords = new ArrayList<>();

        @Override
        public int getCount() {
            return shownRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return shownRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The record id serves as the row id.
            return shownRecords.get(position).getRecordId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getRecordView(shownRecords.get(position), convertView, parent);
        }
    }
}
