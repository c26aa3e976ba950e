package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The notification of a report's files being saved for offline use. No save runs in the
 * background here, so a shown notification is always a completed one.
 */
public class SaveOfflineFileDownloadNotification {

    static final int NOTIFICATION_ID = 7001;

    public static void cancelSaveOfflineFileDownloadNotificationIfCompleted(Activity activity) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
