/*
 * Overrides three steps of ListReportFragment. It swaps the layout, makes showRecords rebuild the
 * header from the report's visible columns before the inherited code fills the list, and makes
 * getRecordView build each row cell by cell in the same column order. Header and rows skip hidden
 * columns the same way and give every cell the same fixed width, so cells line up under their
 * headers. The list is widened to the sum of those widths.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;

/**
 * Shows a grid report's records as a table: a header row of the column names and a row of cells
 * for each record (images as thumbnails). Everything else is as in the list.
 */
public class TableViewFragment extends ListReportFragment {

    /**
     * Width of every header and row cell; the list width derived from it must stay in step.
     */
    private static final int CELL_WIDTH_DP = 120;

    @Override
    int getLayoutId() {
        return R.layout.fragment_table_view;
    }

    @Override
    void showRecords() {
        // Nothing is drawn until the report is there.
        if (zcReport == null) {
            return;
        }
        LinearLayout headerRow = (LinearLayout) fragmentView.findViewById(R.id.table_header_row);
        // Cleared first because showRecords can run again, and the header must not gain a second
        // set of columns.
        headerRow.removeAllViews();
        int visibleColumns = 0;
        for (ZCColumn column : zcReport.getColumns()) {
            if (!column.isHidden()) {
                headerRow.addView(getCellTextView(column.getDisplayName()));
                visibleColumns++;
            }
        }
        // Example: 5 visible columns at 120 dp give a list 600 dp wide, converted to pixels. The
        // width is set before super.showRecords lays the rows out.
        fragmentView.findViewById(R.id.records_listview).getLayoutParams().width = visibleColumns * MobileUtil.dp2px(CELL_WIDTH_DP, mActivity);
        super.showRecords();
    }

    @Override
    View getRecordView(ZCRecord zcRecord, View convertView, ViewGroup parent) {
        // convertView is not reused; each call builds a fresh row.
        LinearLayout rowView = new LinearLayout(mActivity);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        rowView.setGravity(Gravity.CENTER_VERTICAL);
        for (ZCColumn column : zcReport.getColumns()) {
            if (column.isHidden()) {
                continue;
            }
            ZCRecordValue recordValue = zcRecord.getValue(column.getFieldName());
            // Only an image column with a non-empty value gets a thumbnail; everything else
            // becomes a text cell.
            if (column.getType() == ZCFieldType.IMAGE && recordValue != null && !recordValue.getValue().isEmpty()) {
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The thumbnail is one cell wide and 40 dp high, cropped to fill it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MobileUtil.dp2px(CELL_WIDTH_DP, mActivity), MobileUtil.dp2px(40, mActivity));
                rowView.addView(imageView, params);
                MobileUtil.loadBitmapDoNotCall(recordValue.getValue(), imageView, recordValue, mActivity, this, null, null, zcRecord.getRecordId(), null, null, 0);
            } else {
                // A column with no value in the record still gets an empty cell, so later cells
                // stay under their own headers.
                rowView.addView(getCellTextView(recordValue == null ? "" : recordValue.getDisplayValue()));
            }
        }
        return rowView;
    }

    private View getCellTextView(String text) {
        ProximaNovaTextView cellView = new ProximaNovaTextView(mActivity);
        int padding = MobileUtil.dp2px(8, mActivity);
        cellView.setPadding(padding, padding, padding, padding);
        // A single line keeps a long value from making the cell taller.
        cellView.setSingleLine(true);
        cellView.setText(text);
        cellView.setLayoutParams(new LinearLayout.LayoutParams(MobileUtil.dp2px(CELL_WIDTH_DP, mActivity), ViewGroup.LayoutParams.WRAP_CONTENT));
        return cellView;
    }

    public void onBackPressed() {
        onBackPressed(null);
    }
}
