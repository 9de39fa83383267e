/*
 * Turns a resell link into a catalogue lookup and then walks the user through dialogs that lead to
 * reselling that catalogue. onCreate checks the network and loads the self company. Once
 * DataManager.getPaymentNotifyCompanies succeeds, it takes a path from the saved slug preference
 * first, or else from the launching intent's data. onNewIntent does the same for later intents.
 * handleDeeplink chains async lookups (key, showcase id, catalogue id, catalogue, owner name,
 * currency, duplicate detail) and keeps the results in fields that the dialog listener callbacks
 * read later. Those callbacks either open the next dialog or end the activity with
 * RESULT_CANCELED.
 */
package co.lanritra.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class ResellCatalogueActivity extends BaseActivity implements ResellCatalogueInfoDialog.DialogListener, DuplicateCataloguePermissionDialog.DialogListener {

    private ProgressBar vProgressBar;
    private FrameLayout vRootView;
    /**
     * Starts as an empty string rather than null, so a dialog built before the name lookup
     * finishes gets "" instead of null; companyCurrencyCode below follows the same rule.
     */
    private String parentCompanyName ="";
    /**
     * Set inside handleDeeplink from the catalogue lookup; the info and bulk edit dialogs opened
     * by later callbacks read it from here.
     */
    private String parentCatalogueId;
    private String companyCurrencyCode ="";
    /**
     * The three dialog references are kept so dismissDialogs can close whichever is showing before
     * a new path is handled or a new dialog is opened.
     */
    private DuplicateCataloguePermissionDialog duplicateCataloguePermissionDialog;
    private ResellCatalogueInfoDialog resellCatalogueInfoDialog;
    private Catalogue parentCatalogue;
    private ResellBulkEditDialogFragment resellBulkEditDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseller);

        vProgressBar = findViewById(R.id.progress_bar);
        vRootView = findViewById(R.id.root_view);

        // Checking for dynamic url in shared preferences
        String path = SharedPreferencesHelper.getInstance().getSharedPreference("resell_catalogue_slug");
        // Removing any dynamic url present in shared preferences
        SharedPreferencesHelper.getInstance().removeSharedPreference("resell_catalogue_slug");

        // Written before the network check, so it is set even when the activity then finishes
        // because the device is offline.
        SharedPreferencesHelper.getInstance().putSharedPreference("onboarding_completed", true);


        // Offline start shows a toast and finishes; the return also skips the async loading and
        // the theme setup below.
        if (!NetworkManager.isNetworkConnected()) {
            Utility.showToast(getString(R.string.offline_text));
            finish();
            return;
        }

        vProgressBar.setVisibility(View.VISIBLE);
        // The company fetch gates the whole flow; the payment notify result itself is ignored, and
        // only its success lets the link be handled.
        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(final Company company) {

                DataManager.getPaymentNotifyCompanies(company.getId()).then(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        // The progress bar stays visible through the lookups and is hidden again
                        // only by a result dialog, an error or a missing catalogue.
                        vProgressBar.setVisibility(View.VISIBLE);
                        dismissDialogs();
                        // Checking for dynamic link first
                        if(!TextUtils.isEmpty(path)) {
                            // A slug saved by an earlier launch wins over the current intent; path
                            // was read before the preference was removed, so it is still available
                            // here.
                            handleDeeplink(path);
                        }
                        else {
                            if (getIntent() != null && getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().getPath())) {
                                // The path is also saved as the slug preference; handleDeeplink
                                // removes it only after the self company is found, so if an
                                // earlier step fails, the next onCreate tries it again.
                                handleDeeplink(getIntent().getData().getPath());
                                // Saving dynamic link in shared preferences
                                SharedPreferencesHelper.getInstance().putSharedPreference("resell_catalogue_slug", getIntent().getData().getPath());
                            } else {
                                // With neither a saved slug nor intent data there is nothing to
                                // resolve, so the activity cancels and removes its task.
                                terminateActivity();
                            }
                        }

                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Object result) {
                        handleError();
                    }
                });

            }
        }).fail(new FailCallback<Exception>() {
            // When the company fetch fails, only the intent data is tried; the saved slug in path
            // is not consulted on this branch.
            @Override
            public void onFail(Exception e) {
                // Checking for dynamic link if fetching the company fails
                if (getIntent() != null && getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().getPath())) {
                    handleDeeplink(getIntent().getData().getPath());
                    // Saving dynamic link in shared preferences
                    SharedPreferencesHelper.getInstance().putSharedPreference("resell_catalogue_slug", getIntent().getData().getPath());
                }
            }
        });

        // Checking if the activity is the root of its task
        if (isTaskRoot()) {
            // As task root (for example opened straight from a link) the activity uses AppTheme
            // with the resell_bg_transparent colour; over another screen of the app it uses
            // TransparentTheme and a fully transparent background.
            setTheme(R.style.AppTheme);
            vRootView.setBackgroundColor(ContextCompat.getColor(this, R.color.resell_bg_transparent));
            Log.d(ResellCatalogueActivity.class.getSimpleName(), "isTaskRoot : true");
        } else {
            setTheme(R.style.TransparentTheme);
            vRootView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            Log.d(ResellCatalogueActivity.class.getSimpleName(), "isTaskRoot : false");
        }

    }

    /**
     * Handles a link delivered to an already running instance; unlike onCreate it neither reads
     * the saved slug nor stores the new path.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!NetworkManager.isNetworkConnected()) {
            Utility.showToast(getString(R.string.offline_text));
            finish();
            return;
        }
        // Any dialog from the previous link is closed before the new one is resolved.
        dismissDialogs();
        Log.d(ResellCatalogueActivity.class.getSimpleName(), "OnNewIntentCalled");
        if (intent != null && intent.getData() != null && !TextUtils.isEmpty(intent.getData().getPath())) {
            handleDeeplink(intent.getData().getPath());
        }
    }

    /**
     * Decodes the path, strips braces and requires "resell" anywhere in it. Example:
     * "%7B/resell/abc%7D" decodes to "{/resell/abc}", becomes "/resell/abc" once the braces go,
     * and gives the key "/abc". Each later step runs only when the previous async result arrives,
     * and a wrong type or a null at the first three steps ends in handleError.
     */
    private void handleDeeplink(String path) {

        String extractedPath = Uri.decode(path);
        extractedPath = extractedPath.replace("{", "").replace("}", "");

        if (extractedPath.contains("resell")) {

            // Drops one leading slash so the next indexOf finds the slash after the first segment.
            // Example: "/resell/abc" becomes "resell/abc" and the key is "/abc", slash kept. A
            // path with "resell" but no second slash is rejected with the no-data error.
            if (extractedPath.indexOf("/") == 0) {
                extractedPath = extractedPath.replaceFirst("/", "");
            }
            if (extractedPath.indexOf("/") < 0) {
                handleError();
                return;
            }
            final String key = extractedPath.substring(extractedPath.indexOf("/"));

            vProgressBar.setVisibility(View.VISIBLE);

            // The key maps to a showcase id, and the showcase id maps to catalogue ids; a result
            // that is null or not a String goes to handleError.
            DataManager.getShowCaseIdFromDomainMap(key).then(new DoneCallback() {
                @Override
                public void onDone(Object obj) {

                    if (obj != null && obj instanceof String) {
                        String showcaseId = (String) obj;

                        DataManager.getCatalogueIdFromShowcaseId(showcaseId).then(new DoneCallback() {
                            @Override
                            public void onDone(Object obj) {

                                // Catalogue ids arrive as the keys of a HashMap; the break below
                                // means only the first key is used, and because HashMap order is
                                // unspecified, which key that is cannot be relied on when there
                                // are several.
                                if (obj != null && obj instanceof HashMap) {
                                    for (Object o : ((HashMap) obj).keySet()) {
                                        String catalogueId = (String) o;
                                        parentCatalogueId = catalogueId;

                                        // The self company is loaded again because its id is
                                        // needed for the duplicate check further down.
                                        App.getSelfCompany().then(new DoneCallback<Company>() {
                                            @Override
                                            public void onDone(final Company company) {

                                                if (company != null) {
                                                    // Remove slug from the shared preferences
                                                    SharedPreferencesHelper.getInstance().removeSharedPreference("resell_catalogue_slug");

                                                    DataManager.getResellCatalogueFromId(parentCatalogueId).then(new DoneCallback<Catalogue>() {
                                                        @Override
                                                        public void onDone(Catalogue result) {
                                                            // A null catalogue means the id resolved to nothing,
                                                            // so a toast is shown and the activity finishes.
                                                            if (result != null) {

                                                                parentCatalogue = result;

                                                                // Owner name and currency are fetched one after the
                                                                // other and stored in fields, since
                                                                // onResellContinueClicked passes both to the bulk
                                                                // edit dialog.
                                                                DataManager.getCompanyNameFromId(result.getBelongsToCompanyId()).then(new DoneCallback<String>() {
                                                                    @Override
                                                                    public void onDone(String companyName) {
                                                                        parentCompanyName = companyName;
                                                                        DataManager.getCompanyCurrencyFromId(result.getBelongsToCompanyId()).then(new DoneCallback<String>() {
                                                                            @Override
                                                                            public void onDone(String currencyCode) {
                                                                                companyCurrencyCode = currencyCode;
                                                                                // A non-null duplicate detail leads to the duplicate
                                                                                // permission dialog, whose onContinueClicked later
                                                                                // opens the info dialog; a null result opens the
                                                                                // info dialog directly.
                                                                                DataManager.getDuplicateCatalogueDetail(company.getId(), parentCatalogueId).then(new DoneCallback() {
                                                                                    @Override
                                                                                    public void onDone(Object result) {
                                                                                        vProgressBar.setVisibility(View.GONE);
                                                                                        dismissDialogs();
                                                                                        if (result != null) {
                                                                                            duplicateCataloguePermissionDialog = DuplicateCataloguePermissionDialog.newInstance();
                                                                                            duplicateCataloguePermissionDialog.show(getSupportFragmentManager(), ResellCatalogueActivity.class.getSimpleName());
                                                                                        } else {
                                                                                            resellCatalogueInfoDialog = ResellCatalogueInfoDialog.newInstance(parentCatalogueId, parentCompanyName);
                                                                                            resellCatalogueInfoDialog.show(getSupportFragmentManager(), getActivityTag());
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            } else {
                                                                vProgressBar.setVisibility(View.GONE);
                                                                Utility.showToast(getString(R.string.catalogue_does_not_exists));
                                                                finish();
                                                            }
                                                        }
                                                    });
                                                }
                                                else {
                                                    handleError();
                                                }

                                            }
                                        });

                                        break;
                                    }
                                }
                                else {
                                    handleError();
                                }
                            }
                        });
                    }
                    else {
                        handleError();
                    }
                }
            });
        }
        else {
            handleError();
        }
    }

    /**
     * Ends the activity after a failed lookup; unlike terminateActivity it calls finish only, so
     * the task is kept.
     */
    private void handleError() {
        vProgressBar.setVisibility(View.GONE);
        Utility.showToast(getString(R.string.no_data_available));
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public String getActivityTag() {
        return ResellCatalogueActivity.class.getSimpleName();
    }

    /**
     * Builds the intent with the application context. The slug goes in as the "slug_path" extra,
     * and the caller's class name and a no-animation flag are added. Nothing starts when activity
     * is null. The caller receives RESULT_CANCELED through requestCode on the error and cancel
     * paths.
     */
    public static void beginActivity(Activity activity, String slug, int requestCode) {
        Intent intent = new Intent(App.context, ResellCatalogueActivity.class);
        intent.putExtra("slug_path", slug);
        if (activity != null) {
            intent.putExtra("CallingActivity", activity.getClass().getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivityForResult(intent, requestCode);
        }

    }

    /**
     * Called by ResellCatalogueInfoDialog after the user confirms cancelling.
     */
    @Override
    public void onResellCancelClicked() {
        terminateActivity();
    }

    /**
     * On API 21 and up, finishAndRemoveTask also drops the task from recents, so a task opened by
     * a link does not linger; older versions only finish.
     */
    private void terminateActivity() {
        setResult(RESULT_CANCELED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else finish();
    }

    /**
     * Called by the info dialog's continue button; it opens the bulk edit dialog with the id, name
     * and currency gathered by handleDeeplink, closing any earlier instance first.
     */
    @Override
    public void onResellContinueClicked() {

        if (resellBulkEditDialogFragment != null)
            resellBulkEditDialogFragment.dismiss();
        resellBulkEditDialogFragment = ResellBulkEditDialogFragment.newInstance(parentCatalogueId, parentCompanyName, companyCurrencyCode);
        resellBulkEditDialogFragment.show(getSupportFragmentManager(), getActivityTag());
    }

    /**
     * Cancel from DuplicateCataloguePermissionDialog; onResellCancelClicked is the info dialog's
     * cancel, and both end the activity the same way.
     */
    @Override
    public void onCancelClicked() {
        terminateActivity();
    }

    /**
     * Continuing past the duplicate permission dialog leads to the same info dialog that the
     * no-duplicate branch shows.
     */
    @Override
    public void onContinueClicked() {
        resellCatalogueInfoDialog = ResellCatalogueInfoDialog.newInstance(parentCatalogueId, parentCompanyName);
        resellCatalogueInfoDialog.show(getSupportFragmentManager(), getActivityTag());
    }

    private void dismissDialogs() {
        if (duplicateCataloguePermissionDialog != null) {
            duplicateCataloguePermissionDialog.dismiss();
        }
        if (resellCatalogueInfoDialog != null) {
            resellCatalogueInfoDialog.dismiss();
        }
        if (resellBulkEditDialogFragment != null) {
            resellBulkEditDialogFragment.dismiss();
        }
    }
}
