/*
 * Walks the user through one report action at a time, with the field screen choosing what the
 * list, title bar and buttons show. show() hands in the action and the report screen's helper, and
 * onCreateView builds the first screen from the action. The sort order and operator lists open as
 * an OptionsListingFragment on a child back stack tagged "OPTIONS", with the root list hidden.
 * Each pick comes back through fragmentResultListener. Title bar buttons go to that child when it
 * is a TitleBarListener, otherwise to rootTitleBarListener. Applying writes the choice into the
 * report's objects, then applyAndClose reloads the records and dismisses.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The report's search, filter and sort, over the report screen, under a title bar (back or
 * close, title, positive button). Search lists the columns; a column's condition takes an
 * operator (OptionsListingFragment, Options_state 101) and a value. Sort lists the columns and
 * takes the order of one (Options_state 100). Filter lists the report's filters with their values
 * to tick. What is applied goes into the report, and the report screen (its
 * ZCViewCustomFilterHelper) fetches its records again.
 */
public class ReportActionsFragmentHelper extends DialogFragment {

    /**
     * A screen shown under the title bar, which sets the bar up and answers its buttons.
     */
    public interface TitleBarListener {

        void updateTitleBar();

        /**
         * 0 when the screen did its work, -1 when it did nothing.
         */
        int onPositiveBtnPressed();

        void onNegativeBtnPressed();
    }

    /**
     * Hears what a screen shown over the list picked: resultCode 200 and the picks in
     * resultParams (1100 the label picked, 1101 the column).
     */
    public interface OnFragmentResultListener {

        void onFragmentResult(String tag, int resultCode, SparseArray<Object> resultParams);
    }

    /**
     * Passed to show(); any value other than sort or filter opens the search columns.
     */
    static final int ACTION_SEARCH = 1;
    static final int ACTION_FILTER = 2;
    static final int ACTION_SORT = 3;

    /**
     * Kept in screen, which updateTitleBar, navigateToBack and onPositiveBtnPressed all read.
     */
    private static final int SCREEN_SEARCH_COLUMNS = 1;
    private static final int SCREEN_SEARCH_CONDITION = 2;
    private static final int SCREEN_FILTER = 3;
    private static final int SCREEN_SORT = 4;

    private int action;
    private int screen;
    /**
     * Set only in show() and never written to the arguments Bundle. A fragment recreated by the
     * system therefore has it null, and onCreate dismisses it.
     */
    private ZCViewUtil.ZCViewCustomFilterHelper viewHelper;
    private ZCReport zcReport;
    private TextView backOrCancelTextView;
    private TextView titleTextView;
    private TextView positiveBtnTextView;
    private View rootScrollView;
    private LinearLayout rootLayout;
    /**
     * The column whose search condition is being set, and the operator picked for it.
     */
    private ZCColumn searchColumn;
    private int searchOperator;
    /**
     * One CheckBox per filter value, with that ZCFilterValue as its tag; showFilters refills the
     * list.
     */
    private final List<CheckBox> filterCheckBoxes = new ArrayList<CheckBox>();

