/*
 * Hosts the aggregate summary screen. If the app was not restarted from splash and a report is
 * current, it themes itself, sets up the toolbar with a back action, and places a
 * ReportAggregateSummaryFragment into aggregate_fragment_place; otherwise it finishes at once.
 * Going back, by the system button or the toolbar's back layout, also asks that fragment to cancel
 * its task.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class ReportAggregateSummaryActivity extends ZCBaseActivity {

    private Toolbar mToolbar;
    /**
     * Captured once when the activity is constructed, so onCreate checks the report that was
     * current at that moment.
     */
    private ZCReport zcReport = ZOHOCreator.INSTANCE.getCurrentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startAppFromSplashIfAppKilled runs first and short-circuits the check; when it returns
        // true or no report is current, the else branch finishes the activity without inflating
        // any layout.
        if (!MobileUtil.startAppFromSplashIfAppKilled(ReportAggregateSummaryActivity.this) && zcReport != null) {
            MobileUtil.setTheme(MobileUtil.getThemeColorType(), ReportAggregateSummaryActivity.this);
            setContentView(R.layout.activity_report_aggregate_summary);
            mToolbar = (Toolbar) findViewById(R.id.toolBar);
            setSupportActionBar(mToolbar);
            MobileUtil.setTitleBarFromTheme(ReportAggregateSummaryActivity.this, mToolbar, 1, getResources().getString(R.string.recordlisting_aggrsummary_label_title));
            setListenerForToolbarButtons(mToolbar);

            ReportAggregateSummaryFragment aggrSummaryFragment = new ReportAggregateSummaryFragment();
			FragmentTransaction rt = getSupportFragmentManager().beginTransaction();
			rt.replace(R.id.aggregate_fragment_place,aggrSummaryFragment);
			// commitAllowingStateLoss lets the replace go through even if the activity's state has
			// already been saved.
			rt.commitAllowingStateLoss();
        } else {
            ReportAggregateSummaryActivity.this.finish();
        }
    }

    private void setListenerForToolbarButtons(Toolbar toolBar) {
        if (toolBar != null) {
            final RelativeLayout backLayout = (RelativeLayout) toolBar.findViewById(R.id.backCancelActionLayout);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportAggregateSummaryActivity.this.onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isSyncing) {
        // Redraws the toolbar with both flags false, whatever mode is passed in.
        MobileUtil.changeToolbarDrawable(this, mToolbar, false, false);
    }

    @Override
    public void onBackPressed()
    {
        // super runs first, then the fragment's task is cancelled; cancelCurrentTask finds the
        // fragment by its container id.
        super.onBackPressed();
        cancelCurrentTask();
    }

    /**
     * Stops the summary's task, if it still runs.
     */
    public void cancelCurrentTask() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.aggregate_fragment_place);
        // instanceof is also false for a null result, so nothing happens when no fragment sits in
        // the container.
        if (fragment instanceof ReportAggregateSummaryFragment) {
            ((ReportAggregateSummaryFragment) fragment).cancelTask();
        }
    }

}
