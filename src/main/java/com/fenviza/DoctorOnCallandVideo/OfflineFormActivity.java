package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;

/**
 * The offline (or, with "ISFAILEDENTRIES", failed) entries of the form in the "ZCCOMPONENT"
 * extra, titled with the form's name. The form's definition is fetched, its entries are read from
 * the device as the current view (failed ones: every submission kept for the form; offline ones:
 * only those stored and waiting for upload) and listed as a report's records are. Its opener
 * reloads its list whenever this screen closes.
 */
public class OfflineFormActivity extends ZCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        setContentView(R.layout.activity_offline_form);
        ZCComponent zcComponent = getIntent().getParcelableExtra("ZCCOMPONENT");
        String title = zcComponent != null ? zcComponent.getComponentName() : "";
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(toolbar);
        MobileUtil.setTitleBarFromTheme(this, toolbar, 1, title);
        toolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final boolean isFailedEntries = getIntent().getBooleanExtra("ISFAILEDENTRIES", false);
        ZCAsyncTask<ZCReport> task = new ZCAsyncTask<ZCReport>(new DefaultTaskInvokerImpl(this, null));
        task.setTaskCallback(new ZCAsyncTask.AsyncTaskCallback<ZCReport>() {
            @Override
            public ZCReport doInBackground() throws ZCException {
                ZCForm zcForm = ZOHOCreatorFormUtil.getForm(zcComponent);
                if (isFailedEntries) {
                    ZOHOCreator.INSTANCE.loadRecordsFromOfflineSubmissions(zcForm, false);
                } else {
                    ZOHOCreator.INSTANCE.getFormOfflinedRecords(zcForm, true);
                }
                // Every entry is read at once: nothing more to load.
                ZOHOCreator.INSTANCE.getCurrentView().setLastReached(true);
                return ZOHOCreator.INSTANCE.getCurrentView();
            }

            @Override
            public void onPostExecute(ZCReport result, Exception exception, ZCAsyncTask task) {
                if (exception != null || isFinishing()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
                EntriesFragment entriesFragment = new EntriesFragment();
                entriesFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, entriesFragment).commitAllowingStateLoss();
            }
        });
        task.execute();
    }

    /**
     * The entries as a report's records, without the report's tools: they work on the server's
     * reports, not on entries kept on the device.
     */
    public static class EntriesFragment extends ListReportFragment {

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        }
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