    /**
     * Shows nothing when the helper has no report or says the list cannot be shown. The fields are
     * set directly on the new instance before it is shown.
     */
    static void show(FragmentActivity activity, int action, ZCViewUtil.ZCViewCustomFilterHelper viewHelper) {
        if (viewHelper.getZCView() == null || !viewHelper.canShowCustomFilterList()) {
            return;
        }
        ReportActionsFragmentHelper helper = new ReportActionsFragmentHelper();
        helper.action = action;
        helper.viewHelper = viewHelper;
        helper.show(activity.getSupportFragmentManager(), "REPORT_ACTIONS");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen light theme with no title, so the layout's own title bar is the only one.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        // Opened again by the system without the report screen that opened it: nothing to show.
        if (viewHelper == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report_actions, container, false);
        // The layout is returned empty; onCreate has already asked for dismissal.
        if (viewHelper == null) {
            return view;
        }
        zcReport = viewHelper.getZCView();
        backOrCancelTextView = (TextView) view.findViewById(R.id.report_actions_back_textview);
        titleTextView = (TextView) view.findViewById(R.id.report_actions_title_textview);
        positiveBtnTextView = (TextView) view.findViewById(R.id.report_actions_positive_textview);
        rootScrollView = view.findViewById(R.id.report_actions_root_scrollview);
        rootLayout = (LinearLayout) view.findViewById(R.id.report_actions_root_layout);
        backOrCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current screen hears Back before navigation, so an options list can react
                // before it is popped.
                getCurrentTitleBarListener().onNegativeBtnPressed();
                navigateToBack();
            }
        });
        positiveBtnTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result code is ignored; screens that act close themselves through
                // applyAndClose.
                getCurrentTitleBarListener().onPositiveBtnPressed();
            }
        });
        if (action == ACTION_SORT) {
            showColumns(SCREEN_SORT);
        } else if (action == ACTION_FILTER) {
            showFilters();
        } else {
            showColumns(SCREEN_SEARCH_COLUMNS);
        }
        return view;
    }

    public boolean isTabletView() {
        return ZOHOCreator.INSTANCE.isTablet(getActivity());
    }

    public TextView getBackOrCancelTextview() {
        return backOrCancelTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getPositiveBtnTextview() {
        return positiveBtnTextView;
    }

    /**
     * Back from the screen shown over the list, from a column's search condition to the columns,
     * else closes.
     */
    public void navigateToBack() {
        if (!isAdded()) {
            return;
        }
        // A back stack entry means an options list covers the root list. It is popped at once so
        // the root list can be shown again and its bar restored right away.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
            rootScrollView.setVisibility(View.VISIBLE);
            rootTitleBarListener.updateTitleBar();
        } else if (screen == SCREEN_SEARCH_CONDITION) {
            showColumns(SCREEN_SEARCH_COLUMNS);
        } else {
            dismiss();
        }
    }

    private TitleBarListener getCurrentTitleBarListener() {
        // "OPTIONS" is the tag showOptions adds with; if that fragment is not a TitleBarListener,
        // the root screen answers.
        if (getChildFragmentManager().getBackStackEntryCount() > 0 && getChildFragmentManager().findFragmentByTag("OPTIONS") instanceof TitleBarListener) {
            return (TitleBarListener) getChildFragmentManager().findFragmentByTag("OPTIONS");
        }
        return rootTitleBarListener;
    }

    /**
     * The columns to search or sort by, each with what is set on it.
     */
    private void showColumns(int columnsScreen) {
        screen = columnsScreen;
        rootLayout.removeAllViews();
        for (final ZCColumn column : zcReport.getColumns()) {
            // Hidden columns and media fields cannot be searched or sorted here, so they get no
            // row.
            if (column.isHidden() || ZCFieldType.isMediaField(column.getType())) {
                continue;
            }
            String setting = "";
            // A sort value of 1 reads as ascending, any other non-zero value as descending, and 0
            // leaves the row's second line empty.
            if (screen == SCREEN_SORT && column.getSortValue() != 0) {
                setting = getString(column.getSortValue() == 1 ? R.string.recordlisting_label_ascending : R.string.recordlisting_label_descending);
            } else if (screen == SCREEN_SEARCH_COLUMNS && column.getCondition() != null) {
                // The operator's text and the value, joined by a space, e.g. a condition valued
                // "Smith" shows "<operator text> Smith".
                setting = ZCViewUtil.getSearchOperatorString(getActivity(), column.getCondition().getOperator(), column.getSearchFieldType()) + " " + column.getCondition().getValue();
            }
            View rowView = getRowView(column.getDisplayName(), setting);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (screen == SCREEN_SORT) {
                        // State 100 lists the sort orders; the pick returns to
                        // fragmentResultListener with this column.
                        showOptions(100, column, null);
                    } else {
                        showSearchCondition(column);
                    }
                }
            });
            rootLayout.addView(rowView);
        }
        rootTitleBarListener.updateTitleBar();
    }

    /**
     * A column's search condition: its operator (a tap lists the others), its value, and Clear
     * when the column has a condition.
     */
    private void showSearchCondition(ZCColumn column) {
        screen = SCREEN_SEARCH_CONDITION;
        searchColumn = column;
        // A column without a condition starts at the first operator its search condition list
        // offers, turned back into a code.
        searchOperator = column.getCondition() != null ? column.getCondition().getOperator()
                : ZCViewUtil.getSearchOperatorCode(getActivity(), MobileUtil.getsearchConditionList(column, getActivity()).get(0));
        rootLayout.removeAllViews();
        View operatorRow = getRowView(getString(R.string.reports_label_operator), ZCViewUtil.getSearchOperatorString(getActivity(), searchOperator, column.getSearchFieldType()));
        // The new id lets fragmentResultListener find this row's text and show a newly picked
        // operator.
        operatorRow.findViewById(R.id.record_secondary_textview).setId(R.id.search_operator_textview);
        operatorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The condition carries only the operator now picked, with an empty value; no
                // column key comes back, which marks the result as an operator pick.
                showOptions(101, searchColumn, new ZCCondition(searchOperator, ""));
            }
        });
        rootLayout.addView(operatorRow);
        EditText valueEditText = new EditText(getActivity());
        // onPositiveBtnPressed finds the typed value by this id.
        valueEditText.setId(R.id.search_value_edittext);
        valueEditText.setHint(R.string.reports_label_value);
        valueEditText.setSingleLine(true);
        if (column.getCondition() != null) {
            valueEditText.setText(column.getCondition().getValue());
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = MobileUtil.dp2px(12, getActivity());
        params.setMargins(margin, 0, margin, 0);
        rootLayout.addView(valueEditText, params);
        // Clear is offered only for a column that already has a condition. It removes the
        // condition and reloads at once, without Search.
        if (column.getCondition() != null) {
            View clearRow = getRowView(getString(R.string.reports_label_clear), "");
            clearRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchColumn.setCondition(null);
                    applyAndClose();
                }
            });
            rootLayout.addView(clearRow);
        }
        rootTitleBarListener.updateTitleBar();
    }

    /**
     * Each filter with its values, ticked when picked.
     */
    private void showFilters() {
        screen = SCREEN_FILTER;
        rootLayout.removeAllViews();
        // Emptied with the layout so boxes from an earlier build are not read on Apply.
        filterCheckBoxes.clear();
        int padding = MobileUtil.dp2px(12, getActivity());
        for (ZCFilter filter : zcReport.getFilters()) {
            ProximaNovaTextView headerView = new ProximaNovaTextView(getActivity());
            headerView.setText(getFilterDisplayName(filter));
            headerView.setPadding(padding, padding, padding, padding / 2);
            headerView.setBackgroundColor(getResources().getColor(R.color.multiseacrh_bg));
            rootLayout.addView(headerView);
            for (ZCFilterValue filterValue : filter.getValues()) {
                CheckBox checkBox = new CheckBox(getActivity());
                checkBox.setText(filterValue.getValue());
                // Ticks start from the stored selection; nothing is written back until Apply.
                checkBox.setChecked(filterValue.isSelected());
                checkBox.setTag(filterValue);
                rootLayout.addView(checkBox);
                filterCheckBoxes.add(checkBox);
            }
        }
        rootTitleBarListener.updateTitleBar();
    }

    /**
     * A filter is named by its column's link name; the column's name is shown.
     */
    private String getFilterDisplayName(ZCFilter filter) {
        for (ZCColumn column : zcReport.getColumns()) {
            // A filter that matches no column's field name keeps its raw filter name as its
            // header.
            if (column.getFieldName().equals(filter.getFilterName())) {
                return column.getDisplayName();
            }
        }
        return filter.getFilterName();
    }

    private View getRowView(String primaryText, String secondaryText) {
        // Inflated against rootLayout for its layout params but not attached; the caller adds it.
        View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_record, rootLayout, false);
        ((TextView) rowView.findViewById(R.id.record_primary_textview)).setText(primaryText);
        ((TextView) rowView.findViewById(R.id.record_secondary_textview)).setText(secondaryText);
        return rowView;
    }

    /**
     * optionsState 100 lists sort orders, 101 search operators.
     */
    private void showOptions(int optionsState, ZCColumn column, ZCCondition zcCondition) {
        OptionsListingFragment optionsFragment = new OptionsListingFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("Options_state", optionsState);
        optionsFragment.setArguments(arguments);
        optionsFragment.setZcColumn(column);
        optionsFragment.setZCCondition(zcCondition);
        optionsFragment.setReportActionsFragmentHelper(this);
        optionsFragment.setFragmentResultListener(fragmentResultListener);
        // The root list stays hidden while the options list is up; navigateToBack shows it again.
        rootScrollView.setVisibility(View.GONE);
        // Going on the back stack lets Back pop it and makes getCurrentTitleBarListener route to
        // it.
        getChildFragmentManager().beginTransaction().add(R.id.report_actions_container, optionsFragment, "OPTIONS").addToBackStack(null).commit();
    }

    /**
     * The report screen fetches its records with what is now applied.
     */
    private void applyAndClose() {
        // Records are reloaded from what has been written into the report, then the dialog closes.
        viewHelper.setStateAndStartAsyncTask(ZCViewUtil.STATE_RELOAD_RECORDS);
        dismiss();
    }

    private final OnFragmentResultListener fragmentResultListener = new OnFragmentResultListener() {
        @Override
        public void onFragmentResult(String tag, int resultCode, SparseArray<Object> resultParams) {
            // 1100 carries the picked label, and 1101 the column only when sorting.
            String label = (String) resultParams.get(1100);
            ZCColumn sortColumn = (ZCColumn) resultParams.get(1101);
            // A column means a sort pick; no column means an operator was picked for the current
            // search condition.
            if (sortColumn != null) {
                // Labels are matched against the localized strings: Ascending gives 1, Descending
                // gives 2, anything else 0. Every other column is reset to 0, so at most one
                // column sorts.
                int sortValue = label.equals(getString(R.string.recordlisting_label_ascending)) ? 1 : label.equals(getString(R.string.recordlisting_label_descending)) ? 2 : 0;
                for (ZCColumn column : zcReport.getColumns()) {
                    column.setSortValue(column == sortColumn ? sortValue : 0);
                }
                sortColumn.setSortOrderForSortByAscending(sortValue == 1);
                // A value of 0 clears the sort columns; otherwise the picked column is the only
                // one.
                zcReport.setSortByColumns(sortValue == 0 ? null : Collections.singletonList(sortColumn));
                applyAndClose();
            } else {
                // The operator label is turned back into its code and shown on the operator row,
                // and the typed value is left as is.
                searchOperator = ZCViewUtil.getSearchOperatorCode(getActivity(), label);
                ((TextView) rootLayout.findViewById(R.id.search_operator_textview)).setText(label);
                // On a tablet the list goes back by itself once a pick is made.
                if (!isTabletView()) {
                    navigateToBack();
                }
            }
        }
    };

    private final TitleBarListener rootTitleBarListener = new TitleBarListener() {
        @Override
        public void updateTitleBar() {
            // The back arrow shows only on a condition screen, where Back returns to the columns;
            // every other root screen shows close, where Back dismisses.
            backOrCancelTextView.setText(screen == SCREEN_SEARCH_CONDITION ? R.string.icon_backarrow : R.string.icon_close);
            if (screen == SCREEN_SEARCH_CONDITION) {
                titleTextView.setText(searchColumn.getDisplayName());
            } else {
                titleTextView.setText(screen == SCREEN_SORT ? R.string.recordlisting_label_sort : screen == SCREEN_FILTER ? R.string.recordlisting_label_filter : R.string.ui_label_search);
            }
            // Search-columns and sort lists have no positive button, since a row tap acts. The
            // filter screen shows Apply and a condition screen shows Search.
            positiveBtnTextView.setVisibility(screen == SCREEN_SEARCH_CONDITION || screen == SCREEN_FILTER ? View.VISIBLE : View.GONE);
            positiveBtnTextView.setText(screen == SCREEN_FILTER ? R.string.reports_label_apply : R.string.ui_label_search);
        }

        @Override
        public int onPositiveBtnPressed() {
            if (screen == SCREEN_SEARCH_CONDITION) {
                String value = ((EditText) rootLayout.findViewById(R.id.search_value_edittext)).getText().toString().trim();
                // Value-based and multi-value operators need text; for other operators the value
                // is stored as "".
                boolean isValueNeeded = ZCCondition.isSearchValueBasedCondition(searchOperator) || ZCCondition.isMultipleValueSupportedOperator(searchOperator);
                if (isValueNeeded && value.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.reports_message_entersearchvalue, Toast.LENGTH_SHORT).show();
                    return -1;
                }
                ZCCondition condition = new ZCCondition(searchOperator, isValueNeeded ? value : "");
                if (ZCCondition.isMultipleValueSupportedOperator(searchOperator)) {
                    // For a multi-value operator, "a, b,,c" adds the values a, b and c, and the
                    // whole trimmed text is still kept as the condition's value.
                    for (String eachValue : value.split(",")) {
                        if (!eachValue.trim().isEmpty()) {
                            condition.getValues().add(eachValue.trim());
                        }
                    }
                }
                searchColumn.setCondition(condition);
            } else if (screen == SCREEN_FILTER) {
                // Each filter's temp values are rebuilt from nothing, so a value unticked on this
                // screen drops out.
                for (ZCFilter filter : zcReport.getFilters()) {
                    filter.getTempFilterValues().clear();
                }
                for (CheckBox checkBox : filterCheckBoxes) {
                    ((ZCFilterValue) checkBox.getTag()).setSelected(checkBox.isChecked());
                }
                for (ZCFilter filter : zcReport.getFilters()) {
                    for (ZCFilterValue filterValue : filter.getValues()) {
                        if (filterValue.isSelected()) {
                            filter.getTempFilterValues().add(filterValue);
                        }
                    }
                }
            } else {
                // Column lists have nothing to apply, so -1 is returned and the dialog stays open.
                return -1;
            }
            applyAndClose();
            return 0;
        }

        // Nothing to undo on root screens; navigateToBack does the moving.
        @Override
        public void onNegativeBtnPressed() {
        }
    };
}
