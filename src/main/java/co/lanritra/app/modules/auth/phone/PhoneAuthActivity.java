/*
 * Verifies the user's phone number with a Firebase SMS one-time code and attaches it to the
 * Firebase account already signed in. onCreate sets up the verification callbacks, looks up the
 * app user's phone and requests a code. A PhoneAuthCredential comes either from typing six
 * characters into the OTP field or from automatic verification by Firebase. linkPhoneNumber then
 * replaces the account's phone number or links the credential as a new provider, and
 * phoneNumberVerified routes onward by the getActivityToCallAfterPhoneAuth preference. Errors go
 * through handleError, which maps Firebase error codes to snackbar messages and analytics events.
 */
package co.lanritra.app.modules.auth.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.Company;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.common.branch.BranchUtils;
import co.lanritra.app.databinding.ActivityPhoneAuthBinding;
import co.lanritra.app.modules.company_info.CompanyInfoActivity;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.UserInfo;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;

import timber.log.Timber;

public class PhoneAuthActivity extends AppCompatActivity implements View.OnClickListener {
    private FirebaseAuth mAuth;
    /**
     * Simple class name of the launching activity, from the CallingActivity extra set by
     * beginActivity; onBackPressed compares it with CompanyInfoActivity.
     */
    private String callingActivity;
    ActivityPhoneAuthBinding binding;
    /**
     * Phone number from the app user, set asynchronously in onCreate; resend and change-number
     * clicks are ignored while it is still null.
     */
    private String mNumber;
    /**
     * Set by onCodeSent. verifyOtp needs it to build a credential, and onVerificationFailed uses
     * its presence to decide whether the OTP field stays enabled.
     */
    private String mVerificationId;
    /**
     * Token from onCodeSent, passed by resendOtp so Firebase sends a new SMS for the earlier
     * request.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Phone number on the Firebase user when the activity was created. A non-empty value together
     * with a linked status selects updatePhoneNumber over linkWithCredential.
     */
    private String existingFirebaseNumber;
    /**
     * Last error text shown in a snackbar. handleError's default case falls back to the
     * exception's message when this is empty, and clears it afterward.
     */
    private String message;
    PhoneAuthViewModel model;
    /**
     * Firebase user captured in phoneAuthInit; the credential is updated on or linked to this
     * user, not one read later.
     */
    private FirebaseUser previousUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_phone_auth);
        model = ViewModelProviders.of(this).get(PhoneAuthViewModel.class);

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("CallingActivity")) {
            callingActivity = getIntent().getExtras().getString("CallingActivity");
        }

        toolbar();

        binding.setListener(this);
        binding.setModel(model);
        // Read once here, before any linking, so linkPhoneNumber decides from the number the
        // account had on entry.
        existingFirebaseNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();

        // The callbacks must exist before requestOtp runs in the done callback below, which is why
        // phoneAuthInit is called first.
        phoneAuthInit();

        // A code is requested only when the user record has a phone; otherwise no SMS is requested
        // from this screen.
        App.getSelfUser().then(user -> {
            if (user != null && user.getPhone() != null) {
                mNumber = user.getPhone();
                model.setOtpDesc(getBaseContext(), mNumber);
                requestOtp(mNumber);
            }

        }).fail(Timber::e);

        binding.editOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Verification starts automatically at exactly six characters, without a submit
                // button; edits that leave any other length do nothing.
                if (s != null && s.toString().length() == 6) {
                    verifyOtp(s.toString());
                    Toast.makeText(PhoneAuthActivity.this, "Verifying OTP", Toast.LENGTH_SHORT).show();
                    Utility.hideKeyboard(PhoneAuthActivity.this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_resend:
                if (mNumber != null) {
                    resendOtp(mNumber);
                }
                break;

            case R.id.text_change_number:
                if (mNumber != null) {
                    changeNumber();
                }
                break;

            // Skipping sends an analytics event and goes straight to MainCataloguesActivity,
            // whatever the after-auth preference holds.
            case R.id.text_skip:
                Analytics.getInstance().sendEvent(PhoneAuthActivity.class.getSimpleName(), "phone_number_verification_skipped", new HashMap<String, Object>());

                MainCataloguesActivity.beginActivity(this);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        boolean afteSetting = SharedPreferencesHelper.getInstance().getActivityToCallAfterPhoneAuth().equals("setting");
        boolean afterAuthMain = SharedPreferencesHelper.getInstance().getActivityToCallAfterPhoneAuth().equals("main");

        // There are three routes. Launched from CompanyInfoActivity with preference "main", it
        // reopens CompanyInfoActivity for the self company once that loads on the UI thread. With
        // "main" from anywhere else, it starts MainCataloguesActivity, and any other case uses the
        // default back behaviour. finish() runs in every case, without waiting for the
        // asynchronous company lookup.
        if (callingActivity.equalsIgnoreCase(CompanyInfoActivity.class.getSimpleName()) && afterAuthMain) {

            App.getSelfCompany().then(new AndroidDoneCallback<Company>() {
                @Override
                public void onDone(Company company) {
                    if (company != null) {
                        CompanyInfoActivity.beginActivityForResult(PhoneAuthActivity.this, 107, company.getName(), company.getCurrency().getCurrencyCode(), false);
                    }
                }

                @Override
                public AndroidExecutionScope getExecutionScope() {
                    return AndroidExecutionScope.UI;
                }
            });


        } else if (afterAuthMain) {
            MainCataloguesActivity.beginActivity(this);

        } else {
            super.onBackPressed();
        }
        finish();
    }

    public void toolbar() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * Returns to CompanyInfoActivity, where the number is edited. It finishes only after the self
     * company has loaded and is non-null; if it is null, this screen stays open.
     */
    private void changeNumber() {
        // Open the number editor
        App.getSelfCompany().then(new AndroidDoneCallback<Company>() {
            @Override
            public void onDone(Company company) {
                if (company != null) {
                    CompanyInfoActivity.beginActivityForResult(PhoneAuthActivity.this, 107, company.getName(), company.getCurrency().getCurrencyCode(), false);
                    finish();
                }
            }

            @Override
            public AndroidExecutionScope getExecutionScope() {
                return AndroidExecutionScope.UI;
            }
        });
    }

    /**
     * Sends the first SMS. The 60-second timeout bounds how long Firebase waits for automatic code
     * retrieval, and results arrive through mCallbacks bound to this activity.
     */
    private void requestOtp(String mobile) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(mobile,         // Phone number to verify
                60, // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,    // Activity (for callback binding)
                mCallbacks);
    }

    /**
     * The OTP field is re-enabled later by onCodeSent or onVerificationFailed, and the resend
     * control by onVerificationFailed.
     */
    private void resendOtp(String mobile) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(mobile,
                60,
                TimeUnit.SECONDS,
                this,
                mCallbacks, // OnVerificationStateChangedCallbacks
                mResendToken             // ForceResendingToken from callbacks
        );
        model.setResendEnable(false);
        model.setEnableOTP(false);
    }

    private void phoneAuthInit() {
        mAuth = FirebaseAuth.getInstance();
        previousUser = FirebaseAuth.getInstance().getCurrentUser();

        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                linkPhoneNumber(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {

                Timber.e(e);
                model.setResendEnable(true);
                // Example: if the first send succeeded and a resend failed, mVerificationId is
                // set, so the user can still type the earlier code; if the first send failed, the
                // field stays disabled.
                model.setEnableOTP(mVerificationId != null);
                String error = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : "Could not send SMS";
                Snackbar.make(binding.textChangeNumber, error, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {

                // Both values are replaced on every send, so verifyOtp always pairs the typed code
                // with the latest verification id.
                mVerificationId = verificationId;
                mResendToken = forceResendingToken;
                model.setEnableOTP(true);
                model.startTimer();
                Toast.makeText(binding.textChangeNumber.getContext(), "SMS sent", Toast.LENGTH_LONG).show();
            }
        };

    }

    /**
     * Chooses between two Firebase operations on previousUser. updatePhoneNumber runs when the
     * account had a number on entry and getPhoneLinkedStatus finds a matching provider; otherwise
     * linkWithCredential adds the phone provider. Both end in phoneNumberVerified or handleError.
     */
    private void linkPhoneNumber(PhoneAuthCredential credential) {

        boolean phoneLinked = getPhoneLinkedStatus();

        // If phone is already linked then update phone number
        if (!TextUtils.isEmpty(existingFirebaseNumber) && phoneLinked) {

            previousUser.updatePhoneNumber(credential)
                    .addOnSuccessListener(aVoid -> {

                        phoneNumberVerified();

                    }).addOnFailureListener(this::handleError);

        } else {
            // Sign in with phone number linking
            previousUser.linkWithCredential(credential)
                    .addOnSuccessListener(newAuthResult -> {
                        phoneNumberVerified();

                    }).addOnFailureListener(this::handleError);
        }

    }

    private void phoneNumberVerified() {
        Analytics.getInstance().sendEvent(PhoneAuthActivity.class.getSimpleName(), "phone_number_verified", new HashMap<String, Object>());
        BranchUtils.getInstance().triggerMobileVerify();

        Toast.makeText(binding.textChangeNumber.getContext(), "Phone number verified", Toast.LENGTH_SHORT).show();

        // "main" starts MainCataloguesActivity, "setting" starts ReactSettingsActivity, and any
        // other value just finishes this activity.
        if (SharedPreferencesHelper.getInstance().getActivityToCallAfterPhoneAuth().equals("main")) {

            Intent intent = new Intent(this, MainCataloguesActivity.class);
            startActivity(intent);

        } else if (SharedPreferencesHelper.getInstance().getActivityToCallAfterPhoneAuth().equals("setting")) {

            ReactSettingsActivity.beginActivity(this);
        }
        finish();
    }

    private void handleError(Exception e) {
        Timber.e(e);
        String errorCode = "";
        // Only these two exception types supply an error code here; any other exception leaves
        // errorCode empty and falls into the default case.
        if (e instanceof FirebaseAuthInvalidCredentialsException) {
            FirebaseAuthInvalidCredentialsException credException = (FirebaseAuthInvalidCredentialsException) e;
            errorCode = credException.getErrorCode();
        }
        if (e instanceof FirebaseAuthUserCollisionException) {
            FirebaseAuthUserCollisionException credException = (FirebaseAuthUserCollisionException) e;
            errorCode = credException.getErrorCode();
        }


        switch (errorCode) {
            case "ERROR_INVALID_VERIFICATION_CODE":
                Analytics.getInstance().sendEvent(PhoneAuthActivity.class.getSimpleName(), "phone_number_verify_code_invalid", new HashMap<String, Object>());
                message = "Entered OTP is invalid.";
                Snackbar.make(binding.textChangeNumber, message, Snackbar.LENGTH_LONG).show();
                break;
            // Both the OTP field and the resend control are re-enabled so the user can try another
            // code or request a new one.
            case "ERROR_CREDENTIAL_ALREADY_IN_USE":
                model.setEnableOTP(true);
                model.setResendEnable(true);
                message = "This number is linked with someones else account";
                Snackbar.make(binding.textChangeNumber, message, Snackbar.LENGTH_LONG).show();
                break;


            // Every unmatched error is reported under the code-expired event name. It shows
            // message if that is non-empty, else the exception's localized text, then clears
            // message.
            default:
                Analytics.getInstance().sendEvent(PhoneAuthActivity.class.getSimpleName(), "phone_number_verify_code_expired", new HashMap<String, Object>());
                if (message == null || message.equalsIgnoreCase("")) {
                    message = e.getLocalizedMessage();
                }
                Snackbar.make(binding.textChangeNumber, message, Snackbar.LENGTH_LONG).show();
                message = null;
        }
    }

    /**
     * Returns true as soon as any provider entry on the current Firebase user has id
     * PhoneAuthProvider.PROVIDER_ID or "firebase", and false for an empty provider list.
     */
    private boolean getPhoneLinkedStatus() {
        boolean linkedphone = false;
        for (UserInfo user : mAuth.getCurrentUser().getProviderData()) {
            if (user.getProviderId().equals(PhoneAuthProvider.PROVIDER_ID) || user.getProviderId().equals("firebase")) {
                linkedphone = true;
                break;
            }
        }
        return linkedphone;
    }

    /**
     * The parameter holds the typed code, not a phone number, and is paired with the stored
     * verification id; without an id yet, the last error message is shown instead.
     */
    private void verifyOtp(String number) {
        if (mVerificationId != null) {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, number);
            linkPhoneNumber(credential);
        } else {
            Snackbar.make(binding.textChangeNumber, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Records the caller's simple class name for onBackPressed; with a null activity, nothing is
     * started.
     */
    public static void beginActivity(Activity activity) {
        Intent intent = new Intent(App.context, PhoneAuthActivity.class);
        if (activity != null) {
            intent.putExtra("CallingActivity", activity.getClass().getSimpleName());
            activity.startActivity(intent);
        }
    }
}
