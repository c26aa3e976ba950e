/*
 * Loads and draws a report's aggregate summary. onCreateView inflates the layout and, unless the
 * app is being restarted from splash or no report is current, starts a ZCAsyncTask with this
 * fragment as its invoker. doInBackground fills aggregateDataList from ZOHOCreatorReportUtil, and
 * onPostExecute turns each column's data into a title plus a card of value rows inside
 * mSummaryContainer. The static builders create all views in code, with sizes converted through
 * MobileUtil.dp2px. When no column yields a row, a no-data message replaces the container.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

import java.util.List;

public class ReportAggregateSummaryFragment extends ZCFragment implements ZCTaskInvoker {
    private ZCBaseActivity mActivity;
    /**
     * Read once at construction, the same way the hosting activity reads its own copy.
     */
    private ZCReport zcReport = ZOHOCreator.INSTANCE.getCurrentView();
    private LinearLayout mSummaryContainer;
    private TextView noDataView;
    /**
     * Assigned only when onCreateView starts loading; cancelTask relies on its null check for
     * every other case.
     */
    private ZCAsyncTask zcAsyncTask;
    private View fragmentView = null;
    /**
     * Optional base component passed along with the report to the aggregate query; stays null when
     * the stored user object is not a ZCComponent.
     */
    private ZCComponent zcComponent;
    private List<ZCColumnAggregateData> aggregateDataList;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        mActivity = (ZCBaseActivity) getActivity();
        // The view is inflated and returned even when loading is skipped, so the caller always
        // gets a layout.
        fragmentView = inflater.inflate(R.layout.fragment_report_aggregate_summary, container, false);
        if (!MobileUtil.startAppFromSplashIfAppKilled(mActivity) && zcReport != null) {
            Object userObject = MobileUtil.getUserObject("ReportBaseComponent");
            if(userObject instanceof ZCComponent)
            {
                zcComponent =  (ZCComponent) userObject;
            }
            MobileUtil.setTheme(MobileUtil.getThemeColorType(), mActivity);
            mSummaryContainer = (LinearLayout) fragmentView.findViewById(R.id.aggrSummaryContainer);
            noDataView = (TextView) fragmentView.findViewById(R.id.no_data_available_view);
            // On tablets the in-drawer title row is made visible; on phones it stays as the layout
            // defines it.
            if(ZOHOCreator.INSTANCE.isTablet(mActivity))
            {
                fragmentView.findViewById(R.id.title_LinearLayout_indrawer).setVisibility(View.VISIBLE);
            }
            // The fragment is handed in as the invoker, so the task reaches doInBackground and
            // onPostExecute below; the fields those methods read must be set before this point.
            zcAsyncTask = new ZCAsyncTask<>(this);
            zcAsyncTask.execute();
        }
        return fragmentView;
    }

    /**
     * Ids given to the invoker contract: the progress bar layout and the network-error layout
     * inside this fragment's view.
     */
    @Override
    public int getProgressBarId() {
        return R.id.relativelayout_progressbar;
    }

    @Override
    public int getReloadPageId() {
        return R.id.networkerrorlayout;
    }

    public boolean getShowCrouton() {
        return false;
    }

    /**
     * This override does nothing, so a reload request has no effect on this screen.
     */
    @Override
    void reloadComponent() {

    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // The task's background step; the list may come back null or empty, and onPostExecute
        // treats either case as no data.
        aggregateDataList = ZOHOCreatorReportUtil.INSTANCE.getAggregateSummaryForReport(zcReport,zcComponent);
    }

    @Override
    public void onPostExecute() {
        // Skips drawing when the host activity is closing, for example after back was pressed
        // during the load.
        if(mActivity.isFinishing())
        {
            return;
        }
        boolean isAggregateSummaryDataAvailable = false;
        if (aggregateDataList != null && aggregateDataList.size() > 0) {
            // Each column adds a title followed by its card. Null entries and columns with no min,
            // max, average or sum are skipped, and so is their title, because the card is built
            // and checked before the title is added.
            for (ZCColumnAggregateData aggrData : aggregateDataList) {
                if (aggrData == null) {
                    continue;
                }
                View aggrDataView = getAggrDataView(aggrData, mActivity);
                if(aggrDataView == null) {
                    continue;
                } else {
                    isAggregateSummaryDataAvailable = true;
                }
                mSummaryContainer.addView(getColumnTitleView(aggrData, mActivity));
                mSummaryContainer.addView(aggrDataView);
            }
        }
        // Example: two columns whose four values are all null give no card, so the flag stays
        // false and the no-data view is shown in place of the container.
        if (!isAggregateSummaryDataAvailable) {
            noDataView.setVisibility(View.VISIBLE);
            mSummaryContainer.setVisibility(View.GONE);
        }
    }

    @Override
    View getFragmentView() {
        return fragmentView;
    }

    /**
     * Rows are added in the fixed order minimum, maximum, average, total, one for each non-null
     * value. Example: min "2" and sum "10", with max and average null, give two rows, Minimum then
     * Total. With all four null it returns null instead of an empty card, and the caller uses that
     * to decide whether any data exists.
     */
    public static View getAggrDataView(ZCColumnAggregateData aggrData, ZCBaseActivity context) {
        LinearLayout aggrSummaryCardContainer = new LinearLayout(context);
        aggrSummaryCardContainer.setVerticalGravity(Gravity.TOP);
        boolean isAnyAggrDataPresent = false;
        if (aggrData.getMinValue() != null) {
            aggrSummaryCardContainer.addView(getAggrDataRow(context.getString(R.string.recordlisting_aggrsummary_label_minimum),
                    aggrData.getMinValue(), context));
            isAnyAggrDataPresent = true;
        }
        if (aggrData.getMaxValue() != null) {
            aggrSummaryCardContainer.addView(getAggrDataRow(context.getString(R.string.recordlisting_aggrsummary_label_maximum),
                    aggrData.getMaxValue(), context));
            isAnyAggrDataPresent = true;
        }
        if (aggrData.getAverage() != null) {
            aggrSummaryCardContainer.addView(getAggrDataRow(context.getString(R.string.recordlisting_aggrsummary_label_average),
                    aggrData.getAverage(), context));
            isAnyAggrDataPresent = true;
        }
        if (aggrData.getSum() != null) {
            aggrSummaryCardContainer.addView(getAggrDataRow(context.getString(R.string.recordlisting_aggrsummary_label_total),
                    aggrData.getSum(), context));
            isAnyAggrDataPresent = true;
        }
        if (!isAnyAggrDataPresent) { // No Data in a Column
            return null;
        }
        // Padding of 12dp on top and 13dp below frames the rows inside the card.
        aggrSummaryCardContainer.setPadding(0, MobileUtil.dp2px(12, context), 0, MobileUtil.dp2px(13, context));
        aggrSummaryCardContainer.setOrientation(LinearLayout.VERTICAL);
        CardView cardView = new CardView(context);
        // The card fills the width, with 8dp side margins and a 2dp bottom margin that separates
        // it from the next column's title.
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(MobileUtil.dp2px(8, context), 0, MobileUtil.dp2px(8, context), MobileUtil.dp2px(2, context));
        cardView.setRadius(MobileUtil.dp2px(4, context));
        cardView.setCardElevation(MobileUtil.dp2px(2, context));
        cardView.setCardBackgroundColor(Color.WHITE);
        // The inner container matches the card's width, so the weighted row children are measured
        // against the full card.
        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardView.addView(aggrSummaryCardContainer, parentParams);
        cardView.setLayoutParams(cardParams);
        return cardView;
    }

    /**
     * Builds one label/value row. TextUtils.isEmpty is also true for null, so a null value is
     * shown as an empty string. The row's weightSum is 1 and both children have width 0, so the
     * label takes 0.33 of the width and the value 0.66; on a 300px row that is about 99px and
     * 198px before margins.
     */
    private static View getAggrDataRow(String label, String data, ZCBaseActivity context) {
        if (TextUtils.isEmpty(data)) {
            data = "";
        }
        LinearLayout aggrSummaryRow = new LinearLayout(context);
        aggrSummaryRow.setOrientation(LinearLayout.HORIZONTAL);
        aggrSummaryRow.setGravity(Gravity.CENTER_VERTICAL);
        aggrSummaryRow.setWeightSum(1);
        aggrSummaryRow.setBaselineAligned(false);
        aggrSummaryRow.setPadding(MobileUtil.dp2px(15, context), MobileUtil.dp2px(8, context), MobileUtil.dp2px(15, context), MobileUtil.dp2px(8,context));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aggrSummaryRow.setLayoutParams(params);
        ProximaNovaTextView aggrLabel = new ProximaNovaTextView(context, null);
        aggrLabel.setTextSize(12f);
        aggrLabel.setTextColor(Color.parseColor("#808080"));
        aggrLabel.setText(label);
        // The label is right-aligned and the value left-aligned, each with a 10dp margin, so the
        // two meet across a 20dp gap at the split.
        aggrLabel.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLayoutParams.rightMargin = MobileUtil.dp2px(10, context);
        labelLayoutParams.weight = 0.33f;
        aggrSummaryRow.addView(aggrLabel, labelLayoutParams);

        ProximaNovaTextView aggrData = new ProximaNovaTextView(context, null);
        aggrData.setTextSize(15f);
        aggrData.setTextColor(Color.parseColor("#000000"));
        aggrData.setText(data);
        aggrData.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams dataLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        dataLayoutParams.leftMargin = MobileUtil.dp2px(10, context);
        dataLayoutParams.weight = 0.66f;
        aggrSummaryRow.addView(aggrData, dataLayoutParams);
        return aggrSummaryRow;
    }

    /**
     * Single-line caption holding the field's display name, with 14dp margins on the left, top and
     * right and only 6dp below so it sits close to its card.
     */
    public static View getColumnTitleView(ZCColumnAggregateData columnAggrData, ZCBaseActivity context) {
        final int padding = 14;
        ProximaNovaTextView columnTitle = new ProximaNovaTextView(context, null);
        columnTitle.setTextSize(14);
        columnTitle.setTextColor(context.getResources().getColor(R.color.fiftyfour_percent_black));
        columnTitle.setMaxLines(1);
        columnTitle.setText(columnAggrData.getFieldDisplayName());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(MobileUtil.dp2px(padding, context), MobileUtil.dp2px(padding, context), MobileUtil.dp2px(padding, context), MobileUtil.dp2px(6, context));
        columnTitle.setLayoutParams(params);
        return columnTitle;
    }

   @Override
    public void setProgressBarId(int id) {

    }

    /**
     * Does nothing when loading never started, because zcAsyncTask is only assigned in
     * onCreateView's loading branch.
     */
    void cancelTask() {
        if (zcAsyncTask != null) {
            zcAsyncTask.cancel(true);
        }
    }
}
