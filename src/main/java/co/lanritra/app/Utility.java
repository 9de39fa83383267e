/*
 * Holds stateless static helpers shared across the app, most of them thin wrappers over Android
 * services or app singletons. UI helpers post toasts to the main thread through App.mainHander,
 * and they drop dialogs when the activity is missing or finishing. Share helpers fill the
 * company's share template and build PendingIntents whose request code is the link's hash. The
 * copy intent targets CopyLinkReceiver, which puts the link on the clipboard. Price, currency and
 * share text read DataManager.selfCompany, so they degrade to plain or blank values before the
 * company is loaded. Picture helpers read image and video sizes without loading full pixel data.
 */
package co.lanritra.app;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import co.lanritra.app.common.CurrencyHelper;
import co.lanritra.app.common.ShareTemplate;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * App-wide helpers: toasts, snackbars and dialogs, keyboard, preferences, dates and durations,
 * device facts, share texts and intents, picture metadata and URLs.
 */
public class Utility {

    /**
     * Used by viewDesktopWebsite only when the lanritra.desktop.url system property is empty or
     * unset.
     */
    private static final String DESKTOP_WEBSITE_URL = "https://app.lanritra.co/";
    /**
     * Literal placeholders in the share template; String.replace swaps every occurrence, not only
     * the first.
     */
    private static final String SHARE_TEXT_CATALOGUE = "{catalogue_name}";
    private static final String SHARE_TEXT_COMPANY = "{company_name}";
    private static final String SHARE_TEXT_LINK = "{showcase_link}";

    public interface OnAlertDialogListener {
        void onPositiveClicked(String tag, DialogInterface dialog, int which);

        void onNegativeClicked(String tag, DialogInterface dialog, int which);
    }

