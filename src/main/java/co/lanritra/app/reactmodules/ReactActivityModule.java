/*
 * Bridges React Native screens to native Android behaviour: JavaScript calls these methods under
 * the name returned by getName to open native activities and dialogs, finish or recolour the
 * current activity, and exchange data. Navigation data goes through the ReactDataHolder singleton:
 * navigate stores a screen's map under the target class's simple name, and getIntent reads it back
 * under that name. Most methods act on whichever activity the React context currently holds. Many
 * of them hop to the main thread through App.mainHander or the UI queue before touching views.
 * Several promise-based methods settle their promise later, from deferred callbacks, image loads
 * or dialog buttons, rather than before they return.
 */
package co.lanritra.app.reactmodules;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BitmapCompositor;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CatalogueSortMeta;
import co.lanritra.app.Company;
import co.lanritra.app.DataManager;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.VisitorsDetailActivity;
import co.lanritra.app.analytics.events.storedashboard.StoreDashboardEvent;
import co.lanritra.app.common.ConvertMap;
import co.lanritra.app.common.IntercomHelper;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.common.PermissionHelper;
import co.lanritra.app.common.WhatsAppUtil;
import co.lanritra.app.common.react.ConvertReadable;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.models.privacysettings.PrivacySettingDataHolder;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.company_info.CompanyInfoActivity;
import co.lanritra.app.modules.groupmanagement.creategroup.CreateGroupActivity;
import co.lanritra.app.modules.groupmanagement.groupmembers.GroupMembersActivity;
import co.lanritra.app.modules.onboarding.segmentation.QuestionAnswerActivity;
import co.lanritra.app.modules.premium.DialogPrivacyModuleActivateFragment;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.privacysettings.PrivacySettingsActivity;
import co.lanritra.app.modules.privacysettings.managegroups.ManageGroupsActivity;
import co.lanritra.app.modules.qsconnect.DialogBetaFeature;
import co.lanritra.app.modules.settings.AddressActivity;
import co.lanritra.app.modules.settings.ChooseAppLanguageActivity;
import co.lanritra.app.modules.storehome.StoreHomePageActivity;
import co.lanritra.app.reactmodules.inquiries.ReactContactOrdersActivity;
import co.lanritra.app.reactmodules.inquiries.ReactInquiriesActivity;
import co.lanritra.app.reactmodules.productlibrary.ReactProductLibraryActivity;
import co.lanritra.app.reactmodules.share.MultiShare;
import co.lanritra.app.repository.companyexperiments.ResellerGroupCreationAllowed;
import co.lanritra.app.repository.dealernetwork.DealerNetworkManager;
import co.lanritra.app.repository.premium.PremiumSkuRepository;
import co.lanritra.app.repository.visitors.CatalogueVisitorDataRepository;
import co.lanritra.app.webview.AppExtensionActivity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.jdeferred.DoneCallback;
import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;

import timber.log.Timber;

/**
 * Extends ReactContextBaseJavaModule, which supplies getCurrentActivity and
 * getReactApplicationContext. Its only field is the Picasso target used by replyInquiry.
 */
public class ReactActivityModule extends ReactContextBaseJavaModule {
    public ReactActivityModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void onBackPressed() {
        // React methods run off the UI thread, so the back press is queued onto the UI thread.
        // With no activity attached it only logs an error.
        if (getCurrentActivity() != null) {
            getReactApplicationContext().runOnUiQueueThread(getCurrentActivity()::onBackPressed);
        } else
            Timber.e("Activity is null");
    }

