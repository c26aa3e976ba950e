/*
 * Builds a sectioned list of a report's active criteria for the save screen. The constructor
 * groups them once into ViewCriteria sections, in the order search, filter, group and sort, and
 * adds a section only when it has entries. Each section's type code, 9000 to 9003 in that order,
 * selects the header title and how each row's primary and secondary text is built. The
 * pinned-header base adapter asks for section and item counts and calls the bind methods with a
 * section index into selectedCriteriaList. Only header and item holders are created; the aggregate
 * footer and non-group-by hooks are stubbed out.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCReport;

import java.util.ArrayList;
import java.util.List;

public class ReportSaveRecyclerAdapter extends PinnedHeaderRecyclerAdapter {

    /**
     * Sections in display order; the sectionNo passed by the base adapter indexes straight into
     * this list. Example: no search, two filters and one sort column give section 0 for filters
     * and section 1 for sort.
     */
    private List<ViewCriteria> selectedCriteriaList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public ReportSaveRecyclerAdapter(Context context, ZCReport zcReport) {
        mContext = context;
        // The criteria are read only here, so later changes to the report show up only in a newly
        // created adapter.
        constructMapForCriteria(zcReport);
        layoutInflater = LayoutInflater.from(context);
    }

    private void constructMapForCriteria(ZCReport zcReport) {
        if(zcReport == null) {
            return;
        }
        List<ZCColumn> searchCriteriaList = new ArrayList<>();
        // Columns that carry a search condition make up the search section.
        List<ZCColumn> columnsList = zcReport.getColumns();
        for (int i = 0; i < columnsList.size(); i++) {
            ZCColumn currColumn = columnsList.get(i);
            if (currColumn.getCondition() != null) {
                searchCriteriaList.add(currColumn);
            }
        }
        List<ZCFilter> filterList = zcReport.getCopiedFiltersList();

        // Drop unselected filter values, and the filters left with no selected value
        for(int i = 0; i < filterList.size(); i++) {
            List<ZCFilterValue> filterValueList = filterList.get(i).getValues();
            boolean isValueChangedByUser = false;
            // Removing index j shifts the later values down, so j-- makes the loop check the same
            // index again. Example: with values [A unselected, B selected], A is removed at j=0, j
            // returns to 0, and B is then seen as selected and sets the flag. Each removal is
            // applied both to the list from getValues and through removeFilterValue on the filter.
            for(int j = 0; j < filterValueList.size(); j++) {
                if(filterValueList.get(j).isSelected()) {
                    isValueChangedByUser = true;
                    continue;
                }
                filterValueList.remove(j);
                filterList.get(i).removeFilterValue(j);
                j--;
            }
            // A filter left with no selected value is dropped, with i-- for the same index shift;
            // if every filter is dropped, no filter section is added.
            if(!isValueChangedByUser) {
                filterList.remove(i);
                i--;
            }
        }

        if(searchCriteriaList.size() > 0) {
            // Type codes are 9000 search, 9001 filter, 9002 group and 9003 sort; the header switch
            // and ViewCriteria branch on them.
            selectedCriteriaList.add(new ViewCriteria(9000, searchCriteriaList, mContext));
        }
        if(filterList.size() > 0) {
            selectedCriteriaList.add(new ViewCriteria(9001, filterList, mContext));
        }
        // Group and sort lists are checked for null as well as for emptiness before a section is
        // added.
        if(zcReport.getGroupByColumns() != null && zcReport.getGroupByColumns().size() > 0) {
            selectedCriteriaList.add(new ViewCriteria(9002, zcReport.getGroupByColumns(), mContext));
        }
        if(zcReport.getSortByColumns() != null && zcReport.getSortByColumns().size() > 0) {
            selectedCriteriaList.add(new ViewCriteria(9003, zcReport.getSortByColumns(), mContext));
        }
    }

    @Override
    public int getNumberOfSections() {
        return selectedCriteriaList.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionNo) {
        return selectedCriteriaList.get(sectionNo).getSize();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int viewType) {
        // The header is a plain text view padded 15dp at the sides, 5dp on top and 7dp below; its
        // holder uses the view itself as the title.
        ProximaNovaTextView headerTextView = new ProximaNovaTextView(mContext, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerTextView.setPadding(MobileUtil.dp2px(15,mContext), MobileUtil.dp2px(5,mContext), MobileUtil.dp2px(15,mContext), MobileUtil.dp2px(7,mContext));
        headerTextView.setLayoutParams(params);
        headerTextView.setBackgroundColor(mContext.getResources().getColor(R.color.multiseacrh_bg));
        return new HeaderItemViewHolder(headerTextView);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int sectionNo) {
        HeaderItemViewHolder headerItemViewHolder = (HeaderItemViewHolder) viewHolder;
        // Any other code leaves the header text unchanged, but only the four codes added in
        // constructMapForCriteria can occur here.
        switch (selectedCriteriaList.get(sectionNo).getCriteriaType()) {
            case 9000:
                headerItemViewHolder.headerTitleTextview.setText(mContext.getResources().getString(R.string.ui_label_search));
                break;
            case 9001:
                headerItemViewHolder.headerTitleTextview.setText(mContext.getResources().getString(R.string.recordlisting_label_filter));
                break;
            case 9002:
                headerItemViewHolder.headerTitleTextview.setText(mContext.getResources().getString(R.string.recordlisting_label_group));
                break;
            case 9003:
                headerItemViewHolder.headerTitleTextview.setText(mContext.getResources().getString(R.string.recordlisting_label_sort));
                break;
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int itemNo, int sectionNo, int indexInSection) {
        ViewCriteria viewCriteria = selectedCriteriaList.get(sectionNo);
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // indexInSection is the row within the section and selects the criterion; itemNo is not
        // needed here.
        itemViewHolder.primaryTitleTextview.setText(viewCriteria.getPrimaryText(indexInSection));
        itemViewHolder.secondaryTitleTextview.setText(viewCriteria.getSecondaryText(indexInSection));
    }

    @Override
    public boolean isAggregateDataSectionFooterEnabled() {
        return false;
    }

    @Override
    public boolean isGroupByFlow() {
        return true;
    }

    @Override
    public int getNonGroupByItemCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateAggregatedataFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindAggregatedataFooterViewHolder(RecyclerView.ViewHolder viewHolder, int itemNo) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(layoutInflater.inflate(R.layout.report_save_itemview, viewGroup, false));
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onBindNonGroupByItemViewHolder(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
    }


    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        ProximaNovaTextView primaryTitleTextview;
        ProximaNovaTextView secondaryTitleTextview;
        public ItemViewHolder(View itemView) {
            super(itemView);
            primaryTitleTextview = (ProximaNovaTextView) itemView.findViewById(R.id.primaryTextView);
            secondaryTitleTextview = (ProximaNovaTextView) itemView.findViewById(R.id.secondaryTextView);
        }
    }

    private static class HeaderItemViewHolder extends RecyclerView.ViewHolder {
        ProximaNovaTextView headerTitleTextview;
        public HeaderItemViewHolder(View itemView) {
            super(itemView);
            headerTitleTextview = (ProximaNovaTextView) itemView;
        }
    }

    /**
     * One section's criteria: a list of ZCFilter for type 9001 and of ZCColumn for the other
     * types, cast back by type in the getters. The StringBuilder is created only for filters and
     * is cleared and reused on each call.
     */
    private static class ViewCriteria<T> {
        private List<T> criteriaList;
        private int type = -1;
        private Context mContext;
        StringBuilder filterStringBuilder;

        public ViewCriteria(int type, List<T> criteriaList, Context mContext) {
            this.type = type;
            this.criteriaList = criteriaList;
            this.mContext = mContext;
            if (type == 9001) {
                filterStringBuilder = new StringBuilder();
            }
        }

        public int getCriteriaType() {
            return type;
        }

        public int getSize() {
            return criteriaList.size();
        }

        /**
         * Filters show their filter name; columns of every other type show their display name.
         */
        public String getPrimaryText(int indexInSection) {
            if (type == 9001) {
                return ((ZCFilter) criteriaList.get(indexInSection)).getFilterName();
            }
            return ((ZCColumn) criteriaList.get(indexInSection)).getDisplayName();
        }

        /**
         * Returns the empty string for a type outside the four codes.
         */
        public String getSecondaryText(int indexInSection) {
            String secondaryText = "";
            if (type == 9000) {
                ZCColumn currentColumn = (ZCColumn) criteriaList.get(indexInSection);
                // Search rows start with the operator text for the column's type. Multiple-value
                // operators add all condition values joined by ", ", single search-value operators
                // add their one value, and other operators show the operator text alone. Example:
                // an operator that supports several values, with values X and Y, gives the
                // operator text followed by " X, Y".
                String conditionValue = ZCViewUtil.getSearchOperatorString(mContext, currentColumn.getCondition().getOperator(), currentColumn.getType());
                if (ZCCondition.Companion.isMultipleValueSupportedOperator(currentColumn.getCondition().getOperator())) {
                        conditionValue += " " + MobileUtil.getListAsString(currentColumn.getCondition().getValues(), ", ", false);
                } else if (ZCCondition.Companion.isSearchValueBasedCondition(currentColumn.getCondition().getOperator())) {
                        conditionValue += " " + currentColumn.getCondition().getValue();
                }
                secondaryText = conditionValue;
            } else if (type == 9003) {
                ZCColumn column = ((ZCColumn) criteriaList.get(indexInSection));
                // Sort rows show ascending or descending according to the sort-by order flag.
                if (column.isSortOrderForSortByAscending()) {
                    secondaryText = mContext.getString(R.string.recordlisting_label_ascending);
                } else {
                    secondaryText = mContext.getString(R.string.recordlisting_label_descending);
                }
            } else if (type == 9001) {
                ZCFilter currentFilter = (ZCFilter) criteriaList.get(indexInSection);
                // The shared builder is cleared first so that text from an earlier row does not
                // carry into this one.
                filterStringBuilder.delete(0, filterStringBuilder.length());
                filterStringBuilder.append(mContext.getResources().getString(R.string.recordlisting_customsearch_label_is) + " ");
                // Values come from getTempFilterValues and follow the localized "is" label and a
                // space, joined by ", "; values A and B give the label, then "A, B".
                for (int i = 0; i < currentFilter.getTempFilterValues().size(); i++) {
                    if(i > 0) {
                        filterStringBuilder.append(", "); //No I18N
                    }
                    filterStringBuilder.append(currentFilter.getTempFilterValues().get(i).getValue());
                }
                secondaryText = filterStringBuilder.toString();
            } else if (type == 9002) {
                ZCColumn column = ((ZCColumn) criteriaList.get(indexInSection));
                // Group rows use the group-by order flag, which is separate from the sort-by flag
                // used above.
                if (column.isSortOrderForGroupByAscending()) {
                    secondaryText = mContext.getString(R.string.recordlisting_label_ascending);
                } else {
                    secondaryText = mContext.getString(R.string.recordlisting_label_descending);
                }
            }
            return secondaryText;
        }
    }
}
