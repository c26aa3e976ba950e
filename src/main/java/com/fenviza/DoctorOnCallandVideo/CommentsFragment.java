/*
 * Shows a record's comment thread and runs every comment operation as a background task.
 * onCreateView reads the report and record from shared user objects, attaches or creates the
 * record's conversation, and hands it to a CommentsLayout that calls back into this fragment for
 * loading, posting, deleting and mention suggestions. Each operation goes through executeTask,
 * which sets loader and error display per task type and keeps the task in runningTasks so
 * onDestroy can cancel it. The conversation's total comment count drives the title and is written
 * back to the record after changes and on stop.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.conversation.ZCComment;
import com.zoho.creator.framework.model.conversation.ZCCommentContent;
import com.zoho.creator.framework.model.conversation.ZCConversation;
import com.zoho.creator.framework.model.conversation.ZCUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentsFragment extends ZCFragment implements CommentsLayout.CommentsDataPresenter {
    private ZCBaseActivity mActivity;
    private ZCReport zcReport;
    private View fragmentView;
    private ZCRecord zcRecord;
    private com.fenviza.DoctorOnCallandVideo.CommentsLayout mCommentsLayout;
    private DefaultTaskInvokerImpl taskInvoker;
    /**
     * Tasks started by executeTask and not yet finished; entries are removed in onTaskFinished and
     * all remaining ones are cancelled in onDestroy.
     */
    private List<ZCAsyncTask> runningTasks;
    private ZCConversation zcConversation;
    /**
     * Ensures the mention onboarding message appears at most once per fragment instance, even
     * across several successful loads.
     */
    private boolean mentionOnBoardingMsgIsShown;

    public CommentsFragment() {
        // Only a default; onCreateView replaces it with the report stored under the shared user
        // object key.
        zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        zcRecord = null;
        runningTasks = new ArrayList<ZCAsyncTask>(0);
        zcConversation = null;
        mentionOnBoardingMsgIsShown = false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (ZCBaseActivity) getActivity();
        Object reportObject = MobileUtil.getUserObject("ZCReportKey");
        Object commentsObject = MobileUtil.getUserObject("ZCRecordCommentsKey");
        boolean startApp = MobileUtil.startAppFromSplashIfAppKilled(mActivity);
        // If the app was restarted from the splash screen or either shared object is missing or of
        // the wrong type, the activity closes and an empty View is returned, so mCommentsLayout
        // and taskInvoker stay null.
        if (startApp || !(commentsObject instanceof ZCRecord) || !(reportObject instanceof ZCReport)) {
            mActivity.finish();
            return new View(mActivity);
        }
        zcReport = (ZCReport) reportObject;
        zcRecord = (ZCRecord) commentsObject;
        zcConversation = zcRecord.getConversation();
        // A new conversation is seeded with the record's stored comment count so the title can
        // show a count before any comments load.
        if (zcConversation == null) {
            zcConversation = new ZCConversation();
            zcConversation.setTotalCommentsCount(zcRecord.getCommentsCount());
            zcRecord.setConversation(zcConversation);
        }
        fragmentView = inflater.inflate(R.layout.comments_fragment_layout, container, false);
        // Called after zcConversation is attached to the record, because getTitleString reads the
        // count through zcRecord.getConversation().
        updateTitle();
        mCommentsLayout = (com.fenviza.DoctorOnCallandVideo.CommentsLayout) fragmentView.findViewById(R.id.comments_layout_continer);
        mCommentsLayout.setDataPresenter(this);
        mCommentsLayout.setZCComments(zcConversation);
        mCommentsLayout.setReadOnlyComments(zcReport.isReadOnlyComments());
        // The invoker must exist before loadComments, since executeTask builds every ZCAsyncTask
        // from it.
        taskInvoker = new DefaultTaskInvokerImpl(mActivity, fragmentView);
        loadComments(null, false);
        return fragmentView;
    }

    private void updateTitle() {
        if (mActivity instanceof TitleBarHelper) {
            ((TitleBarHelper) mActivity).setTitle(getTitleString());
        }
    }

    private String getTitleString() {
        // Chooses the label from the total count: 1 gives "1 " plus the singular label, 5 gives "5
        // " plus the plural label, and 0 or no conversation gives the plural label alone.
        if (zcRecord != null && zcRecord.getConversation() != null && zcRecord.getConversation().getTotalCommentsCount() >= 1) {
            if (zcRecord.getConversation().getTotalCommentsCount() == 1) {
                return 1 + " " + getResources().getString(R.string.recordsummary_comment_commentlabel);
            }
            return zcRecord.getConversation().getTotalCommentsCount() + " " + getResources().getString(R.string.recordsummary_comment_commentslabel);
        }
        return getResources().getString(R.string.recordsummary_comment_commentslabel);
    }

    @Override
    View getFragmentView() {
        return fragmentView;
    }

    @Override
    void reloadComponent() {
    }

    // Task types: 12001 initial load, 12002 load more, 12003 post, 12004 delete,
    // 12005 mention suggestions, 12006 replies
    private void executeTask(int taskType, ZCAsyncTask.AsyncTaskCallback asyncTaskCallback) {
        ZCAsyncTask asyncTask = new ZCAsyncTask(taskInvoker);
        // Delete shows a loader with a "deleting..." text and loader type 999; the post,
        // load-more, mention and reply types run without a loader and use network error type 701;
        // the initial load uses loader type 998.
        if (taskType == 12004) {
            MobileUtil.setLoaderText(mActivity.getResources().getString(R.string.recordsummary_label_deleting) + "...");
            MobileUtil.setLoaderType(999);
        } else if (taskType == 12003 ||
                taskType == 12002 ||
                taskType == 12005 ||
                taskType == 12006) {
            asyncTask.setShowLoading(false);
            asyncTask.setShowNetworkErrorType(701);
        } else if (taskType == 12003) {
            MobileUtil.setLoaderType(999);
            asyncTask.setShowNetworkErrorType(702);
        } else if (taskType == 12001) {
            MobileUtil.setLoaderType(998);
        }
        asyncTask.setTaskCallback(asyncTaskCallback);
        asyncTask.execute();
        // Added after execute so onDestroy can cancel it if the fragment goes away first.
        runningTasks.add(asyncTask);
    }

    private void onTaskFinished(ZCAsyncTask task) {
        runningTasks.remove(task);
    }

    @Override
    public void loadComments(ZCComment comment, final boolean moreComments) {
        // Picks the task type: a non-null parent comment means loading its replies, otherwise
        // moreComments selects load more, otherwise the initial load.
        int taskType = 12001;
        if (comment != null) {
            taskType = 12006;
        } else if (moreComments) {
            taskType = 12002;
        }
        final ZCComment parentComment = comment;
        executeTask(taskType, new ZCAsyncTask.AsyncTaskCallback<List<ZCComment>>() {
            @Override
            public List<ZCComment> doInBackground() throws ZCException {
                return ZOHOCreatorReportUtil.INSTANCE.getCommentsForRecord(zcReport, zcRecord, parentComment);
            }

            @Override
            public void onPostExecute(List<ZCComment> result, Exception exception, ZCAsyncTask task) {
                onTaskFinished(task);
                // A null result, as after an exception, leaves the layout unchanged;
                // hasMoreComments is read from the conversation after the background call so the
                // layout learns whether to offer further loading.
                if (result != null) {
                    mCommentsLayout.addComments(parentComment, result, zcConversation.hasMoreComments(), moreComments);
                }
                // The onboarding hint needs a load with no exception, and the stored preference is
                // set to false so it is not shown again on later opens.
                if (exception == null && !mentionOnBoardingMsgIsShown && ZCViewUtil.isNeedToShowOnBoarding(mActivity, "COMMENT_MENTIONS_ON_BOARDING")) {
                    mCommentsLayout.showMentionOnBoardingMsg();
                    mentionOnBoardingMsgIsShown = true;
                    ZCViewUtil.updateOnBoardingPreference(mActivity, "COMMENT_MENTIONS_ON_BOARDING", false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every unfinished task so none of their onPostExecute callbacks touch this
        // fragment's views after it is destroyed.
        for (ZCAsyncTask task : runningTasks) {
            if (task != null) {
                task.cancelAsyncTask();
            }
        }
        runningTasks.clear();
        if (zcRecord != null) {
            // Detaching the conversation means the next open of this record builds a fresh one
            // from the stored comment count.
            zcRecord.setConversation(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (zcRecord != null) {
            if (zcRecord.getConversation() != null) {
                // Copies the live total back to the record so screens showing the record's count
                // see comments added or deleted here.
                zcRecord.setCommentsCount(zcRecord.getConversation().getTotalCommentsCount());
            }
        }
    }

    @Override
    public void postComment(final ZCCommentContent content, final ZCComment parentComment) {
        executeTask(12003, new ZCAsyncTask.AsyncTaskCallback<ZCComment>() {
            @Override
            public ZCComment doInBackground() throws ZCException {
                // A null parent posts a top-level comment, sent as parent id -1L.
                return ZOHOCreatorReportUtil.INSTANCE.addCommentToRecord(zcReport, zcRecord, content, parentComment != null ? parentComment.getCommentId() : -1L);
            }

            @Override
            public void onPostExecute(ZCComment comment, Exception exception, ZCAsyncTask task) {
                onTaskFinished(task);
                boolean commentAdded = comment != null;
                if (commentAdded) {
                    zcConversation.addComment(comment, parentComment, true);
                }
                // The layout is told in every case, with a null comment on failure and a flag
                // saying whether the failure was a ZCException, so it can restore its input state.
                mCommentsLayout.onCommentAdded(comment, parentComment, exception instanceof ZCException);
                if (commentAdded) {
                    afterCommentsListChanged();
                }
            }
        });
    }

    /**
     * Refreshes the title and syncs the record's count after a successful post or delete; it
     * assumes the record still has its conversation attached.
     */
    private void afterCommentsListChanged() {
        updateTitle();
        if (zcRecord != null) {
            zcRecord.setCommentsCount(zcRecord.getConversation().getTotalCommentsCount());
        }
    }

    @Override
    public void deleteComment(final ZCComment zcComment) {
        executeTask(12004, new ZCAsyncTask.AsyncTaskCallback<Boolean>() {
            @Override
            public Boolean doInBackground() throws ZCException {
                return ZOHOCreatorReportUtil.INSTANCE.deleteCommentFromRecord(zcReport, zcRecord, zcComment);
            }

            /**
             *
             * This Method is called after the Background Task defined in
             * doInBackground() is completed. It is called inside a UI Thread
             * which means that it can be used for activities such as UI updates
             * within this Activity.
             *
             * @param deletedStatus
             *            This is the result object obtained from doInBackground()
             * @param exception
             *            Indicates the type of exception that occurred in
             *            doInBackground()
             */
            @Override
            public void onPostExecute(Boolean deletedStatus, Exception exception, ZCAsyncTask task) {
                onTaskFinished(task);
                // A null result is treated the same as false, so the conversation and count change
                // only on a confirmed delete.
                boolean commentDeleted = deletedStatus != null && deletedStatus;
                if (commentDeleted) {
                    zcConversation.removeComment(zcComment, true);
                }
                mCommentsLayout.onCommentDeleted(zcComment, commentDeleted, exception instanceof ZCException);
                if (commentDeleted) {
                    afterCommentsListChanged();
                }
            }
        });
    }

    @Override
    public void getUserSuggestions(final String queryString) {
        executeTask(12005, new ZCAsyncTask.AsyncTaskCallback<List<ZCUser>>() {

            @Override
            public List<ZCUser> doInBackground() throws ZCException {
                return ZOHOCreatorReportUtil.INSTANCE.getUsersForCommentMention(zcReport, queryString);
            }

            @Override
            public void onPostExecute(List<ZCUser> users, Exception exception, ZCAsyncTask task) {
                onTaskFinished(task);
                // The query is passed back so the layout can match the returned users to the text
                // they were requested for; users may be null after a failure.
                mCommentsLayout.onUserSuggestionsFetched(users, queryString);
            }
        });
    }
}
