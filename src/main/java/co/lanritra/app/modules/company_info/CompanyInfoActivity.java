/*
 * Collects a company's brand name, currency, WhatsApp number, referral code and WhatsApp-updates
 * opt-in, then submits them through CompanyInfoViewModel. onCreate reads the launch extras first,
 * because the calling activity decides between a settings layout and an onboarding layout. It then
 * pre-fills fields from shared preferences, intent extras, the cached company and user, and the
 * install referrer. The shared selectedCountry field is kept current by the phone text watcher,
 * the country picker and the user lookup; saving reads it to prefix a dial code. The view model's
 * result state drives the next step: an error toast, a return to settings, or a chain of flag and
 * questionnaire checks that chooses the next onboarding screen.
 */
package co.lanritra.app.modules.company_info;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.Countries;
import co.lanritra.app.Country;
import co.lanritra.app.CountryPickerDialog;
import co.lanritra.app.CurrencyPickerDialog;
import co.lanritra.app.ErrorHandler;
import co.lanritra.app.ExtendedCurrency;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.User;
import co.lanritra.app.Utility;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.databinding.ActivityCompanyInfoBinding;
import co.lanritra.app.models.productdemo.ScheduleProductDemoActivity;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.cataloguelabel.EventObserver;
import co.lanritra.app.modules.onboarding.segmentation.QuestionAnswerActivity;
import co.lanritra.app.reactmodules.ReactNotifyUpdates;
import co.lanritra.app.repository.company.CompanyRepository;
import co.lanritra.app.repository.config.ConfigManager;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.app.repository.user.UserManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.AppsFlyerConversionListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;

import timber.log.Timber;

/**
 * Besides the screen itself, acts as the callback target for the currency and country picker
 * dialogs and for AppsFlyer conversion data.
 */
