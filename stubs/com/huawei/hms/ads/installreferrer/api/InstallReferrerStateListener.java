// Stand-in for the listener of Huawei's install-referrer library (not in the build). The Branch SDK
// implements it in a class of its own, which the JVM (unlike Android's runtime) will not load while
// the interface is missing; the SDK looks for the library's client class (InstallReferrerClient, not
// provided) before using it, and skips it as on a device without it.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
