/*
 * Base activity that screens extend: onStart registers a Firebase auth listener, starts AppsFlyer
 * attribution and runs company and onboarding checks that may redirect to login, splash, company
 * setup or the question flow, while onResume adds device-access, ban, blocking-payment and sign-in
 * prompts. The isActivityRunning flag is set in onStart and cleared in onPause and onStop, and the
 * asynchronous checks read it before redirecting or when choosing a target. Image shares go out in
 * batches of 30: a share method stores the pending list in files, starts the target app with a
 * request code, and onActivityResult uses that code to offer the next batch and then the product
 * description. Deep links containing linkQr lead, after confirmation, to a Retrofit call
 * authenticated with a Firebase ID token that links a QR code to the company.
 */
package co.lanritra.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import co.lanritra.app.analytics.events.premium.PremiumEvents;
import co.lanritra.app.common.DateUtil;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.models.onboarding.segmentation.UserInfoQuestion;
import co.lanritra.app.models.premium.PlanV3Model;
import co.lanritra.app.modules.auth.SignInBottomSheet;
import co.lanritra.app.modules.company_info.CompanyInfoActivity;
import co.lanritra.app.modules.freemium.DialogMultipleDevicesNotAllowed;
import co.lanritra.app.modules.onboarding.segmentation.DialogAskForQuestionAndAnswer;
import co.lanritra.app.modules.onboarding.segmentation.QuestionAnswerActivity;
import co.lanritra.app.modules.premium.PremiumActivity;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.repository.company.CompanyRepository;
import co.lanritra.app.repository.config.ConfigManager;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.premium.DeviceManager;
import co.lanritra.app.repository.rating.RatingManager;
import co.lanritra.app.repository.user.UserManager;
import co.lanritra.app.splash.SplashActivity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.android.AndroidFailCallback;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseActivity extends AppCompatActivity implements PaymentReminderDialog.DialogListener, AppsFlyerConversionListener {

    public CallbackManager callbackManager;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Blocking payment dialog created by shouldShowBlockingDialog; this activity receives its
     * close and continue clicks through the DialogListener interface.
     */
    PaymentReminderDialog paymentReminderDialog;

    /**
     * True from onStart until onPause or onStop; checkCompanyCurrencyAndPhone requires it before
     * redirecting, checkCompany's failure path uses it to pick login over splash, and every
     * redirecting path clears it after finish.
     */
    boolean isActivityRunning;
    /**
     * Held so onActivityResult can forward results to the sheet and onResume shows at most one; it
     * is set through setSignInBottomSheet.
     */
    private SignInBottomSheet signInBottomSheet;

    /**
     * Recreated in each onCreate, added in onStart and removed in onStop, so it only listens while
     * the screen is visible.
     */
    FirebaseAuth.AuthStateListener mAuthStateListener;
    AuthenticationProvider authProvider;
    AlertDialog mUpdateDialog;
    /**
     * Shared dialog for showProgressDisplay and hideProgressDisplay; null means none is showing.
     */
    ProgressDisplayer progressDisplayer;
    /**
     * Set true in onResume and false in onPause, so it tracks whether the screen is in the
     * foreground.
     */
    private boolean canShowPaymentDialog;

    /**
     * Created lazily by getProgressDisplayerFactory; read it through that method rather than
     * directly.
     */
    ProgressDisplayerFactory progressDisplayerFactory;
    /**
     * Guard that keeps repeated onResume calls from stacking more than one blocking dialog.
     */
    private boolean showingBlockerDialog = false;

    private LiveData<PlanV3Model> planV3ModelLiveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty stored selfUserId means no signed-in user, so any listener this instance still
        // references is detached before a new one replaces it.
        if (Utility.getSharedPreference("selfUserId").isEmpty() && mAuthStateListener != null) {
            FirebaseAuth.getInstance().removeAuthStateListener(mAuthStateListener);
        }

        // When the current user becomes null the listener removes itself and calls signOut; a
        // non-null user leaves everything as it is.
        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                if (null == firebaseUser) {
                    FirebaseAuth.getInstance().removeAuthStateListener(mAuthStateListener);

                    firebaseAuth.signOut();
                }
            }
        };

        // Below API 26 the screen is locked to portrait; from API 26 on, no orientation is
        // requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Builds the factory on first call and returns the same instance after that, so the progress
     * helpers and linkQRCode share one factory bound to this activity.
     */
    public ProgressDisplayerFactory getProgressDisplayerFactory() {
        if (progressDisplayerFactory == null) {
            progressDisplayerFactory = new ProgressDisplayerFactory(this);
        }

        return progressDisplayerFactory;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // AppsFlyer starts with this activity as its conversion listener only while the
        // CONVERSION_DATA_SUCCESS preference is false, the same flag onConversionDataSuccess
        // checks before saving campaign data.
        if (!SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("CONVERSION_DATA_SUCCESS")){
            AppsFlyerLib.getInstance().init(getString(R.string.apps_flyer_id), this, getApplicationContext());
        }
        // Set before the checks below because checkCompany's failure path and
        // checkCompanyCurrencyAndPhone read it when their promises resolve.
        isActivityRunning = true;
        // Paired with the removal in onStop, so the listener stays attached only while the
        // activity is started.
        FirebaseAuth.getInstance().addAuthStateListener(mAuthStateListener);
        checkCompany();
        checkCompanyCurrencyAndPhone();
        checkForQuestionAnswer();
        // asSubclass returns the runtime class, so the event names the concrete screen, for
        // example START - PremiumActivity.
        Analytics.getInstance().sendEvent("START - " + getClass().asSubclass(getClass()).getSimpleName());
    }

    /**
     * Each concrete screen must return its own tag string.
     */
    public abstract String getActivityTag();

    @Override
    protected void onStop() {
        // Mirrors onStart: clears the running flag and detaches the auth listener added there.
        isActivityRunning = false;
        FirebaseAuth.getInstance().removeAuthStateListener(mAuthStateListener);
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the reset in onPause.
        canShowPaymentDialog = true;
        // The self-user promise gates the per-resume checks; a null user or an empty id skips all
        // of them.
        App.getSelfUser().then(new DoneCallback<User>() {
            @Override
            public void onDone(User result) {
                if (result != null) {
                    if (result.getId() != null && !result.getId().isEmpty()) {

                        // Runs on every resume with a signed-in user, so the rating open count and
                        // name-score event rise with each return to any screen.
                        RatingManager.getInstance().setOpenStrike();
                        CompanyRepository.getInstance().fireNameScoreAnalyticsEvent();

                        multipleDeviceCheck();
                        // Checked after the device observer is registered; a banned user's screen
                        // finishes and is marked not running so later callbacks skip their
                        // redirects.
                        if (App.isBanned) {
                            BaseActivity.this.finish();
                            isActivityRunning = false;
                        }
                    }
                }
            }
        });


        // Runs outside the user promise, so the blocking check happens on every resume even before
        // the user has loaded.
        shouldShowBlockingDialog();

        // Shown only to anonymous users when the SHOW_BLOCKING_LOGIN_DIALOG preference is set, and
        // only if no sheet is held yet; the returned sheet is stored so results can be forwarded
        // to it.
        if (UserManager.getInstance().isAnonymousLogin() && SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("SHOW_BLOCKING_LOGIN_DIALOG") && signInBottomSheet == null) {
            setSignInBottomSheet(SignInBottomSheet.showBottomSheet(getSupportFragmentManager(), false));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper wraps the base context before onCreate runs, so every resource this
        // activity loads resolves in the locale that helper selects.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void multipleDeviceCheck() {
        // Skipped on PremiumActivity and on its subclasses too, because instanceof matches them.
        if (BaseActivity.this instanceof PremiumActivity)
            return;

        // Observed with this activity as lifecycle owner, so updates arrive only while it is
        // started and the observer is dropped when it is destroyed.
        DeviceManager.getInstance().getDeviceAccessLiveData().observe(this, deviceAccessModel -> {
            if (deviceAccessModel != null) {
                // Status routing: ALLOWED shows nothing; BLOCKED picks by reason, with PLAN_LIMIT
                // and MULTIPLE_SWITCH each getting a dialog and FREE_PLAN none; SWITCH shows the
                // switch dialog; any other status or reason falls through with no dialog.
                switch (deviceAccessModel.getStatus()) {
                    case "ALLOWED":
                        break;
                    case "BLOCKED":
                        if (deviceAccessModel.getReason().equalsIgnoreCase("PLAN_LIMIT")) {
                            DialogMultipleDevicesNotAllowed.newInstance("PLAN_LIMIT").show(getFragmentManager(), "");
                        } else if (deviceAccessModel.getReason().equalsIgnoreCase("FREE_PLAN")) {
                            // no dialog for the free plan
                        } else if (deviceAccessModel.getReason().equalsIgnoreCase("MULTIPLE_SWITCH")) {
                            // The next-switch value is passed both as the dialog argument and as
                            // the fragment tag.
                            DialogMultipleDevicesNotAllowed.newInstance("MULTIPLE_SWITCH", deviceAccessModel.getNextSwitch()).show(getFragmentManager(), deviceAccessModel.getNextSwitch());
                        }
                        break;
                    case "SWITCH":
                        DialogMultipleDevicesNotAllowed.newInstance("SWITCH").show(getFragmentManager(), "");
                        break;
                }
            }
        });
    }

    private void checkCompany() {
        // A resolved non-null company runs the device setup; a null company does nothing, and a
        // rejected promise sends the user to login or splash and closes this screen.
        App.getSelfCompany().then(new AndroidDoneCallback<Company>() {

            @Override
            public void onDone(Company company) {
                if (company != null) {
                    // Runs on every onStart that resolves a company, so the AppsFlyer id and
                    // device info are saved again each time.
                    saveAppsflyerId();
                    CompanyRepository.getInstance().setDeviceInfo(company);
                }
            }

            @Override
            public AndroidExecutionScope getExecutionScope() {
                return null;
            }
        }).fail(new AndroidFailCallback<Exception>() {
                    @Override
                    public void onFail(Exception result) {
                        // Login is chosen only if remote config was fetched and the screen is
                        // still running; for example, a failure arriving after onPause goes to
                        // splash even when config was fetched.
                        if (SharedPreferencesHelper.getInstance().isFirebaseRemoteConfigFetched() && isActivityRunning)
                            LoginActivity.beginActivity(BaseActivity.this);
                        else
                            SplashActivity.beginActivity(BaseActivity.this);
                        // Finishing and clearing the flag keep other pending callbacks from
                        // redirecting a second time.
                        BaseActivity.this.finish();
                        isActivityRunning = false;

                    }

                    @Override
                    public AndroidExecutionScope getExecutionScope() {
                        return null;
                    }
                }

        );
    }

    @Override
    protected void onPause() {
        // Both flags drop before super.onPause, so a checkCompanyCurrencyAndPhone callback that
        // resolves while the screen is paused won't redirect.
        canShowPaymentDialog = false;
        isActivityRunning = false;
        super.onPause();

        // ServerValue.TIMESTAMP is a placeholder that the Firebase server replaces with its own
        // clock, so last-visit times do not depend on device time; the write is skipped while
        // selfUserId is empty.
        if (!TextUtils.isEmpty(App.selfUserId)) {
            DataManager.getFirebaseRef()
                    .child("users")
                    .child(App.selfUserId)
                    .child("timestamp_last_visited_app")
                    .setValue(ServerValue.TIMESTAMP);
        }

        // Per-device last-visit time stored under company-uuid, then the company id, then the uuid
        // read from shared preferences; written only when the company id is non-empty.
        App.getSelfCompany()
                .then(new DoneCallback<Company>() {
                    @Override
                    public void onDone(Company company) {
                        if (!TextUtils.isEmpty(company.getId())) {
                            DataManager.getFirebaseRef()
                                    .child("company-uuid")
                                    .child(company.getId())
                                    .child(SharedPreferencesHelper.getInstance().getSharedPreference("uuid"))
                                    .child("timestamp_last_visited_app")
                                    .setValue(ServerValue.TIMESTAMP);
                        }
                    }
                });
    }

    private void checkCompanyCurrencyAndPhone() {
        // Both promises call back in AndroidExecutionScope.UI, which the success path needs
        // because it starts an activity and finishes this one.
        App.getSelfCompany().then(new AndroidDoneCallback<Company>() {
            @Override
            public AndroidExecutionScope getExecutionScope() {
                return AndroidExecutionScope.UI;
            }

            @Override
            public void onDone(final Company company) {
                App.getSelfUser().then(new AndroidDoneCallback<User>() {
                    @Override
                    public void onDone(User user) {
                        // Redirects when the company has no currency, has a name that is blank
                        // after trimming, or the user has no phone; a null user skips only the
                        // phone test. Example: currency set, name of two spaces, trimmed to empty,
                        // so redirect.
                        if ((company.getCurrency() == null || TextUtils.isEmpty(company.getName().trim()) || (user != null && TextUtils.isEmpty(user.getPhone()))) && isActivityRunning) {
                            CompanyInfoActivity.beginActivity(BaseActivity.this);
                            BaseActivity.this.finish();
                            isActivityRunning = false;
                        }
                    }

                    @Override
                    public AndroidExecutionScope getExecutionScope() {
                        return AndroidExecutionScope.UI;
                    }
                });

            }
        });
    }

    private void checkForQuestionAnswer() {
        // The whole prompt sits behind the onboardingQnA flag read from ConfigManager's cache; a
        // false flag ends the method at once.
        if (!ConfigManager.getInstance().getCacheBoolean("onboardingQnA")) return;
        // An onboarding flow marked started resumes QuestionAnswerActivity straight away, before
        // the unanswered count or the timing rule are looked at.
        if (SharedPreferencesHelper.getInstance().getOnboardingStatus().equalsIgnoreCase("started")) {
            QuestionAnswerActivity.beginActivity(this, true, false);
            return;
        }

        // Counts stored questions with no option selected; any count above zero allows a prompt.
        int unansweredCount = 0;
        List<UserInfoQuestion> userInfoQuestionList = SharedPreferencesHelper.getInstance().getUserInfoQuestions();

        // With no stored question list there is nothing to ask.
        if (userInfoQuestionList == null) {
            return;
        }

        for (int i = 0; i < userInfoQuestionList.size(); i++) {
            UserInfoQuestion question = userInfoQuestionList.get(i);
            if (question.getOptionsSelected().size() == 0) {
                unansweredCount = unansweredCount + 1;
            }
        }

        if (unansweredCount == 0) return;

        // Example, in timeStamp's unit: last asked at 1,000,000,000 with askCount 2, the prompt
        // waits until the clock passes 1,086,400,000; once askCount reaches 3 it never shows.
        Long timeStamp = SharedPreferencesHelper.getInstance().getLastTimeQuestionAndAnswerAsked();
        int askCount = SharedPreferencesHelper.getInstance().getQuestionAnswerAskCount();

        // ask again once a day has passed since the last prompt, three times at most
        if (DateUtil.getInstance().getUnixTime() > timeStamp + 86400000L && askCount <= 2) {
            // Shown through the framework FragmentManager with no tag; nothing in this method
            // updates the stored time or count.
            DialogAskForQuestionAndAnswer.newInstance().show(getFragmentManager(), null);
        }

    }

    public void setSubtitle(String subtitle) {
        // Needs an action bar from the theme or from setSupportActionBar, since
        // getSupportActionBar returns null otherwise.
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Overloads Activity.setTitle(CharSequence) for String arguments and writes to the support
     * action bar instead of the window title.
     */
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void setStatusBarColor(int color) {
        // Window status and navigation bar colours exist only from API 21, so on older devices
        // both setters do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    public void setNavigationBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * Images still to share; each share entry point replaces it, every round removes up to 30, and
     * onActivityResult reads what is left.
     */
    ArrayList<Uri> files = new ArrayList<>();
    /**
     * Batch size for the subList splits; the branch tests and dialog texts use the literal 30, so
     * both must match for batches to split as the dialogs state.
     */
    int offset = 30;
    /**
     * Text offered after the last batch, or sent with a single product; it is cleared once sent or
     * declined.
     */
    String productDescription = "";
    /**
     * Number of products being shared; only a count of 1 attaches the description to the image
     * intent itself.
     */
    int productCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded first so the sign-in sheet can handle its own results whatever request codes
        // follow.
        if (signInBottomSheet != null) {
            signInBottomSheet.onActivityResult(requestCode, resultCode, data);
        }

        // The four messaging codes continue only on RESULT_OK; code 112 further down runs whatever
        // the result code is.
        if (resultCode == RESULT_OK) {
            // 104 is the standard client and 111 the business client; 114 and 115 are the same
            // pair addressed to one number, assigned in shareOnWhatsApp and
            // shareOnSingleWhatsappNo.
            if (requestCode == 104) {
                // new Handler() binds to the current looper, the main thread here, and the prompt
                // is posted one second later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example with 75 images: the first round sent 30 and left 45, this prompt
                        // offers the next 30, then the last 15 go and files is cleared, so the
                        // next return moves on to the description step.
                        if (files.size() > 0) {
                            Utility.showAlertDialog(BaseActivity.this, "", files.size() + " products remaining", "Continue sharing remaining products on WhatsApp ?", "Yes", "No", new Utility.OnAlertDialogListener() {
                                @Override
                                public void onPositiveClicked(String dialogName, DialogInterface dialog, int flags) {
                                    dialog.dismiss();
                                    // isLimit is false so the 30-of-N notice isn't shown again;
                                    // the stored description and count are passed back in.
                                    shareItOnWhatsApp(files, false, false, productDescription, productCount);
                                }

                                @Override
                                public void onNegativeClicked(String dialogName, DialogInterface dialog, int flags) {
                                    // Declining drops the remaining images; the description stays
                                    // stored, but this path shows no description prompt.
                                    files.clear();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // Reached once no images remain; an empty description, already sent
                            // with a single product or declined, ends the flow here.
                            if (!TextUtils.isEmpty(productDescription))
                                shareProductDescriptionOnWhatsApp(false);
                        }
                    }
                }, 1000);
            } else if (requestCode == 111) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (files.size() > 0) {
                            Utility.showAlertDialog(BaseActivity.this, "", files.size() + " products remaining", "Continue sharing remaining products on WA Business?", "Yes", "No", new Utility.OnAlertDialogListener() {
                                @Override
                                public void onPositiveClicked(String dialogName, DialogInterface dialog, int flags) {
                                    dialog.dismiss();
                                    shareItOnWhatsApp(files, false, true, productDescription, productCount);
                                }

                                @Override
                                public void onNegativeClicked(String dialogName, DialogInterface dialog, int flags) {
                                    files.clear();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            if (!TextUtils.isEmpty(productDescription))
                                shareProductDescriptionOnWhatsApp(true);
                        }
                    }
                }, 1000);
            } else if (requestCode == 114) {

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (files.size() > 0) {
                            Utility.showAlertDialog(BaseActivity.this, "", files.size() + " products remaining", "Continue sharing remaining products on Whatsapp?", "Yes", "No", new Utility.OnAlertDialogListener() {
                                @Override
                                public void onPositiveClicked(String dialogName, DialogInterface dialog, int flags) {
                                    dialog.dismiss();
                                    // Later rounds address ShareUtility.phoneNo, not the number
                                    // held by the first call.
                                    shareItOnSingleWhatsApp(files, false, productDescription, productCount, ShareUtility.phoneNo, false);

                                }

                                @Override
                                public void onNegativeClicked(String dialogName, DialogInterface dialog, int flags) {
                                    files.clear();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            if (!TextUtils.isEmpty(productDescription))
                                shareProductDescriptionSingleOnWhatsApp(false);
                        }
                    }
                }, 1000);


            } else if (requestCode == 115) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (files.size() > 0) {
                            Utility.showAlertDialog(BaseActivity.this, "", files.size() + " products remaining", "Continue sharing remaining products on WA Business?", "Yes", "No", new Utility.OnAlertDialogListener() {
                                @Override
                                public void onPositiveClicked(String dialogName, DialogInterface dialog, int flags) {
                                    dialog.dismiss();
                                    shareItOnSingleWhatsApp(files, false, productDescription, productCount, ShareUtility.phoneNo, true);

                                }

                                @Override
                                public void onNegativeClicked(String dialogName, DialogInterface dialog, int flags) {
                                    files.clear();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            if (!TextUtils.isEmpty(productDescription))
                                shareProductDescriptionSingleOnWhatsApp(true);
                        }
                    }
                }, 1000);
            }
        }

        // Facebook batches have no description step, and this branch runs for any result code.
        if (requestCode == 112) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (files.size() > 0) {
                        Utility.showAlertDialog(BaseActivity.this, "", files.size() + " products remaining", "Continue sharing remaining products on Facebook?", "Yes", "No", new Utility.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClicked(String dialogName, DialogInterface dialog, int flags) {
                                dialog.dismiss();
                                shareItOnFacebook(files, false);
                            }

                            @Override
                            public void onNegativeClicked(String dialogName, DialogInterface dialog, int flags) {
                                files.clear();
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }, 1000);
        }
    }

    /**
     * After the last batch to one number, offers the description as a text share addressed to that
     * same chat.
     */
    private void shareProductDescriptionSingleOnWhatsApp(boolean isWAB) {
        Utility.showAlertDialog(BaseActivity.this, "", "Share Product Description", "Do you want to share product description ?", "Yes", "No", new Utility.OnAlertDialogListener() {
            @Override
            public void onPositiveClicked(String dialogName, DialogInterface dialog, int flags) {
                dialog.dismiss();
                String packageToShareOn = isWAB ? "com.whatsapp.w4b" : "com.whatsapp";
                String clientName = isWAB ? "WA Business" : "WhatsApp";

                try {
                    // The intent starts as ACTION_MAIN but setAction replaces it with ACTION_SEND;
                    // the jid is ShareUtility.phoneNo plus the suffix, with separators left in
                    // place.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.putExtra("jid", ShareUtility.phoneNo + "@s.whatsapp.net");
                    intent.putExtra(Intent.EXTRA_TEXT, productDescription);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage(packageToShareOn);
                    intent.setType("text/plain");
                    startActivity(intent);
                    // Cleared only after startActivity returns, so if the app is missing the text
                    // stays stored.
                    productDescription = "";
                } catch (Exception e) {
                    // startActivity throws ActivityNotFoundException when the package isn't
                    // installed; it is caught here and shown as a toast naming the client.
                    Utility.showToast(getString(R.string.please_install, clientName));
                }
            }

            @Override
            public void onNegativeClicked(String dialogName, DialogInterface dialog, int flags) {
                productDescription = "";
                dialog.dismiss();
            }
        });
    }

    /**
     * Delegates to CompanyRepository; called from checkCompany each time a company resolves.
     */
    private void saveAppsflyerId() {
        CompanyRepository.getInstance().saveAppsflyerId();
    }

    /**
     * Same prompt as the single-number variant but with no jid extra, so no recipient is
     * preselected.
     */
    private void shareProductDescriptionOnWhatsApp(boolean isWAB) {
        Utility.showAlertDialog(BaseActivity.this, "", "Share Product Description", "Do you want to share product description ?", "Yes", "No", new Utility.OnAlertDialogListener() {
            @Override
            public void onPositiveClicked(String dialogName, DialogInterface dialog, int flags) {
                dialog.dismiss();

                String packageToShareOn = isWAB ? "com.whatsapp.w4b" : "com.whatsapp";
                String clientName = isWAB ? "WA Business" : "WhatsApp";

                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setPackage(packageToShareOn);
                    intent.putExtra(Intent.EXTRA_TEXT, productDescription);
                    startActivity(intent);
                    productDescription = "";

                } catch (Exception e) {
                    Utility.showToast(getString(R.string.please_install, clientName));
                }
            }

            @Override
            public void onNegativeClicked(String dialogName, DialogInterface dialog, int flags) {
                productDescription = "";
                dialog.dismiss();
            }
        });
    }

    /**
     * Stores the list, description and count in fields that onActivityResult reuses in later
     * rounds. With isLimit and more than 30 images it first shows a notice, for example 45 images
     * gives Sharing 30 of 45 and 15 remaining, and shares only when OK is tapped.
     */
    public void shareItOnWhatsApp(ArrayList<Uri> fileUri, boolean isLimit, boolean isWAB, String productDescription, int productCount) {
        this.productCount = productCount;
        this.files = fileUri;
        String clientName = isWAB ? "WA Business" : "WhatsApp";
        this.productDescription = productDescription;
        if (isLimit && files.size() > 30) {
            Utility.showAlertDialog(BaseActivity.this, "", "Sharing 30 of " + files.size() + " products on " + clientName, "Come back to LanriTra to share remaining " + (files.size() - 30) + " products", "Ok", "", new Utility.OnAlertDialogListener() {
                @Override
                public void onPositiveClicked(String dialogName, DialogInterface dialog, int flags) {
                    shareOnWhatsApp(isWAB);
                }

                @Override
                public void onNegativeClicked(String dialogName, DialogInterface dialog, int flags) {

                }
            });
        } else {
            shareOnWhatsApp(isWAB);
        }


    }

    /**
     * Sends one round to the standard or business package and records the request code that
     * onActivityResult uses to continue the flow.
     */
    private void shareOnWhatsApp(boolean isWAB) {
        int requestCode;
        String packageToShareOn;
        String clientName;

        if (isWAB) {
            requestCode = 111;
            packageToShareOn = "com.whatsapp.w4b";
            clientName = "WA Business";
        } else {
            packageToShareOn = "com.whatsapp";
            requestCode = 104;
            clientName = "WhatsApp";
        }

        // More than 30 images: send the first offset and keep the rest in files for the next
        // round; exactly 30 or fewer go in one intent.
        if (files.size() > 30) {

            try {
                // new ArrayList copies the subList views, so files becomes a separate list holding
                // only the remainder.
                ArrayList<Uri> whatsappShareList = new ArrayList<>(files.subList(0, offset));
                files = new ArrayList<>(files.subList(offset, files.size()));

                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                whatsappIntent.setType("image/jpeg");
                whatsappIntent.setPackage(packageToShareOn);
                whatsappIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, whatsappShareList);
                startActivityForResult(whatsappIntent, requestCode);

            } catch (Exception e) {
                ErrorHandler.getInstance().sendErrorReport(e);
                Utility.showToast(getString(R.string.please_install, "WhatsApp"));
            }
        } else if (files.size() == 0) {

        } else {
            try {
                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                whatsappIntent.setType("image/jpeg");
                whatsappIntent.setPackage(packageToShareOn);
                whatsappIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

                // A single product's description goes with its images and is then cleared, so the
                // later description prompt is skipped.
                if (productCount == 1 && !TextUtils.isEmpty(productDescription)) {
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, productDescription);
                    productDescription = "";
                }

                startActivityForResult(whatsappIntent, requestCode);
                // Clearing leaves nothing pending, so the returning result moves to the
                // description step rather than another batch.
                files.clear();

            } catch (Exception e) {
                ErrorHandler.getInstance().sendErrorReport(e);
                Utility.showToast(getString(R.string.please_install, clientName));
            }
        }
    }

    /**
     * Same batching as shareOnWhatsApp, but every intent carries a jid so the images go to one
     * chat, with request codes 114 and 115.
     */
    private void shareOnSingleWhatsappNo(String phNo, boolean isWAB) {
        int requestCode;
        String packageToShareOn;
        String clientName;

        if (isWAB) {
            requestCode = 115;
            packageToShareOn = "com.whatsapp.w4b";
            clientName = "WA Business";
        } else {
            packageToShareOn = "com.whatsapp";
            requestCode = 114;
            clientName = "WhatsApp";
        }

        if (files.size() > 30) {

            try {
                ArrayList<Uri> whatsappShareList = new ArrayList<>(files.subList(0, offset));
                files = new ArrayList<>(files.subList(offset, files.size()));

                // The ACTION_MAIN from the constructor is replaced by ACTION_SEND_MULTIPLE on the
                // next call.
                Intent whatsappIntent = new Intent(Intent.ACTION_MAIN);
                whatsappIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                whatsappIntent.setType("image/jpeg");

                // stripSeparators removes spaces, dashes and brackets from phNo, so '+1 555-0100'
                // becomes '+15550100' before the suffix is added.
                whatsappIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(phNo) + "@s.whatsapp.net");
                whatsappIntent.setPackage(packageToShareOn);
                whatsappIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, whatsappShareList);
                startActivityForResult(whatsappIntent, requestCode);

            } catch (Exception e) {
                ErrorHandler.getInstance().sendErrorReport(e);
                Utility.showToast(getString(R.string.please_install, "WhatsApp"));
            }
        } else if (files.size() == 0) {

        } else {
            try {
                Intent whatsappIntent = new Intent(Intent.ACTION_MAIN);
                whatsappIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                whatsappIntent.setType("image/jpeg");

                whatsappIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(phNo) + "@s.whatsapp.net");
                whatsappIntent.setPackage(packageToShareOn);
                whatsappIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

                // Unlike shareOnWhatsApp, the description is never attached here, even for one
                // product; it is offered afterwards by shareProductDescriptionSingleOnWhatsApp.
                startActivityForResult(whatsappIntent, requestCode);
                files.clear();
            } catch (Exception e) {
                ErrorHandler.getInstance().sendErrorReport(e);
                Utility.showToast(getString(R.string.please_install, clientName));
            }
        }
    }

    /**
     * Handles the unbatched targets; an empty list returns before the description is stored, and
     * ShareOn values other than Email and Other do nothing.
     */
    public void shareProducts(ArrayList<Uri> fileUris, String productDescription, ShareUtility.ShareOn shareOn) {
        if (fileUris.size() == 0) return;

        this.productDescription = productDescription;

        switch (shareOn) {
            case Email:
                sendEmail(fileUris);
                break;
            case Other:
                startGenericShare(fileUris);
                break;
            default:
                break;
        }
    }

    /**
     * All images go in one intent with the description as text; request code 105 matches no branch
     * in onActivityResult, so nothing follows this share.
     */
    private void startGenericShare(ArrayList<Uri> fileUris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_STREAM, fileUris);
        intent.setType("image/jpeg");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, productDescription);

        startActivityForResult(intent, 105);
    }

    /**
     * No package is set, so the system resolves which app handles the send; all images go at once
     * with no batching.
     */
    private void sendEmail(ArrayList<Uri> fileUris) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/xml");
        emailIntent.putExtra(Intent.EXTRA_TEXT, productDescription);
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        startActivityForResult(emailIntent, 105);
    }

    /**
     * Facebook entry point: the same 30-of-N notice as the messaging share, but it stores only the
     * list, so no description is involved.
     */
    public void shareItOnFacebook(ArrayList<Uri> fileUri, boolean isLimit) {
        this.files = fileUri;
        if (isLimit && files.size() > 30) {
            Utility.showAlertDialog(BaseActivity.this, "", "Sharing 30 of " + files.size() + " products on Facebook", "Come back to LanriTra to share remaining " + (files.size() - 30) + " products", "Ok", "", new Utility.OnAlertDialogListener() {
                @Override
                public void onPositiveClicked(String dialogName, DialogInterface dialog, int flags) {
                    shareOnFacebook();
                }

                @Override
                public void onNegativeClicked(String dialogName, DialogInterface dialog, int flags) {

                }
            });
        } else
            shareOnFacebook();
    }

    /**
     * Same 30-image batching as shareOnWhatsApp, fixed to the Facebook package and request code
     * 112.
     */
    private void shareOnFacebook() {
        if (files.size() > 30) {

            try {
                ArrayList<Uri> fbShareList = new ArrayList<>(files.subList(0, offset));
                files = new ArrayList<>(files.subList(offset, files.size()));
                Intent fbIntent = new Intent();
                fbIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                fbIntent.setType("image/jpeg");
                fbIntent.setPackage("com.facebook.katana");
                fbIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fbShareList);
                startActivityForResult(fbIntent, 112);

            } catch (Exception e) {
                ErrorHandler.getInstance().sendErrorReport(e);
                Utility.showToast(getString(R.string.please_install, "Facebook"));
            }
        } else if (files.size() == 0) {

        } else {
            try {
                Intent fbIntent = new Intent();
                fbIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                fbIntent.setType("image/jpeg");
                fbIntent.setPackage("com.facebook.katana");
                fbIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivityForResult(fbIntent, 112);
                files.clear();
            } catch (Exception e) {
                ErrorHandler.getInstance().sendErrorReport(e);
                Utility.showToast(getString(R.string.please_install, "Facebook"));
            }
        }
    }

    /**
     * phNo is captured by the notice's OK handler for the first round; later rounds started from
     * onActivityResult use ShareUtility.phoneNo instead.
     */
    public void shareItOnSingleWhatsApp(ArrayList<Uri> fileUri, boolean isLimit, String productDescription, int productCount, String phNo, final boolean isWAB) {
        this.productCount = productCount;
        this.files = fileUri;
        String clientName = isWAB ? "WA Business" : "WhatsApp";
        this.productDescription = productDescription;

        if (isLimit && files.size() > 30) {
            Utility.showAlertDialog(BaseActivity.this, "", "Sharing 30 of " + files.size() + " products on " + clientName, "Come back to LanriTra to share remaining " + (files.size() - 30) + " products", "Ok", "", new Utility.OnAlertDialogListener() {
                @Override
                public void onPositiveClicked(String dialogName, DialogInterface dialog, int flags) {
                    shareOnSingleWhatsappNo(phNo, isWAB);
                }

                @Override
                public void onNegativeClicked(String dialogName, DialogInterface dialog, int flags) {

                }
            });
        } else
            shareOnSingleWhatsappNo(phNo, isWAB);

    }

    public void onEventMainThread(UnauthenticatedUserEvent event) {
        // finish only marks this activity to close, so starting login right after it still works.
        finish();
        LoginActivity.beginActivity(BaseActivity.this);
    }

    public void shouldShowBlockingDialog() {
        // PremiumActivity and its subclasses never get the blocking dialog.
        if (this instanceof PremiumActivity)
            return;

        // Shown when FeaturesAccessManager reports blocking and no blocking dialog is already up;
        // the flag is set before showing so a quick second resume can't add another.
        if (FeaturesAccessManager.getInstance().showBlockingChooser() && !this.showingBlockerDialog) {
            showingBlockerDialog = true;
            paymentReminderDialog = PaymentReminderDialog.newInstance();
            // Marks in preferences that app use was blocked, before the dialog appears.
            SharedPreferencesHelper.getInstance().setBlockedAppUsageProperty(true);
            // The analytics event names MainCataloguesActivity whichever subclass actually shows
            // the dialog.
            PremiumEvents.blockingUsageDialogShown(MainCataloguesActivity.class.getSimpleName());
            // The anonymous interface clears the guard flag whenever its cancel or dismiss is
            // called.
            paymentReminderDialog.onDismiss(new DialogInterface() {
                @Override
                public void cancel() {
                    showingBlockerDialog = false;
                }

                @Override
                public void dismiss() {
                    showingBlockerDialog = false;
                }
            });
            paymentReminderDialog.show(getFragmentManager(), BaseActivity.class.getSimpleName());
        }
    }

    @Override
    public void onCloseClicked() {
        // Refreshes the payment-notify data for the company; if the account is then expired,
        // finishAffinity closes this activity and every activity below it in the task.
        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(Company company) {
                DataManager.getPaymentNotifyCompanies(company.getId()).then(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        if (DataManager.companyAccountInfo.expired())
                            finishAffinity();
                    }
                });
            }
        });
    }

    @Override
    public void onContinueClicked() {
        // Opens the React settings on the PlansAndBillingScreen route once the company promise
        // resolves.
        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(Company company) {
                ReactSettingsActivity.beginActivity(BaseActivity.this, "PlansAndBillingScreen", null);
            }
        });
    }

    public void checkDeeplink(Intent intent) {
        if (intent.getData() != null) {
            // The path is URL-decoded and its braces removed, for example '/linkQr/%7Babc%7D'
            // becomes '/linkQr/abc'; an empty result stops here.
            String deeplink = Uri.decode(intent.getData().getPath())
                    .replace("{", "").replace("}", "");

            if (TextUtils.isEmpty(deeplink)) return;

            if (deeplink.contains("linkQr")) {
                // Splitting on '/' keeps a leading empty element, so '/linkQr/abc' gives '',
                // 'linkQr', 'abc' and index 2 is the code; shorter paths are ignored.
                String[] deeplinkArray = deeplink.split("/");
                if (deeplinkArray.length > 2) {
                    String codeId = deeplinkArray[2];

                    Utility.showAlertDialog(this, "", "Link QRCode", "Do you wan to link this QRCode to your company?", "Yes",
                            "Cancel", new Utility.OnAlertDialogListener() {
                                @Override
                                public void onPositiveClicked(String dialogName, DialogInterface dialog, int flags) {
                                    // Linking needs a company QR showcase; when the cached meta
                                    // lacks a code id or showcase id, a showcase link is created
                                    // and saved as the company QR meta first.
                                    DataManager.getQRShowcaseMeta().then(new DoneCallback() {
                                        @Override
                                        public void onDone(Object result) {
                                            QRCodeMeta qrCodeMeta = DataManager.qrCodeMetaCache;
                                            if (qrCodeMeta == null
                                                    || TextUtils.isEmpty(qrCodeMeta.getCodeId())
                                                    || TextUtils.isEmpty(qrCodeMeta.getQRShowcaseId())
                                            ) {
                                                DataManager.createMultipleCatalogueLink("", new HashSet<>(), true, new Callback<Showcase>() {
                                                    @Override
                                                    public void done(Showcase showcase) {
                                                        if (showcase != null) {
                                                            DataManager.setCompanyQRMeta(showcase.getId()).then(new DoneCallback() {
                                                                @Override
                                                                public void onDone(Object result) {
                                                                    // Linking goes ahead only for a Boolean true result;
                                                                    // null, false or any non-Boolean value stops
                                                                    // silently.
                                                                    if (result != null && result instanceof Boolean && (boolean) result)
                                                                        linkQRCode(codeId);
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            } else {
                                                linkQRCode(codeId);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onNegativeClicked(String dialogName, DialogInterface dialog, int flags) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
    }

    private void linkQRCode(String codeId) {
        // Connectivity is checked first, so offline no token request or progress dialog starts,
        // only a toast.
        if (NetworkManager.isNetworkConnected()) {
            // Needs a signed-in Firebase user; getIdToken(false) returns the cached ID token and
            // fetches a new one only when it has expired.
            FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(@NonNull Task<GetTokenResult> task) {

                    if (!task.isSuccessful()) {
                        Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                        return;
                    }

                    String idToken = task.getResult().getToken();

                    RetrofitInterface retrofitService = RetrofitBuilder.getRetrofitInstanceForQRCode()
                            .create(RetrofitInterface.class);

                    // The request body carries the ID token and the code id taken from the deep
                    // link.
                    LinkQRCode linkQRCode = new LinkQRCode();
                    linkQRCode.setIdToken(idToken);
                    linkQRCode.setCodeId(codeId);

                    Call<HashMap> retrofitCall = retrofitService.linkQrCodeToCompany(linkQRCode);

                    // A local displayer, separate from the shared progressDisplayer field, so
                    // showProgressDisplay and hideProgressDisplay don't affect it.
                    final ProgressDisplayer progressDisplayer = getProgressDisplayerFactory().
                            getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
                    progressDisplayer.setTitle("Adding QR Code to your company");
                    progressDisplayer.setMessage(getString(R.string.just_a_moment));
                    progressDisplayer.setType(ProgressDisplayer.Type.INDETERMINATE);
                    // Not cancelable, so only the Retrofit callbacks below dismiss it.
                    progressDisplayer.setCancelable(false);
                    progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.SPINNER);
                    progressDisplayer.show();

                    retrofitCall.enqueue(new retrofit2.Callback<HashMap>() {
                        @Override
                        public void onResponse(Call<HashMap> call, Response<HashMap> response) {
                            progressDisplayer.dismiss();
                            // Success is recognised only by a qr_id key in the body; a null body,
                            // as Retrofit gives for an HTTP error status, dismisses the spinner
                            // with no toast.
                            if (response.body() != null) {
                                if (response.body().containsKey("qr_id")) {
                                    Utility.showToast(getString(R.string.qr_code_successfully_linked_to_your_company));
                                } else {
                                    Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<HashMap> call, Throwable t) {
                            // Network or conversion failures dismiss the spinner and show the
                            // generic retry message.
                            progressDisplayer.dismiss();
                            Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                        }
                    });
                }
            });
        } else {
            Utility.showToast(getString(R.string.you_are_not_connected_to_the_internet));
        }
    }

    public void showProgressDisplay(String title, String message) {
        // Shows at most one shared dialog; a call while one is showing is ignored, including its
        // new title and message.
        if (progressDisplayer == null) {
            progressDisplayer = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
            progressDisplayer.setTitle(title);
            progressDisplayer.setMessage(message);
            progressDisplayer.setType(ProgressDisplayer.Type.INDETERMINATE);
            progressDisplayer.setCancelable(false);
            progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.SPINNER);
            progressDisplayer.show();
        }
    }

    public void hideProgressDisplay() {
        // Nulling the field after dismiss lets the next showProgressDisplay build a fresh dialog.
        if (progressDisplayer != null) {
            progressDisplayer.dismiss();
            progressDisplayer = null;
        }
    }

    public SignInBottomSheet getSignInBottomSheet() {
        return signInBottomSheet;
    }

    /**
     * While the field is non-null, onResume shows no new sign-in sheet.
     */
    public void setSignInBottomSheet(SignInBottomSheet signInBottomSheet) {
        this.signInBottomSheet = signInBottomSheet;
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        boolean conversionDataSuccess = SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("CONVERSION_DATA_SUCCESS");
        // Campaign data is saved only for a non-null, non-empty map while CONVERSION_DATA_SUCCESS
        // is still false; an empty map changes nothing.
        if (conversionData != null && !conversionDataSuccess && conversionData.size() > 0) {
            UserManager.getInstance().saveCampaignTracking(conversionData);
        }
    }

    /**
     * Failures and app-open attribution are ignored; since the success flag stays unset, onStart
     * starts AppsFlyer again on the next start.
     */
    @Override
    public void onConversionDataFail(String s) {

    }

    @Override
    public void onAppOpenAttribution(Map<String, String> map) {

    }

    @Override
    public void onAttributionFailure(String s) {

    }
}
