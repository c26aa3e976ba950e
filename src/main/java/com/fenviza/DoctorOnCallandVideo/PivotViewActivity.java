package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

/**
 * A pivot chart or table (the current component, named on the bar): the server draws it as a web
 * page, shown here.
 */
public class PivotViewActivity extends LoadWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            getIntent().putExtra("URL_STRING", ZOHOCreatorReportUtil.INSTANCE.getPivotReportURL(ZOHOCreator.INSTANCE.getCurrentComponent()));
        } catch (ZCException e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.actionBarTitle)).setText(ZOHOCreator.INSTANCE.getCurrentComponent().getComponentName());
    }
}
