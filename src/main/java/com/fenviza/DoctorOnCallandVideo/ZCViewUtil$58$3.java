package com.fenviza.DoctorOnCallandVideo;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

/**
 * Hands the download that a tap on a media field row asked for (ZCViewUtil$58) to the system
 * download manager once the access token is known: the file goes to Downloads under its name.
 */
final class ZCViewUtil$58$3 implements AccessTokenFetchTask.AccessTokenFetchCallback {
    final ZCViewUtil$58 this$0;
    final DownloadManager.Request val$request;

    ZCViewUtil$58$3(ZCViewUtil$58 this$0, DownloadManager.Request request) {
        this.this$0 = this$0;
        this.val$request = request;
    }

    @Override
    public void onTokenFetchStart() {
    }

    @Override
    public void onTokenFetchCompleted(String accessToken) {
        if (accessToken != null) {
            this.val$request.addRequestHeader("Authorization", "Zoho-oauthtoken " + accessToken);
        }
        this.val$request.setTitle(this.this$0.val$fileDisplayName);
        this.val$request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        this.val$request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, this.this$0.val$fileName);
        DownloadManager downloadManager = (DownloadManager) this.this$0.val$context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(this.val$request);
        Toast.makeText(this.this$0.val$context, this.this$0.val$context.getString(R.string.photo_preview_message_downloading) + "...", Toast.LENGTH_SHORT).show();
    }
}