public class CompanyInfoActivity extends AppCompatActivity
        implements CurrencyPickerDialog.DialogListener, CountryPickerDialog.DialogListener, AppsFlyerConversionListener {

    private ActivityCompanyInfoBinding binding;
    /**
     * Class name taken from the "CallingActivity" extra, or null when there are no extras. A value
     * containing "SettingsActivity" selects settings mode both in onCreate and after a successful
     * save.
     */
    private String callingActivity;
    private CompanyInfoViewModel companyInfoViewModel;
    /**
     * Country used as the parsing region and as the dial-code prefix on save. It stays null until
     * it is set from the SIM or locale, the number, the user record or the picker, and every
     * reader checks for null.
     */
    private Country selectedCountry;
    /**
     * Currency code sent with the save request. It stays empty until a picker choice, the
     * "currencyCode" extra or the company's stored currency fills it.
     */
    private String currency = "";
    private boolean comingFromOnboarding = false;

    /**
     * Keeps selectedCountry in step with the phone field, and removes the red error tint that save
     * validation may have applied.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (binding.edtPhoneNumber.getBackground() != null)
                binding.edtPhoneNumber.getBackground().clearColorFilter();

            String phoneNumberString = s.toString();

            // An empty field resets the country to the SIM country, or to the locale country when
            // the SIM reports none.
            if (TextUtils.isEmpty(binding.edtPhoneNumber.getText().toString())) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String networkCountry = tm.getSimCountryIso();
                if (TextUtils.isEmpty(networkCountry)) {
                    networkCountry = getResources().getConfiguration().locale.getCountry();
                }
                selectedCountry = Countries.getCountryFromCode(networkCountry);
                updateCountryFlag();
            } else if (selectedCountry == null) {
                try {
                    Phonenumber.PhoneNumber number = parsePhoneNumber(phoneNumberString);
                    selectedCountry = Countries.getCountryFromDialCode("" + number.getCountryCode());
                    updateCountryFlag();
                } catch (NumberParseException e) {
                    // On a parse failure the report is sent and selectedCountry stays null, so the
                    // next edit tries again.
                    ErrorHandler.getInstance().sendErrorReport(e);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_company_info);
        // The ViewModelProvider instance is tied to this activity. observeViewModelChanges must
        // run before any save can be triggered.
        companyInfoViewModel = new ViewModelProvider(this).get(CompanyInfoViewModel.class);
        observeViewModelChanges();
        handleIntent();
        // The keyboard is hidden only when the extra is present and false. When the extra is
        // absent, the window's default input mode is kept.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("showKeyboard")
                && !Boolean.valueOf(getIntent().getExtras().getBoolean("showKeyboard"))) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // handleIntent has already filled callingActivity, so this check sees the launch source.
        // Settings mode shows currency and WhatsApp and hides referral; the onboarding path does
        // the reverse and also hides the brand name row.
        if (!TextUtils.isEmpty(callingActivity) && callingActivity.contains("SettingsActivity")) {
            binding.llReferral.setVisibility(View.GONE);
            binding.llCurrency.setVisibility(View.VISIBLE);
            binding.llWhatsapp.setVisibility(View.VISIBLE);
            comingFromOnboarding = false;
        } else {
            comingFromOnboarding = true;
            binding.llCurrency.setVisibility(View.GONE);
            binding.llWhatsapp.setVisibility(View.GONE);
            binding.llBrandName.setVisibility(View.GONE);
            binding.llReferral.setVisibility(View.VISIBLE);
        }

        // Stored referral code as the starting value; an install-referrer code found later by
        // fetchInstallReferral replaces it.
        binding.etReferralCode
                .setText(SharedPreferencesHelper.getInstance().getSharedPreferenceString("REFERRAL_CODE"));
        ConfigManager.getInstance().getBoolean("onboardingQnA");
        // initViews installs the field listeners and starts the async lookups; bindListeners only
        // wires the save button; the referrer fetch completes asynchronously.
        initViews();
        bindListeners();
        fetchInstallReferral();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(Color.parseColor("#151D27"));

        // Shrinks the hint to 70% of the text size by spanning the whole string.
        SpannableString hint = new SpannableString(getString(R.string.whatsapp_number));
        hint.setSpan(new RelativeSizeSpan(0.7f), 0, getString(R.string.whatsapp_number).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.edtPhoneNumber.setHint(hint);
        saveAppsflyerId();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so onEventMainThread only receives Boolean
        // events while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with rawEndTimedEvent in onPause, so each visible stretch of the screen is timed
        // as one event.
        Analytics.getInstance().rawStartTimedEvent("DURATION - " + CompanyInfoActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        Analytics.getInstance().rawEndTimedEvent("DURATION - " + CompanyInfoActivity.class.getSimpleName());
        super.onPause();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 110 comes from requestHint's phone-number picker, and the credential id is
        // the chosen number. Setting the text also runs textWatcher. A successful result for
        // request 101 simply closes this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                finish();
            } else if (requestCode == 110) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (credential != null) {
                    binding.edtPhoneNumber.setText(credential.getId());
                }
            }
        }
    }

    @Override
    public void onCurrencySelected(int position) {
        if (position == -1)
            return;
        List<ExtendedCurrency> currencies = ExtendedCurrency.getAllCurrencies();
        currency = currencies.get(position).getCode();
        binding.tvCurrency.setText(currencies.get(position).getName() + "   " + currencies.get(position).getSymbol()
                + "  " + currencies.get(position).getCode());
    }

    @Override
    public void onCountrySelected(Country country) {
        // A picked country overrides any country inferred from the number or the SIM.
        selectedCountry = country;
        updateCountryFlag();
    }

    private void observeViewModelChanges() {
        // Each result first pushes the cached company to the React layer, then branches on the
        // state. Every non-success state brings the save button back so the user can retry.
        companyInfoViewModel.getSaveCompanyInformation().observe(CompanyInfoActivity.this, new EventObserver<>(state -> {
            // Raw field text as typed, without the dial-code prefix that saveCompanyInfo may have
            // added to the submitted number.
            String phoneNumberString = binding.edtPhoneNumber.getText().toString();
            notifyChangesToReact();
            if (state == CompanyResponseStates.SUCCESS) {
                savedCompanyInfo(phoneNumberString);
            } else if (state == CompanyResponseStates.INVALID_NUMBER) {
                showSaveButton();
                Utility.showToast(getString(R.string.please_enter_valid_phone_number));
                // Double-brace initialisation creates an anonymous HashMap subclass that holds one
                // "number" entry.
                Analytics.getInstance().sendEvent(CompanyInfoActivity.class.getSimpleName(), "invalid_phone_number", new HashMap<String, Object>() {{
                    put("number", phoneNumberString);
                }});
            } else if (state == CompanyResponseStates.INVALID_REFERRAL_CODE) {
                showSaveButton();
                Utility.hideKeyboard(this);
                Utility.showToast(getString(R.string.invalid_referral_code));
                binding.tvInvalidReferralCode.setVisibility(View.VISIBLE);
            } else {
                showSaveButton();
                Analytics.getInstance().sendEvent(CompanyInfoActivity.class.getSimpleName(), "unknown_error_occurred", new HashMap<String, Object>() {{
                    put("number", phoneNumberString);
                }});
                Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
            }
            return null;
        }));
    }

    /**
     * hideSaveButton shows the progress bar, and the next line hides it again, so neither is
     * visible while the user lookup and navigation run.
     */
    private void savedCompanyInfo(String phoneNumberString) {
        hideSaveButton();
        binding.progressBar.setVisibility(View.INVISIBLE);
        App.getSelfUser().then(user -> {

            if (user == null) {
                Timber.e(new Exception("User is null"));
                showSaveButton();
                return;
            }

            // Stores the raw field text on the cached user object.
            user.setPhone(phoneNumberString);

            // Settings launches return RESULT_OK and close. Every other launch goes through the
            // onboarding routing below.
            if (!TextUtils.isEmpty(callingActivity) && callingActivity.contains("SettingsActivity")) {
                setResult(RESULT_OK);
                finish();
            } else {
                if (comingFromOnboarding) {
                    Analytics.getInstance().companyProfileCreatedSE();
                }
                // When the "onboardingQnA" flag is off, the questionnaire check is skipped and the
                // main screen opens directly.
                ConfigManager.getInstance().getBoolean("onboardingQnA").then(isFeatureEnabled -> {
                    if (!isFeatureEnabled) {
                        openMainActivity();
                    } else {
                        CompanyRepository.getInstance().fetchQuestionAnswerList(false).then(response -> {
                            // Any question with an empty selection sends the user to the
                            // questionnaire. For example, with three questions where only the
                            // second has no options selected, the flag becomes true and the
                            // questionnaire opens.
                            boolean isAnyItemUnselected = false;
                            for (int i = 0; i < response.size(); i++) {
                                if (response.get(i).getOptionsSelected().size() == 0) {
                                    isAnyItemUnselected = true;
                                }
                            }
                            if (isAnyItemUnselected) {
                                openQuestionAnswerActivity();
                            } else {
                                // With every question answered, a blocked product-demo state
                                // routes to demo scheduling, and otherwise to the main screen.
                                if(SharedPreferencesHelper.getInstance().isOnboardingProductDemoBlocked()) {
                                    ScheduleProductDemoActivity.beginActivity(this);
                                    finish();
                                } else {
                                    openMainActivity();
                                }
                            }
                        }).fail(e -> openMainActivity());
                    }
                });
            }
        });
    }

    private void handleIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // This is null when the extra is missing, and the settings-mode checks treat null as
            // onboarding.
            callingActivity = getIntent().getExtras().getString("CallingActivity");
        }
    }

    private void initViews() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.right_left_arrow);
        anim.setRepeatCount(Animation.INFINITE);
        binding.rightArrow.startAnimation(anim);
        // Phone number stored under "qs_origin_phone_no", URL-decoded. A value containing "+"
        // loses its first three characters, so "+919876543210" becomes "9876543210". The
        // preference is removed afterwards, so this pre-fill happens once.
        String phoneNumberString = Uri
                .decode(SharedPreferencesHelper.getInstance().getSharedPreference("qs_origin_phone_no"));
        if (!TextUtils.isEmpty(phoneNumberString)) {
            if (phoneNumberString.contains("+")) {
                phoneNumberString = phoneNumberString.substring(3);
            }
            binding.edtPhoneNumber.setText(phoneNumberString);
            SharedPreferencesHelper.getInstance().removeSharedPreference("qs_origin_phone_no");
        }

        // These extras come only from beginActivityForResult. A currency code that matches no
        // currency gives position -1, which onCurrencySelected ignores.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("brandName")) {
            binding.tvBrandName.setText(getIntent().getStringExtra("brandName"));
            currency = getIntent().getStringExtra("currencyCode");
            binding.tvBrandName.setSelection(binding.tvBrandName.getText().length());
            onCurrencySelected(ExtendedCurrency.getSelectedCurrencyPosition(currency));
        }

        binding.llSelectCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideKeyboard(CompanyInfoActivity.this);
                CountryPickerDialog.newInstance(selectedCountry).show(getSupportFragmentManager(),
                        CompanyInfoActivity.class.getSimpleName());
            }
        });

        binding.tvCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().sendEvent(CompanyInfoActivity.class.getSimpleName(), "currency_input_focused", new HashMap<String, Object>());
                CurrencyPickerDialog.newInstance(currency).show(getSupportFragmentManager(),
                        CurrencyPickerDialog.class.getSimpleName());
            }
        });

        // Every time the phone field gains focus, the system phone-number hint picker opens and an
        // analytics event is sent.
        binding.edtPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    requestHint();
                    Analytics.getInstance().sendEvent(CompanyInfoActivity.class.getSimpleName(), "mobile_number_input_focused", new HashMap<String, Object>());
                }
            }
        });

        binding.tvBrandName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (binding.tvBrandName.getBackground() != null)
                    binding.tvBrandName.getBackground().clearColorFilter();
            }
        });

        // The watcher is attached after the stored-number pre-fill above, so that pre-fill does
        // not run it, but the later async user pre-fill does.
        binding.edtPhoneNumber.addTextChangedListener(textWatcher);

        binding.tvBrandName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Analytics.getInstance().sendEvent(CompanyInfoActivity.class.getSimpleName(), "company_name_input_focused", new HashMap<String, Object>());
            }
        });

        // Async company lookup. A missing name or currency reveals the matching row even in
        // onboarding mode, where both rows were hidden. A stored currency is applied only when it
        // maps to a list position.
        App.getSelfCompany().then(company -> {
            if (company == null)
                return;

            if (TextUtils.isEmpty(company.getName())) {
                binding.llBrandName.setVisibility(View.VISIBLE);
            } else {
                binding.tvBrandName.setText(company.getName());
            }

            if (TextUtils.isEmpty(company.getCompanyCurrency())) {
                binding.llCurrency.setVisibility(View.VISIBLE);
            } else {
                int selectedCurrency = ExtendedCurrency.getSelectedCurrencyPosition(company.getCompanyCurrency());
                if (selectedCurrency != -1)
                    onCurrencySelected(selectedCurrency);
            }
        });

        // Setting the text runs textWatcher first. The explicit parse below then sets the country
        // from the stored number, using any current selectedCountry as the region hint. Without a
        // stored phone, the SIM or locale country is used.
        App.getSelfUser().then(new DoneCallback<User>() {
            @Override
            public void onDone(User user) {
                if (user != null && !TextUtils.isEmpty(user.getPhone())) {
                    binding.edtPhoneNumber.setText(user.getPhone());
                    binding.edtPhoneNumber.setSelection(binding.edtPhoneNumber.getText().length());
                }
                if (user != null && !TextUtils.isEmpty(user.getPhone())) {
                    try {
                        Phonenumber.PhoneNumber number = parsePhoneNumber(user.getPhone());
                        selectedCountry = Countries.getCountryFromDialCode("" + number.getCountryCode());
                        updateCountryFlag();
                    } catch (NumberParseException e) {
                        Timber.e(e);
                    }
                } else {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String networkCountry = tm.getSimCountryIso();
                    if (TextUtils.isEmpty(networkCountry)) {
                        networkCountry = getResources().getConfiguration().locale.getCountry();
                    }
                    selectedCountry = Countries.getCountryFromCode(networkCountry);
                    updateCountryFlag();
                }
            }
        });

        // A tap on the row toggles the checkbox through setWhatsappCheckboxValue, so the
        // checked-change listener below skips that change.
        binding.llWhatsapp.setOnClickListener(view -> {
            setWhatsappCheckboxValue(!binding.checkboxWhatsappUpdates.isChecked());
        });
        binding.checkboxWhatsappUpdates.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // A null tag means the user changed the checkbox directly. The value is re-applied
            // through the tagged setter so both input paths end in the same state.
            if (binding.checkboxWhatsappUpdates.getTag() == null) {
                setWhatsappCheckboxValue(isChecked);
            }
        });
        setSwitchStatusFromApi();
    }

    /**
     * Country sources can yield null, so the flag image is left unchanged in that case.
     */
    private void updateCountryFlag() {
        if (selectedCountry != null)
            binding.ivFlag.setImageResource(Countries.getFlagMasterResID(selectedCountry));
    }

    private void bindListeners() {
        // Brand name is checked before phone number, and both are trimmed, so whitespace-only
        // input counts as empty. The first empty field gets focus, the keyboard and a red tint,
        // and nothing is submitted.
        binding.ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(binding.tvBrandName.getText().toString().trim())) {
                    Utility.showToast(getString(R.string.please_enter_branch_name));
                    binding.tvBrandName.requestFocus();
                    Utility.showKeyboard(binding.tvBrandName);
                    binding.tvBrandName.getBackground().setColorFilter(getResources().getColor(R.color.red),
                            PorterDuff.Mode.SRC_ATOP);
                    return;
                } else if (TextUtils.isEmpty(binding.edtPhoneNumber.getText().toString().trim())) {
                    Utility.showToast(getString(R.string.please_enter_whatsapp_number));
                    binding.edtPhoneNumber.requestFocus();
                    Utility.showKeyboard(binding.edtPhoneNumber);
                    if (binding.edtPhoneNumber.getBackground() != null)
                        binding.edtPhoneNumber.getBackground().setColorFilter(getResources().getColor(R.color.red),
                                PorterDuff.Mode.SRC_ATOP);
                    return;
                }

                HashMap<String, Object> eventData = new HashMap<>();
                eventData.put("brand_name", binding.tvBrandName.getText().toString());
                eventData.put("currency", currency);
                eventData.put("phone_no", binding.edtPhoneNumber.getText().toString());
                eventData.put("source", "company_save_button_small");
                // The event records the raw field values, before any dial-code prefix is added.
                Analytics.getInstance().sendEvent(CompanyInfoActivity.class.getSimpleName(), "save_company_info_button_clicked", eventData);

                saveCompanyInfo();
            }
        });
    }

    private void notifyChangesToReact() {
        // Sends the cached company to the React side so it reflects the latest data after a save
        // attempt.
        App.getSelfCompany().then(company -> { ReactNotifyUpdates.getInstance().setCompanyData(company); });
    }

    private void saveCompanyInfo() {
        // A visible progress bar means a save is already in flight, so repeated taps are ignored
        // until showSaveButton runs.
        if (binding.progressBar.getVisibility() == View.VISIBLE)
            return;
        hideSaveButton();
        String referralCode = "";
        // The referral code is sent only in onboarding mode, where the row is visible. Otherwise
        // an empty string is sent.
        if (binding.llReferral.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(binding.etReferralCode.getText().toString())) {
            referralCode = binding.etReferralCode.getText().toString();
        }
        String phoneNumberString = binding.edtPhoneNumber.getText().toString();
        // Numbers without "+" get the selected country's dial code. For example, dial code 91 and
        // "9876543210" give "+919876543210". A number already containing "+", or a null country,
        // is submitted as typed.
        if (!phoneNumberString.contains("+") && selectedCountry != null) {
            phoneNumberString = "+" + selectedCountry.getDialCode() + phoneNumberString;
        }
        companyInfoViewModel.saveCompanyInfo(binding.tvBrandName.getText().toString(), currency,
                phoneNumberString, binding.checkboxWhatsappUpdates.isChecked(), referralCode);
    }

    private void openQuestionAnswerActivity() {
        // Records the questionnaire status as "started" before this screen closes.
        QuestionAnswerActivity.beginActivity(this, true);
        SharedPreferencesHelper.getInstance().setOnboardingQnAStatus("started");
        finish();
    }

    private void openMainActivity() {
        // Pending catalogue onboarding takes priority over the main catalogue list. Either way
        // this screen finishes.
        if(OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
            CatalogueDetailActivity.beginActivity(this, "", true, true);
        } else {
            MainCataloguesActivity.beginActivity(this);
        }
        finish();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Boolean isSuccess) {
        if (!isSuccess) {
            showSaveButton();
        }
    }

    /**
     * Together with hideSaveButton, toggles the save icon against the progress bar.
     * saveCompanyInfo reads the progress bar's visibility as its in-flight flag.
     */
    public void showSaveButton() {
        binding.ivSave.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.INVISIBLE);
    }

    public void hideSaveButton() {
        binding.ivSave.setVisibility(View.INVISIBLE);
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    private Phonenumber.PhoneNumber parsePhoneNumber(String number) throws NumberParseException {
        // The region hint is the selected country's code upper-cased. With no country it is empty,
        // so only numbers written with a leading "+" can be parsed.
        String countryCode = selectedCountry != null ? selectedCountry.getCode().toUpperCase() : "";
        return PhoneNumberUtil.getInstance().parseAndKeepRawInput(number, countryCode);
    }

    /**
     * Opens the credential hint picker for phone numbers. The pick arrives in onActivityResult
     * with request code 110, and any launch exception is logged rather than shown.
     */
    private void requestHint() {
        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();

        new GoogleApiClient.Builder(this).addApi(Auth.CREDENTIALS_API).build();
        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), 110, null, 0, 0, 0);
        } catch (final Exception e) {
            Timber.e(e);
        }
    }

    // The tag marks programmatic changes so the checked-change listener ignores them
    private void setWhatsappCheckboxValue(boolean value) {
        // setChecked calls the checked-change listener synchronously, so the tag is still set when
        // the listener checks it, and it is cleared right after.
        binding.checkboxWhatsappUpdates.setTag("manually_updated");
        binding.checkboxWhatsappUpdates.setChecked(value);
        binding.checkboxWhatsappUpdates.setTag(null);
    }

    /**
     * A progress indicator replaces the checkbox until the subscription status arrives. On failure
     * the checkbox returns with its current state and a toast is shown.
     */
    private void setSwitchStatusFromApi() {
        binding.progressWhatsappUpdateStatus.setVisibility(View.VISIBLE);
        binding.checkboxWhatsappUpdates.setVisibility(View.GONE);

        CompanyRepository.getInstance().getSubscribedStatusForWhatsApp()
                .then(response -> {
                    setWhatsappCheckboxValue(response.getDisplayStatus());
                    binding.progressWhatsappUpdateStatus.setVisibility(View.GONE);
                    binding.checkboxWhatsappUpdates.setVisibility(View.VISIBLE);
                })
                .fail(result -> {
                    Utility.showToast("Failed to fetch whatsapp subscribed status");
                    binding.progressWhatsappUpdateStatus.setVisibility(View.GONE);
                    binding.checkboxWhatsappUpdates.setVisibility(View.VISIBLE);
                });
    }

    private void fetchInstallReferral() {
        // Reads the install referrer URL and extracts a referral code from it. Only an OK response
        // is handled, and every other response code is ignored.
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            String referralCode = UserManager.getInstance().getReferralCodeFromUrl(referrerUrl);
                            // The callback is asynchronous, so a finishing activity or an empty
                            // code leaves the field as it is.
                            if (!isFinishing() && !TextUtils.isEmpty(referralCode)) {
                                binding.etReferralCode.setText(referralCode);
                            }
                        } catch (RemoteException e) {
                            Timber.e(e);
                        }
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * Starts the screen with only the caller's class name and records "main" as the destination
     * after phone auth. A null activity does nothing.
     */
    public static void beginActivity(Activity activity) {
        Intent intent = new Intent(App.context, CompanyInfoActivity.class);
        if (activity != null) {
            intent.putExtra("CallingActivity", activity.getClass().getName());
            activity.startActivity(intent);
            SharedPreferencesHelper.getInstance().setActivityToCallAfterPhoneAuth("main");
        }
    }

    /**
     * Adds the brand, currency and keyboard extras for the settings flow. The "setting"
     * destination is recorded even when activity is null and nothing starts.
     */
    public static void beginActivityForResult(Activity activity, int requestCode, String brandName, String currencyCode, Boolean showKeyboard) {
        Intent intent = new Intent(App.context, CompanyInfoActivity.class);
        if (activity != null) {
            intent.putExtra("CallingActivity", activity.getClass().getName());
            intent.putExtra("brandName", brandName);
            intent.putExtra("currencyCode", currencyCode);
            intent.putExtra("showKeyboard", showKeyboard);
            activity.startActivityForResult(intent, requestCode);
        }
        SharedPreferencesHelper.getInstance().setActivityToCallAfterPhoneAuth("setting");
    }

    private void saveAppsflyerId() {
        // Runs on every onCreate, and the repository does the actual storing.
        CompanyRepository.getInstance().saveAppsflyerId();
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionDataMap) {
        // Campaign data is saved only when the map is non-empty and the "CONVERSION_DATA_SUCCESS"
        // preference is not yet true. That preference is only read here.
        boolean isConversionDataSuccess = SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("CONVERSION_DATA_SUCCESS");
        if (conversionDataMap != null && !isConversionDataSuccess && conversionDataMap.size() > 0) {
            UserManager.getInstance().saveCampaignTracking(conversionDataMap);
        }
    }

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
