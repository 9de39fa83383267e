// Stand-in for the listener of Xiaomi's GetApps install-referrer library (not in the build). The
// AppsFlyer SDK implements it in a class of its own, which the JVM (unlike Android's runtime) will
// not load while the interface is missing; the SDK looks for the library's client class
// (GetAppsReferrerClient, not provided) before using it, and skips it as on a device without it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
