/*
 * Runs the sign-in screen. It lays out the login options chosen by remote config, runs Google,
 * Facebook, Truecaller, WhatsApp and anonymous sign-in, and sends the signed-in user to the next
 * screen. The Google, Truecaller, WhatsApp and anonymous flows end in startApp with a user id;
 * startApp loads the user and company and picks company setup, language choice, survey, product
 * demo, catalogue onboarding or the main screen. WhatsApp sign-in has two steps: a random code
 * goes out through WhatsApp, and a token comes back either as a deep link read by handleIntent or
 * as a WhatsAppTokenModel event received while the screen is started. A single progress dialog is
 * shared by all flows.
 */
package co.lanritra.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import co.lanritra.app.common.OnOneOffClickListener;
import co.lanritra.app.common.RandomString;
import co.lanritra.app.common.RemoteConfigUtil;
import co.lanritra.app.common.keyboardvisibilityevent.KeyboardVisibilityEvent;
import co.lanritra.app.common.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import co.lanritra.app.databinding.LoginActivityBinding;
import co.lanritra.app.models.onboarding.segmentation.UserInfoQuestion;
import co.lanritra.app.models.productdemo.ScheduleProductDemoActivity;
import co.lanritra.app.modules.auth.AnonymousAuthenticationProvider;
import co.lanritra.app.modules.auth.LoginActivityViewModel;
import co.lanritra.app.modules.auth.TrueCallerAuthenticationProvider;
import co.lanritra.app.modules.auth.WhatsAppAuthenticationProvider;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.company_info.CompanyInfoActivity;
import co.lanritra.app.modules.onboarding.segmentation.QuestionAnswerActivity;
import co.lanritra.app.modules.settings.ChooseAppLanguageActivity;
import co.lanritra.app.repository.company.CompanyRepository;
import co.lanritra.app.repository.config.ConfigManager;
import co.lanritra.app.repository.network.ApiConstants;
import co.lanritra.app.repository.network.auth.WhatsAppCodeBody;
import co.lanritra.app.repository.network.auth.WhatsAppTokenModel;
import co.lanritra.app.repository.network.user.OnboardingEventsModel;
import co.lanritra.app.repository.onboarding.OnboardingManager;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;
import com.truecaller.android.sdk.TruecallerSdkScope;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Keeps one provider object per sign-in method. Its life-cycle hooks pass Facebook, Google and
 * Truecaller activity results and EventBus events on to those providers and then to startApp.
 */
public class LoginActivity extends AppCompatActivity implements TextInputDialogFragment.TextInputDialogListener {

    /**
     * Request code given to the Google provider; onActivityResult matches it to hand the result
     * back to that provider.
     */
    private static final int RC_SIGN_IN = 1;
    /**
     * Holds the Google provider. The Google click handler casts it back to
     * GoogleAuthenticationProvider, so it must stay that type.
     */
    private AuthenticationProvider authProvider;
    private FacebookAuthenticationProvider facebookAuthenticationProvider;
    private WhatsAppAuthenticationProvider whatsAppAuthenticationProvider;
    private TrueCallerAuthenticationProvider trueCallerAuthenticationProvider;
    private AnonymousAuthenticationProvider anonymousAuthenticationProvider;
    /**
     * Shared by every flow. The anonymous flow changes its title to the store-creation text, and
     * nothing sets the title back afterwards.
     */
    private ProgressDisplayer progressDisplayer;
    /**
     * Facebook callback registry; onActivityResult passes every activity result to it first.
     */
    private CallbackManager callbackManager;
    /**
     * The peek height is set to 0, so in the collapsed state none of the sheet shows; only the
     * expanded state reveals it.
     */
    private BottomSheetBehavior<CardView> bottomSheetBehavior;

