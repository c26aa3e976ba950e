/*
 * Builds the summary of one record inside a DetailViewListFragment. It reads the report from that
 * parent, picks the record by the position in its arguments, and adds a label and value row for
 * each column that is not hidden and has a value. Images and signatures load into an image view,
 * and files, audio and video get a media layout. Other values show as text, and an address with
 * coordinates opens a map screen. When the arguments ask for actions, each record action becomes a
 * tappable text and a comments link appears, and reloading is passed to the parent.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;

/**
 * The summary of one record of the report its container (DetailViewListFragment) holds: every
 * column's name and value, images shown (a tap previews them), files to download and open,
 * addresses to see on the map, the record's actions (with "actions") and its comments.
 */
public class DetailViewFragment extends ZCFragment {

    private View fragmentView;
    private ZCReport zcReport;
    private ZCRecord zcRecord;
    private ProximaNovaTextView commentsView;

    /**
     * Both arguments are read back in onCreateView, and the position is an index into the record
     * list of the parent's report.
     */
    static DetailViewFragment newInstance(int recordPosition, boolean showActions) {
        DetailViewFragment fragment = new DetailViewFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("RECORD_POSITION", recordPosition);
        arguments.putBoolean("SHOW_ACTIONS", showActions);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The summary of the record recordSummaryId of the report zcComponent, for a page to show.
     */
    public static Fragment getInlineRecordSummaryFragment(ZCComponent zcComponent, ZCHtmlTag zcHtmlTag, String recordSummaryId) {
        // The id is trimmed and parsed as a long, so " 42 " gives 42, while a non-numeric id
        // throws NumberFormatException.
        return DetailViewListFragment.getInlineInstance(zcComponent, Long.parseLong(recordSummaryId.trim()));
    }

    /**
     * The fragment holding this summary, which holds the report.
     */
    public ZCFragment getContainerFragment() {
        // DetailViewListFragment adds this fragment through its child fragment manager, so the
        // parent is that fragment; under any other parent that is not a ZCFragment the cast throws
        // ClassCastException.
        return (ZCFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_detail_view, container, false);
        // The report comes from the parent rather than from the arguments, so it is whatever the
        // parent has loaded when this view is created.
        zcReport = ((DetailViewListFragment) getContainerFragment()).getZCView();
        int recordPosition = getArguments().getInt("RECORD_POSITION");
        // With no report, or a position past the end (3 records and position 3), the empty layout
        // is returned; zcRecord and commentsView stay null, so onResume does nothing.
        if (zcReport == null || recordPosition >= zcReport.getRecords().size()) {
            return fragmentView;
        }
        zcRecord = zcReport.getRecords().get(recordPosition);
        LinearLayout fieldsLayout = (LinearLayout) fragmentView.findViewById(R.id.detail_fields_layout);
        // Rows follow the report's column order.
        for (ZCColumn column : zcReport.getColumns()) {
            ZCRecordValue recordValue = zcRecord.getValue(column.getFieldName());
            if (!column.isHidden() && recordValue != null) {
                fieldsLayout.addView(getFieldView(column, recordValue));
            }
        }
        // The parent passes true only when it is not shown inline, so inline summaries get no
        // actions and no comments link.
        if (getArguments().getBoolean("SHOW_ACTIONS")) {
            addRecordActions();
            commentsView = (ProximaNovaTextView) fragmentView.findViewById(R.id.record_comments_textview);
            commentsView.setVisibility(View.VISIBLE);
            commentsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record and report are stored as user objects under these keys just
                    // before the comments activity starts, instead of being put in the intent.
                    MobileUtil.setUserObject("ZCRecordCommentsKey", zcRecord);
                    MobileUtil.setUserObject("ZCReportKey", zcReport);
                    startActivity(new Intent(getActivity(), RecordCommentsActivity.class));
                }
            });
        }
        return fragmentView;
    }

    /**
     * The count may have changed on the comments screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (commentsView != null) {
            // The label is followed by the record's count in brackets, so a count of 3 gives
            // "<label> (3)"; it runs on every resume, so a count changed elsewhere is picked up on
            // return.
            commentsView.setText(getString(R.string.reports_label_comments) + " (" + zcRecord.getCommentsCount() + ")");
        }
    }

    private View getFieldView(ZCColumn column, final ZCRecordValue recordValue) {
        LinearLayout fieldLayout = new LinearLayout(getActivity());
        fieldLayout.setOrientation(LinearLayout.VERTICAL);
        // 16dp is converted to pixels: it is the side padding, and half of it (8dp) is used above
        // and below.
        int padding = MobileUtil.dp2px(16, getActivity());
        fieldLayout.setPadding(padding, padding / 2, padding, padding / 2);
        ProximaNovaTextView labelView = new ProximaNovaTextView(getActivity());
        labelView.setText(column.getDisplayName());
        labelView.setTextSize(12);
        labelView.setTextColor(Color.parseColor("#808080"));
        fieldLayout.addView(labelView);
        ZCFieldType type = column.getType();
        // An image or signature with an empty value falls through to the text branch and shows its
        // display value instead.
        if ((type == ZCFieldType.IMAGE || type == ZCFieldType.SIGNATURE) && !recordValue.getValue().isEmpty()) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            // The image has a fixed 200dp height at full width; adjustViewBounds with FIT_START
            // keeps its aspect ratio and puts it at the top left.
            fieldLayout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MobileUtil.dp2px(200, getActivity())));
            // The loader receives the record id, the row layout, this fragment and the parent, so
            // it can set the bitmap and wire the preview tap.
            MobileUtil.loadBitmapDoNotCall(recordValue.getValue(), imageView, recordValue, getActivity(), getContainerFragment(), this, null, zcRecord.getRecordId(), fieldLayout, null, 0);
        } else if ((type == ZCFieldType.FILE_UPLOAD || type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO) && !recordValue.getValue().isEmpty()) {
            fieldLayout.addView(ZCViewUtil.getMediaFieldLayout(getActivity(), recordValue, zcRecord.getRecordId(), this, getContainerFragment(), null));
        } else {
            ProximaNovaTextView valueView = new ProximaNovaTextView(getActivity());
            valueView.setText(recordValue.getDisplayValue());
            valueView.setTextSize(16);
            valueView.setTextColor(Color.BLACK);
            fieldLayout.addView(valueView);
            // An address with its position opens on the map.
            if (type == ZCFieldType.ADDRESS && !recordValue.getLatitude().isEmpty() && !recordValue.getLongitude().isEmpty()) {
                // The link color marks the address as tappable.
                valueView.setTextColor(getResources().getColor(R.color.material_text_link_color));
                valueView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShowLocationInMapActivity.class);
                        intent.putExtra("DISPLAY_ADDRESS", recordValue.getDisplayValue());
                        // Latitude and longitude travel as one string joined by "--zc--", so 12.9
                        // and 77.6 become "12.9--zc--77.6".
                        intent.putExtra("ADDRESS_LAT_LNG", recordValue.getLatitude() + "--zc--" + recordValue.getLongitude());
                        startActivity(intent);
                    }
                });
            }
        }
        return fieldLayout;
    }

    /**
     * Adds one padded text per action in the record's order, in the theme color; a tap runs the
     * action through ZCViewUtil with the parent fragment, report and record.
     */
    private void addRecordActions() {
        LinearLayout actionsLayout = (LinearLayout) fragmentView.findViewById(R.id.record_actions_layout);
        for (final ZCAction zcAction : zcRecord.getRecordActions()) {
            ProximaNovaTextView actionView = new ProximaNovaTextView(getActivity());
            int padding = MobileUtil.dp2px(12, getActivity());
            actionView.setPadding(padding, padding, padding, padding);
            actionView.setText(zcAction.getActionDisplayName());
            actionView.setTextColor(MobileUtil.getThemeColor(getActivity()));
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZCViewUtil.executeRecordAction(getActivity(), getContainerFragment(), zcReport, zcRecord, zcAction);
                }
            });
            actionsLayout.addView(actionView);
        }
    }

    /**
     * The parent decides how to reload: it either replaces this fragment with a new one or fetches
     * the record again.
     */
    @Override
    void reloadComponent() {
        getContainerFragment().reloadComponent();
    }

    @Override
    View getFragmentView() {
        return fragmentView;
    }
}
