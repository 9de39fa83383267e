/*
 * Each begin method starts this activity with the extension's path in EXTRA_PATH. onCreate sets up
 * the WebView, then asks FirebaseHelper for an ID token asynchronously. When the token arrives, it
 * builds the URL from the base address, the path, and query parameters, and loads it on the main
 * thread. If the token fails, a toast is shown and the screen closes. Back walks the page history
 * before leaving, and onDestroy releases the WebView.
 */
package co.lanritra.app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.LocaleHelper;

/**
 * The app extensions: pages of the LanriTra web app (payments, coupons, reports, shipping cost,
 * custom fields, Facebook pixel, checkout fields, themes, referral, webinar, email change) shown in
 * a WebView. The page is the web app's "appext/..." path given in the "path" extra, opened for the
 * signed-in user with their ID token and the app's language.
 */
public class AppExtensionActivity extends BaseActivity {

    /**
     * The key written by begin and read back in onCreate.
     */
    public static final String EXTRA_PATH = "path";

    private static final String PRODUCTION_WEB_APP_URL = "https://app.lanritra.co/";

    private WebView webView;
    private ProgressBar progressBar;

    public static void beginPaymentsExtension(Activity activity) {
        begin(activity, "appext/payments");
    }

    public static void beginCouponsActivity(Activity activity) {
        begin(activity, "appext/coupons");
    }

    public static void beginCustomFieldsExtension(Activity activity) {
        begin(activity, "appext/custom-fields");
    }

    public static void beginFacebookPixel(Activity activity) {
        begin(activity, "appext/facebook-pixel");
    }

    public static void beginReferralActivity(Activity activity) {
        begin(activity, "appext/referral");
    }

    public static void beginReportsExtension(Activity activity) {
        begin(activity, "appext/reports");
    }

    public static void beginShippingCost(Activity activity) {
        begin(activity, "appext/shipping-cost");
    }

    public static void beginThemesActivity(Activity activity) {
        begin(activity, "appext/themes");
    }

    public static void beginCheckoutFieldActivity(Activity activity) {
        begin(activity, "appext/checkout-fields");
    }

    public static void beginEmailChangeExtension(Activity activity) {
        begin(activity, "appext/email-change");
    }

    /**
     * Takes a Context rather than an Activity, so it may be called from outside an activity. begin
     * then adds the new-task flag.
     */
    public static void beginWebinarActivity(Context context) {
        begin(context, "appext/webinar");
    }

    private static void begin(Context context, String path) {
        // A null context is ignored without any message.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppExtensionActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        if (!(context instanceof Activity)) {
            // Android requires this flag when an activity is started from a context that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The web app's base address: the "lanritra.webapp.url" setting, else production.
     */
    private static String getWebAppUrl() {
        String value = System.getProperty("lanritra.webapp.url");
        if (TextUtils.isEmpty(value)) {
            value = PRODUCTION_WEB_APP_URL;
        }
        // Ensures a trailing slash, so a base without one still joins the path, for example
        // "appext/coupons", with exactly one slash between them.
        return value.endsWith("/") ? value : value + "/";
    }

    @Override
    public String getActivityTag() {
        return AppExtensionActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_extension);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient also keeps links opening inside this WebView. The two callbacks
        // show the progress bar only while a page is loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The toolbar shows the title of whichever page is loaded, including pages reached
                // by links.
                toolbar.setTitle(title);
            }
        });

        String path = getIntent().getStringExtra(EXTRA_PATH);
        // Checked after the views are set up. A missing or empty path closes the screen before any
        // token is requested.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        // Read on the main thread before the asynchronous call, so the callback only uses the
        // captured value.
        String language = LocaleHelper.getLanguage(this);
        FirebaseHelper.getToken()
                .then(token -> {
                    // appendQueryParameter encodes each value. Example: path "appext/coupons"
                    // becomes base + "appext/coupons?token=…&language=…&source=android".
                    String url = Uri.parse(getWebAppUrl() + path).buildUpon()
                            .appendQueryParameter("token", token)
                            .appendQueryParameter("language", language)
                            .appendQueryParameter("source", "android")
                            .build().toString();
                    // Posted so the WebView is used on the main thread, whichever thread the
                    // promise resolves on.
                    App.mainHander.post(() -> {
                        // The user may have closed the screen while the token was being fetched.
                        if (!isFinishing()) {
                            webView.loadUrl(url);
                        }
                    });
                })
                .fail(e -> App.mainHander.post(() -> {
                    Utility.showToast(getString(R.string.something_went_wrong));
                    finish();
                }));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages the user opened inside the extension, and only leaves
        // the activity when there is no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView's resources when the activity ends.
            webView.destroy();
        }
        super.onDestroy();
    }
}
