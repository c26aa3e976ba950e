package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.net.URLConnection;

/**
 * Click handler for a media field row. It opens the file if it is already fully downloaded, shows
 * a no-network notice when offline, and otherwise starts a download unless one is already running
 * for this field value.
 */
final class ZCViewUtil$58 implements View.OnClickListener {
    final File val$finalFile;
    final ZCRecordValue val$zcRecordValue;
    final long val$recId;
    final String val$value;
    final boolean val$isInternalDownloadFlow;
    final Context val$context;
    final ZCFieldType val$type;
    final ProgressBar val$progressBarDownloader;
    final LinearLayout val$mediaFieldDetailsLayout;
    final LinearLayout val$mainLayout1;
    final String val$fileName;
    final DetailViewFragment val$detailViewFrag;
    final ZCFragment val$containerFrag;
    final String val$internalDownloadPath;
    final String val$downloadFileId;
    final ProximaNovaTextView val$mediaFieldLine1;
    final String val$playOrOpen;
    final ProximaNovaTextView val$mediaFieldLine2;
    final ZCViewUtil.OnPostSummaryFileDownloadActionsHelper val$onPostFileDownloadActionsHelper;
    final String val$fileDisplayName;
    final String val$finalDownloadLoc;

    ZCViewUtil$58(File finalFile, ZCRecordValue zcRecordValue, long recId, String value, boolean isInternalDownloadFlow,
            Context context, ZCFieldType type, ProgressBar progressBarDownloader, LinearLayout mediaFieldDetailsLayout,
            LinearLayout mainLayout1, String fileName, DetailViewFragment detailViewFrag, ZCFragment containerFrag,
            String internalDownloadPath, String downloadFileId, ProximaNovaTextView mediaFieldLine1, String playOrOpen,
            ProximaNovaTextView mediaFieldLine2,
            ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper, String fileDisplayName,
            String finalDownloadLoc) {
        this.val$finalFile = finalFile;
        this.val$zcRecordValue = zcRecordValue;
        this.val$recId = recId;
        this.val$value = value;
        this.val$isInternalDownloadFlow = isInternalDownloadFlow;
        this.val$context = context;
        this.val$type = type;
        this.val$progressBarDownloader = progressBarDownloader;
        this.val$mediaFieldDetailsLayout = mediaFieldDetailsLayout;
        this.val$mainLayout1 = mainLayout1;
        this.val$fileName = fileName;
        this.val$detailViewFrag = detailViewFrag;
        this.val$containerFrag = containerFrag;
        this.val$internalDownloadPath = internalDownloadPath;
        this.val$downloadFileId = downloadFileId;
        this.val$mediaFieldLine1 = mediaFieldLine1;
        this.val$playOrOpen = playOrOpen;
        this.val$mediaFieldLine2 = mediaFieldLine2;
        this.val$onPostFileDownloadActionsHelper = onPostFileDownloadActionsHelper;
        this.val$fileDisplayName = fileDisplayName;
        this.val$finalDownloadLoc = finalDownloadLoc;
    }

