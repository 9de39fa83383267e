// Stand-in for the Truecaller SDK (not served here): no Truecaller app on this device, so the SDK is never usable.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;

public final class TruecallerSDK {
    /** Error type this stand-in reports when asked for a profile it cannot get. */
    private static final int ERROR_TYPE_INTERNAL = 0;

    private static TruecallerSDK instance;

    private final TruecallerSdkScope scope;

    private TruecallerSDK(TruecallerSdkScope scope) {
        this.scope = scope;
    }

    public static synchronized void init(TruecallerSdkScope scope) {
        instance = new TruecallerSDK(scope);
    }

    public static synchronized TruecallerSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TruecallerSDK.init must be called first");
        }
        return instance;
    }

    /** The Truecaller app is not installed here, so the one-tap flow cannot run. */
    public boolean isUsable() {
        return false;
    }

    /** Without a usable Truecaller app, the request fails at once through the callback. */
    public void getUserProfile(Activity activity) {
        scope.callback.onFailureProfileShared(new TrueError(ERROR_TYPE_INTERNAL));
    }

    /** No Truecaller request is ever in flight, so no result belongs to it. */
    public boolean onActivityResultObtained(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
