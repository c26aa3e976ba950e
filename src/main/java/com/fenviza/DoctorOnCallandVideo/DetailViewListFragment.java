/*
 * Chooses which record to show and shows it through a child DetailViewFragment. A normal open
 * takes the current view and the intent's "RECORD_POSITION" and shows it at once. Inline instances
 * and notification opens instead run a ZCAsyncTask with this fragment as invoker: doInBackground
 * fetches a report for the single record, and onPostExecute shows it at position 0. The invoker
 * getters point the task at this layout's progress bar and network error page, whose retry button
 * reloads. A bitmap cache is kept for the whole process and filled through addBitmapToMemoryCache.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

/**
 * Holds the summary of one record (DetailViewFragment): the record at "RECORD_POSITION" of the
 * current view, or a record fetched by id: a notification's (the activity's "notification",
 * "RFIDCONTENT" and "APP_OWNER" extras) or the one a page shows inline.
 */
public class DetailViewListFragment extends ZCFragment implements ZCTaskInvoker {

    /**
     * The budget is in KB and is one eighth of the maximum heap, so a 256 MB heap gives 32768 KB;
     * sizeOf also counts in KB so the units match.
     */
    private static final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    private ZCBaseActivity mActivity;
    private View fragmentView;
    private ZCReport zcReport;
    private int recordPosition = 0;
    private boolean isOfflineFlow = false;
    /**
     * A record fetched by id: the report it is in (inline) or the notification it is about.
     */
    private ZCComponent inlineComponent = null;
    /**
     * Stays -1 until getInlineInstance sets it.
     */
    private long inlineRecordId = -1;
    private boolean isInlineView = false;

    /**
     * The summary of the record recordId of the report zcComponent, shown inside a page.
     */
    static DetailViewListFragment getInlineInstance(ZCComponent zcComponent, long recordId) {
        // The inline fields are set directly on the instance rather than passed as arguments.
        DetailViewListFragment fragment = new DetailViewListFragment();
        fragment.isInlineView = true;
        fragment.inlineComponent = zcComponent;
        fragment.inlineRecordId = recordId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (ZCBaseActivity) getActivity();
        fragmentView = inflater.inflate(R.layout.fragment_detail_view_list, container, false);
        // When the app is restarted from the splash screen, the bare layout is returned before the
        // intent is read.
        if (MobileUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return fragmentView;
        }
        isOfflineFlow = mActivity.getIntent().getBooleanExtra("IS_OFFLINE_FLOW", false);
        fragmentView.findViewById(R.id.networkerror_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadComponent();
            }
        });
        // An inline instance already holds its component and record id, so it reads nothing from
        // the host activity's intent.
        if (!isInlineView) {
            zcReport = ZOHOCreator.INSTANCE.getCurrentView();
            recordPosition = mActivity.getIntent().getIntExtra("RECORD_POSITION", 0);
        }
        reloadComponent();
        return fragmentView;
    }

    private void showRecord() {
        // Reports no data when there is no report or the position is past the end of its records.
        if (zcReport == null || recordPosition >= zcReport.getRecords().size()) {
            MobileUtil.showAlertDialog(mActivity, getString(R.string.commonerror_message_nodataavailable), "");
            return;
        }
        TextView titleView = (TextView) mActivity.findViewById(R.id.actionBarTitle);
        // Only a full screen renames the toolbar, so an inline summary leaves its host's title
        // alone.
        if (titleView != null && !isInlineView) {
            titleView.setText(zcReport.getComponentName());
        }
        // This can run from the task's onPostExecute; commitAllowingStateLoss avoids an exception
        // if the activity's state was already saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.detail_fragment_place, DetailViewFragment.newInstance(recordPosition, !isInlineView))
                .commitAllowingStateLoss();
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        ZCComponent zcComponent = inlineComponent;
        long recordId = inlineRecordId;
        if (!isInlineView) {
            Intent intent = mActivity.getIntent();
            // The notification's reference id and app owner are joined with a comma to look up the
            // record.
            ZCNotification notification = ZOHOCreator.getRecordInfoFromRefId(intent.getStringExtra("RFIDCONTENT") + "," + intent.getStringExtra("APP_OWNER"));
            // A missing notification or a record id of -1 throws the no-data error (code 2) to the
            // task instead of returning an empty report.
            if (notification == null || notification.getRecordId() == -1) {
                throw new ZCException(getString(R.string.commonerror_message_nodataavailable), 2, "");
            }
            // A report component is built from the notification's owner, app and component link
            // names, and the display name is derived from the link name.
            zcComponent = new ZCComponent(notification.getAppOwnerName(), notification.getAppLinkName(), ZCComponentType.REPORT,
                    ZCViewUtil.getDisplayNameFromLinkName(notification.getComponentLinkName()), notification.getComponentLinkName(), -1);
            recordId = notification.getRecordId();
        }
        zcReport = ZOHOCreatorReportUtil.INSTANCE.getReportForRecord(zcComponent, recordId);
        // The fetched report is for one record, so it sits at position 0.
        recordPosition = 0;
    }

    @Override
    public void onPostExecute() {
        // The task can finish after this fragment is detached; showRecord needs getString and the
        // child fragment manager, so it is skipped then.
        if (isAdded()) {
            showRecord();
        }
    }

    /**
     * The record was edited or deleted: the screen closes and the report it came from reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a full screen closes on RESULT_OK and passes the result on to its own caller.
        if (resultCode == Activity.RESULT_OK && !isInlineView) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    public ZCReport getZCView() {
        return zcReport;
    }

    public boolean isOfflineFlow() {
        return isOfflineFlow;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // A null key or bitmap is ignored, and an entry already cached under the key is kept
        // rather than replaced.
        if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    @Override
    void reloadComponent() {
        // Only inline and notification opens need the network; a normal open shows the already
        // loaded current view.
        if (isInlineView || mActivity.getIntent().getBooleanExtra("notification", false)) {
            new ZCAsyncTask(this).execute();
        } else {
            showRecord();
        }
    }

    @Override
    View getFragmentView() {
        return fragmentView;
    }

    @Override
    public void setProgressBarId(int progressBarId) {
    }

    @Override
    public int getProgressBarId() {
        // The task's progress bar and network error page are both in this fragment's layout, and
        // it shows no crouton.
        return R.id.relativelayout_progressbar;
    }

    @Override
    public int getReloadPageId() {
        return R.id.networkerrorlayout;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }
}
