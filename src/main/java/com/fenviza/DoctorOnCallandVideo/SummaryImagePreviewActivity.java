/*
 * Finds the value to show by scanning the records of the report that ZOHOCreator holds as its
 * current view. It then hands the image address, the value, the record id and the image position
 * to MobileUtil.loadBitmapDoNotCall, together with the preview image and progress views. If there
 * is no current report, or no record with that id and field, the screen closes at once.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * Shows a record's image over the whole screen: the image of field "SUMMARY_FIELD_TO_SHOW" of the
 * record "SUMMARY_CURRENT_RECORD_ID" of the current view ("BITMAP_KEY" is the image's address).
 */
public class SummaryImagePreviewActivity extends ZCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        setContentView(R.layout.activity_summary_image_preview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ZCRecordValue recordValue = null;
        // Defaults to -1 when the extra is missing, which then matches only a record whose id is
        // -1.
        long recordId = getIntent().getLongExtra("SUMMARY_CURRENT_RECORD_ID", -1);
        ZCReport zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        if (zcReport != null) {
            // The loop does not stop at a match; with duplicate ids the last matching record wins.
            for (ZCRecord zcRecord : zcReport.getRecords()) {
                if (zcRecord.getRecordId() == recordId) {
                    recordValue = zcRecord.getValue(getIntent().getStringExtra("SUMMARY_FIELD_TO_SHOW"));
                }
            }
        }
        // Checked before any view is filled, so a stale record id closes the screen instead of
        // failing on getField.
        if (recordValue == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.actionBarTitle)).setText(recordValue.getField().getDisplayName());
        ImageView imageView = (ImageView) findViewById(R.id.preview_imageview);
        // IMAGE_POS_IN_FIELD defaults to 0 when the caller sends none.
        MobileUtil.loadBitmapDoNotCall(getIntent().getStringExtra("BITMAP_KEY"), imageView, recordValue, this, null, null,
                findViewById(R.id.preview_progressbar), recordId, null, null, getIntent().getIntExtra("IMAGE_POS_IN_FIELD", 0));
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
