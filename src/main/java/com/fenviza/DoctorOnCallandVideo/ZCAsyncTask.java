/*
 * Follows the AsyncTask order. onPreExecute hides the reload layout and may show the progress
 * layout. doInBackground runs the callback's work, or the invoker's work with the state when one
 * was given, and keeps any exception instead of throwing it. onPostExecute hides the progress
 * layout and hands on the outcome. On completion a callback gets both the result and the
 * exception, while an invoker's onPostExecute is called only on success. Views are looked up by id
 * in the invoker's own view first, then in its activity.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.exception.ZCException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a ZCTaskInvoker's background work (or an AsyncTaskCallback's) off the main thread. While it
 * runs the invoker's progress layout shows; a network failure shows the invoker's reload layout,
 * any other failure its message.
 */
public class ZCAsyncTask<T> extends AsyncTask<Object, Void, T> {

    public interface AsyncTaskCallback<T> {
        T doInBackground() throws ZCException;

        void onPostExecute(T result, Exception exception, ZCAsyncTask task);
    }

    /**
     * At most four tasks run at once on this pool; tasks started with plain execute() use
     * AsyncTask's default executor instead.
     */
    private static final Executor zcAsyncExecutor = Executors.newFixedThreadPool(4);

    private final ZCTaskInvoker invoker;
    /**
     * When non-null, the invoker's doInBackground(state) and onPostExecute(state) are called
     * instead of the no-argument ones.
     */
    private final Integer state;
    private AsyncTaskCallback<T> taskCallback;
    /**
     * Written on the worker thread and read in onPostExecute on the main thread; AsyncTask orders
     * the two.
     */
    private Exception exception;
    private boolean showLoading;
    private final int loaderType;
    private final String loaderText;
    /**
     * Any value other than 0 leaves a network error to the callback or invoker; nothing is shown
     * for it here.
     */
    private int showNetworkErrorType = 0;
    private boolean showAlertDialogForErrorOccurredCase = false;

    public ZCAsyncTask(ZCTaskInvoker invoker) {
        this(invoker, null);
    }

    public ZCAsyncTask(ZCTaskInvoker invoker, Integer state) {
        this.invoker = invoker;
        this.state = state;
        // The loader settings that MobileUtil holds apply to the next task only.
        showLoading = MobileUtil.isShowLoading();
        loaderType = MobileUtil.getLoaderType();
        loaderText = MobileUtil.getLoaderText();
        MobileUtil.setShowLoading(true);
        MobileUtil.setLoaderType(0);
        MobileUtil.setLoaderText(null);
    }

    public static Executor getZcAsyncExecutor() {
        return zcAsyncExecutor;
    }

    public void setTaskCallback(AsyncTaskCallback<T> taskCallback) {
        this.taskCallback = taskCallback;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setShowNetworkErrorType(int showNetworkErrorType) {
        this.showNetworkErrorType = showNetworkErrorType;
    }

    public void setShowAlertDialogForErrorOccurredCase(boolean showAlertDialogForErrorOccurredCase) {
        this.showAlertDialogForErrorOccurredCase = showAlertDialogForErrorOccurredCase;
    }

    public int getLoaderType() {
        return loaderType;
    }

    public void cancelAsyncTask() {
        // cancel(true) may interrupt the worker, and onPostExecute then does not run, so the
        // progress layout is hidden here instead.
        cancel(true);
        showLayout(invoker.getProgressBarId(), false);
    }

    /**
     * The invoker's own layout first (a fragment's view, which a task started from onCreateView
     * finds through getFragmentView), then its activity's.
     */
    private View findView(int id) {
        // An id of 0 finds nothing.
        if (id == 0) {
            return null;
        }
        View own = invoker instanceof ZCFragment ? ((ZCFragment) invoker).getFragmentView() : invoker instanceof Fragment ? ((Fragment) invoker).getView() : null;
        if (own != null) {
            View view = own.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        Context context = invoker.getContext();
        // Null when the invoker's context is not an activity, so nothing is shown or hidden.
        return context instanceof Activity ? ((Activity) context).findViewById(id) : null;
    }

    private void showLayout(int id, boolean show) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onPreExecute() {
        // A reload layout left visible by an earlier failure is hidden before the new attempt.
        showLayout(invoker.getReloadPageId(), false);
        if (showLoading) {
            showLayout(invoker.getProgressBarId(), true);
            View progress = findView(invoker.getProgressBarId());
            // Only a custom text replaces what loading_text shows; without one the view keeps its
            // text.
            if (loaderText != null && progress != null) {
                View text = progress.findViewById(R.id.loading_text);
                if (text instanceof TextView) {
                    ((TextView) text).setText(loaderText);
                }
            }
        }
    }

    @Override
    protected T doInBackground(Object... params) {
        try {
            if (taskCallback != null) {
                // With a callback set, the invoker's own work is skipped and the callback's return
                // value becomes the task's result.
                return taskCallback.doInBackground();
            }
            if (state != null) {
                invoker.doInBackground(state);
            } else {
                invoker.doInBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(T result) {
        // Hidden in every outcome, before any failure is shown.
        showLayout(invoker.getProgressBarId(), false);
        if (exception != null) {
            // The failure is shown first; a callback still gets the exception afterwards to act
            // on.
            onFailure();
        }
        if (taskCallback != null) {
            taskCallback.onPostExecute(result, exception, this);
        } else if (exception == null) {
            if (state != null) {
                invoker.onPostExecute(state);
            } else {
                invoker.onPostExecute();
            }
        }
    }

    private void onFailure() {
        Context context = invoker.getContext();
        // A plain exception is wrapped with its message, or with its toString when the message is
        // null, so the steps below deal with one type.
        ZCException zcException = exception instanceof ZCException ? (ZCException) exception
                : new ZCException(exception.getMessage() == null ? exception.toString() : exception.getMessage(), 2, "");
        boolean isNetworkError = zcException.isNetworkUnAvailableException();
        if (isNetworkError && showNetworkErrorType != 0) {
            // the callback shows this network error in its own way
        } else if (isNetworkError && findView(invoker.getReloadPageId()) != null) {
            showLayout(invoker.getReloadPageId(), true);
        } else if (context != null) {
            // A splash screen can suppress the Toast, but not the alert dialog.
            boolean hideCrouton = invoker instanceof SplashScreen && ((SplashScreen) invoker).isHideCroutonIfCroutonEnabledInPortal();
            // An alert is used when this task asks for one or the invoker turns croutons off;
            // otherwise a long Toast.
            if (showAlertDialogForErrorOccurredCase || !invoker.getShowCrouton()) {
                MobileUtil.showAlertDialog(context, zcException.getMessage(), "");
            } else if (!hideCrouton) {
                Toast.makeText(context, zcException.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        // Runs after any message, and also when showNetworkErrorType made the message step do
        // nothing.
        if (invoker instanceof SplashScreen) {
            ((SplashScreen) invoker).actionsMustbeDoneAfterBackgroundTaskFailure(zcException);
        }
    }
}