    /**
     * Maps a screen name sent from JavaScript to a native screen. A name with no matching case
     * does nothing, and nothing happens at all when no activity is attached. Only the contact
     * orders, inquiries and store cases read dataMap.
     */
    @ReactMethod
    public void navigate(String destinationScreenName, ReadableMap dataMap) {
        Activity activity = getCurrentActivity();
        if (activity == null)
            return;
        switch (destinationScreenName) {
            case "ReactContactOrdersActivity":
                // The map is stored under the activity's simple name so the React screen it hosts
                // can fetch it through getIntent. The same map is also copied into the intent
                // extras as a Bundle.
                ReactDataHolder.getInstance().setIntentDataMap(ReactContactOrdersActivity.class.getSimpleName(), dataMap);
                Intent contactOrdersIntent = new Intent(getCurrentActivity(), ReactContactOrdersActivity.class);
                contactOrdersIntent.putExtras(ConvertMap.toBundle(ConvertReadable.toMap(dataMap)));
                getCurrentActivity().startActivity(contactOrdersIntent);
                break;
            case "ReactInquiriesActivity":
                ReactDataHolder.getInstance().setIntentDataMap(ReactInquiriesActivity.class.getSimpleName(), dataMap);
                Intent intent = new Intent(getCurrentActivity(), ReactInquiriesActivity.class);
                intent.putExtras(ConvertMap.toBundle(ConvertReadable.toMap(dataMap)));
                getCurrentActivity().startActivity(intent);
                break;

            case "MainCataloguesActivity":
                intent = new Intent(getCurrentActivity(), MainCataloguesActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity already in the task, so
                // the catalogue list becomes the only screen left, with nothing under it for back
                // to return to.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getCurrentActivity().startActivity(intent);
                break;

            case "QuestionAnswerActivity":
                QuestionAnswerActivity.beginActivityForResult(getCurrentActivity(), 108);
                break;
            case "CompanyInfoActivity":
                // The own company is loaded asynchronously, and the screen then opens on the UI
                // scope with the company's name and currency code. A null company opens nothing.
                App.getSelfCompany().then(new AndroidDoneCallback<Company>() {
                    @Override
                    public void onDone(Company company) {
                        if (company != null)
                            CompanyInfoActivity.beginActivityForResult(getCurrentActivity(), 107, company.getName(), company.getCurrency().getCurrencyCode(), false);
                    }

                    @Override
                    public AndroidExecutionScope getExecutionScope() {
                        return AndroidExecutionScope.UI;
                    }
                });
                break;
            case "AddressActivity":
                AddressActivity.beginActivity(getCurrentActivity());
                break;
            case "PrivacySettingsActivity":
                // Three outcomes. If privacy settings are already active, their screen opens.
                // Otherwise, if a platinum plan exists, an upgrade dialog for the privacy module
                // is shown, unless the activity is finishing. Failing both, an activation dialog
                // is shown whose button sends a support message.
                if (SharedPreferencesHelper.getInstance().getPrivacySettingsActive()) {
                    PrivacySettingsActivity.beginActivity(activity);
                } else {
                    if (PremiumSkuRepository.getInstance().doesPlatinumPlanExist()) {
                        DialogUpgradeToPremium dialogPrivacy = DialogUpgradeToPremium.newInstance(PremiumFeatureName.PRIVACY_MODULE);
                        if (!activity.isFinishing()) {
                            dialogPrivacy.show(activity.getFragmentManager(), "");
                        }
                    } else {
                        DialogPrivacyModuleActivateFragment privacyModuleActivateFragment = DialogPrivacyModuleActivateFragment.newInstance();
                        privacyModuleActivateFragment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WhatsAppUtil.getInstance().msgCustomerSupport(activity, "I would like to know more about privacy module");
                            }
                        });
                        privacyModuleActivateFragment.show(activity.getFragmentManager(), "");
                    }
                }
                break;
            case "ChooseAppLanguageActivity":
                ChooseAppLanguageActivity.beginActivity(getCurrentActivity());
                break;
            case "PaymentsAppExtensionActivity":
                AppExtensionActivity.beginPaymentsExtension(getCurrentActivity());
                break;