    @Override
    public void onClick(View view) {
        // The running-download key is field name + record id + value. A file that exists while its
        // key is still registered counts as incomplete, so it is not opened.
        if (this.val$finalFile.exists() && !ZCViewUtil.downloaderRunningThreads.contains(this.val$zcRecordValue.getField().getFieldName() + this.val$recId + this.val$value)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // Files in internal storage, and any file from Android N on, must be shared through the FileProvider
            if (Build.VERSION.SDK_INT >= 24 || this.val$isInternalDownloadFlow) {
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION. Without it the receiving app cannot
                // read the content URI.
                intent.addFlags(1);
                // The authority must equal the provider declared as package name + ".provider".
                // getUriForFile throws IllegalArgumentException for a file outside that provider's
                // configured paths.
                Uri uriForFile = FileProvider.getUriForFile(this.val$context, this.val$context.getPackageName() + ".provider", this.val$finalFile);
                // guessContentTypeFromName returns null for an unknown extension, which leaves the
                // intent without a MIME type.
                intent.setDataAndType(uriForFile, URLConnection.guessContentTypeFromName(uriForFile.toString()));
            } else {
                // Plain file URIs are used only below API 24 for non-internal files. From API 24
                // on, exposing one throws FileUriExposedException.
                Uri fromFile = Uri.fromFile(this.val$finalFile);
                intent.setDataAndType(fromFile, URLConnection.guessContentTypeFromName(fromFile.toString()));
            }
            if (this.val$type == ZCFieldType.AUDIO) {
                // When no installed app handles the audio intent, playback falls back to the
                // in-app player. That fallback casts the context to Activity.
                if (this.val$context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    this.val$context.startActivity(Intent.createChooser(intent, MobileUtil.getActivity().getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
                } else {
                    MobileUtil.getCustomAudioPlayer(this.val$finalFile.getPath(), (Activity) this.val$context);
                }
            } else {
                this.val$context.startActivity(Intent.createChooser(intent, MobileUtil.getActivity().getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
            }
        } else if (!MobileUtil.isNetworkAvailable(MobileUtil.getActivity())) {
            // The spinner shows for 300 ms before the snackbar, so the tap gets visible feedback.
            // Duration -1 is Snackbar.LENGTH_SHORT.
            this.val$progressBarDownloader.setVisibility(View.VISIBLE);
            this.val$mediaFieldDetailsLayout.setVisibility(View.GONE);
            // new Handler() binds to the calling thread's looper. This works because click
            // callbacks arrive on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZCViewUtil$58.this.val$mediaFieldDetailsLayout.setVisibility(View.VISIBLE);
                    ZCViewUtil$58.this.val$progressBarDownloader.setVisibility(View.GONE);
                    Snackbar.make(ZCViewUtil$58.this.val$mainLayout1, ZCViewUtil$58.this.val$context.getResources().getString(R.string.commonerror_nonetwork), -1).show();
                }
            }, 300);
        } else if (!ZCViewUtil.downloaderRunningThreads.contains(this.val$zcRecordValue.getField().getFieldName() + this.val$recId + this.val$value)) {
            // The internal flow writes only to the app's private directory, so it skips the
            // permission check.
            if (this.val$isInternalDownloadFlow || AppPermissionsUtil.checkAppPermission(MobileUtil.getActivity(), null, 103, 200, true)) {
                // This default URL uses the current view's component link name. It is replaced
                // below only for subform record summaries.
                String fileDownloadURL = ZOHOCreator.getFileDownloadURL(this.val$fileName, ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, this.val$zcRecordValue.getField().getFieldName(), null, null);
                if ((this.val$context instanceof Activity) && ((this.val$detailViewFrag instanceof DetailViewFragment) || (this.val$containerFrag instanceof TableViewFragment))) {
                    Intent intent2 = ((Activity) this.val$context).getIntent();
                    // A subform record summary needs the parent record and linked view appended to
                    // the file name as query parameters. Missing long extras become -1. A missing
                    // string extra is appended as the text "null".
                    if (intent2.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {
                        // An inline subform sends subFormLinkedViewId and keeps the current view
                        // as component. The other kind sends linkSubViewCompId and uses
                        // LINKED_VIEW_LINK_NAME as component.
                        if (intent2.getBooleanExtra("IS_INLINE_SUBFORM", false)) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(this.val$fileName);
                            sb.append("&recLinkID=");
                            sb.append(intent2.getLongExtra("SUBFORM_REC_ID", -1));
                            sb.append("&subFormLinkedViewId=");
                            sb.append(intent2.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1));
                            sb.append("&linkedViewAppLinkName=");
                            sb.append(intent2.getStringExtra("LINKED_VIEW_APP_LINKNAME"));
                            sb.append("&linkedViewLinkName=");
                            sb.append(ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName());
                            fileDownloadURL = ZOHOCreator.getFileDownloadURL(sb.toString(), ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, this.val$zcRecordValue.getField().getFieldName(), null, null);
                        } else {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(this.val$fileName);
                            sb2.append("&recLinkID=");
                            sb2.append(intent2.getLongExtra("SUBFORM_REC_ID", -1));
                            sb2.append("&linkSubViewCompId=");
                            sb2.append(intent2.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1));
                            sb2.append("&linkedViewAppLinkName=");
                            sb2.append(intent2.getStringExtra("LINKED_VIEW_APP_LINKNAME"));
                            sb2.append("&linkedViewLinkName=");
                            sb2.append(ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName());
                            fileDownloadURL = ZOHOCreator.getFileDownloadURL(sb2.toString(), ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), intent2.getStringExtra("LINKED_VIEW_LINK_NAME"), true, this.val$zcRecordValue.getField().getFieldName(), null, null);
                        }
                    }
                }
                if (this.val$isInternalDownloadFlow) {
                    // Download into the app's private files directory
                    FileDownloader downloader = new FileDownloader(fileDownloadURL, this.val$context.getFilesDir().getPath() + this.val$internalDownloadPath, this.val$fileName);
                    downloader.setFileDownloadStatusListener(new ZCViewUtil$58$2(this));
                    downloader.startDownload();
                    // The spinner replaces the details row until the download listener reports
                    // back.
                    this.val$progressBarDownloader.setVisibility(View.VISIBLE);
                    this.val$mediaFieldDetailsLayout.setVisibility(View.GONE);
                    // The id is registered after startDownload, which marks this download as
                    // running.
                    ZCViewUtil.downloaderRunningThreads.add(this.val$downloadFileId);
                } else {
                    // Hand the download to the system DownloadManager once an access token is available
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileDownloadURL));
                    AccessTokenFetchTask.getAccessToken(new ZCViewUtil$58$3(this, request));
                }
            }
        }
    }
}
