/*
 * Shows the report's current search, filter, group and sort choices before they are saved.
 * onCreate takes the report stored under the user-object key REPORT_SAVE_ZCVIEW and the current
 * application, themes the screen with the application's color, and lists the choices through a
 * ReportSaveRecyclerAdapter. The toolbar's close button goes back, and its save-as button opens
 * ZCViewUtil's save options for the same report. Configuration changes update the display metrics
 * and rebind the list.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class ReportSaveActivity extends ZCBaseActivity {

    private AppCompatActivity mActivity;
    private RecyclerView mRecyclerView;
    private Toolbar mToolbar;
    private ReportSaveRecyclerAdapter mAdapter;
    private ZCReport zcReport;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.System.getFloat(getContentResolver(),Settings.System.FONT_SCALE,1.0f);
        mActivity = ReportSaveActivity.this;
        zcReport = (ZCReport) MobileUtil.getUserObject("REPORT_SAVE_ZCVIEW");
        ZCApplication  zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        // The splash check runs only when both the report and the application are present, because
        // || short-circuits; any true condition finishes the activity and returns before a layout
        // is set.
        if(zcReport==null || zcApplication == null || MobileUtil.startAppFromSplashIfAppKilled(mActivity)) {
            finish();
            return;
        }
        int themeColor = zcApplication.getThemeColor();
        MobileUtil.setTheme(themeColor, mActivity);
        setContentView(R.layout.activity_report_save);
        mToolbar = (Toolbar)findViewById(R.id.save_report_toolbar);
        MobileUtil.setTitleBarFromTheme(ReportSaveActivity.this, mToolbar, 3, mActivity.getResources().getString(R.string.recordlisting_reportsave_label_savechanges));
        setSupportActionBar(mToolbar);
        setListenerForToolBarButtons();
        mRecyclerView = (RecyclerView)findViewById(R.id.save_report_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ReportSaveRecyclerAdapter(mActivity, zcReport);
        mRecyclerView.setAdapter(mAdapter);
        // The previous default handler is captured so the new one can print the stack trace and
        // then pass the same thread and throwable on; with no previous handler the exception is
        // only printed.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

    private void setListenerForToolBarButtons() {
        if(mToolbar != null) {
            RelativeLayout backLayout = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);
            ProximaNovaTextView backCancelActionIcon = (ProximaNovaTextView) backLayout.findViewById(R.id.backCancelActionIcon);
            // On this screen the icon text of the shared back layout is replaced with the close
            // icon.
            backCancelActionIcon.setText(getResources().getString(R.string.icon_close));
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            RelativeLayout doneLayout = (RelativeLayout) mToolbar.findViewById(R.id.doneActionLayout);
            ProximaNovaTextView doneActionTextView = (ProximaNovaTextView) doneLayout.findViewById(R.id.doneActionTextView);
            // The done action is relabelled as save-as, in capitals.
            MobileUtil.setTextAllCaps(doneActionTextView, mActivity.getResources().getString(R.string.recordlisting_reportsave_label_saveas), true);
            doneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					ZCViewUtil.showReportSaveOptions((AppCompatActivity) mActivity,zcReport);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the app's configuration no longer matches the system's, the system configuration is
        // pushed through onConfigurationChanged as if the device had reported it.
        if (MobileUtil.isAppConfigurationDifferentFromSystem(ReportSaveActivity.this)) {
            Configuration configuration = Resources.getSystem().getConfiguration();
            onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Display metrics are updated before the rebind is scheduled, so the rows are recreated
        // with the new values.
        MobileUtil.changeDisplayMetricsForConfiguration(this,newConfig);
        // Setting the same adapter again after 100ms makes the RecyclerView drop its current views
        // and bind them afresh.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setAdapter(mAdapter);
            }
        }, 100);
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isSyncing) {}
}