            case "EmailChangeActivity":
                AppExtensionActivity.beginEmailChangeExtension(getCurrentActivity());
                break;
            case "WebinarActivity":
                AppExtensionActivity.beginWebinarActivity(getCurrentActivity());
                break;
            case "ReportsActivity":
                AppExtensionActivity.beginReportsExtension(getCurrentActivity());
                break;
            case "ShippingCostActivity":
                AppExtensionActivity.beginShippingCost(getCurrentActivity());
                break;
            case "CustomFieldsActivity":
                AppExtensionActivity.beginCustomFieldsExtension(getCurrentActivity());
                break;
            case "ReferralActivity":
                // The referral click is logged with an empty parameter map before the extension
                // opens.
                HashMap<String, Object> params = new HashMap<>();
                Analytics.getInstance().sendEvent("ReactSettingsActivity", "referral_card_clicked", params);
                AppExtensionActivity.beginReferralActivity(getCurrentActivity());
                break;
            case "FacebookPixelActivity":
                AppExtensionActivity.beginFacebookPixel(getCurrentActivity());
                break;
            case "StoreHomePageActivity":
                StoreDashboardEvent.INSTANCE.dashboardClickAnalytics(ReactActivityModule.class.getSimpleName(), "manage_store_clicked");
                Intent intentStore = new Intent(getCurrentActivity(), StoreHomePageActivity.class);
                // domainName is used only when it is a String. In that case it is saved to shared
                // preferences under KEY_USER_DOMAIN and passed as an intent extra. Any other type,
                // or a missing key, opens the store page without it.
                HashMap<String, Object> dataReadableMap = ConvertReadable.toMap(dataMap);
                if (dataReadableMap.containsKey("domainName") && dataReadableMap.get("domainName") instanceof String) {
                    SharedPreferencesHelper.getInstance().putSharedPreference("KEY_USER_DOMAIN", (String) dataReadableMap.get("domainName"));
                    intentStore.putExtra("domainName", (String) dataReadableMap.get("domainName"));
                }
                getCurrentActivity().startActivity(intentStore);
                // The store page is started first and the current activity is finished afterwards,
                // so the store page takes this screen's place in the back stack.
                finishActivity();
                break;
            case "CheckoutFieldActivity":
                AppExtensionActivity.beginCheckoutFieldActivity(getCurrentActivity());
                break;

