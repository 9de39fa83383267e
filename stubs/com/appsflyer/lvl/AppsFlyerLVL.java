// Stand-in for AppsFlyer's optional licence-verification library (not in this build): the AppsFlyer
// SDK calls it when present. Android loads the SDK's classes without it, the JVM under Robolectric
// does not; here the check always reports that it could not be made, as on a device without Play.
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
        listener.onLvlFailure(new Exception("Licence verification is not available"));
    }
}
