// Stand-in for React Native (not runnable on a JVM): an activity that can request permissions on behalf of React.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
