// Stand-in for AppsFlyer's optional licence-verification add-on (com.appsflyer:lvl, not in the
// build). The SDK calls it inside a try/catch and goes on without it when it fails, as on a device
// without the add-on; here the check always fails that way. On the JVM the class must exist for
// the SDK's classes that name it to load at all (ART loads them anyway and fails only on the call).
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
        throw new UnsupportedOperationException("The AppsFlyer licence-verification add-on is not installed");
    }
}
