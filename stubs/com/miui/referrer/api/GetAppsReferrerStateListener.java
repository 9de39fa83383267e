// Stand-in for the callback of Xiaomi's GetApps install-referrer library (com.miui.referrer, not in
// the build), which the AppsFlyer SDK uses when it finds the library: it first looks the client class
// up by name and, as on a device without it, goes on without it. On the JVM the listener type must
// exist for the SDK's class that names it to load at all; the client itself stays absent.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {

    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
