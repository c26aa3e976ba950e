/*
 * Shows a single-choice list of options for one report column and reports the picked value back to
 * a listener. The "Options_state" argument chooses the list: 100 lists sort directions with the
 * column's current direction checked, and 101 lists the column's search conditions with the
 * current operator checked. The column, helper, listener and optional condition come from setters
 * that must be called before the view is created, because onCreateView checks them. Tapping an
 * unchecked row checks it and sends result code 200 with the choice in a SparseArray. On tablet
 * layouts it then navigates back.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;

import java.util.ArrayList;
import java.util.List;

public class OptionsListingFragment extends Fragment implements ReportActionsFragmentHelper.TitleBarListener {

    /**
     * Defaults to 0 when no arguments are given, and buildListView sets no adapter for any value
     * other than 100 or 101, so the list stays empty.
     */
    private int state = 0;
    private View fragmentView;
    private ZCColumn zcColumn;
    private Context mContext;
    private ZCCondition zcCondition;
    private ListView mListview;
    private ReportActionsFragmentHelper actionsFragmentHelper;
    private ReportActionsFragmentHelper.OnFragmentResultListener fragmentResultListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments() != null){
            state = getArguments().getInt("Options_state");
        }
        // Sort (100) and search (101) options need both the helper and the column
        if(state == 100 || state == 101){
            // Returning null leaves the fragment without a view, so nothing is shown for a sort or
            // search screen that lacks its helper or column.
            if((actionsFragmentHelper == null) || (zcColumn == null)) {
                return null;
            }
        }
        mContext = getContext();
        fragmentView = inflater.inflate(R.layout.list_options_fragment_layout, container, false);
        mListview = (ListView) fragmentView.findViewById(R.id.listview);
        if(MobileUtil.IS_ABOVE_LOLLIPOP) {
            Drawable selectorDrawable = MobileUtil.getSelectorDrawableForRecordListing(null);
            mListview.setSelector(selectorDrawable);
        }
        ProximaNovaTextView mNoOptionsTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.no_options_textview);
        // Runs after mContext and mListview are assigned, because the adapters and the click
        // handlers use both.
        buildListView();
        updateTitleBar();
        return fragmentView;
    }


    /**
     * Must be set before the fragment's view is created, since onCreateView returns no view for
     * states 100 and 101 without a column.
     */
    public void setZcColumn(ZCColumn zcColumn){
        this.zcColumn = zcColumn;
    }

    public void setReportActionsFragmentHelper(ReportActionsFragmentHelper actionsFragmentHelper){
        this.actionsFragmentHelper = actionsFragmentHelper;
    }

    private void buildListView(){
        switch (state){
            case 100:
                // The adapter gets the three labels from getSortOptions and the label matching the
                // column's current sort, so that row starts checked.
                final AdapterForChooserList mChooserAdapter = new AdapterForChooserList(mContext, getSortOptions(), getSelectedSortOption(zcColumn));
                mListview.setAdapter(mChooserAdapter);
                mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping the row that is already checked does nothing, so the listener
                        // never gets a repeat of the current choice.
                        if(!mChooserAdapter.isChecked(position)) {
                            mChooserAdapter.toggleChecked(position);
                            if(fragmentResultListener != null) {
                                SparseArray<Object> resultParams = new SparseArray<Object>();
                                // Key 1101 carries the column and key 1100 carries the chosen
                                // label, for example "Descending", under result code 200.
                                resultParams.put(1101, zcColumn);
                                resultParams.put(1100, mChooserAdapter.getSelectedString());
                                fragmentResultListener.onFragmentResult(getTag(), 200, resultParams);
                            }
                            if(actionsFragmentHelper != null){
                                // Only the tablet layout pops back automatically, and only when
                                // the helper has a back or cancel text view.
                                if(actionsFragmentHelper.isTabletView()){
                                    if(actionsFragmentHelper.getBackOrCancelTextview() != null) {
                                        actionsFragmentHelper.navigateToBack();
                                    }
                                }
                            }
                        }
                    }
                });
                break;
            case 101:
                // The list of conditions depends on the column, so different field types get
                // different operator choices.
                List<String> mOptionsEntity = MobileUtil.getsearchConditionList(zcColumn, mContext);
                final MultiSearchConditionSelectAdapter mAdapter = new MultiSearchConditionSelectAdapter(mContext, mOptionsEntity,
                        ZCViewUtil.getSearchOperatorString(mContext, (zcCondition != null)?zcCondition.getOperator():zcColumn.getCondition().getOperator(), zcColumn.getSearchFieldType()), true);
                mListview.setAdapter(mAdapter);
                mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        if(!mAdapter.isValueSelected(index)) {
                            mAdapter.toggleChecked(index);
                            String updatedValueStr = mAdapter.getCheckedItem();
                            if(fragmentResultListener != null) {
                                SparseArray<Object> resultParams = new SparseArray<Object>();
                                // Unlike the sort case, only the chosen condition text under key
                                // 1100 is sent, with no column.
                                resultParams.put(1100, updatedValueStr);
                                fragmentResultListener.onFragmentResult(getTag(), 200, resultParams);
                            }
                            if(actionsFragmentHelper != null){
                                if(actionsFragmentHelper.isTabletView()){
                                    if(actionsFragmentHelper.getBackOrCancelTextview() != null) {
                                        actionsFragmentHelper.navigateToBack();
                                    }
                                }
                            }
                        }
                    }
                });
                break;
        }
    }

    private List<String> getSortOptions(){
        List<String> sortOptionsList = new ArrayList<String>();
        sortOptionsList.add(mContext.getString(R.string.recordlisting_label_ascending));
        sortOptionsList.add(mContext.getString(R.string.recordlisting_label_descending));
        sortOptionsList.add(mContext.getString(R.string.ui_label_none));
        return sortOptionsList;
    }

    /**
     * Maps the column's sort value to a label: 1 gives ascending, 2 gives descending, and any
     * other value, for example 0, gives the "none" label.
     */
    private String getSelectedSortOption(ZCColumn zcColumn){
        switch (zcColumn.getSortValue()){
            case 1:
                return mContext.getString(R.string.recordlisting_label_ascending);
            case 2:
                return mContext.getString(R.string.recordlisting_label_descending);
            default:
                return mContext.getString(R.string.ui_label_none);
        }
    }

    /**
     * Without a listener, a choice only changes the checked row and is not reported.
     */
    public void setFragmentResultListener(ReportActionsFragmentHelper.OnFragmentResultListener fragmentResultListener){
        this.fragmentResultListener = fragmentResultListener;
    }

    @Override
    public void updateTitleBar() {
        // With no helper there is no shared title bar to update.
        if(actionsFragmentHelper == null){
            return;
        }
        if(actionsFragmentHelper.getBackOrCancelTextview() != null){
            // The back slot shows the back-arrow icon string instead of a cancel label, because a
            // choice takes effect as soon as it is tapped.
            actionsFragmentHelper.getBackOrCancelTextview().setText(getString(R.string.icon_backarrow));
        }
        if(actionsFragmentHelper.getPositiveBtnTextview() != null){
            actionsFragmentHelper.getPositiveBtnTextview().setVisibility(View.GONE);
        }
        if(actionsFragmentHelper.getTitleTextView() != null){
            actionsFragmentHelper.getTitleTextView().setText(zcColumn.getDisplayName());
        }
    }

    /**
     * When set, its operator is checked in the search list instead of the operator of the column's
     * own condition.
     */
    public void setZCCondition(ZCCondition zcCondition){
        this.zcCondition = zcCondition;
    }

    /**
     * The positive button is hidden in updateTitleBar, and this returns -1 without acting.
     */
    @Override
    public int onPositiveBtnPressed() {
        return -1;
    }

    @Override
    public void onNegativeBtnPressed() {

    }
}
