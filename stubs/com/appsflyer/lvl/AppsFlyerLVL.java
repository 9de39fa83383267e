// Stand-in for AppsFlyer's optional licence-check add-on (not in the build). The AppsFlyer SDK names
// it in a class of its own, which the JVM (unlike Android's runtime) will not load while the
// add-on is missing, and calls it in a try/catch that carries on without it, as it does on a device
// without the add-on; here the check always fails that way.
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
        throw new UnsupportedOperationException("The licence check add-on is not installed");
    }
}
