package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.view.View;

/**
 * The invoker for tasks that carry their own ZCAsyncTask.AsyncTaskCallback: it does no work of its
 * own and only gives the task its screen. The progress and reload layouts are looked up in the
 * activity that holds the screen's view: no progress layout until one is set, and no reload
 * layout (the callbacks show network errors themselves).
 */
public class DefaultTaskInvokerImpl implements ZCTaskInvoker {

    private final Context context;
    private int progressBarId = 0;

    public DefaultTaskInvokerImpl(Context context, View screenView) {
        this.context = context;
    }

    @Override
    public void doInBackground() {
    }

    @Override
    public void onPostExecute() {
    }

    @Override
    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    @Override
    public int getReloadPageId() {
        return 0;
    }

    @Override
    public boolean getShowCrouton() {
        return true;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
