package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;

import com.zoho.creator.framework.exception.ZCException;

/**
 * The screen a ZCAsyncTask works for: it does the task's background work, applies the result,
 * and names the progress and reload (network error) layouts that the task shows.
 */
public interface ZCTaskInvoker {

    void doInBackground() throws ZCException, CloneNotSupportedException;

    void onPostExecute();

    /**
     * A task started with a state hands it on; invokers that keep their own state field take the
     * plain call.
     */
    default void doInBackground(int state) throws ZCException, CloneNotSupportedException {
        doInBackground();
    }

    default void onPostExecute(int state) {
        onPostExecute();
    }

    void setProgressBarId(int progressBarId);

    int getProgressBarId();

    default void setReloadPageId(int reloadPageId) {
    }

    int getReloadPageId();

    default void setShowCrouton(boolean isShowCrouton) {
    }

    boolean getShowCrouton();

    Context getContext();
}
