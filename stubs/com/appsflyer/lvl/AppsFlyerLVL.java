// Stand-in for AppsFlyer's licence-verification library (com.appsflyer:lvl, an optional add-on of the
// attribution SDK, not in the build): the SDK calls it when it starts and when it logs events. On a
// device the SDK runs without it; on the JVM its callback class can't be loaded without this type.
// Google Play's licensing service can't be reached here, so every check reports a failure.
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    private AppsFlyerLVL() {
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("Google Play licensing is not available"));
    }
}