    /**
     * Copies the link it is given to the clipboard: the "copy link" action of the custom tabs
     * opened on a catalogue link. Declared in the manifest (not exported).
     */
    public static class CopyLinkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The link arrives as the intent's data, set by getCopyPendingIntent; an empty one
            // copies nothing and shows no toast.
            String link = intent.getDataString();
            if (TextUtils.isEmpty(link)) {
                return;
            }
            // The link serves as both the clip label and the clip text.
            copyToClipboard(context, link, link);
            showToast(context.getString(R.string.link_copied));
        }
    }

    // ---------------------------------------------------------------- toasts, snackbars, dialogs

    /**
     * Safe from any thread: the toast is shown on the main thread.
     */
    public static void showToast(String message) {
        // The toast is always posted, even from the main thread, so it appears after the current
        // message finishes; it uses the application context, so no activity is needed.
        App.mainHander.post(() -> Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show());
    }

    public static void showToastLong(String message) {
        App.mainHander.post(() -> Toast.makeText(App.context, message, Toast.LENGTH_LONG).show());
    }

    /**
     * A snackbar with the given background colour, for the short (LENGTH_LONG) time; null when
     * there is no view to show it on.
     */
    public static Snackbar getSnackbarToast(View view, String message, int backgroundColor) {
        if (view == null) {
            return null;
        }
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(backgroundColor);
        return snackbar;
    }

    /**
     * Like getSnackbarToast, but stays until dismissed.
     */
    public static Snackbar getSnackbarToastPermanent(View view, String message, int backgroundColor) {
        if (view == null) {
            return null;
        }
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.getView().setBackgroundColor(backgroundColor);
        return snackbar;
    }

    public static void showSnackbarToast(View view, String message, int backgroundColor) {
        Snackbar snackbar = getSnackbarToast(view, message, backgroundColor);
        if (snackbar != null) {
            snackbar.show();
        }
    }

    /**
     * Shows an indefinite snackbar with one action, and returns it.
     */
    public static Snackbar showSnackbarWithAction(View view, String message, String actionText, int backgroundColor, View.OnClickListener action) {
        // Unlike getSnackbarToast there is no null check here; the view must be non-null, because
        // its context also supplies the action colour.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.getView().setBackgroundColor(backgroundColor);
        snackbar.setActionTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white));
        snackbar.setAction(actionText, action);
        snackbar.show();
        return snackbar;
    }

    /**
     * A two-button dialog; the tag is handed back to the listener so one listener can serve
     * several dialogs. An empty title shows no title.
     */
    public static void showAlertDialog(Activity activity, String tag, String title, String message,
                                       String positiveText, String negativeText, OnAlertDialogListener listener) {
        // A finishing activity can no longer show a window, so the call is dropped and the
        // listener never fires.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, (dialog, which) -> listener.onPositiveClicked(tag, dialog, which))
                .setNegativeButton(negativeText, (dialog, which) -> listener.onNegativeClicked(tag, dialog, which));
        // With an empty or null title the dialog shows only the message.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Asks for confirmation; the runnable runs only on "yes".
     */
    public static void confirmationDialog(Activity activity, String title, String message, Runnable onConfirmed) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.yes), (dialog, which) -> {
                    // The dialog is closed before the runnable runs, so a runnable that opens
                    // another dialog or finishes the activity does not act on an open one.
                    dialog.dismiss();
                    onConfirmed.run();
                })
                .setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static Interpolator getCustomInterpolator() {
        // Cubic curve from (0,0) to (1,1) with control points (0.4,0) and (0.2,1).
        return new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    }

    // ---------------------------------------------------------------- keyboard

    public static void showKeyboard(View view) {
        // Focus is requested first so the input method has a target view to attach to.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With nothing focused the decor view is used; hideSoftInputFromWindow needs only a window
        // token, which the decor view shares with the window.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboardFrom(activity, view);
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- device

    private static DisplayMetrics getDisplayMetrics() {
        // Read from the application resources on each call, so the values follow the current
        // configuration, such as rotation.
        return App.context.getResources().getDisplayMetrics();
    }

    public static int getDeviceWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(App.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceSerial() {
        return Build.SERIAL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModelName() {
        return Build.MODEL;
    }

    public static String getDeviceInfo() {
        return Build.DEVICE;
    }

    public static String getProductInfo() {
        return Build.PRODUCT;
    }

    /**
     * Random on every call; it does not identify the device.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Only a missing package gives false; any other exception propagates.
     */
    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The rectangle the view occupies on screen.
     */
    public static Rect getViewLocation(View view) {
        // Screen coordinates: left/top come from getLocationOnScreen, and right/bottom add the
        // current width and height, so a view not yet laid out gives an empty rect.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    // ---------------------------------------------------------------- preferences

    public static String getSharedPreference(String key) {
        return SharedPreferencesHelper.getInstance().getSharedPreference(key);
    }

    public static void putSharedPreference(String key, String value) {
        SharedPreferencesHelper.getInstance().putSharedPreference(key, value);
    }

    public static void putSharedPreference(String key, int value) {
        SharedPreferencesHelper.getInstance().putSharedPreference(key, Integer.valueOf(value));
    }

    public static void putSharedPreference(String key, boolean value) {
        SharedPreferencesHelper.getInstance().putSharedPreference(key, value);
    }

    /**
     * -1 when nothing is stored.
     */
    public static int getSharedPreferenceInt(String key) {
        return SharedPreferencesHelper.getInstance().getSharedPreferenceInt(key);
    }

    public static boolean getBooleanSharedPreference(String key) {
        return SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean(key);
    }

    /**
     * Whether product tags are switched on for the company (config kept by DataManager).
     */
    public static boolean enableProductTags() {
        return SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean(SharedPreferencesHelper.ENABLE_PRODUCT_TAGS);
    }

    // ---------------------------------------------------------------- plan

    /**
     * Whether the company's current plan gives the feature (the plan features from the API).
     */
    public static boolean isFeatureAllowed(CurrentPlanModel.FEATURES feature) {
        // The enum constant's name is the lookup key, so constant names must match the feature
        // names FeaturesAccessManager holds.
        return isFeatureAllowed(feature.name());
    }

    public static boolean isFeatureAllowed(String featureName) {
        return FeaturesAccessManager.getInstance().isFeatureAllowed(featureName);
    }

    public static boolean isPaid() {
        return FeaturesAccessManager.getInstance().isPaid();
    }

    // ---------------------------------------------------------------- time

    /**
     * Now, in seconds.
     */
    public static long getCurrentTime() {
        // Integer division drops the remainder: 5999 ms gives 5.
        return System.currentTimeMillis() / 1000;
    }

    public static long getDaysInMilliSec(int days) {
        // days is widened to long before multiplying by DAY_IN_MILLIS, so large counts do not
        // overflow int; 2 gives 172800000.
        return days * DateUtils.DAY_IN_MILLIS;
    }

    /**
     * "5 minutes ago" for a timestamp in milliseconds.
     */
    public static String getTimeAgo(long timestamp) {
        // The minute resolution means differences under a minute are not reported in seconds.
        return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * A duration in seconds, as "1h 5m", "5m 3s" or "45s".
     */
    public static String getTimeSpent(long seconds) {
        // Trace 3903: hours 1, minutes 5, secs 3, giving "1h 5m" with the seconds dropped; 303
        // gives "5m 3s"; 45 gives "45s"; 0 gives "0s".
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return hours + "h " + minutes + "m";
        }
        if (minutes > 0) {
            return minutes + "m " + secs + "s";
        }
        return secs + "s";
    }

    /**
     * A duration in seconds, as "1:05:03" or "5:03".
     */
    public static String getTimeSpentOnlyNumbers(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            // Minutes and seconds are zero-padded to two digits: 3903 gives "1:05:03", 303 gives
            // "5:03" and 45 gives "0:45". Locale.US keeps the digits ASCII.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /**
     * ISO 8601 in UTC, e.g. 2020-01-31T10:15:30.000Z, for a time in milliseconds.
     */
    public static String getIOSDate(Long timestamp) {
        // A new formatter on every call, because SimpleDateFormat instances are not thread-safe.
        // 'Z' is a literal letter here, which is correct only because the zone is set to UTC on
        // the next line.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timestamp));
    }

    public static String getCurrentIOSDate() {
        return getIOSDate(System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- text and numbers

    public static String returnNullForEmptyString(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * "1 piece", "5 pieces".
     */
    public static String getCountString(Long count, String singular, String plural) {
        // count == 1 unboxes the Long: 1 gives "1 piece" and 0 gives "0 pieces".
        return count + " " + (count == 1 ? singular : plural);
    }

    /**
     * Values joined with ", ".
     */
    public static String getStringRep(SetArrayList<String> values) {
        return TextUtils.join(", ", values);
    }

    /**
     * The price with the company currency's symbol, without trailing zeros; right-to-left
     * currencies put the symbol after the number.
     */
    public static String formattedPrice(Number price) {
        // The regex strips a trailing run of zeros and a dot before it: "12.0" becomes "12" and
        // "12.50" becomes "12.5".
        String number = price.toString().replaceAll("\\.?0*$", "");
        CurrencyHelper currency = getDefaultCurrency();
        if (currency == null) {
            return number;
        }
        // Right-to-left is decided from the extended currency record found by code; when none is
        // found, the symbol goes in front.
        ExtendedCurrency extendedCurrency = ExtendedCurrency.getCurrencyByQuery(currency.getCurrencyCode());
        if (extendedCurrency != null && extendedCurrency.isRightToLeft()) {
            return number + " " + extendedCurrency.getSymbol();
        }
        return currency.getSymbol() + " " + number;
    }

    /**
     * The currency of the signed-in company; null while the company is not loaded or has none.
     */
    public static CurrencyHelper getDefaultCurrency() {
        Company company = DataManager.selfCompany;
        return company == null ? null : company.getCurrency();
    }

    /**
     * Base64 (URL-safe, so usable as a database key).
     */
    public static String encode(String value) {
        // URL_SAFE swaps '+' and '/' for '-' and '_', and NO_WRAP omits line breaks; decode must
        // use the same flags to round-trip.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String decode(String value) {
        return new String(Base64.decode(value, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Decodes the keys of a map of encoded variants (variant name -> value -> true), at every
     * level.
     */
    public static HashMap<String, Object> decodeFromBase64(HashMap<String, Object> encoded) {
        HashMap<String, Object> decoded = new HashMap<>();
        if (encoded == null) {
            return decoded;
        }
        for (Map.Entry<String, Object> entry : encoded.entrySet()) {
            Object value = entry.getValue();
            // Only HashMap values are walked into; keys at every depth are decoded, and leaf
            // values are copied unchanged. A null map gives an empty one.
            if (value instanceof HashMap) {
                value = decodeFromBase64((HashMap<String, Object>) value);
            }
            decoded.put(decode(entry.getKey()), value);
        }
        return decoded;
    }

    /**
     * The selected business categories (name -> true), as user properties.
     */
    public static Map<String, Object> getSelectedUserCategoryList(HashMap<String, Boolean> categories) {
        HashMap<String, Object> selected = new HashMap<>();
        if (categories != null) {
            for (Map.Entry<String, Boolean> entry : categories.entrySet()) {
                // Entries mapped to false or null are left out; the result keeps only true ones.
                if (Boolean.TRUE.equals(entry.getValue())) {
                    selected.put(entry.getKey(), true);
                }
            }
        }
        return selected;
    }

    /**
     * Orders rows by their timestamp, newest first, keeping each row's key.
     */
    public static void sortDescending(SetArrayList<GenericRow> rows) {
        // Sorts the list in place; comparing row2 to row1 gives descending order, and Long.compare
        // avoids the overflow a subtraction could cause.
        rows.sort((row1, row2) -> Long.compare(row2.getTimestamp(), row1.getTimestamp()));
    }

    // ---------------------------------------------------------------- sharing

    /**
     * The share text of a showcase: the company's share template with the catalogue name(s), the
     * company name and the showcase link filled in. With keepLinkPlaceholder the
     * "{showcase_link}" placeholder is left for the caller to fill.
     */
    public static String getCatalogueShareText(Showcase showcase, String catalogueTitles, boolean isCatalogueMultiple, boolean keepLinkPlaceholder) {
        // Without a loaded company the company placeholder becomes empty, and a null showcase
        // gives an empty link.
        Company company = DataManager.selfCompany;
        String companyName = company == null ? "" : company.getName();
        return getCatalogueShareText(companyName, showcase == null ? "" : showcase.getLink(), catalogueTitles,
                isCatalogueMultiple, keepLinkPlaceholder);
    }

    public static String getCatalogueShareText(String sentBy, String link, String catalogueTitles, boolean isCatalogueMultiple, boolean keepLinkPlaceholder) {
        // A missing template yields an empty share text rather than null.
        String text = ShareTemplate.getShareTextTemplate();
        if (text == null) {
            text = "";
        }
        String titles = catalogueTitles == null ? "" : catalogueTitles.trim();
        text = text.replace(SHARE_TEXT_CATALOGUE, titles)
                .replace(SHARE_TEXT_COMPANY, sentBy == null ? "" : sentBy);
        // When the placeholder is kept, the caller must replace SHARE_TEXT_LINK itself, for
        // example once the link is known.
        if (!keepLinkPlaceholder) {
            text = text.replace(SHARE_TEXT_LINK, link == null ? "" : link);
        }
        return text;
    }

    /**
     * Opens the share sheet with the showcase's link.
     */
    public static PendingIntent getSharePendingIntent(Showcase showcase) {
        return getSharePendingIntent(showcase.getLink(), null);
    }

    public static PendingIntent getSharePendingIntent(String link, String subject) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, link);
        if (!TextUtils.isEmpty(subject)) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        // NEW_TASK is needed because the chooser is started from a PendingIntent outside any
        // activity task.
        Intent chooser = Intent.createChooser(send, App.context.getString(R.string.share_link));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the link's hash, so the same link reuses one PendingIntent whose
        // extras FLAG_UPDATE_CURRENT refreshes, while other links usually get their own.
        // FLAG_IMMUTABLE is required by newer Android targets.
        return PendingIntent.getActivity(App.context, link.hashCode(), chooser,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Copies the showcase's link (through CopyLinkReceiver).
     */
    public static PendingIntent getCopyPendingIntent(Showcase showcase) {
        return getCopyPendingIntent(showcase.getLink());
    }

    public static PendingIntent getCopyPendingIntent(String link) {
        // Explicit component, so only CopyLinkReceiver gets the broadcast.
        Intent copy = new Intent(App.context, CopyLinkReceiver.class);
        // The link travels as the intent data, which onReceive reads back with getDataString.
        copy.setData(Uri.parse(link));
        return PendingIntent.getBroadcast(App.context, link.hashCode(), copy,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            // When no app can handle the URL, a toast asks the user to install a browser and
            // nothing opens.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            showToast(context.getString(R.string.please_install, "Google Chrome Browser"));
        }
    }

    /**
     * Opens the desktop web app (setting "lanritra.desktop.url").
     */
    public static void viewDesktopWebsite(Activity activity) {
        if (activity == null) {
            return;
        }
        // A non-empty system property overrides the built-in desktop URL.
        String url = System.getProperty("lanritra.desktop.url");
        openUrl(activity, TextUtils.isEmpty(url) ? DESKTOP_WEBSITE_URL : url);
    }

    // ---------------------------------------------------------------- contacts

    /**
     * The address-book name of the phone number, or "" (callers hold the contacts permission).
     */
    public static String getDisplayName(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // The number is URL-encoded because it becomes a path segment of the lookup URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        // try-with-resources closes the cursor and skips a null one, so a failed query falls
        // through to "".
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is DISPLAY_NAME, the only column projected.
                String name = cursor.getString(0);
                return name == null ? "" : name;
            }
        }
        return "";
    }

    public static String getContactDisplayNameByNumber(String phone) {
        // Without the contacts permission, "" is returned without querying.
        if (ContextCompat.checkSelfPermission(App.context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return getDisplayName(App.context, phone);
    }

    /**
     * Adds the number to the address book under the name (so WhatsApp shows the contact).
     */
    public static void saveContactNo(Activity activity, String phone, String name) {
        if (activity == null || TextUtils.isEmpty(phone)) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Null account type and name create a device-local raw contact; later operations point at
        // it by back reference.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, TextUtils.isEmpty(name) ? phone : name)
                .build());
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        try {
            // Any failure is only reported; the caller gets no signal that nothing was saved.
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
        }
    }

    // ---------------------------------------------------------------- pictures and videos

    public static Bitmap decodeSampledBitmapFromResource(Resources resources, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // Doubles the factor while both halves, divided by it, still reach the request. Trace
        // 4000x3000 for 500x500: halves 2000x1500; factor 1 passes, so 2; 1000x750 passes, so 4;
        // 500x375 fails on height, giving 4 and a 1000x750 bitmap. A zero or negative request
        // gives 1.
        while (reqWidth > 0 && reqHeight > 0
                && (halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * The file's extension, lower case, without the dot; "" when it has none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        // Only the last path segment is used, so a dot in a folder name counts for nothing:
        // "/a.b/c" gives "".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isExtensionVideo(String extension) {
        if (extension == null) {
            return false;
        }
        // Matching is case-insensitive, so "MP4" counts as video.
        switch (extension.toLowerCase(Locale.US)) {
            case "mp4":
            case "3gp":
            case "mkv":
            case "webm":
            case "mov":
            case "m4v":
            case "avi":
                return true;
            default:
                return false;
        }
    }

    /**
     * A local picture: from the media store when it has a media id, else from its file.
     */
    public static Uri getFileUri(Number imageId, String path) {
        // An id of 0 or below, or a null one, falls back to the file path, which must then be
        // non-null.
        if (imageId != null && imageId.longValue() > 0) {
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId.longValue());
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * Size and extension of a local picture (width 0 when the file can't be decoded).
     */
    public static ImageMeta getImageMeta(Number imageId, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode; when decoding fails the out sizes stay negative, which Math.max
        // turns into 0.
        BitmapFactory.decodeFile(path, options);
        return new ImageMeta(path, getExtension(path), Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * Size and extension of a local video.
     */
    public static ImageMeta getVideoMeta(String path) {
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // A non-numeric value throws NumberFormatException, a RuntimeException caught below,
            // leaving both sizes at 0.
            width = w == null ? 0 : Integer.parseInt(w);
            height = h == null ? 0 : Integer.parseInt(h);
        } catch (RuntimeException e) {
            ErrorHandler.getInstance().sendErrorReport(e);
        } finally {
            try {
                // Released in finally so the retriever's native resources are freed even after a
                // failure.
                retriever.release();
            } catch (Exception e) {
                ErrorHandler.getInstance().sendErrorReport(e);
            }
        }
        return new ImageMeta(path, getExtension(path), width, height);
    }

    /**
     * Where a picture added by the signed-in user is stored once uploaded (see PendingImage):
     * {S3 base}/{userId}/products/{pictureId}.{extension}.
     */
    public static String getPictureUrlFromId(String pictureId, String extension) {
        // No separator is added after baseUrl, so it must end with one; a null selfUserId would
        // appear as the text "null".
        return DataManager.baseUrl + App.selfUserId + "/products/" + pictureId + "." + extension;
    }
}
