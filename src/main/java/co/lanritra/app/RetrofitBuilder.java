/*
 * Builds three Retrofit clients lazily, once each, and caches them in static fields. Two hosts
 * come from system properties that fall back to production values; the third uses the app API base
 * URL. All clients share one construction: a fresh OkHttpClient, a Gson converter, and callbacks
 * posted through App.mainHander.
 */
package co.lanritra.app;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the services behind RetrofitInterface. Their hosts are settings, like the
 * app API's: the Java system properties "lanritra.functions.url" (catalogue duplication,
 * subscription purchases) and "lanritra.qr.url" (the QR code service) override the production
 * hosts; the inquiries calls go to the app API (App.getApiBaseUrl()).
 */
public class RetrofitBuilder {

    private static final String PRODUCTION_FUNCTIONS_URL = "https://functions.lanritra.co/";
    private static final String PRODUCTION_QR_URL = "https://qr.lanritra.co/";

    private static Retrofit retrofit;
    private static Retrofit retrofitForQRCode;
    private static Retrofit retrofitForAPI;

    /**
     * Reads the property and uses the production value when it is unset or empty. The URL always
     * ends with a slash, because Retrofit rejects a base URL without one and relative paths
     * resolve against it.
     */
    private static String setting(String property, String productionValue) {
        String value = System.getProperty(property);
        if (TextUtils.isEmpty(value)) {
            value = productionValue;
        }
        return value.endsWith("/") ? value : value + "/";
    }

    /**
     * Each client gets its own OkHttpClient. Call callbacks run on whatever thread App.mainHander
     * posts to, not on the network thread.
     */
    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient.Builder().build())
                .callbackExecutor(App.mainHander::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Synchronized lazy creation, so the property is read only on the first call; later changes to
     * it have no effect.
     */
    public static synchronized Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = build(setting("lanritra.functions.url", PRODUCTION_FUNCTIONS_URL));
        }
        return retrofit;
    }

    public static synchronized Retrofit getRetrofitInstanceForQRCode() {
        if (retrofitForQRCode == null) {
            retrofitForQRCode = build(setting("lanritra.qr.url", PRODUCTION_QR_URL));
        }
        return retrofitForQRCode;
    }

    public static synchronized Retrofit getRetrofitInstanceForAPI() {
        if (retrofitForAPI == null) {
            // App.getApiBaseUrl() is read once, when this client is first built.
            retrofitForAPI = build(App.getApiBaseUrl());
        }
        return retrofitForAPI;
    }
}
