/*
 * Runs the demo booking step. onCreate loads the booking page into a WebView and starts a silent
 * blocking check at once, and the continue button repeats the check on demand. The WebView client
 * records each finished page in currentUrl, and every check sends that page to the server, so the
 * answer reflects how far the user got. The server's answer is stored in shared preferences before
 * the code decides whether openNextStep leaves this screen.
 */
package co.lanritra.app.models.productdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.databinding.ActivityScheduleProductDemoBinding;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.repository.network.company.BlockingProductDemoResponseModel;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.app.repository.remotevalue.RemoteValueManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The onboarding step that asks a new user to book a product demo: the booking page is shown, and
 * once the user says the demo is booked the server is asked (v1/company/onboarding-product-demo,
 * with the page the user reached) whether the demo still blocks the onboarding. When it no longer
 * does, the onboarding goes on to the first catalogue or the home screen.
 */
public class ScheduleProductDemoActivity extends AppCompatActivity {

    private ActivityScheduleProductDemoBinding binding;
    /**
     * Empty until the first page finishes loading, so a check sent before any page has finished
     * carries an empty string.
     */
    private String currentUrl = "";

    public static void beginActivity(Activity activity) {
        // A null activity is ignored; the caller's class name goes along as an extra.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(App.context, ScheduleProductDemoActivity.class);
        intent.putExtra("CallingActivity", activity.getClass().getName());
        activity.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_schedule_product_demo);
        binding.webViewDemo.getSettings().setJavaScriptEnabled(true);
        binding.webViewDemo.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // WebView calls this on the main thread, so the field and the views can be touched
                // directly.
                currentUrl = url;
                binding.progressDemo.setVisibility(View.GONE);
            }
        });
        binding.buttonContinue.setOnClickListener(v -> {
            Analytics.getInstance().sendEvent(ScheduleProductDemoActivity.class.getSimpleName(), "demo_scheduled_clicked", new HashMap<>());
            checkDemoBlocking(true);
        });
        loadBookingPage();
        // Runs without messages: if the server already reports that the demo does not block, the
        // screen moves on before the user does anything.
        checkDemoBlocking(false);
    }

    private void loadBookingPage() {
        String link = SharedPreferencesHelper.getInstance().getRequestDemoLink();
        // A stored link wins, and the remote value is fetched only when that link is null or
        // empty.
        if (!TextUtils.isEmpty(link)) {
            binding.webViewDemo.loadUrl(link);
            return;
        }
        RemoteValueManager.getInstance().getRequestDemoLink()
                .then(requestDemoLink -> {
                    // The remote callbacks may arrive off the main thread, so the view work is
                    // posted back with runOnUiThread.
                    runOnUiThread(() -> binding.webViewDemo.loadUrl(requestDemoLink));
                })
                .fail(e -> runOnUiThread(() -> {
                    // On failure the spinner is hidden here, since no page load will finish to
                    // hide it.
                    binding.progressDemo.setVisibility(View.GONE);
                    Utility.showToast(getString(R.string.please_connect_to_the_internet));
                }));
    }

    /**
     * Asks whether the demo still blocks the onboarding and stores the answer; when it does not,
     * the onboarding goes on. fromUser tells the user when the demo is still missing.
     */
    private void checkDemoBlocking(boolean fromUser) {
        // Disabled so taps cannot stack checks while the token and the request are pending; every
        // outcome below turns it back on.
        binding.buttonContinue.setEnabled(false);
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .getBlockingProductDemo(token, currentUrl, "android", 518)
                    .enqueue(new Callback<BlockingProductDemoResponseModel>() {
                        @Override
                        public void onResponse(@NonNull Call<BlockingProductDemoResponseModel> call, @NonNull Response<BlockingProductDemoResponseModel> response) {
                            binding.buttonContinue.setEnabled(true);
                            // A failed status or an empty body stores nothing and keeps the user
                            // here; only a user tap gets a message.
                            if (!response.isSuccessful() || response.body() == null) {
                                Timber.e(new Exception(response.message()));
                                if (fromUser) {
                                    Utility.showToast(getString(R.string.something_went_wrong));
                                }
                                return;
                            }
                            // The answer is stored before it is acted on, whether or not it still
                            // blocks.
                            SharedPreferencesHelper.getInstance().setBlockingProductDemo(response.body());
                            // Worked case: at start the server says blocked, so nothing is shown;
                            // later the user taps, the server says not blocked, and openNextStep
                            // runs.
                            if (!response.body().getIsBlocked()) {
                                openNextStep();
                            } else if (fromUser) {
                                Utility.showToast(getString(R.string.please_schedule_a_demo_to_continue));
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<BlockingProductDemoResponseModel> call, @NonNull Throwable t) {
                            Timber.e(t);
                            binding.buttonContinue.setEnabled(true);
                            if (fromUser) {
                                Utility.showToast(getString(R.string.please_connect_to_the_internet));
                            }
                        }
                    });
        }).fail(e -> {
            // A token failure only re-enables the button, with no message even for a user tap.
            runOnUiThread(() -> binding.buttonContinue.setEnabled(true));
        });
    }

    private void openNextStep() {
        // A late answer that arrives after the screen began closing must not open another screen.
        if (isFinishing()) {
            return;
        }
        if (OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
            CatalogueDetailActivity.beginActivity(this, "", true, true);
        } else {
            MainCataloguesActivity.beginActivity(this);
        }
        // Finishing removes this step from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first walks through the booking page's own history.
        if (binding.webViewDemo.canGoBack()) {
            binding.webViewDemo.goBack();
        } else {
            // The demo blocks the onboarding; leaving keeps this step for the next start.
            moveTaskToBack(true);
        }
    }
}
