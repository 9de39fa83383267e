/*
 * Exposes company, user and settings operations of the native app to JavaScript as a React Native
 * module. Each @ReactMethod takes a React Promise, starts an asynchronous lookup through the app's
 * singletons (App, the per-setting managers, ConfigManager, Firebase references) and settles the
 * Promise from that lookup's callbacks. Many company-scoped methods first resolve the signed-in
 * user and key their work by its representing company id. The inventory selectors turn a LiveData
 * stream into a single Promise result. The two billing methods build a BillingManager
 * asynchronously, query purchases, and settle their Promise from both the deferred chain and the
 * BillingUpdatesListener callbacks.
 */
package co.lanritra.app.reactmodules;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.QRCodeActivity;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.common.ConvertMap;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.common.RemoteConfigUtil;
import co.lanritra.app.common.ShareTemplate;
import co.lanritra.app.common.WhatsAppUtil;
import co.lanritra.app.common.react.ConvertReadable;
import co.lanritra.app.models.catalogueexperiments.AcceptPaymentsOnOrderConfirmationModel;
import co.lanritra.app.models.inventory.InventoryConfigurationModel;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.premium.DialogFeatureLimitReached;
import co.lanritra.app.modules.premium.PremiumActivity;
import co.lanritra.app.modules.premium.billingmodule.BillingManager;
import co.lanritra.app.repository.catalogueexperiments.AcceptPaymentsOnOrderConfirmation;
import co.lanritra.app.repository.cataloguesettings.CaptureShippingAddressManager;
import co.lanritra.app.repository.cataloguesettings.EnablePdfDownloadManager;
import co.lanritra.app.repository.cataloguesettings.EnableProductImageDownloadManager;
import co.lanritra.app.repository.cataloguesettings.OrderConfirmationCustomMessageManager;
import co.lanritra.app.repository.companyexperiments.ResellerGroupCreationAllowed;
import co.lanritra.app.repository.config.ConfigManager;
import co.lanritra.app.repository.customsharetext.CustomShareTextManager;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.inventory.AutoReduceInventoryManager;
import co.lanritra.app.repository.inventory.InventoryOutOfStockConfigManager;
import co.lanritra.app.repository.inventory.TrackInventoryManager;
import co.lanritra.app.repository.languageselection.CatalogueLanguageRepository;
import co.lanritra.app.repository.paymentsdashboard.PaymentsDashboardRepository;
import co.lanritra.app.repository.premium.PurchaseManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneReject;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ReactCompanyModule extends ReactContextBaseJavaModule {

    private BillingManager billingManager;
    /**
     * The React context is handed straight to the base class, which supplies getCurrentActivity()
     * and getReactApplicationContext() used throughout.
     */
    public ReactCompanyModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name through NativeModules, so renaming it
        // breaks every JS caller.
        return "ReactCompany";
    }

    /**
     * Resolves with the company's currency code, or rejects when no self company is loaded; no
     * fail handler is attached, so a rejected company lookup leaves the Promise unsettled.
     */
    @ReactMethod
    public void getCurrencyCode(Promise promise){
        App.getSelfCompany()
                .then(company -> {
                    if (company != null) {
                        promise.resolve(company.getCompanyCurrency());
                    } else {
                        promise.reject(new Exception("Company is null"));
                    }
                });
    }

    /**
     * Same pattern as getCurrencyCode, resolving with the company's domain.
     */
    @ReactMethod
    public void getCompanyDomain(Promise promise){
        App.getSelfCompany()
                .then(company -> {
                    if (company != null) {
                        promise.resolve(company.getDomain());
                    } else {
                        promise.reject(new Exception("Company is null"));
                    }
                });
    }

    /**
     * Same pattern as getCurrencyCode, resolving with the company name.
     */
    @ReactMethod
    public void getCompanyName(Promise promise){
        App.getSelfCompany()
                .then(company -> {
                    if (company != null) {
                        promise.resolve(company.getName());
                    } else {
                        promise.reject(new Exception("Company is null"));
                    }
                });
    }
    /**
     * Same pattern as getCurrencyCode, resolving with the company id.
     */
    @ReactMethod
    public void getCompanyId(Promise promise){
        App.getSelfCompany()
                .then(company -> {
                    if (company != null) {
                        promise.resolve(company.getId());
                    } else {
                        promise.reject(new Exception("Company is null"));
                    }
                });
    }

    /**
     * Unlike the company getters, a failed settings lookup is forwarded to JS as a rejection.
     */
    @ReactMethod
    public void getTechSupportEmail(Promise promise){
        App.getSettingsData()
                .then(settingsData -> {
                    promise.resolve(settingsData.getTechSupportEmail());
                })
                .fail(promise::reject);
    }
    /**
     * Builds a flat map of the signed-in user's fields for JS; any field that is null on the user
     * becomes a JS null.
     */
    @ReactMethod
    public void getUser(Promise promise){
        App.getSelfUser()
                .then(user -> {
                    if(user != null) {
                        WritableMap writableMap = new WritableNativeMap();
                        writableMap.putString("id", user.getId());
                        writableMap.putString("name", user.getFullName());
                        writableMap.putString("email", user.getEmail());
                        writableMap.putString("representingCompanyId", user.getRepresentingCompanyId());
                        writableMap.putString("phone", user.getPhone());
                        promise.resolve(writableMap);
                    } else {
                        promise.reject(new Exception("User is null"));
                    }
                });
    }

    /**
     * Index-aligned with categories: the abbreviation at position i names the category label at
     * position i. Both lists are reloaded from resources on every getCompany call, so they always
     * reflect the current locale's string arrays.
     */
    private List<String> abbreviation = new ArrayList<>();
    List<String> categories = new ArrayList<>();

    /**
     * Needs a live activity because category labels are read from its resources; without one it
     * rejects before touching the company.
     */
    @ReactMethod
    public void getCompany(Promise promise){
        if(getCurrentActivity()==null){
            promise.reject(new Exception("Current activity is null"));
            return;
        }
        App.getSelfCompany()
                .then(company -> {
                    if (company != null) {
                        WritableMap writableMap = new WritableNativeMap();

                        // Round-trips the logo version through its string form into an int; a
                        // non-numeric value would throw NumberFormatException inside the callback.
                        int logoVersion =Integer.parseInt(String.valueOf(company.getLogoVersion()));
                        // A logo version of -1 marks "no logo", sent to JS as null instead of a
                        // number.
                        if(logoVersion==-1){
                            writableMap.putNull("logoVersion");
                        } else {
                            writableMap.putInt("logoVersion", logoVersion);
                        }

                        writableMap.putString("id", company.getId());
                        writableMap.putString("companyRepUserId", company.getCompanyRepUserId());
                        // The same currency value is published under both currencyCode and
                        // currency, so JS code may read either key.
                        writableMap.putString("currencyCode", company.getCompanyCurrency());
                        writableMap.putString("domain", company.getDomain());
                        writableMap.putString("name", company.getName());
                        writableMap.putString("address", company.getAddress());
                        writableMap.putString("currency", company.getCompanyCurrency());
                        writableMap.putString("domain", company.getDomain());


                        StringBuilder catName = new StringBuilder();
                        // Loaded here rather than at construction because the activity, and
                        // therefore its resources, is only available at call time.
                        categories = Arrays.asList(getCurrentActivity().getResources().getStringArray(R.array.categories));
                        abbreviation = Arrays.asList(getCurrentActivity().getResources().getStringArray(R.array.abbreviation));
                        if(company.getCategories()!=null){
                            // Translates each stored category abbreviation into its display label;
                            // abbreviations with no match in the resource array are skipped, and
                            // the output order follows the map's key iteration order.
                            for (String category: company.getCategories().keySet()
                            ) {
                                int index = abbreviation.indexOf(category);
                                if(index != -1) {
                                    catName.append(categories.get(index)).append(", ");
                                }
                            }
                            // Strips the trailing separator: "Shoes, Bags, " trims to "Shoes,
                            // Bags," and dropping the last character leaves "Shoes, Bags". With no
                            // categories or no matches the result stays an empty string.
                            if(!TextUtils.isEmpty(catName.toString())){
                                StringBuilder trimmedCatName = new StringBuilder(catName.toString().trim());
                                catName = new StringBuilder(trimmedCatName.substring(0, trimmedCatName.length() - 1));
                            }
                        }

                        writableMap.putString("category", catName.toString());

                        promise.resolve(writableMap);
                    } else {
                        promise.reject(new Exception("User is null"));
                    }
                });
    }

    /**
     * Stores the rating locally, saves the feedback with the user's company and contact details,
     * logs an analytics event, then resolves true; it rejects only when there is no user.
     */
    @ReactMethod
    public void sendRatingAndFeedback(int rating, String feedbackText, Promise promise){
        App.getSelfUser()
                .then((user) -> {
                    if(user != null){
                        // Saved under the same key that getRating reads, so the locally reported
                        // rating changes as soon as this runs.
                        Utility.putSharedPreference("app_rating", rating);
                        DataManager.saveFeedback(feedbackText, rating,user.getRepresentingCompanyId(), user.getId(), user.getFullName(), user.getCompanyName(), user.getVerifiedPhone());

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("app_rating", rating);
                        map.put("user_feedback", feedbackText);

                        Analytics.getInstance().sendEvent("ReactSettingsActivity", "feedback_dialog_submit_button_clicked", map);
                        promise.resolve(true);
                    } else{
                        promise.reject(new Exception("User is null"));
                    }
                });
    }

    @ReactMethod
    public void getRating(Promise promise){
        // A stored value of -1 is treated as "never rated" and reported as 0; any other stored
        // value is returned as is.
        promise.resolve(Utility.getSharedPreferenceInt("app_rating") == -1 ? 0 : Utility.getSharedPreferenceInt("app_rating"));
    }

    /**
     * Reads the catalogue language selected for the user's representing company and forwards the
     * repository's result or failure.
     */
    @ReactMethod
    public void getCatalogueLanguage(Promise promise){
        App.getSelfUser()
                .then(user -> {
                   CatalogueLanguageRepository.getInstance().getSelectedLanguage(user.getRepresentingCompanyId())
                           .then(promise::resolve)
                           .fail(promise::reject);
                });
    }

    /**
     * Saves the catalogue language for the representing company; the repository's Boolean outcome
     * is passed to JS unchanged.
     */
    @ReactMethod
    public void setCatalogueLanguage(String languageCode, Promise promise){
        App.getSelfUser()
                .then(user -> {
                    CatalogueLanguageRepository.getInstance().setCatalogueLanguage(user.getRepresentingCompanyId(), languageCode)
                            .then(new DoneCallback<Boolean>() {
                                @Override
                                public void onDone(Boolean result) {
                                    promise.resolve(result);
                                }
                            })
                            .fail(new FailCallback<Exception>() {
                                @Override
                                public void onFail(Exception result) {
                                    promise.reject(result);
                                }
                            });

                });
    }

    /**
     * Waits for the share template fetch to finish, then resolves with the template held by
     * ShareTemplate rather than with the callback's argument; a fetch failure is forwarded as a
     * rejection.
     */
    @ReactMethod
    public void fetchSharingTextTemplate(String sharingTemplate, Promise promise) {
        CustomShareTextManager.getInstance()
                .getShareTemplate()
                .then(new DoneCallback<String>() {
                    @Override
                    public void onDone(String result) {
                        promise.resolve(ShareTemplate.getShareTextTemplate());
                    }
                }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                promise.reject(result);
            }
        });
    }

    /**
     * Saves the share template remotely and resolves true once the save completes, whatever its
     * Boolean result.
     */
    @ReactMethod
    public void setSharingTextTemplate(String sharingTemplate, String emptyString, Promise promise) {
        CustomShareTextManager.getInstance()
                .setShareTemplate(sharingTemplate)
                .then(result -> {
                    // The local copy is only overwritten when the remote save reports success, so
                    // a false result leaves local and remote values apart.
                    if (result) {
                        CustomShareTextManager.getInstance().updateShareTextValueInLocal(sharingTemplate);
                    }
                    promise.resolve(true);
                })
                .fail(promise::reject);
    }

    /**
     * Writes the out-of-stock visibility flag for the representing company and passes the
     * manager's result through.
     */
    @ReactMethod
    public void setCompanyShowOutOfStock(Boolean val, Promise promise){
        App.getSelfUser()
                .then(user -> {
                     String representingCompanyId = user.getRepresentingCompanyId();
                    InventoryOutOfStockConfigManager
                            .getInstance()
                            .setCompanyShowOutOfStock(representingCompanyId , val)
                            .then(promise::resolve)
                            .fail(promise::reject);
                });
    }

    /**
     * Writes whether orders may be placed on out-of-stock items for the representing company.
     */
    @ReactMethod
    public void setCompanyAllowOrdersOnOutOfStock(Boolean val, Promise promise){
        App.getSelfUser()
                .then(user -> {
                     String representingCompanyId = user.getRepresentingCompanyId();
                    InventoryOutOfStockConfigManager
                            .getInstance()
                            .setCompanyAllowOrdersOnOutOfStock(representingCompanyId , val)
                            .then(promise::resolve)
                            .fail(promise::reject);
                });
    }

    /**
     * Unlike the neighbouring setters, this one passes no company id, so the manager itself
     * decides which company it writes to.
     */
    @ReactMethod
    public void setCompanyTrackInventory(Boolean val, Promise promise) {
        TrackInventoryManager.getInstance()
                .setCompanyTrackInventory(val)
                .then(promise::resolve)
                .fail(promise::reject);
    }
    /**
     * Takes the auto-reduce option as a string; no company id is passed here either.
     */
    @ReactMethod
    public void setCompanyAutoReduceInventory(String option, Promise promise) {
        AutoReduceInventoryManager.getInstance()
                .setCompanyAutoReduceInventory(option)
                .then(promise::resolve)
                .fail(promise::reject);
    }

    /**
     * Writes the accept-payments-on-confirmation flag for the representing company.
     */
    @ReactMethod
    public void setCompanyAcceptPaymentsOnOrderConfirmation(Boolean value, Promise promise){
        App.getSelfUser()
                .then(user -> {
                     String representingCompanyId = user.getRepresentingCompanyId();
                    AcceptPaymentsOnOrderConfirmation
                            .getInstance()
                            .setCompanyAcceptPaymentsOnOrderConfirmation(representingCompanyId,value)
                            .then(promise::resolve)
                            .fail(promise::reject);
                });
    }
    /**
     * Unwraps the model so JS receives only its Boolean value.
     */
    @ReactMethod
    public void getCompanyAcceptPaymentsOnOrderConfirmation(Promise promise){
        App.getSelfUser()
                .then(user -> {
                    String companyId = user.getRepresentingCompanyId();
                    AcceptPaymentsOnOrderConfirmation
                            .getInstance()
                            .getCompanyAcceptPaymentsOnOrderConfirmation(companyId)
                            .then(new DoneCallback<AcceptPaymentsOnOrderConfirmationModel>() {
                                @Override
                                public void onDone(AcceptPaymentsOnOrderConfirmationModel result) {
                                    promise.resolve(result.isValue());
                                }
                            })
                            .fail(promise::reject);
                });
    }


    /**
     * Forwards the payments dashboard's show-payment-gateway value or its failure.
     */
    @ReactMethod
    public void getShowPaymentGateway(Promise promise){
        PaymentsDashboardRepository
                .getInstance()
                .getShowPaymentGatewayPromise()
                .then(promise::resolve)
                .fail(promise::reject);
    }

    /**
     * Fetches the company's inventory configuration and resolves only the out-of-stock visibility
     * value from it.
     */
    @ReactMethod
    public void companyStockVisibilitySelector(Promise promise){
        App.getSelfUser()
           .then(user -> {
             String representingCompanyId = user.getRepresentingCompanyId();
             InventoryOutOfStockConfigManager
                     .getInstance()
                     .getInventoryConfig(representingCompanyId)
                     .then(new DoneCallback<InventoryConfigurationModel>() {
                         @Override
                         public void onDone(InventoryConfigurationModel result) {
                             promise.resolve(result.getOutOfStockVisibility().getValue());
                         }
                     })
                     .fail(promise::reject);

           });
    }
    /**
     * Reads the same inventory configuration as companyStockVisibilitySelector but resolves the
     * allow-orders-on-out-of-stock value.
     */
    @ReactMethod
    public void allowOrdersOnOutOfStock(Promise promise){
        App.getSelfUser()
           .then(user -> {
             String repCompanyId = user.getRepresentingCompanyId();
             InventoryOutOfStockConfigManager
                     .getInstance()
                     .getInventoryConfig(repCompanyId)
                     .then(new DoneCallback<InventoryConfigurationModel>() {
                         @Override
                         public void onDone(InventoryConfigurationModel result) {
                             promise.resolve(result.getAllowOrdersOnOutOfStock().getValue());
                         }
                     })
                     .fail(promise::reject);
           });
    }
    /**
     * Turns the LiveData for the company's track-inventory flag into one Promise result: the first
     * non-null value resolves it, and the observer is then removed.
     */
    @ReactMethod
    public void trackCompanyInventorySelector(Promise promise) {

        App.getSelfUser().then(user -> {
            String representingCompanyId = user.getRepresentingCompanyId();

            // A null cached value means nothing has been loaded yet for this company, so a
            // listener is registered to fill the LiveData.
            Boolean value = TrackInventoryManager.getInstance().getCompanyTrackInventory(representingCompanyId);

            if (value == null) {
                TrackInventoryManager.getInstance().setCompanyTrackInventoryListener(representingCompanyId);
            }

            LiveData<Boolean> liveData = TrackInventoryManager.getInstance().getCompanyTrackInventoryLiveData(representingCompanyId);
            // Null emissions are ignored, so the Promise stays pending until a real value arrives.
            Observer<Boolean> resultObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean result) {
                    if(result!=null){
                        promise.resolve(result);
                        // Removal is posted to the main handler so that it runs after the current
                        // dispatch; without it, later changes would call resolve on an already
                        // settled Promise.
                        App.mainHander.post(()-> liveData.removeObserver(this));
                    }
                }
            };
            // LiveData.observe must be called on the main thread. With the process lifecycle as
            // owner, LiveData delivers its current value once the app is in the started state, so
            // an already loaded value resolves at once.
            AppExecutors.getInstance().mainThread().execute(()-> liveData.observe(ProcessLifecycleOwner.get(),resultObserver));

        });
    }

    /**
     * Same LiveData-to-Promise bridge as trackCompanyInventorySelector, for the auto-reduce option
     * string.
     */
    @ReactMethod
    public void autoReduceInventorySelector(Promise promise) {
        App.getSelfUser().then(user -> {
            String representingCompanyId = user.getRepresentingCompanyId();
            String option = AutoReduceInventoryManager.getInstance().getCompanyAutoReduceInventory(representingCompanyId);
            if (option == null) {
                AutoReduceInventoryManager.getInstance().setCompanyAutoReduceInventoryListener(representingCompanyId);
            }

            LiveData<String> liveData = AutoReduceInventoryManager.getInstance().getCompanyAutoReduceInventoryLiveData(representingCompanyId);
            Observer<String> resultObserver = new Observer<String>() {
                @Override
                public void onChanged(String result) {
                    if(result!=null){
                        promise.resolve(result);
                        App.mainHander.post(()-> liveData.removeObserver(this));
                    }
                }
            };
            AppExecutors.getInstance().mainThread().execute(()-> liveData.observe(ProcessLifecycleOwner.get(),resultObserver));

        });
    }

    @ReactMethod
    public void goToQrActivity(){
        // Passes whatever activity is current, including null, straight to QRCodeActivity.
        QRCodeActivity.beginActivity(getCurrentActivity());
    }

    /**
     * Logs which screen opened the plans view, then opens the premium screen with the source and
     * verification flag.
     */
    @ReactMethod
    public void goToPremiumActivity(String source, Boolean isVerified){
        Analytics.getInstance().sendEvent(ReactCompanyModule.class.getSimpleName(), "view_plans", new HashMap<String, Object>(){{
            put("plan_type", source);
        }});
        PremiumActivity.beginActivity(getCurrentActivity(), source, isVerified);
    }

    /**
     * Shows a blocking spinner while App.logout runs, then relaunches the app in a fresh task on
     * success.
     */
    @ReactMethod
    public void logout(Promise promise){
        Activity activity = getCurrentActivity();
        if(activity == null) {
            promise.reject(new Exception("Activity is null"));
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Logging you out");
        progressDialog.setMessage("Please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot dismiss it while logout is in progress; both branches
        // below dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        App.logout(status -> {
            if(status) {
                progressDialog.dismiss();
                Intent intent = activity.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
                if(intent != null) {
                    // NEW_TASK together with CLEAR_TASK drops the current back stack, so the
                    // relaunched entry activity becomes the only screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                activity.startActivity(intent);
                promise.resolve(true);
            } else {
                progressDialog.dismiss();
                promise.reject(new Exception("Something went wrong"));
            }
        });
    }

    /**
     * Resolves with the support email, chat number and call number from settings; there is no fail
     * handler, so a failed settings lookup never settles the Promise.
     */
    @ReactMethod
    public void getSupportData(Promise promise){
        App.getSettingsData()
                .then(settingsData -> {
                    WritableMap writableMap = new WritableNativeMap();
                    writableMap.putString("email", settingsData.getEmail());
                    writableMap.putString("chatNumber", settingsData.getChatNumber());
                    writableMap.putString("callNumber", settingsData.getCallNumber());
                    promise.resolve(writableMap);
                });
    }

    /**
     * One-shot read of domain-company/<domain>: resolves true when that node holds any value,
     * false when it is empty.
     */
    @ReactMethod
    public void fetchDomainAvailability(String domain, Promise promise) {
        final String key = String.format("domain-company/%s", domain);
        DataManager.getFirebaseRef().child(key)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Unregisters on the first callback, turning the persistent value listener
                        // into a single read.
                        DataManager.getFirebaseRef().child(key).removeEventListener(this);
                        promise.resolve(snapshot.getValue()!=null);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        promise.reject(error.toException());
                    }
                });
    }

    /**
     * Applies a multi-path update at the database root; each key of the JS map is a child path and
     * each value is written to it in one updateChildren call.
     */
    @ReactMethod
    public void updateFirebaseNodes(ReadableMap dataReadableMap, Promise promise) {
        HashMap<String, Object> map = ConvertReadable.toMap(dataReadableMap);
        DataManager.getFirebaseRef()
                .updateChildren(map)
                .addOnSuccessListener((v) -> promise.resolve(true))
                .addOnFailureListener(promise::reject);
    }

    /**
     * Resolves with the version name followed by the version code in parentheses, or with an empty
     * string when there is no activity or the package lookup fails.
     */
    @ReactMethod
    public void getAppVersion(Promise promise){
        Activity activity = getCurrentActivity();
        if(activity == null) {
            promise.resolve("");
            return;
        }
        PackageManager manager = activity.getPackageManager();

        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(activity.getPackageName(), 0);
            promise.resolve(info.versionName + "(" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
            promise.resolve("");
        }
    }

    @ReactMethod
    public void showToast(String message) {
        // Fire-and-forget call with no Promise, so JS gets no result.
        Utility.showToast(message);
    }

    /**
     * Writes the name to users/<id>/name for the signed-in user and resolves true once the write
     * succeeds.
     */
    @ReactMethod
    public void saveUserName(String userName, Promise promise) {
        App.getSelfUser()
                .then(user -> {
                    DataManager.getFirebaseRef()
                            .child(String.format("users/%s/name", user.getId()))
                            .setValue(userName)
                            .addOnSuccessListener((v) -> promise.resolve(true))
                            .addOnFailureListener(promise::reject);
                });
    }

    /**
     * Streams progress of adding products under company-progress/<companyId>/<key> to JS as
     * products_adding_progress events until the node reports SUCCESS.
     */
    @ReactMethod
    public void attachProductsAddingListener(String companyProgressKey) {
        App.getSelfUser()
                .then(user -> {
                    String repId = user.getRepresentingCompanyId();
                    // Registered through FirebaseListeners under its path string, which lets the
                    // same string remove it once work finishes.
                    FirebaseListeners.getInstance().addValueEventListener(String.format("company-progress/%s/%s", repId, companyProgressKey), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            String status;
                            Long done = 0L;
                            Long total = 0L;
                            Long progress;
                            // Only map snapshots are handled; a missing or scalar node produces no
                            // event. Firebase returns integer numbers as Long, which the casts
                            // below rely on.
                            if (snapshot.getValue() instanceof HashMap) {
                                HashMap<String, Object> map = (HashMap<String, Object>) snapshot.getValue();
                                status = (String) map.get("status");
                                done = (Long) map.get("done");
                                total = (Long) map.get("total");

                                // TextUtils.isEmpty also covers a null status, so a map with no
                                // status falls through to the progress branch.
                                if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("SUCCESS")){
                                    // On success the listener is removed and the progress node is
                                    // deleted by writing null, so repeated calls with the same key
                                    // start from an empty node.
                                    FirebaseListeners.getInstance().removeValueListener(String.format("company-progress/%s/%s", repId, companyProgressKey));
                                    DataManager.getFirebaseRef()
                                            .child(String.format("company-progress/%s/%s", repId, companyProgressKey))
                                            .setValue(null);
                                    ReactEmitEvent.getInstance().sendEvent(getReactApplicationContext(), "products_adding_progress", new HashMap<String, Object>(){{
                                        put("status", "SUCCESS");
                                        // -1 signals completion to JS alongside the SUCCESS
                                        // status.
                                        put("progress", -1L);
                                    }});

                                } else {
                                    // Missing counters default to 0 before the progress rule below
                                    // is applied.
                                    done = done == null ? 0L : done;
                                    total = total == null ? 0L : total;
                                    // done 0 gives -1, total 0 gives 0, otherwise done / total
                                    // with Long division: done 4 of total 10 gives 0, and done 10
                                    // of total 10 gives 1.
                                    progress = done == 0L ? -1L : (total == 0L ? 0L : done / total);
                                    Long finalProgress = progress;
                                    String finalStatus = status;

                                    ReactEmitEvent.getInstance().sendEvent(getReactApplicationContext(), "products_adding_progress", new HashMap<String, Object>(){{
                                        put("status", finalStatus);
                                        put("progress", finalProgress);
                                    }});
                                }

                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            Timber.e(error.toException());
                        }
                    });
                });
    }

    /**
     * One-shot read of catalogues/<id>/id that resolves true unless that node holds a String, so a
     * missing node also counts as new.
     */
    @ReactMethod
    public void isNewCatalogue(String catalogueId, Promise promise) {
        DataManager.getFirebaseRef().child(String.format("catalogues/%s/id", catalogueId))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Unregisters on the first callback so only one read is made.
                        DataManager.getFirebaseRef().child(String.format("catalogues/%s/id", catalogueId)).removeEventListener(this);
                        promise.resolve(!(snapshot.getValue() instanceof String));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        promise.reject(error.toException());
                    }
                });
    }

    /**
     * Shows the feature-limit dialog only when the named feature has a limit and an activity is
     * present; nothing is reported back to JS.
     */
    @ReactMethod
    public void showLimitingDialog(String featureRequested){
        // Posted to the main handler because the checks and the dialog must run on the UI thread.
        App.mainHander.post(()->{
            boolean hasLimit = FeaturesAccessManager.getInstance().hasLimit(featureRequested);
            int count = FeaturesAccessManager.getInstance().getCount(featureRequested);
            if(hasLimit && this.getCurrentActivity() !=null && this.getCurrentActivity().getFragmentManager()!=null){
                // valueOf needs featureRequested to match a DialogFeatureLimitReached.FEATURE
                // constant name exactly; any other string throws IllegalArgumentException.
                DialogFeatureLimitReached dialogFeatureLimitReached = DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.valueOf(featureRequested), count);
                dialogFeatureLimitReached.show(this.getCurrentActivity().getFragmentManager(), null);
            }
        });
    }

    /**
     * Reports how many more products the plan allows and whether a limit applies at all.
     */
    @ReactMethod
    public void getProductsLimitLeft(Promise promise){
        App.getSelfCompany()
                .then(company -> {
                    // Both lookups use the enum constant's name, so each passes the string
                    // PRODUCTS even though they come from different enums.
                    boolean isLimitApplicable = FeaturesAccessManager.getInstance().hasLimit(CurrentPlanModel.FEATURES.PRODUCTS.name());
                    int totalProductAllowed = FeaturesAccessManager.getInstance().getCount(PremiumFeatureName.PRODUCTS.name());
                    int productCount = company.getProducts().keySet().size();

                    promise.resolve(ConvertMap.toWritableMap(new HashMap<String, Object>(){{
                         // Allowed minus existing products: 50 allowed and 42 products gives 8,
                         // and having more products than allowed yields a negative number.
                         put("productLimitLeft",totalProductAllowed - productCount);
                         put("isLimitApplicable", isLimitApplicable);
                    }}));
                });
    }

    /**
     * Resolves the company's PDF-download setting value for the representing company.
     */
    @ReactMethod
    public void getCompanyEnablePdfDownload(Promise promise) {
        App.getSelfUser()
                .then(user -> {
                    String representingCompanyId = user.getRepresentingCompanyId();
                    EnablePdfDownloadManager
                            .getInstance()
                            .getCompanyEnablePdfDownloadPromise(representingCompanyId)
                            .then(result -> {
                                promise.resolve(result.getValue());
                            })
                            .fail(promise::reject);

                });
    }

    /**
     * Writes the PDF-download setting and resolves with the value the manager returns after the
     * write.
     */
    @ReactMethod
    public void setCompanyEnablePdfDownload(Boolean value, Promise promise) {
        App.getSelfUser()
                .then(user -> {
                    String representingCompanyId = user.getRepresentingCompanyId();
                    EnablePdfDownloadManager
                            .getInstance()
                            .setCompanyEnablePdfDownloadPromise(representingCompanyId, value)
                            .then(result -> {
                                promise.resolve(result.getValue());
                            })
                            .fail(promise::reject);

                });
    }

    /**
     * Resolves the company's product-image-download setting value.
     */
    @ReactMethod
    public void getCompanyEnableProductImageDownload(Promise promise) {
        App.getSelfUser()
                .then(user -> {
                    String representingCompanyId = user.getRepresentingCompanyId();
                    EnableProductImageDownloadManager
                            .getInstance()
                            .getCompanyEnableProductImageDownloadPromise(representingCompanyId)
                            .then(result -> {
                                promise.resolve(result.getValue());
                            })
                            .fail(promise::reject);

                });
    }

    /**
     * Writes the product-image-download setting and resolves with the returned value.
     */
    @ReactMethod
    public void setCompanyEnableProductImageDownload(Boolean value, Promise promise) {
        App.getSelfUser()
                .then(user -> {
                    String representingCompanyId = user.getRepresentingCompanyId();
                    EnableProductImageDownloadManager
                            .getInstance()
                            .setCompanyEnableProductImageDownloadPromise(representingCompanyId, value)
                            .then(result -> {
                                promise.resolve(result.getValue());
                            })
                            .fail(promise::reject);

                });
    }

    /**
     * Resolves whether the company captures shipping addresses.
     */
    @ReactMethod
    public void getCompanyCaptureShippingAddress(Promise promise) {
        App.getSelfUser()
                .then(user -> {
                    String representingCompanyId = user.getRepresentingCompanyId();
                    CaptureShippingAddressManager
                            .getInstance()
                            .getCompanyCaptureShippingAddressPromise(representingCompanyId)
                            .then(result -> {
                                promise.resolve(result.getValue());
                            })
                            .fail(promise::reject);

                });
    }

    /**
     * Writes the capture-shipping-address setting and resolves with the returned value.
     */
    @ReactMethod
    public void setCompanyCaptureShippingAddress(Boolean value, Promise promise) {
        App.getSelfUser()
                .then(user -> {
                    String representingCompanyId = user.getRepresentingCompanyId();
                    CaptureShippingAddressManager
                            .getInstance()
                            .setCompanyCaptureShippingAddressPromise(representingCompanyId, value)
                            .then(result -> {
                                promise.resolve(result.getValue());
                            })
                            .fail(promise::reject);

                });
    }

    /**
     * Forwards the Boolean result; there is no fail handler, so a rejected lookup leaves the JS
     * Promise pending.
     */
    @ReactMethod
    public void isResellerGroupCreationAllowed(Promise promise) {
        ResellerGroupCreationAllowed
                .getInstance()
                .isResellerGroupCreationAllowed()
                .then(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        promise.resolve(result);
                    }
                });
    }

    /**
     * Reads the translationInviteLink config string and forwards it or its failure.
     */
    @ReactMethod
    public void getTranslationInviteLink(Promise promise) {
        ConfigManager
                .getInstance()
                .getString("translationInviteLink")
                .then(promise::resolve)
                .fail(promise::reject);
    }
    /**
     * Reads the newUpdatesLink config string.
     */
    @ReactMethod
    public void getNewUpdatesLink(Promise promise) {
        ConfigManager
                .getInstance()
                .getString("newUpdatesLink")
                .then(promise::resolve)
                .fail(promise::reject);
    }


    /**
     * Reads the knowledgeGuideLink config string.
     */
    @ReactMethod
    public void getKnowledgeGuideLink(Promise promise) {
        ConfigManager
                .getInstance()
                .getString("knowledgeGuideLink")
                .then(promise::resolve)
                .fail(promise::reject);
    }

    /**
     * Fetches three social links in parallel and resolves one map once all three have finished.
     */
    @ReactMethod
    public void getFollowUpLinks(Promise promise) {
        org.jdeferred.Promise
                youtubeLinkPromise = ConfigManager.getInstance().getString("followUs/youtubeLink");
        org.jdeferred.Promise
                instagramLinkPromise = ConfigManager.getInstance().getString("followUs/instagramLink");
        org.jdeferred.Promise
                facebookLinkPromise = ConfigManager.getInstance().getString("followUs/facebookLink");
        // The results are indexed by the order of the promises passed to when: 0 is YouTube, 1 is
        // Instagram, 2 is Facebook.
        new DefaultDeferredManager()
                .when(youtubeLinkPromise, instagramLinkPromise, facebookLinkPromise)
                .then(new DoneCallback<MultipleResults>() {
                    @Override
                    public void onDone(MultipleResults result) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("youtubeLink", (String) result.get(0).getResult());
                        map.put("facebookLink", (String) result.get(2).getResult());
                        map.put("instagramLink", (String) result.get(1).getResult());


                        promise.resolve(ConvertMap.toWritableMap(map));
                    }
                }).fail(new FailCallback<OneReject>() {
            @Override
            public void onFail(OneReject result) {
                promise.reject(new Exception("something went wrong"));
            }
        });
    }

    /**
     * Resolves the order-confirmation custom message for the representing company.
     */
    @ReactMethod
    public void getOrderConfirmationCustomMessage(Promise promise) {
        App.getSelfUser()
                .then(user -> {
                    String representingCompanyId = user.getRepresentingCompanyId();
                    OrderConfirmationCustomMessageManager
                            .getInstance()
                            .getCompanyOrderConfirmationCustomMessagePromise(representingCompanyId)
                            .then(result -> {
                                promise.resolve(result.getValue());
                            })
                            .fail(promise::reject);

                });
    }

    @ReactMethod
    public void showRequestDemo(Promise promise) {
        // Read synchronously from shared preferences; no network call is made.
        promise.resolve(SharedPreferencesHelper.getInstance().showRequestDemoBanner());
    }

    /**
     * Saves the custom confirmation message and resolves with the value returned by the manager.
     */
    @ReactMethod
    public void setOrderConfirmationCustomMessage(String customMessage, Promise promise) {
        App.getSelfUser()
                .then(user -> {
                    String representingCompanyId = user.getRepresentingCompanyId();
                    OrderConfirmationCustomMessageManager
                            .getInstance()
                            .setCompanyOrderConfirmationCustomMessagePromise(representingCompanyId, customMessage)
                            .then(result -> {
                                promise.resolve(result.getValue());
                            })
                            .fail(promise::reject);

                });
    }

    /**
     * Reads the partnerLink config string.
     */
    @ReactMethod
    public void getPartnerLink(Promise promise) {
        ConfigManager
                .getInstance()
                .getString("partnerLink")
                .then(promise::resolve)
                .fail(promise::reject);
    }

    /**
     * Connects to billing, finds the first auto-renewing purchase, loads its subscription SKU and
     * starts the purchase flow again. The JS Promise is usually settled later, when the listener
     * reports the resulting purchases.
     */
    @ReactMethod
    public void restoreSubscription(Promise promise){
        Activity activity = this.getCurrentActivity();
        if(activity == null) {
            promise.reject(new Exception("getCurrentActivity is null"));
            return;
        }
        // A one-element array lets the anonymous listener reach the BillingManager that is only
        // assigned once the setup chain resolves.
        BillingManager[] billingManager = new BillingManager[1];
        BillingManager.getBillingClient(activity, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {

            }

            // A cancelled billing flow resolves false rather than rejecting.
            @Override
            public void onCancelled() {
                promise.resolve(false);
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // An empty or null purchase list is reported to JS as "No product found".
                if (purchases != null && purchases.size() != 0) {

                    for(int i=0; i<purchases.size(); i++){
                        Purchase currPurchase = purchases.get(i);
                        if(!currPurchase.isAcknowledged()) {
                            // need to acknowledge
                            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(currPurchase.getPurchaseToken());

                            // Each unacknowledged purchase is acknowledged with a no-op callback;
                            // the result is not awaited before the update below.
                            billingManager[0].acknowledgePurchase(builder, billingResult -> {}, currPurchase);
                        }
                    }

                    // Records the purchases with PurchaseManager; true reaches JS only after that
                    // update succeeds, and a failure also shows a toast.
                    PurchaseManager.getInstance()
                            .updateSubsPurchase(purchases, true)

                            .then(result -> {
                                promise.resolve(true);
                            })
                            .fail(error -> {
                                promise.reject(error);
                                Utility.showToast(App.context.getString(R.string.something_went_wrong));
                            });

                } else {
                    promise.reject(new Exception("No product found"));
                }

            }

            // Billing errors reach JS with only the numeric response code in the message.
            @Override
            public void onErrorOccurred(int responseCode) {
                promise.reject(new Exception(responseCode + " error code"));
            }

            @Override
            public void onConsumeFinished(String token, BillingResult result) {

            }

        })
                .then((DonePipe<BillingManager, Object, Object, Object>) result -> {
                    // Stores the ready manager for the listener and later stages, then pipes into
                    // the purchase query so the next stage gets its list.
                    billingManager[0] = result;
                    return result.queryPurchasesPromise();
                })
                .then((DonePipe<List, Object, Object, Object>) result -> {
                    // Collects the product id of the first purchase whose JSON has an autoRenewing
                    // key; the break means at most one id is collected.
                    ArrayList<String> purchaseList = new ArrayList<>();
                    for(int i=0; i<result.size(); i++) {
                        try {
                            JSONObject purchase = new JSONObject(((Purchase) result.get(i)).getOriginalJson());
                            // Only the presence of the key is checked, not its value.
                            if (purchase.has("autoRenewing")) {

                                purchaseList.add(purchase.getString("productId"));
                                break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Returning the SKU query promise makes the next stage wait for its result.
                    if(purchaseList.size() != 0) {
                        return billingManager[0].querySkuDetailsAsyncPromise(BillingClient.SkuType.SUBS, purchaseList);
                    }
                    // A rejected deferred here skips the remaining then stages and goes to the
                    // fail handler.
                    return new DeferredObject().reject(new Exception("No subscription found"));
                })
                .then(result -> {
                    // A null SKU result resolves false and starts no purchase flow.
                    if(result==null){
                        promise.resolve(false);
                        return;
                    }
                    App.getSelfUser()
                            .then(user -> {
                                String representingCompanyId = user.getRepresentingCompanyId();
                                // Starts the purchase flow with the first SKU detail; its outcome
                                // arrives through the listener's onPurchasesUpdated.
                                billingManager[0].initiatePurchaseFlow(getCurrentActivity(), representingCompanyId, (SkuDetails) ((List) result).get(0), BillingClient.SkuType.SUBS);
                    });

                })
                .fail(e -> {
                    // Failures from any stage in the chain are logged and passed to JS.
                    Timber.e((Throwable) e);
                    promise.reject((Throwable) e);
                });
    }

    /**
     * Same billing setup and listener as restoreSubscription, but the chain ends by reporting a
     * count instead of starting a purchase flow.
     */
    @ReactMethod
    public void isSubscriptionActive(Promise promise){
        Activity activity = this.getCurrentActivity();
        if(activity == null) {
            promise.reject(new Exception("getCurrentActivity is null"));
            return;
        }
        BillingManager[] billingManager = new BillingManager[1];
        BillingManager.getBillingClient(activity, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {

            }

            @Override
            public void onCancelled() {
                promise.resolve(false);
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                if (purchases != null && purchases.size() != 0) {

                    for(int i=0; i<purchases.size(); i++){
                        Purchase currPurchase = purchases.get(i);
                        if(!currPurchase.isAcknowledged()) {
                            // need to acknowledge
                            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(currPurchase.getPurchaseToken());

                            billingManager[0].acknowledgePurchase(builder, billingResult -> {}, currPurchase);
                        }
                    }

                    PurchaseManager.getInstance()
                            .updateSubsPurchase(purchases, true)

                            .then(result -> {
                                promise.resolve(true);
                            })
                            .fail(error -> {
                                promise.reject(error);
                                Utility.showToast(App.context.getString(R.string.something_went_wrong));
                            });

                } else {
                    promise.reject(new Exception("No product found"));
                }

            }

            @Override
            public void onErrorOccurred(int responseCode) {
                promise.reject(new Exception(responseCode + " error code"));
            }

            @Override
            public void onConsumeFinished(String token, BillingResult result) {

            }

        })
                .then((DonePipe<BillingManager, Object, Object, Object>) result -> {
                    billingManager[0] = result;
                    return result.queryPurchasesPromise();
                })
                .then(result -> {
                    // Not a DonePipe, so the purchase list arrives untyped and is cast here.
                    List purchases = (List) result;
                    ArrayList<String> purchaseList = new ArrayList<>();
                    for(int i=0; i<purchases.size(); i++) {
                        try {
                            JSONObject purchase = new JSONObject(((Purchase) purchases.get(i)).getOriginalJson());
                            if (purchase.has("autoRenewing")) {

                                purchaseList.add(purchase.getString("productId"));
                                break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Resolves 0 or 1, since the loop stops after the first auto-renewing purchase
                    // it finds.
                    promise.resolve(purchaseList.size());
                })
                .fail(e -> {
                    Timber.e((Throwable) e);
                    promise.reject((Throwable) e);
                });
    }

    @ReactMethod
    public void getLanguageCode(Promise promise) {
        // Falls back to the application context when no activity is current.
        promise.resolve(LocaleHelper.getLanguage(this.getCurrentActivity()!=null?this.getCurrentActivity():App.context));
    }

    /**
     * Opens WhatsApp to the given number with a prefilled message naming the company asking for
     * help choosing a plan.
     */
    @ReactMethod
    public void contactSupportForPlan(String ownerWANumber, Promise promise){
        // Resolved before any work starts, so JS sees success even if there is no company or
        // WhatsApp fails to open.
        promise.resolve(true);
        App.getSelfCompany()
                .then(company -> {
                    if(company == null){
                        return;
                    }

                    // The company name is substituted into the localized template.
                    String message = String.format(App.context.getString(R.string.hey_this_is_company_please_help_me_select_a_plan),company.getName());
                    try {
                        WhatsAppUtil.getInstance().openWhatsapp(this.getCurrentActivity(), ownerWANumber, message);
                    }catch(Exception e){
                        // Failures opening WhatsApp are only logged; the Promise is already
                        // settled.
                        Timber.e(e);
                    }
                });
    }

    @ReactMethod
    public void getShowPoweredBySetting(Promise promise) {
        // Passes the remote-config value straight through.
        promise.resolve(RemoteConfigUtil.getInstance().getShowPoweredBySetting());
    }
}
