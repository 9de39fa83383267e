/*
 * Holds permission groups and checks that every permission in a group is granted, stopping at the
 * first that is not.
 */
package co.lanritra.app.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Groups of runtime permissions the app asks for together, and whether they are all held.
 */
public class PermissionHelper {

    /**
     * Reading contacts (to show visitors' names) and writing them (to save a visitor's number).
     */
    public static final String[] CONTACTS_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    private PermissionHelper() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or array gives false, while an empty array gives true because no
        // permission fails the loop.
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
