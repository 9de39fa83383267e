/*
 * Checks that contact reading is granted to the app; a null context counts as not granted instead
 * of failing.
 */
package co.lanritra.app.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether the app holds a runtime permission.
 */
public class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean hasContactPermission(Context context) {
        return context != null
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
