package com.fenviza.DoctorOnCallandVideo;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

/**
 * Hears how the download a tap on a media field row started (ZCViewUtil$58) went: the row shows
 * its details again; a downloaded file is then opened, a failure is told in a snackbar.
 */
final class ZCViewUtil$58$2 implements FileDownloader.FileDownloadStatusListener {
    final ZCViewUtil$58 this$0;

    ZCViewUtil$58$2(ZCViewUtil$58 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onDownloadCompleted(File file) {
        ZCViewUtil.downloaderRunningThreads.remove(this.this$0.val$downloadFileId);
        this.this$0.val$progressBarDownloader.setVisibility(View.GONE);
        this.this$0.val$mediaFieldDetailsLayout.setVisibility(View.VISIBLE);
        this.this$0.val$mediaFieldLine2.setText(this.this$0.val$playOrOpen);
        if (this.this$0.val$onPostFileDownloadActionsHelper != null) {
            this.this$0.val$onPostFileDownloadActionsHelper.onFileDownloaded(file);
        }
        // The file is on the device now and no download of it runs, so the same tap opens it.
        this.this$0.onClick(this.this$0.val$mainLayout1);
    }

    @Override
    public void onDownloadFailed() {
        ZCViewUtil.downloaderRunningThreads.remove(this.this$0.val$downloadFileId);
        this.this$0.val$progressBarDownloader.setVisibility(View.GONE);
        this.this$0.val$mediaFieldDetailsLayout.setVisibility(View.VISIBLE);
        Snackbar.make(this.this$0.val$mainLayout1, this.this$0.val$context.getString(R.string.reports_message_downloadfailed), Snackbar.LENGTH_SHORT).show();
    }
}