    private LoginActivityBinding binding;
    private LoginActivityViewModel model;
    /**
     * Starts true and is replaced from stored config once the config fetch started in onCreate
     * completes.
     */
    private boolean showEgBrand = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int oldActivityFlags = getIntent().getFlags();
        // When the launching intent carries this flag, this instance closes at once, before the
        // layout is inflated or any provider is built.
        if ((oldActivityFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Every view reference below goes through binding, so nothing may use binding before this
        // inflation.
        binding = DataBindingUtil.setContentView(this, R.layout.login_activity);
        // The ViewModel instance survives configuration changes, so state set on it, such as the
        // Truecaller error flag, is still there after the activity is recreated.
        model = ViewModelProviders.of(this).get(LoginActivityViewModel.class);

        //Set correct login screen theme
        setScreenTheme();

        // save the login screen experiment values in shared pref
        SharedPreferencesHelper.getInstance().putSharedPreference("EXPERIMENT_TAGLINE", RemoteConfigUtil.getInstance().getTagline());
        // Copies the remote config choices into shared preferences under fixed keys, next to the
        // tagline written on the line above.
        SharedPreferencesHelper.getInstance().putSharedPreference("EXPERIMENT_THEME", RemoteConfigUtil.getInstance().getLoginScreenTheme());
        SharedPreferencesHelper.getInstance().putSharedPreference("SHOW_WHATSAPP_AS_PRIMARY_LOGIN", RemoteConfigUtil.getInstance().showWhatsappAsPrimaryLogin());
        SharedPreferencesHelper.getInstance().putSharedPreference("DEFAULT_LOGIN", RemoteConfigUtil.getInstance().getDefaultLoginMethod());
        // Read here because handleIntent, at the end of onCreate, removes this stored name; a name
        // saved during an earlier visit is put back into the field below.
        String companyName = SharedPreferencesHelper.getInstance().getSharedPreferenceString("COMPANY_NAME");

        // Double-brace initialisation: an anonymous HashMap subclass fills its entries in an
        // instance initializer.
        Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "login_screen_opened", new HashMap<String, Object>() {{
            put("experiment_login_screen_theme", RemoteConfigUtil.getInstance().getLoginScreenTheme());
            put("experiment_tagline", RemoteConfigUtil.getInstance().getTagline());
            put("experiment_default_login", RemoteConfigUtil.getInstance().getDefaultLoginMethod());
        }});

        // Set view. either Anonymous, whats app, social
        setDefaultLoginMethod(RemoteConfigUtil.getInstance().getDefaultLoginMethod());

        // set tagline according to experiment
        binding.textTagline.setText(RemoteConfigUtil.getInstance().getTagline());


        // setting config value for EG branded text
        ConfigManager.getInstance().getBoolean(ApiConstants.getFirebaseGeneralDb(), "config/showEgBrand").then(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean result) {
                // Ignores the passed result and reads the preference stored under the database
                // path plus the key, defaulting to true. It can run after setDefaultLoginMethod
                // and hide the brand texts that method showed.
                showEgBrand = SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean(ApiConstants.getFirebaseGeneralDb() + "config/showEgBrand", true);
                if (!showEgBrand) {
                    binding.textBrandName.setVisibility(View.GONE);
                    binding.textEgBrandName.setVisibility(View.GONE);
                }
            }
        });

        if (!TextUtils.isEmpty(companyName)) {
            // Runs before the TextWatcher is added further down, so restoring the name does not
            // save it again; once handleIntent clears the preference, it stays empty until the
            // user edits the field.
            binding.editCompanyName.setText(companyName);
        }

        // Created before the Facebook provider, which is built with it, and before any activity
        // result can arrive.
        callbackManager = CallbackManager.Factory.create();

        // Turns the two policy phrases in the terms text into tappable links.
        makeStringSpannable(binding.tvTermsCondition);

        // Google sign-in is started through this provider with RC_SIGN_IN, and its result comes
        // back in onActivityResult.
        authProvider = new GoogleAuthenticationProvider(this, RC_SIGN_IN);

        progressDisplayer = new ProgressDisplayerFactory(this).getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
        progressDisplayer.setTitle(getString(R.string.signing_you_in));
        progressDisplayer.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the user cannot dismiss the dialog while a sign-in is running; only
        // the flows themselves dismiss it.
        progressDisplayer.setCancelable(false);
        progressDisplayer.setType(ProgressDisplayer.Type.INDETERMINATE);

        facebookAuthenticationProvider = new FacebookAuthenticationProvider(this, callbackManager);
        // The Facebook provider gets the shared dialog so its own callback can show and hide it.
        facebookAuthenticationProvider.registerCallback(progressDisplayer);
        whatsAppAuthenticationProvider = new WhatsAppAuthenticationProvider(this);
        trueCallerAuthenticationProvider = new TrueCallerAuthenticationProvider(this);

        anonymousAuthenticationProvider = new AnonymousAuthenticationProvider(this);
        // The anonymous provider also gets the dialog, although the click handler below shows and
        // dismisses it as well.
        anonymousAuthenticationProvider.registerCallback(progressDisplayer);
        // Runs after the providers and the dialog exist, because the Truecaller callbacks use
        // both.
        setupTruecaller();

        // One listener serves both the main Facebook card and the bottom-sheet row.
        OnOneOffClickListener facebookLoginClickListener = new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "sign_in_button_clicked", new HashMap<String, Object>() {{
                    put("provider", "FACEBOOK");
                }});

                // Only the email read permission is requested. The login result arrives through
                // onActivityResult, goes to callbackManager, and then reaches the callback
                // registered on the Facebook provider.
                LoginManager.getInstance().logInWithReadPermissions(
                        LoginActivity.this,
                        Arrays.asList("email"));
            }
        };

        binding.relativeBsLoginWithFacebook.setOnClickListener(facebookLoginClickListener);
        binding.relativeLoginWithFacebook.setOnClickListener(facebookLoginClickListener);

        OnOneOffClickListener googleLoginClickListener = new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "sign_in_button_clicked", new HashMap<String, Object>() {{
                    put("provider", "GOOGLE");
                }});

                // The try also catches exceptions that performLogin throws before it returns a
                // promise, so the dialog is dismissed in that case too.
                try {
                    ((GoogleAuthenticationProvider) authProvider).performLogin(progressDisplayer)
                            .then(v1 -> {
                                // The dialog message is changed on the UI thread because this
                                // callback may run on another thread; startApp then takes over the
                                // dialog.
                                runOnUiThread(() -> progressDisplayer.setMessage("Starting app..."));
                                startApp(v1);
                            }, error -> {
                                // Errors dismiss the dialog through the main-thread handler, and
                                // the null check guards against a dialog that is no longer there.
                                App.mainHander.post(() -> {
                                    if (progressDisplayer != null)
                                        progressDisplayer.dismiss();
                                });
                            });
                } catch (Exception e) {
                    App.mainHander.post(() -> {
                        if (progressDisplayer != null)
                            progressDisplayer.dismiss();
                    });
                }
            }
        };
        // Both Google entry points share the handler above.
        binding.relativeBsLoginWithGoogle.setOnClickListener(googleLoginClickListener);
        binding.relativeLoginWithGoogle.setOnClickListener(googleLoginClickListener);

        binding.editCompanyName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Logged only when the field gains focus, not when it loses focus.
                    Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "company_name_input_clicked", new HashMap<>());
                }
            }
        });

        binding.editCompanyName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The empty-name check sets this tag along with the red background transition; the
                // first edit afterwards clears the tag and reverses the transition. The cast
                // requires the field background to be a TransitionDrawable.
                if (binding.editCompanyName.getTag() != null) {
                    binding.editCompanyName.setTag(null);
                    ((TransitionDrawable) binding.editCompanyName.getBackground()).resetTransition();
                }
                // Saves every edit, so clearing the field stores an empty string rather than
                // removing the key.
                SharedPreferencesHelper.getInstance().putSharedPreference("COMPANY_NAME", editable.toString());
            }
        });


        binding.relativeLoginWithWhatsapp.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The name is trimmed before the check, so a field that holds only spaces counts
                // as empty: "  " becomes "", and the WhatsApp flow does not start.
                if (TextUtils.isEmpty(binding.editCompanyName.getText().toString().trim())) {
                    Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "company_name_not_entered", new HashMap<String, Object>() {{
                    }});
                    // The tag marks the error state for the TextWatcher. The transition plays for
                    // 300 ms, and the keyboard opens on the field so the user can type the name.
                    binding.editCompanyName.setTag("error");
                    ((TransitionDrawable) binding.editCompanyName.getBackground()).startTransition(300);
                    Utility.showToast("Please enter Brand or company name");
                    binding.editCompanyName.requestFocus();
                    Utility.showKeyboard(binding.editCompanyName);
                    return;
                }
                Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "sign_in_button_clicked", new HashMap<String, Object>() {{
                    put("provider", "WHATSAPP");
                }});
                // Starts the first WhatsApp step, which sends the code; the token comes back later
                // through handleIntent or onEventMainThread.
                loginWithWhatsApp();
            }
        });

        // The bottom-sheet WhatsApp row does not check for a company name, so this route can start
        // with an empty name.
        binding.relativeBsLoginWithWhatsapp.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {

                Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "sign_in_button_clicked", new HashMap<String, Object>() {{
                    put("provider", "WHATSAPP");
                }});
                loginWithWhatsApp();
            }
        });

        bottomSheetBehavior = BottomSheetBehavior.from(binding.cardSignInBottomSheet);
        bottomSheetBehavior.setHideable(true);
        // Together with hideable, a peek height of 0 means the sheet appears only when a handler
        // sets it to expanded.
        bottomSheetBehavior.setPeekHeight(0);

        binding.linearExistingUserSignIn.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the sheet of other sign-in options for users who already have an account.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "sign_in_bottom_sheet_opened", new HashMap<>());

            }
        });

        binding.linearLoginAnonymously.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Same trimmed company-name check as the WhatsApp button, since the anonymous flow
                // creates the store from that name.
                if (TextUtils.isEmpty(binding.editCompanyName.getText().toString().trim())) {
                    Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "company_name_not_entered", new HashMap<String, Object>() {{
                    }});
                    binding.editCompanyName.setTag("error");
                    ((TransitionDrawable) binding.editCompanyName.getBackground()).startTransition(300);
                    Utility.showToast("Please enter Brand or company name");
                    binding.editCompanyName.requestFocus();
                    Utility.showKeyboard(binding.editCompanyName);
                    return;
                }
                Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "sign_in_button_clicked", new HashMap<String, Object>() {{
                    put("provider", "ANONYMOUS");
                }});

                // initialise progress dialog for anonymous login
                progressDisplayer.setTitle(getString(R.string.creating_your_store));
                progressDisplayer.setMessage(getString(R.string.please_wait));
                // The title was changed on the line above the message, and this title stays for
                // any later flow that shows the dialog.
                progressDisplayer.show();

                // Passes the trimmed company name with the flag false, and the provider creates
                // the account from it.
                anonymousAuthenticationProvider.setCompanyData(binding.editCompanyName.getText().toString().trim(), false);
                anonymousAuthenticationProvider.authenticate(
                        new AuthenticationProvider.AuthenticationSuccessCallback() {
                            @Override
                            public void onAuthSuccess(Object result) {
                                // The result is cast to String and used as the user id. startApp
                                // throws if the id is null or empty, and in that case the dismiss
                                // on the next line is never reached.
                                startApp((String) result);
                                progressDisplayer.dismiss();
                            }
                        },
                        new AuthenticationProvider.AuthenticationFailureCallback() {
                            @Override
                            public void onAuthFailure(Exception ex) {
                                // On failure the user stays on this screen; only the dialog
                                // closes.
                                progressDisplayer.dismiss();
                            }
                        }
                );
            }
        });


        // Handles a WhatsApp deep link that launched the activity; later links arrive through
        // onNewIntent.
        handleIntent(getIntent());

        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // hide the terms text while the keyboard is open
                        if (isOpen) {
                            // Scrolls to the bottom so the field and buttons stay above the
                            // keyboard while the terms text is hidden.
                            binding.scrollContainer.fullScroll(View.FOCUS_DOWN);
                            binding.tvTermsCondition.setVisibility(View.GONE);
                        } else {
                            binding.tvTermsCondition.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
        // Logged last, after all listeners are in place.
        Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "START - " + LoginActivity.class.getSimpleName(), new HashMap<>());
    }

    /**
     * Starts the Truecaller SDK with callbacks that sign in from a shared profile or record an
     * error on the model. It then asks for the profile only when the SDK can be used and no error
     * has been recorded, so the prompt is not shown again automatically after a failure.
     */
    private void setupTruecaller() {
        TruecallerSDK.init(new TruecallerSdkScope.Builder(this, new ITrueCallback() {
            @Override
            public void onSuccessProfileShared(@NonNull TrueProfile trueProfile) {
                // The dialog can be null if this callback arrives before the dialog is created,
                // which is why the check is here.
                if (progressDisplayer != null) {
                    progressDisplayer.show();
                }

                // The model signs in through the Truecaller provider and resolves with the user
                // id.
                model.loginWithTrueCaller(trueProfile, trueCallerAuthenticationProvider)
                        .then(new DoneCallback<String>() {
                            @Override
                            public void onDone(String result) {
                                // Skips routing when the activity is already closing, so a late
                                // success does not start screens from a finished activity.
                                if (!isFinishing()) {
                                    startApp(result);
                                    dismissProgressDisplayer();
                                }
                            }
                        })
                        .fail(new FailCallback<Exception>() {
                            @Override
                            public void onFail(Exception result) {
                                // Marks Truecaller as failed so the automatic profile request in
                                // setupTruecaller is skipped on later runs.
                                model.setTruecallerErrored(true);
                            }
                        });
            }

            @Override
            public void onFailureProfileShared(@NonNull TrueError trueError) {
                // error types 2 and 5 are ignored
                if (!(trueError.getErrorType() == 2 ||
                        trueError.getErrorType() == 5
                )) {
                    // Every other error type marks Truecaller as failed and tells the user to pick
                    // another method.
                    model.setTruecallerErrored(true);

                    Analytics.getInstance().sendEvent("truecaller_error_occurred");
                    Utility.showToast("Something went wrong. Try other login methods");
                }
            }

            @Override
            public void onVerificationRequired(TrueError error) {
                // Treated like a failure: this screen does not handle the verification flow, so
                // the user is sent to other methods.
                model.setTruecallerErrored(true);

                Analytics.getInstance().sendEvent("truecaller_error_occurred");
                Utility.showToast("Something went wrong. Try other login methods");
            }
        }).consentMode(128)
                .buttonColor(getResources().getColor(R.color.dark_primary))
                .buttonTextColor(Color.parseColor("#ffffff"))
                .loginTextPrefix(0)
                .loginTextSuffix(0)
                .ctaTextPrefix(1)
                .buttonShapeOptions(1024)
                .privacyPolicyUrl("https://lanritra.co/terms.html")
                .termsOfServiceUrl("https://lanritra.co/terms.html")
                .footerType(64)
                .consentTitleOption(0)
                .sdkOptions(16)
                .build());

        // Both checks must pass: the SDK reports it can be used, and the model has no recorded
        // error. Only then is the profile requested.
        if (TruecallerSDK.getInstance().isUsable() && !model.isTruecallerErrored()) {
            TruecallerSDK.getInstance().getUserProfile(LoginActivity.this);
        }

    }

    /**
     * Hides every option first so that only one set shows. Brand texts can be hidden again later
     * by the showEgBrand callback.
     */
    private void setDefaultLoginMethod(String defaultLogin) {
        binding.editCompanyName.setVisibility(View.GONE);
        binding.textBrandName.setVisibility(View.GONE);
        binding.textEgBrandName.setVisibility(View.GONE);

        binding.cardLoginWithGoogle.setVisibility(View.GONE);
        binding.cardLoginWithFacebook.setVisibility(View.GONE);
        binding.cardLoginWithWhatsapp.setVisibility(View.GONE);
        binding.cardLoginAnonymously.setVisibility(View.GONE);

        binding.relativeLoginWithWhatsapp.setVisibility(View.GONE);
        binding.linearLoginAnonymously.setVisibility(View.GONE);
        binding.textNoSignIn.setVisibility(View.GONE);

        // Any value other than the three cases leaves every option hidden, and a null value throws
        // NullPointerException from the string switch.
        switch (defaultLogin) {
            case "anonymous":
                binding.editCompanyName.setVisibility(View.VISIBLE);
                binding.textBrandName.setVisibility(View.VISIBLE);
                binding.textEgBrandName.setVisibility(View.VISIBLE);
                // Only the anonymous set shows the no-sign-in text, next to its button.
                binding.textNoSignIn.setVisibility(View.VISIBLE);

                binding.linearLoginAnonymously.setVisibility(View.VISIBLE);
                binding.cardLoginAnonymously.setVisibility(View.VISIBLE);
                break;

            case "whatsapp":
                binding.editCompanyName.setVisibility(View.VISIBLE);
                binding.textBrandName.setVisibility(View.VISIBLE);
                binding.textEgBrandName.setVisibility(View.VISIBLE);

                binding.relativeLoginWithWhatsapp.setVisibility(View.VISIBLE);
                binding.cardLoginWithWhatsapp.setVisibility(View.VISIBLE);
                break;

            // The social set shows only the Google card; the Facebook card stays hidden on the
            // main screen and is reached through the bottom sheet.
            case "social":
                binding.cardLoginWithGoogle.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so the WhatsApp token events in onEventMainThread are
        // delivered only during that time.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the screen comes back to the front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Unregisters before super.onStop so no event is delivered to a stopped activity; this
        // pairs with the register call in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open sign-in sheet and only closes the screen when the sheet is
        // not expanded.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook registry first, whatever its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
        // Results with this request code go to the Truecaller SDK, which finishes the profile flow
        // and calls the callbacks set up in setupTruecaller.
        if (requestCode == 100) {
            TruecallerSDK.getInstance().onActivityResultObtained(this, requestCode, resultCode, data);
        }

        if (requestCode == RC_SIGN_IN) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is shown before the result goes to the Google provider, so it is
                    // already visible while sign-in finishes.
                    progressDisplayer.show();
                }
            });
            // The Google provider resolves the promise that the Google click handler waits on.
            authProvider.handleActivityResult(RC_SIGN_IN, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive the window it belongs to.
        dismissProgressDisplayer();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A deep link delivered to a running instance goes through the same handling as at
        // creation.
        handleIntent(intent);
    }

    @Override
    public void onPositiveClicked(String inputText, Bundle args) {

    }

    @Override
    public void onNegativeClicked(String inputText) {

    }


    private void setScreenTheme() {
        // The binding variable and the colors below both count the theme as light only when it
        // equals "light" exactly, which is case-sensitive; any other value keeps the layout
        // defaults.
        binding.setIsLightTheme(RemoteConfigUtil.getInstance().getLoginScreenTheme().equals("light"));

        if (RemoteConfigUtil.getInstance().getLoginScreenTheme().equals("light")) {
            int primaryTextColor = Color.parseColor("#000000");
            int primaryLightColor = Color.parseColor("#ffffff");
            int paleBackground = Color.parseColor("#eeeeee");
            // The light theme swaps the gradient and sets the same text color on every label, and
            // gives both sheet containers the same pale background.
            binding.container.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.intro_gradient_light, null));
            binding.appLabel.setTextColor(primaryTextColor);
            binding.textTagline.setTextColor(primaryTextColor);
            binding.textBrandName.setTextColor(primaryTextColor);
            binding.editCompanyName.setTextColor(primaryTextColor);
            // The company field gets a light background resource, which the empty-name check later
            // casts to TransitionDrawable.
            binding.editCompanyName.setBackgroundResource(R.drawable.transition_login_company_name_light_bg);
            binding.textEgBrandName.setTextColor(primaryTextColor);
            binding.tvTermsCondition.setTextColor(primaryTextColor);
            binding.linearSignInBottomSheet.setBackgroundColor(paleBackground);
            binding.cardSignInBottomSheet.setCardBackgroundColor(paleBackground);

        }
        // Always runs, for both themes.
        setStatusBarAndNavigationBar();
    }

    private void setStatusBarAndNavigationBar() {

        if (RemoteConfigUtil.getInstance().getLoginScreenTheme().equals("light")) {
            // Status and navigation bar colors can only be set from Lollipop on, so older devices
            // keep the system colors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.setStatusBarColor(Color.parseColor("#ffffff"));
                window.setNavigationBarColor(Color.parseColor("#ffffff"));
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.setNavigationBarColor(Color.parseColor("#232A3B"));
                window.setStatusBarColor(Color.parseColor("#101924"));
            }
        }
    }


    private void handleWhatsAppView() {
        if (RemoteConfigUtil.getInstance().showWhatsappAsPrimaryLogin()) {
            // show whats app if installed
            if (isWhatsAppInstalled()) {
                binding.relativeLoginWithGoogle.setVisibility(View.GONE);
                binding.cardLoginWithGoogle.setVisibility(View.GONE);
                binding.relativeLoginWithFacebook.setVisibility(View.GONE);
                binding.cardLoginWithFacebook.setVisibility(View.GONE);
            } else {
                // don't show whats app if not installed, show social buttons
                binding.editCompanyName.setVisibility(View.GONE);
                binding.relativeLoginWithWhatsapp.setVisibility(View.GONE);
                binding.linearExistingUserSignIn.setVisibility(View.GONE);
            }
        } else {
            // hide whats app
            if (!isWhatsAppInstalled()) {
                binding.linearExistingUserSignIn.setVisibility(View.GONE);
            }
            binding.editCompanyName.setVisibility(View.GONE);
            binding.relativeLoginWithWhatsapp.setVisibility(View.GONE);
        }
    }

    private boolean isWhatsAppInstalled() {
        return Utility.appInstalledOrNot(LoginActivity.this, "com.whatsapp") ||
                Utility.appInstalledOrNot(LoginActivity.this, "com.whatsapp.w4b");
    }

    /**
     * Handles a deep link carrying a WhatsApp verification code. A user who is already signed in
     * and not anonymous goes straight to the main screen. Otherwise the code is verified with the
     * server, and a SUCCESS status leads to token sign-in. In every case except that early return,
     * the stored company name is cleared at the end; onCreate has already read it by then.
     */
    private void handleIntent(Intent intent) {
        // Only intents with data count as links; a plain launch skips straight to clearing the
        // stored name.
        if (intent.getDataString() != null) {

            FirebaseUser existingUser = FirebaseAuth.getInstance().getCurrentUser();
            // An anonymous user still goes through WhatsApp sign-in, so the anonymous account can
            // be replaced.
            if (existingUser != null && !existingUser.isAnonymous()) {
                MainCataloguesActivity.beginActivity(this);
                finish();
                return;
            }

            Analytics.getInstance().sendRawEvents(GoogleAuthenticationProvider.class.getSimpleName(), "sign_in_token_received", new HashMap<String, Object>() {{
                put("provider", "WHATSAPP");
                put("login_url", intent.getDataString());
            }});

            // Shown before the network call; every failure branch below dismisses it, and a
            // success leaves it open for startApp.
            progressDisplayer.show();
            // Takes the text after the last slash: a link ending in "x/verify/ab12c" gives
            // "ab12c". Without any slash, lastIndexOf returns -1, which plus 1 is 0, so the whole
            // string becomes the code.
            String code = intent.getDataString().substring(intent.getDataString().lastIndexOf("/") + 1);
            // Uses the API client that has no interceptor and runs asynchronously; its callbacks
            // come back on the main thread, Retrofit's default on Android.
            App.getInstance().getQsApiRetrofitWithoutInterceptor().whatsAppVerify(new WhatsAppCodeBody(code)).enqueue(new retrofit2.Callback<WhatsAppTokenModel>() {
                @Override
                public void onResponse(Call<WhatsAppTokenModel> call, Response<WhatsAppTokenModel> response) {
                    // Both conditions must hold: an HTTP success and a body status of SUCCESS. Any
                    // other status counts as an error.
                    if (response.isSuccessful() && response.body().getStatus().equals("SUCCESS")) {
                        loginWithWhatsApp(response.body().getToken());
                    } else {
                        Utility.showToast(getString(R.string.something_went_wrong));
                        dismissProgressDisplayer();
                        if (!response.isSuccessful()) {
                            Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "error_occurred_while_sign_in", new HashMap<String, Object>() {{
                                // Reading the error body can throw IOException. The exception is
                                // logged, and the event is still sent with the status code already
                                // put in the map.
                                try {
                                    put("status_code", response.code());
                                    put("error", response.errorBody() != null ? response.errorBody().string() : response.message());
                                } catch (IOException e) {
                                    Timber.e(e);
                                }
                            }});
                        } else {
                            // An HTTP success with a non-SUCCESS status reports that status as the
                            // error.
                            Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "error_occurred_while_sign_in", new HashMap<String, Object>() {{
                                put("status_code", response.code());
                                put("error", response.body().getStatus());
                            }});
                        }
                    }
                }

                @Override
                public void onFailure(Call<WhatsAppTokenModel> call, Throwable t) {
                    // Network or conversion failure: there is no response code, only the exception
                    // message.
                    Utility.showToast(getString(R.string.something_went_wrong));
                    dismissProgressDisplayer();
                    Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "error_occurred_while_sign_in", new HashMap<String, Object>() {{
                        put("error", t.getMessage());
                    }});

                }
            });
        }
        // remove company name stored in shared pref
        SharedPreferencesHelper.getInstance().removeSharedPreference("COMPANY_NAME");


    }

    /**
     * EventBus calls this by its name on the main thread while the screen is registered. SUCCESS
     * shows the dialog and signs in with the token, CODE_NOT_FOUND dismisses it and shows an
     * error, and any other status is ignored.
     */
    public void onEventMainThread(WhatsAppTokenModel model) {
        if (model.getStatus().equals("SUCCESS")) {
            if (progressDisplayer != null) {
                progressDisplayer.show();
            }
            loginWithWhatsApp(model.getToken());
        } else if (model.getStatus().equals("CODE_NOT_FOUND")) {
            // The toast is shown only when the dialog exists, because both calls sit inside the
            // null check.
            if (progressDisplayer != null) {
                progressDisplayer.dismiss();
                Utility.showToast(getString(R.string.something_went_wrong));
            }
        }
    }

    private void displayLoginScreenView() {
        binding.ivLogo.setVisibility(View.VISIBLE);
        binding.appLabel.setVisibility(View.VISIBLE);

        binding.textTagline.setVisibility(View.VISIBLE);

        // display <brand name or shop name> text box, only if experiment is to show whatsapp login
        if (RemoteConfigUtil.getInstance().showWhatsappAsPrimaryLogin()) {
            // show whats app if installed
            if (isWhatsAppInstalled()) {
                binding.editCompanyName.setVisibility(View.VISIBLE);
                binding.relativeLoginWithWhatsapp.setVisibility(View.VISIBLE);
                if (showEgBrand) {
                    binding.textBrandName.setVisibility(View.VISIBLE);
                    binding.textEgBrandName.setVisibility(View.VISIBLE);
                }
            } else {
                // don't show whats app if not installed, show social buttons
                binding.textBrandName.setVisibility(View.GONE);
                binding.textEgBrandName.setVisibility(View.GONE);
                binding.relativeLoginWithGoogle.setVisibility(View.VISIBLE);
                binding.cardLoginWithGoogle.setVisibility(View.VISIBLE);
            }
        } else {
            // hide whats app
            binding.textBrandName.setVisibility(View.GONE);
            binding.textEgBrandName.setVisibility(View.GONE);
            binding.relativeLoginWithGoogle.setVisibility(View.VISIBLE);
            binding.cardLoginWithGoogle.setVisibility(View.VISIBLE);
        }
        binding.tvTermsCondition.setVisibility(View.VISIBLE);
    }

    /**
     * Null-safe dismiss, used by flows that may finish after the dialog is gone or during
     * onDestroy.
     */
    public void dismissProgressDisplayer() {
        if (progressDisplayer != null) {
            progressDisplayer.dismiss();
        }
    }

    /**
     * First WhatsApp step. It creates a new random code, stores it on the model, and sends it
     * through WhatsApp when either app package is installed; without either package it shows an
     * install message and opens the sheet with the other options.
     */
    private void loginWithWhatsApp() {
        // A new code on every tap replaces any earlier code stored on the model.
        model.setRandomCode(RandomString.getString(5));
        // Checks both the regular and the business WhatsApp packages; either one is enough.
        if (Utility.appInstalledOrNot(LoginActivity.this, "com.whatsapp") ||
                Utility.appInstalledOrNot(LoginActivity.this, "com.whatsapp.w4b")) {
            // Shows the WhatsApp row in the bottom sheet, which the other branch hides.
            binding.relativeBsLoginWithWhatsapp.setVisibility(View.VISIBLE);

            // send whats app message
            whatsAppAuthenticationProvider.sendWhatsAppMessage(model.getRandomCode())
                    .then(v -> {
                        // Sending the message closes the dialog; sign-in continues only when the
                        // token arrives later.
                        dismissProgressDisplayer();
                    })
                    .fail(e -> {
                        // Sending failed, so the user sees a generic error and can try again with
                        // a new code.
                        Utility.showToast(getString(R.string.something_went_wrong));
                        dismissProgressDisplayer();
                    });

        } else {
            // Without WhatsApp the row is hidden and the sheet is expanded, so the user sees the
            // other sign-in options.
            Utility.showToast(getString(R.string.please_install, "WhatsApp"));
            binding.relativeBsLoginWithWhatsapp.setVisibility(View.GONE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Second WhatsApp step. It signs in with the verified token and the trimmed company name; a
     * null result means sign-in failed and only closes the dialog, while any other result is
     * passed to startApp.
     */
    private void loginWithWhatsApp(String token) {
        model.loginWithWhatsApp(token, binding.editCompanyName.getText().toString().trim(), whatsAppAuthenticationProvider, new Callback<String>() {
            @Override
            public void done(String result) {
                if (result == null) {
                    dismissProgressDisplayer();
                    return;
                }
                // The dialog stays open here; startApp dismisses it once the company lookup
                // returns.
                startApp(result);
            }
        });
    }


    /**
     * Stores the user id, then routes the user. It loads the user, links push subscription changes
     * to that user, checks the company and its setup, and opens exactly one next screen.
     */
    public void startApp(String userId) {
        // An empty or null id throws instead of routing. For example, a provider result of ""
        // stops here, and the exception message ends with the empty id.
        if (userId == null || userId.isEmpty()) {
            throw new RuntimeException("User is empty" + userId);
        }
        // Sets the shared App field before getSelfUser, which runs next.
        App.selfUserId = userId;
        Utility.putSharedPreference("selfUserId", App.selfUserId);

        // A null user throws inside the callback, so no screen is opened and the dialog is not
        // dismissed on this path.
        App.getSelfUser().then((User user) -> {
            if (user == null) {
                Analytics.getInstance().sendEvent(LoginActivity.class.getSimpleName(), "firebase_user_not_found", new HashMap<String, Object>());
                throw new RuntimeException("Something went wrong");
            }

            // Each push subscription change writes the new push token and subscriber id under
            // id-push-map for this user; every call to startApp adds another observer.
            OneSignal.addSubscriptionObserver(new OSSubscriptionObserver() {
                @Override
                public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
                    DataManager.getFirebaseRef().child("id-push-map").child(user.getId()).child("registrationId").setValue(stateChanges.getTo().getPushToken());
                    DataManager.getFirebaseRef().child("id-push-map").child(user.getId()).child("userId").setValue(stateChanges.getTo().getUserId());
                }
            });

            // A user without a representing company id goes to company setup, and the company
            // lookup is skipped.
            if (TextUtils.isEmpty(user.getRepresentingCompanyId())) {
                CompanyInfoActivity.beginActivity(LoginActivity.this);
                finish();
            } else {
                DataManager.getCompanyForId(user.getRepresentingCompanyId()).done(company -> {
                    // The dialog is dismissed on the UI thread, but only when the activity is not
                    // already finishing.
                    runOnUiThread(() -> {
                        if (isFinishing()) {
                            return;
                        }

                        dismissProgressDisplayer();
                    });

                    // The company id exists but the company record does not, so the user goes to
                    // company setup just as when there is no id.
                    if (company == null) {
                        CompanyInfoActivity.beginActivity(LoginActivity.this);
                        finish();
                    } else {
                        App.getSelfCompany().then(new AndroidDoneCallback<Company>() {
                            @Override
                            public AndroidExecutionScope getExecutionScope() {
                                // Makes onDone run on the UI thread, which is needed because it
                                // starts activities and reads the locale.
                                return AndroidExecutionScope.UI;
                            }

                            @Override
                            public void onDone(Company result) {
                                // The onboarding steps and whether the product demo blocks them,
                                // read by the routing here and by company setup and the survey.
                                Promise<OnboardingEventsModel, Exception, Void> onboarding = OnboardingManager.getInstance().fetchOnboarding();

                                // Spanish or Portuguese users whose company lacks a currency or a
                                // name choose the app language first. For example, language "pt"
                                // with a null currency opens the language chooser instead of
                                // company setup.
                                if ((Locale.getDefault().getLanguage().equalsIgnoreCase("es") || Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) &&
                                        (result.getCurrency() == null || TextUtils.isEmpty(result.getName().trim()))
                                ) {
                                    ChooseAppLanguageActivity.beginActivity(LoginActivity.this, true);
                                } else {
                                    // Other languages with a missing currency or a blank trimmed
                                    // name go straight to company setup.
                                    if (result.getCurrency() == null || TextUtils.isEmpty(result.getName().trim())) {
                                        CompanyInfoActivity.beginActivity(LoginActivity.this);
                                    } else {
                                        // Waits for the onboarding fetch to settle, whether it
                                        // succeeds or fails, before the survey check; this
                                        // callback does not use the fetched values.
                                        onboarding.always((state, steps, e) -> checkForSurvey().then(new DoneCallback<Boolean>() {
                                            @Override
                                            public void onDone(Boolean needsSurvey) {
                                                // Survey first; otherwise, a product demo block
                                                // shown before catalogue onboarding, and the main
                                                // screen last.
                                                if (needsSurvey) {
                                                    QuestionAnswerActivity.beginActivity(LoginActivity.this, true);
                                                    // Marks the survey as started when the survey screen
                                                    // opens.
                                                    SharedPreferencesHelper.getInstance().setOnboardingQnAStatus("started");
                                                    finish();
                                                } else {
                                                    if (SharedPreferencesHelper.getInstance().isOnboardingProductDemoBlocked()) {
                                                        ScheduleProductDemoActivity.beginActivity(LoginActivity.this);
                                                        finish();
                                                    } else {
                                                        if (OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
                                                            // Opens catalogue onboarding with an empty id and
                                                            // both flags true.
                                                            CatalogueDetailActivity.beginActivity(LoginActivity.this, "", true, true);
                                                        } else {
                                                            MainCataloguesActivity.beginActivity(LoginActivity.this);
                                                        }
                                                    }
                                                }
                                            }
                                        }));
                                    }
                                }
                                // Finishes in every branch of this callback right after the route
                                // is chosen; the survey route opens its screen only later, once
                                // the onboarding promise settles.
                                finish();
                            }
                        });
                    }
                });
            }

        });
    }

    /**
     * Resolves true only when the onboardingQnA config flag is on and at least one fetched
     * question has no selected option. A flag that is off, a failed fetch or an empty list
     * resolves false.
     */
    final Promise<Boolean, Exception, Void> checkForSurvey() {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        // The survey list is fetched only when the config flag is true.
        ConfigManager.getInstance().getBoolean("onboardingQnA").then(questionnaireFlag -> {
            if(questionnaireFlag){
                CompanyRepository.getInstance().fetchQuestionAnswerList(false)
                        .then(questionAnswerList -> {
                            boolean isQuestionAnswerPending = false;
                            // Scans the whole list without stopping early. For example, with 3
                            // questions where only the second has 0 selected options, the result
                            // is true.
                            for (int i = 0; i < questionAnswerList.size(); i++) {
                                UserInfoQuestion currentQuestion = questionAnswerList.get(i);
                                if (currentQuestion.getOptionsSelected().size() == 0) {
                                    isQuestionAnswerPending = true;
                                }
                            }

                            if (isQuestionAnswerPending) {
                                // Each resolve checks isPending first, because a Deferred that has
                                // already settled cannot be resolved again.
                                if (deferred.isPending())
                                    deferred.resolve(true);
                            } else {
                                if (deferred.isPending())
                                    deferred.resolve(false);
                            }

                        }).fail(e -> {
                    // A failed fetch counts as no pending survey, so routing goes on to the
                    // product demo or catalogue checks.
                    if (deferred.isPending())
                        deferred.resolve(false);
                });
            }else{
                if (deferred.isPending())
                    deferred.resolve(false);
            }
        });

        // The promise is returned at once; callers wait on then for the result.
        return promise;
    }

    protected void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }


    /**
     * Builds the terms sentence from a localized format with two fixed English phrases and makes
     * each phrase open its page. The formatted text must contain both phrases exactly, because
     * their positions are found with indexOf.
     */
    private void makeStringSpannable(TextView textToUpdate) {
        // The format string takes the terms phrase first and the privacy phrase second.
        String agreeTermStr = String.format(getString(R.string.by_signing_in_you_agree_to_the), "Terms of Service", "Privacy Policy");
        SpannableString termsSpanString = new SpannableString(agreeTermStr);
        // Tapping the terms phrase logs a click and opens the terms page in a browser.
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                HashMap<String, Object> map = new HashMap<String, Object>();

                Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "terms_and_condition_clicked", map);

                String termsUrl = "https://lanritra.co/terms.html";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl));
                startActivity(intent);
            }
        };

        // Tapping the privacy phrase logs its own event and opens the privacy page.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                HashMap<String, Object> map = new HashMap<String, Object>();

                Analytics.getInstance().sendRawEvents(LoginActivity.class.getSimpleName(), "privacy_policy_clicked", map);

                String termsUrl = "https://lanritra.co/privacy.html";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl));
                startActivity(intent);
            }
        };

        // If the phrase were missing, indexOf would return -1 and setSpan below would throw, so
        // the localized string has to include it.
        int termsIndexStart = termsSpanString.toString().indexOf("Terms of Service");
        // The end index is exclusive. "Terms of Service" has 16 characters, so a start of 25 gives
        // an end of 41; "Privacy Policy" has 14 characters.
        int termsIndexEnd = termsIndexStart + "Terms of Service".length();


        int privacyIndexStart = termsSpanString.toString().indexOf("Privacy Policy");
        int privacyIndexEnd = privacyIndexStart + "Privacy Policy".length();

        // With exclusive-exclusive spans, text typed right at either edge of a phrase is not part
        // of the link.
        termsSpanString.setSpan(termsSpan, termsIndexStart, termsIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsSpanString.setSpan(privacySpan, privacyIndexStart, privacyIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textToUpdate.setText(termsSpanString);

        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        textToUpdate.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens this screen. With a calling activity, it starts from that activity and records the
     * caller's class name; with null, it builds a new back stack from the application context.
     */
    public static void beginActivity(Activity currentActivityObject) {
        Intent intent = new Intent(App.context, LoginActivity.class);
        if (currentActivityObject != null) {
            // The caller's class name goes into the CallingActivity extra.
            intent.putExtra("CallingActivity", currentActivityObject.getClass().getName());
            currentActivityObject.startActivity(intent);
        } else {
            // SINGLE_TOP makes an instance already on top receive the intent in onNewIntent
            // instead of creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.context);
            // Adds the parent activities declared for this screen in the manifest, so Back from
            // login goes to the parent screen.
            stackBuilder.addParentStack(LoginActivity.class);
            stackBuilder.addNextIntent(intent);
            // TaskStackBuilder starts the stack in a new task, which allows starting from the
            // application context.
            stackBuilder.startActivities();

        }
    }


}