            case "CouponsActivity":
                AppExtensionActivity.beginCouponsActivity(getCurrentActivity());
                break;

        }
    }

    /**
     * Picasso keeps only a weak reference to a Target, so this field holds a strong one until the
     * image load completes. Each replyInquiry call replaces it.
     */
    private Target target;

    @ReactMethod
    public void closeReactContactOrdersActivity() {
        // Only sets a flag in the shared holder. Closing the contact orders screen is left to the
        // code that reads that flag.
        ReactDataHolder.getInstance().setCloseReactContactOrdersActivity(true);
    }

    @ReactMethod
    public void getIntent(String name, Promise promise) {
        // Returns the map that navigate stored under this name, such as "ReactInquiriesActivity",
        // converted to a writable map. A name that was never stored resolves null rather than
        // rejecting.
        if (ReactDataHolder.getInstance().getIntentData(name) != null)
            promise.resolve(ConvertReadable.toWritableMap(ReactDataHolder.getInstance().getIntentData(name)));
        else
            promise.resolve(null);
    }

    @ReactMethod
    public void openPermissionActivity() {

        // Nothing is shown when no activity is attached. Proceed opens the system details page for
        // this app, built from its package name, where the permission can be granted. Cancel shows
        // a toast explaining that contact names can't be displayed.
        if (getCurrentActivity() != null)
            new AlertDialog.Builder(getCurrentActivity())
                    .setTitle("Enable contacts permission")
                    .setIcon(getCurrentActivity().getResources().getDrawable(R.drawable.ic_warning))
                    .setMessage("LanriTra needs contacts permission to display contact names. Tap on proceed to go to settings and enable this permission now.")
                    .setPositiveButton("Proceed", (dialogInterface, i) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", App.context.getPackageName(), null));
                        getCurrentActivity().startActivityForResult(intent, 59000);
                    })
                    .setNegativeButton(App.context.getString(R.string.cancel), (dialog, which) -> {
                        Utility.showToast(App.context.getString(R.string.cant_display_contact_names_without_contacts_permission));
                    })
                    .create()
                    .show();
    }

    @ReactMethod
    public void openPermissionActivityAsync(Promise promise) {
        // The flag makes sure the promise settles once. An AlertDialog is dismissed after a button
        // click, so the dismiss listener fires too. For example, Proceed resolves true, then the
        // dismiss that follows sees the flag and does nothing.
        AtomicReference<Boolean> isResponseSent = new AtomicReference<>(false);
        if (getCurrentActivity() != null)
            new AlertDialog.Builder(getCurrentActivity())
                    .setTitle("Enable contacts permission")
                    .setIcon(getCurrentActivity().getResources().getDrawable(R.drawable.ic_warning))
                    .setMessage("LanriTra needs contacts permission to display contact names. Tap on proceed to go to settings and enable this permission now.")
                    .setPositiveButton("Proceed", (dialogInterface, i) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", App.context.getPackageName(), null));
                        getCurrentActivity().startActivityForResult(intent, 59000);
                        if (!isResponseSent.get()) {
                            promise.resolve(true);
                            isResponseSent.set(true);
                        }
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> {
                        if (!isResponseSent.get()) {
                            promise.resolve(false);
                            isResponseSent.set(true);
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!isResponseSent.get()) {
                                promise.resolve(false);
                                isResponseSent.set(true);
                            }
                        }
                    })
                    .create()
                    .show();
    }

    @ReactMethod
    public void replyInquiry(ReadableMap map, Promise promise) {
        // Rejects at once with no activity, since composing the image needs its layout inflater.
        if (getCurrentActivity() == null) {
            promise.reject(new Exception("getCurrentActivity is null"));
            return;
        }
        /**
         * to prevent firing of promise two times
         */
        Boolean[] isPromiseExecuted = {false};
        // productUrl is the image to compose. The load is posted to the main thread because
        // Picasso's into must be called there. All remaining work happens in onBitmapLoaded once
        // the bitmap arrives.
        String url = map.getString("productUrl");
        Picasso picasso = Picasso.with(getCurrentActivity());
        App.mainHander.post(() -> {
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (getCurrentActivity() == null) {
                        promise.reject(new Exception("getCurrentActivity is null"));
                        isPromiseExecuted[0] = true;
                        return;
                    }
                    BitmapCompositor bitmapCompositor = new BitmapCompositor(getCurrentActivity().getLayoutInflater());
                    bitmapCompositor.setImageBitmap(bitmap);
                    // Any missing key defaults to an empty string, so the compositor and the share
                    // always get a string.
                    String name = map.hasKey("name") ? map.getString("name") : "";
                    String title = map.hasKey("title") ? map.getString("title") : "";
                    String descriptionFull = map.hasKey("description") ? map.getString("description") : "";
                    String inquiryText = map.hasKey("inquiryText") ? map.getString("inquiryText") : "";
                    String price = map.hasKey("price") ? map.getString("price") : "";
                    String discountedPrice = map.hasKey("discountedPrice") ? map.getString("discountedPrice") : "";
                    String visitorPhone = map.hasKey("visitorPhone") ? map.getString("visitorPhone") : "";
                    String visitorName = map.hasKey("visitorName") ? map.getString("visitorName") : "";

                    String description = descriptionFull;
                    if (!TextUtils.isEmpty(description)) {
                        // Caps the description at 140 characters. A 200-character text keeps its
                        // first 140, and a 50-character text is unchanged.
                        int descLengthUpperLimit = description.length() > 140 ? 140 : description.length();
                        description = description.substring(0, descLengthUpperLimit);
                    }

                    bitmapCompositor.setTitle(title);
                    bitmapCompositor.setDescription(description);
                    bitmapCompositor.setSubtitle(String.valueOf(price));
                    bitmapCompositor.setDiscountedPrice(String.valueOf(discountedPrice));
                    bitmapCompositor.setInquiryText(inquiryText);

                    // Composed images go into a fixed folder under the external cache directory,
                    // which is created on first use.
                    File dir = new File(App.context.getExternalCacheDir().getPath() + "/lanritra-temp-pics");
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // The file name is a random UUID, so each reply gets its own file.
                    File file = new File(App.context.getExternalCacheDir().getPath() + "/lanritra-temp-pics/" + UUID.randomUUID() + ".jpg");
                    try {
                        file.createNewFile();
                        FileOutputStream ostream = new FileOutputStream(file);
                        Bitmap composedBitmap = bitmapCompositor.getBitmap();
                        // Written as JPEG at quality 80. The composed bitmap is recycled once
                        // written, because only the file is used after this.
                        composedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                        ostream.flush();
                        ostream.close();
                        composedBitmap.recycle();
                        // With contacts permission granted, a phone number that has no display
                        // name is first saved with an empty name.
                        if (PermissionHelper.hasPermissions(getCurrentActivity(), PermissionHelper.CONTACTS_PERMISSIONS) &&
                                TextUtils.isEmpty(Utility.getDisplayName(getCurrentActivity(), visitorPhone)))
                            Utility.saveContactNo(getCurrentActivity(), visitorPhone, "");
                        // The flag is set before MultiShare takes over the promise. An exception
                        // after this point is then only logged and never settles the promise a
                        // second time.
                        isPromiseExecuted[0] = true;
                        MultiShare multiShare = new MultiShare(getReactApplicationContext());
                        Runnable resolvePromiseRunnable = () -> multiShare.openWhatsAppShare(visitorPhone, file.getAbsolutePath(), promise);
                        // A number that matches no contact is saved under the visitor's name, or
                        // "<phone> - LanriTra" when there is no name. The share then waits 2000
                        // ms so the new contact can be seen first. A known number shares at once.
                        if (!TextUtils.isEmpty(visitorPhone) && TextUtils.isEmpty(Utility.getContactDisplayNameByNumber(visitorPhone))) {
                            Utility.saveContactNo(getCurrentActivity(), "+" + visitorPhone, TextUtils.isEmpty(visitorName) ? visitorPhone + " - LanriTra" : visitorName);
                            App.mainHander.postDelayed(resolvePromiseRunnable, 2000);
                        } else
                            resolvePromiseRunnable.run();
                    } catch (Exception e) {
                        Timber.e(e);
                        // A failure before the share starts, such as a write error, rejects the
                        // promise with that exception.
                        if (!isPromiseExecuted[0])
                            promise.reject(e);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // A failed download rejects with a fixed message. onPrepareLoad below needs no
                    // work.
                    Timber.e(new Exception("Failed to download image from the url"));
                    promise.reject(new Exception("Failed to download image from the url"));
                    isPromiseExecuted[0] = true;
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            picasso.load(url).into(target);
        });

    }

    @ReactMethod
    public void contactOrderSelectionMode(Boolean isContactOrderSelectionMode) {
        ReactDataHolder.getInstance().setContactOrderSelectionMode(isContactOrderSelectionMode);
    }

    @ReactMethod
    public void setUserPreviewingImage(Boolean isUserPreviewingImage) {
        ReactDataHolder.getInstance().setUserPreviewingImage(isUserPreviewingImage);
    }

    @ReactMethod
    public void setNavigationBarColor(String colorCode, Promise promise) {
        if (getCurrentActivity() == null || getCurrentActivity().getWindow() == null) {
            promise.resolve(false);
            return;
        }
        // The colour code is parsed before posting, so a bad colour code is caught here and the
        // promise resolves false.
        try {
            int color = Color.parseColor(colorCode);
            App.mainHander.post(() -> {
                // setNavigationBarColor exists only from API 21, so older versions skip the call
                // but still resolve true. The promise also resolves true if the activity went away
                // before the post ran.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getCurrentActivity() != null)
                    getCurrentActivity().getWindow().setNavigationBarColor(color);
                promise.resolve(true);
            });
        } catch (Exception e) {
            Timber.e(new Exception("invalid color code " + colorCode));
            promise.resolve(false);
        }

    }

    @ReactMethod
    public void setStatusBarColor(String colorCode, Promise promise) {
        try {
            // Unlike setNavigationBarColor, the activity is not checked before posting. Only an
            // unparsable colour such as "blue-ish" resolves false, while "#FF0000" or "red" parse.
            int color = Color.parseColor(colorCode);
            App.mainHander.post(() -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getCurrentActivity() != null)
                    getCurrentActivity().getWindow().setStatusBarColor(color);
                promise.resolve(true);
            });
        } catch (Exception e) {
            Timber.e(e);
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void finishCurrentActivity() {
        if (getCurrentActivity() != null) {
            // Has the same effect as finishActivity: both finish the activity when one is
            // attached.
            getCurrentActivity().finish();
        }
    }

    @ReactMethod
    public void showSeePricingModal(String premiumFeatureName, Promise promise) {
        // valueOf throws for a name that matches no PremiumFeatureName constant, before any dialog
        // is built. The promise resolves true only when the dialog is actually shown.
        DialogUpgradeToPremium dialogSeePricing = DialogUpgradeToPremium.newInstance(PremiumFeatureName.valueOf(premiumFeatureName));
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            dialogSeePricing.show(getCurrentActivity().getFragmentManager(), "");
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void finishActivity() {
        if (getCurrentActivity() != null) {
            getCurrentActivity().finish();
        }
    }

    @ReactMethod
    public void openProductLibrary(String mode) {
        // Only the DELETE_PRODUCTS mode opens the product library. Any other mode does nothing.
        if (mode.equals("DELETE_PRODUCTS")) {
            ReactProductLibraryActivity.beginActivity(getCurrentActivity(), ReactProductLibraryActivity.Mode.DELETE_PRODUCTS, "ReactProductLibraryActivity", null, null);
        }
    }

    @ReactMethod
    public void loadCatalogue(String catalogueId, Promise promise) {
        // Chains three loads in order: the own user, then the catalogue's sort meta for the user's
        // representing company, then the catalogue itself on the main thread. Each stage that
        // fails rejects with its own message, so the caller can tell which step broke.
        App.getSelfUser().then(user -> {
            DataManager.getCatalogueSortMetaForId(user.getRepresentingCompanyId(), catalogueId).then(new DoneCallback<CatalogueSortMeta>() {
                @Override
                public void onDone(CatalogueSortMeta catalogueSortMeta) {
                    App.mainHander.post(() -> {
                        if (getCurrentActivity() != null) {
                            // The catalogue id is recorded in shared preferences as created from
                            // the library before the catalogue is loaded.
                            SharedPreferencesHelper.getInstance().setCatalogueCreatedFromLibrary(catalogueId);
                            DataManager.getCatalogueForId(catalogueId, false).then(new DoneCallback<Catalogue>() {
                                @Override
                                public void onDone(Catalogue catalogue) {
                                    Activity activity = getCurrentActivity();
                                    if (activity == null) {
                                        promise.reject(new Exception("getCurrentActivity is null"));
                                        return;
                                    }
                                    // The result hands catalogueId back with RESULT_OK to the
                                    // activity that started this one for a result. This activity
                                    // then finishes and the promise resolves true.
                                    Intent intent = new Intent();
                                    intent.putExtra("catalogueId", catalogueId);
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                    promise.resolve(true);
                                }
                            }).fail(e -> promise.reject(new Exception("Failed to load catalogue")));
                        } else
                            promise.reject(new Exception("getCurrentActivity is null"));

                    });
                }
            }).fail(e -> promise.reject(new Exception("Failed to load catalogue sort meta")));
        }).fail(e -> promise.reject(new Exception("Failed to load user")));
    }

    @ReactMethod
    public void createGroup() {
        if (getCurrentActivity() == null) return;
        // Returns early with no activity. Otherwise the own user is loaded to get the representing
        // company id. The shared privacy holder is reset and marked as a React Native group
        // creation before the default group screen opens.
        App.getSelfUser().then(user -> {
            String userCompanyId = user.getRepresentingCompanyId();
            PrivacySettingDataHolder.getInstance().reset();
            PrivacySettingDataHolder.getInstance().setGroupCreationFromReactNative(true);
            CreateGroupActivity.beginActivity(getCurrentActivity(), CreateGroupActivity.GroupEntityType.DEFAULT, userCompanyId, CreateGroupActivity.GroupType.DEFAULT);
        });
    }

    @ReactMethod
    public void openVisitorDetailActivity(String catalogueId, String showcaseId, String visitorId, Promise promise) {
        // All three ids must be non-empty. If any is null or empty, the call rejects with all
        // three values in the message and logs the same text.
        if (TextUtils.isEmpty(catalogueId) || TextUtils.isEmpty(showcaseId) || TextUtils.isEmpty(visitorId)) {
            promise.reject(new Exception(String.format("Something is null. catalogueId: %s showcaseId: %s visitorId: %s", catalogueId, showcaseId, visitorId)));
            Timber.e(new Exception(String.format("Something is null. catalogueId: %s showcaseId: %s visitorId: %s", catalogueId, showcaseId, visitorId)));
            return;
        }
        App.mainHander.post(() -> App.getSelfCompany().then(company -> {
            // getCatalogues maps catalogue ids to a live flag. A missing id or false counts as
            // deleted, and a toast is shown instead of opening the screen.
            Boolean isCatalogueLive = company.getCatalogues().get(catalogueId);
            if (isCatalogueLive != null && isCatalogueLive) {
                ArrayList<String> showcaseIdList = new ArrayList<>();
                showcaseIdList.add(showcaseId);
                // Visitor data for this single showcase is requested before the detail screen
                // opens.
                CatalogueVisitorDataRepository.getInstance().getCatalogueVisitorData(catalogueId, visitorId, showcaseIdList);
                if (getCurrentActivity() == null) {
                    promise.reject(new Exception("Current activity is null"));
                    return;
                }
                VisitorsDetailActivity.beginActivity(getCurrentActivity(), catalogueId, showcaseId, visitorId);
            } else
                Utility.showToast(App.context.getString(R.string.catalogue_is_deleted));
            // The promise resolves true both when the screen opens and when the deleted toast is
            // shown. It rejects only when the activity is gone.
            promise.resolve(true);
        }));
    }

    @ReactMethod
    public void openCustomerGroup(Promise promise) {
        try {
            // Falls back to the application context when no activity is attached, so the groups
            // screen can still open. An exception from opening it rejects the promise.
            ManageGroupsActivity.beginActivity(getCurrentActivity() == null ? App.context : getCurrentActivity(),
                    ManageGroupsActivity.ManageGroupMode.BROADCAST.name());
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getStringMap(ReadableMap map, Promise promise) {
        // Only the keys of the incoming map are used, as string resource names, and their values
        // are ignored. For example, {"cancel": 1} resolves {"cancel": <text of R.string.cancel>}.
        // The first key that fails rejects the whole call.
        HashMap<String, Object> stringResResourceMap = ConvertReadable.toMap(map);
        HashMap<String, Object> stringValuesMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : stringResResourceMap.entrySet()) {
            try {
                String stringVal = getStringResourceByName(entry.getKey());
                stringValuesMap.put(entry.getKey(), stringVal);
            } catch (Exception e) {
                Timber.e(e);
                promise.reject(e);
                return;
            }
        }
        promise.resolve(ConvertMap.toWritableMap(stringValuesMap));
    }

    private String getStringResourceByName(String name) throws Exception {
        if (getCurrentActivity() == null)
            throw new Exception("Current activity is null");
        String packageName = getCurrentActivity().getPackageName();
        // getIdentifier returns 0 when no string resource has this name. getString then throws,
        // and getStringMap turns that into a rejection.
        int resId = getCurrentActivity().getResources().getIdentifier(name, "string", packageName);
        return getCurrentActivity().getString(resId);
    }

    @ReactMethod
    public void editGroup(String groupName, String groupId, Promise promise) {
        try {
            // The shared privacy holder is reset and marked as edited from React Native. The
            // members screen then opens with a black colour, the CUSTOMER type and a count of 0.
            PrivacySettingDataHolder.getInstance().reset();
            PrivacySettingDataHolder.getInstance().setGroupEditedFromReactNative(true);
            // This promise resolves true after a successful open and rejects on failure.
            GroupMembersActivity.beginActivity(getCurrentActivity() == null ? App.context : getCurrentActivity(), groupId, groupName, "", "#000000", "CUSTOMER",0);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            Timber.e(e);
        }
    }

    @ReactMethod
    public void getSelectedLanguage(Promise promise) {
        if (getCurrentActivity() == null) {
            promise.reject(new Exception("getCurrentActivity is null"));
            return;
        }
        // Resolves with the language that LocaleHelper reports for the current activity.
        promise.resolve(LocaleHelper.getLanguage(getCurrentActivity()));
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by this exact name, so renaming it breaks those lookups.
        return "ReactActivityModule";
    }

    @ReactMethod
    public void openResellerGroup(String groupName, String groupId, String groupDescription, String groupImageUrl, int ninGroupMemberCount, int pendingCount, String groupOwnerId) {
        // Asks whether reseller group creation is allowed. If it is, the members screen opens with
        // a green colour, the RESELLER type and the given member and pending counts. If not, the
        // request-access dialog is shown. A failed check is only logged.
        ResellerGroupCreationAllowed.getInstance().isResellerGroupCreationAllowed()
                .then(isResellerGroupCreationAllowed -> {
                    if (isResellerGroupCreationAllowed) {
                        try {
                            GroupMembersActivity.beginActivity(getCurrentActivity() == null ? App.context : getCurrentActivity(), groupId, groupName, groupDescription, "#4DA47A", "RESELLER",ninGroupMemberCount, pendingCount, groupOwnerId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showRequestAccessDialog();
                    }
                })
                .fail(Timber::e);
    }

    @ReactMethod
    public void openIntercom() {
        IntercomHelper.getInstance().openIntercom(getCurrentActivity());
    }

    private void showRequestAccessDialog() {
        if(getCurrentActivity() == null) return;
        // The dialog comes from DealerNetworkManager. Its button logs an analytics event, then
        // switches the dialog to its loading state and sends an access request.
        DialogBetaFeature dialogBetaFeature = DealerNetworkManager.getInstance().requestAccessDialog();
        dialogBetaFeature.setOnClickListener(view -> {
            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "requested_info_for_reseller_channel", new HashMap<>());
            // isFinishing is checked before and after the request, so the dialog is not touched
            // after its activity is going away. A null activity after the request returns early.
            if (getCurrentActivity().isFinishing()) {
                return;
            }
            dialogBetaFeature.setLoaderStatus(true);
            DealerNetworkManager.getInstance().sendAccessRequest()
                    .then(aVoid -> {
                        if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) {
                            return;
                        }
                        // On success the dialog closes and a confirmation toast appears. On
                        // failure only an error toast appears, and the dialog is left as it is.
                        dialogBetaFeature.dismiss();
                        Utility.showToast(App.context.getString(R.string.we_have_received_your_request));
                    })
                    .fail(e -> Utility.showToast(App.context.getString(R.string.something_went_wrong)));

        });
        // The dialog is shown straight away. The click handler above runs later, when the button
        // is tapped.
        dialogBetaFeature.show(getCurrentActivity().getFragmentManager(), "");
    }
}
