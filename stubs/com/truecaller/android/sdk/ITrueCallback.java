// Stand-in for the Truecaller SDK (not served here): no Truecaller app on this device, so the SDK is never usable.
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccessProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);

    void onVerificationRequired(TrueError trueError);
}
