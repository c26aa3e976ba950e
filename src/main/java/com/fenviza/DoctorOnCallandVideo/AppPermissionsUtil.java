package com.fenviza.DoctorOnCallandVideo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permissions by the type numbers the screens use (103: storage).
 */
public class AppPermissionsUtil {

    private static String permissionFor(int permissionType) {
        // From Android 10 on, the app writes only where it needs no storage permission.
        if (permissionType == 103 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return null;
    }

    /**
     * True when the permission is held or not needed; otherwise asks for it (when
     * requestIfDenied), the answer coming to the activity's or fragment's
     * onRequestPermissionsResult with requestCode, and gives false.
     */
    public static boolean checkAppPermission(Activity activity, Fragment fragment, int permissionType, int requestCode, boolean requestIfDenied) {
        String permission = permissionFor(permissionType);
        if (permission == null || activity == null || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (requestIfDenied) {
            if (fragment != null) {
                fragment.requestPermissions(new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        }
        return false;
    }

    public static boolean requestAppPermissionIfRequired(Activity activity, Fragment fragment, int permissionType, int requestCode, boolean requestIfDenied, boolean isMandatory, String rationaleMessage) {
        return checkAppPermission(activity, fragment, permissionType, requestCode, requestIfDenied);
    }
}
