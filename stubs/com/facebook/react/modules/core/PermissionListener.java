// Stand-in for React Native (not runnable on a JVM): callback for a runtime permission request made through a React host.
package com.facebook.react.modules.core;

public interface PermissionListener {
    /** Returns true when the listener has handled the result and can be dropped. */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
