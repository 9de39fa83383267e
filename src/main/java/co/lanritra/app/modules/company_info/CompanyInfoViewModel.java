/*
 * Runs the company save as a chain of steps, any of which can end it: a local phone check, the
 * optional referral check, fetching the company for its currency, fetching a token, then the
 * activate request. A failed promise step posts FAILED. A bad number posts INVALID_NUMBER, found
 * either locally or from the server's reason. Only a successful activate posts SUCCESS. The single
 * LiveData is the only state, and each outcome is wrapped in a new Event, so an observer acts on
 * it once even when LiveData hands the last value to a new observer.
 */
package co.lanritra.app.modules.company_info;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.App;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.modules.cataloguelabel.Event;
import co.lanritra.app.repository.company.CompanyRepository;
import co.lanritra.app.repository.network.company.ActivateCompanyModel;
import co.lanritra.app.repository.network.company.ActivateCompanyResponseModel;
import co.lanritra.app.repository.user.UserManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.json.JSONObject;

import java.util.Currency;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Saves the company profile of the company info screen: checks the phone number, records the
 * referral code if one was given, saves brand name, currency and phone (v1/company/activate) and
 * the WhatsApp updates choice. The outcome is posted once as a CompanyResponseStates event.
 */
public class CompanyInfoViewModel extends ViewModel {

    private final MutableLiveData<Event<CompanyResponseStates>> saveCompanyInformation = new MutableLiveData<>();

    public LiveData<Event<CompanyResponseStates>> getSaveCompanyInformation() {
        return saveCompanyInformation;
    }

    /**
     * The phone number carries its "+" dial code. With no currency chosen, the company's own
     * currency is kept, or the currency of the phone number's country is used.
     */
    public void saveCompanyInfo(String brandName, String currency, String phoneNumber,
                                boolean subscribeToWhatsAppUpdates, String referralCode) {
        // Checked first, so an invalid number is reported before any network call, the referral
        // check included.
        String region = getRegion(phoneNumber);
        if (region == null) {
            post(CompanyResponseStates.INVALID_NUMBER);
            return;
        }
        if (TextUtils.isEmpty(referralCode)) {
            saveCompany(brandName, currency, phoneNumber, region, subscribeToWhatsAppUpdates);
            return;
        }
        // A code judged invalid stops the save before the company is read; a failed check posts
        // FAILED.
        UserManager.getInstance().saveReferredBy(referralCode).then(isValid -> {
            if (isValid) {
                saveCompany(brandName, currency, phoneNumber, region, subscribeToWhatsAppUpdates);
            } else {
                post(CompanyResponseStates.INVALID_REFERRAL_CODE);
            }
        }).fail(e -> post(CompanyResponseStates.FAILED));
    }

    private void saveCompany(String brandName, String currency, String phoneNumber, String region,
                             boolean subscribeToWhatsAppUpdates) {
        App.getSelfCompany().then(company -> {
            // The currency falls back in order: the chosen one, then the company's own, then the
            // phone region's. For example, with no choice and no company currency, a number whose
            // region is IN gives INR.
            String currencyCode = currency;
            if (TextUtils.isEmpty(currencyCode) && company != null) {
                currencyCode = company.getCompanyCurrency();
            }
            if (TextUtils.isEmpty(currencyCode)) {
                currencyCode = getCurrencyOfRegion(region);
            }
            ActivateCompanyModel body = new ActivateCompanyModel(brandName.trim(), currencyCode, phoneNumber);
            FirebaseHelper.getToken().then(token -> {
                App.getInstance().getQsApiRetrofitWithoutInterceptor()
                        .activateCompany(token, body).enqueue(new Callback<ActivateCompanyResponseModel>() {
                            @Override
                            public void onResponse(@NonNull Call<ActivateCompanyResponseModel> call, @NonNull Response<ActivateCompanyResponseModel> response) {
                                if (response.isSuccessful()) {
                                    // SUCCESS is posted whatever becomes of this subscription
                                    // call; it depends only on the activate response.
                                    if (subscribeToWhatsAppUpdates) {
                                        CompanyRepository.getInstance().subscribeUserForWhatsAppUpdates();
                                    } else {
                                        CompanyRepository.getInstance().unSubscribeUserForWhatsAppUpdates();
                                    }
                                    post(CompanyResponseStates.SUCCESS);
                                } else if ("INVALID_PHONE_NUMBER".equals(getReason(response))) {
                                    post(CompanyResponseStates.INVALID_NUMBER);
                                } else {
                                    Timber.e(new Exception(response.message()));
                                    post(CompanyResponseStates.FAILED);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ActivateCompanyResponseModel> call, @NonNull Throwable t) {
                                Timber.e(t);
                                post(CompanyResponseStates.FAILED);
                            }
                        });
            }).fail(e -> post(CompanyResponseStates.FAILED));
        }).fail(e -> post(CompanyResponseStates.FAILED));
    }

    private void post(CompanyResponseStates state) {
        // postValue can be called from any thread and delivers on the main thread. Posts made
        // close together keep only the last, but each save posts exactly one outcome.
        saveCompanyInformation.postValue(new Event<>(state));
    }

    /** The country (ISO code) of a valid phone number, or null when the number is not valid. */
    private static String getRegion(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            // With an empty default region, only numbers in international form starting with + can
            // parse. A number without its dial code throws NumberParseException and yields null.
            Phonenumber.PhoneNumber number = util.parse(phoneNumber, "");
            // A number that parses but fails validation, such as one too short for its country,
            // also yields null.
            return util.isValidNumber(number) ? util.getRegionCodeForNumber(number) : null;
        } catch (NumberParseException e) {
            return null;
        }
    }

    private static String getCurrencyOfRegion(String region) {
        try {
            // A region code that Currency doesn't support throws IllegalArgumentException. A
            // region with no currency makes getInstance return null, so getCurrencyCode throws
            // NullPointerException. Both cases give an empty code.
            return Currency.getInstance(new Locale("", region)).getCurrencyCode();
        } catch (IllegalArgumentException | NullPointerException e) {
            return "";
        }
    }

    private static String getReason(Response<?> response) {
        try {
            // Any failure, such as a missing error body or one that isn't JSON, gives null. A JSON
            // body without reason gives an empty string.
            return new JSONObject(response.errorBody().string()).optString("reason");
        } catch (Exception e) {
            return null;
        }
    }
}
