// Stand-in for the Truecaller SDK (not served here): no Truecaller app on this device, so the SDK is never usable.
package com.truecaller.android.sdk;

public class TrueError {
    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
