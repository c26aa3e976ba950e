package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.io.File;

/**
 * Where the app keeps files on the device, and the user's choice to keep downloaded images in the
 * device storage.
 */
public class StorageUtil {

    private static final String PREFERENCES_NAME = "CreatorAppPref";
    private static final String STORE_IMAGE_IN_DEVICE_STORAGE_KEY = "IS_STORE_IMAGE_IN_DEVICE_STORAGE_ENABLED";

    /**
     * Off until the user turns it on in the settings.
     */
    public static boolean isStoreImageInDeviceStorageOptionEnabed(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(STORE_IMAGE_IN_DEVICE_STORAGE_KEY, false);
    }

    public static void setIsStoreImageInDeviceStorageOptionEnabed(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(STORE_IMAGE_IN_DEVICE_STORAGE_KEY, isEnabled);
        editor.commit();
    }

    /**
     * The local copy of a media field's file in a report kept offline:
     * files/offline_media/<field link name>/<the file name the value ends with>. For example the
     * value "/files/photo_1.jpg?x=1" of field Photo gives files/offline_media/Photo/photo_1.jpg.
     */
    public static String getFilePathForMediaField(Context context, ZCRecordValue recordValue) {
        String fileName = recordValue.getValue();
        int queryIndex = fileName.indexOf('?');
        if (queryIndex != -1) {
            fileName = fileName.substring(0, queryIndex);
        }
        fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
        File directory = new File(new File(context.getFilesDir(), "offline_media"), recordValue.getField().getFieldName());
        return new File(directory, fileName).getPath();
    }
}
