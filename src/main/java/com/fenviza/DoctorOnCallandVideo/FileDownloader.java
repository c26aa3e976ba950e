/*
 * Fetches a URL to a file off the main thread and reports the result back on the main thread.
 * startDownload hands download() to an AsyncTask, and download() returns the written file or null.
 * onPostExecute turns that result into one listener call. The listener is read only when the task
 * finishes, so it may be set after startDownload; if it is still null by then, the result is
 * dropped.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.os.AsyncTask;

import com.zoho.creator.framework.interfaces.ZCOauthHelper;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file of the creator server (with the signed-in user's authorization) into a folder
 * of the device and tells its listener, on the main thread, how it went.
 */
public class FileDownloader {

    /**
     * Each startDownload leads to at most one of these calls, made on the main thread.
     */
    public interface FileDownloadStatusListener {

        void onDownloadCompleted(File file);

        void onDownloadFailed();
    }

    private final String urlString;
    private final String dirPath;
    private final String fileName;
    private FileDownloadStatusListener fileDownloadStatusListener;

    public FileDownloader(String urlString, String dirPath, String fileName) {
        this.urlString = urlString;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public void setFileDownloadStatusListener(FileDownloadStatusListener fileDownloadStatusListener) {
        this.fileDownloadStatusListener = fileDownloadStatusListener;
    }

    public void startDownload() {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                return download();
            }

            @Override
            protected void onPostExecute(File file) {
                // With no listener the outcome is discarded, and a written file stays on disk.
                if (fileDownloadStatusListener == null) {
                    return;
                }
                if (file != null) {
                    fileDownloadStatusListener.onDownloadCompleted(file);
                } else {
                    fileDownloadStatusListener.onDownloadFailed();
                }
            }
        }.execute();
    }

    /**
     * The downloaded file, or null when it could not be had; a partly written file is removed.
     */
    private File download() {
        File file = new File(dirPath, fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            ZCOauthHelper oauthHelper = ZOHOCreator.INSTANCE.getZCOAuthHelper();
            // The header is added only when a helper exists, a user is signed in and a token comes
            // back; otherwise the request goes out without authorization.
            String accessToken = oauthHelper != null && oauthHelper.isUserSignedIn() ? oauthHelper.getAccessToken() : null;
            if (accessToken != null) {
                connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + accessToken);
            }
            // Integer division keeps only the hundreds digit. 200 and 204 give 2 and pass, while
            // 302 gives 3 and 404 gives 4, and those return null before any file is made.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            // The target folder is created on demand; if that fails, opening the output stream
            // throws an IOException that the catch below handles.
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // Both streams are closed even when a read or write fails midway, before the catch
                // deletes the partial file.
                out.close();
                in.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                // The connection is released on every path, including the early return for a
                // non-2xx response.
                connection.disconnect();
            }
        }
    }
}
