/*
 * Opens WhatsApp chats through intents started from an Activity. Both openWhatsapp overloads
 * choose the package with installedPackage, which asks the package manager what is installed, and
 * they let ActivityNotFoundException reach the caller. msgCustomerSupport instead fetches the
 * support number from ConfigManager asynchronously, then catches that exception itself and shows
 * toasts. The singleton holds no state beyond its own instance.
 */
package co.lanritra.app.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.repository.config.ConfigManager;

/**
 * Opens WhatsApp (or WhatsApp Business when only that is installed) with a message, to a number
 * or to a chat the user picks.
 */
public class WhatsAppUtil {

    private static final String WHATSAPP = "com.whatsapp";
    private static final String WHATSAPP_BUSINESS = "com.whatsapp.w4b";

    /**
     * The WhatsApp number of customer support, at config/supportWhatsAppNumber.
     */
    private static final String SUPPORT_NUMBER_CONFIG = "supportWhatsAppNumber";

    private static WhatsAppUtil ourInstance;

    /**
     * Synchronized so that two threads making the first call get the same instance.
     */
    public static synchronized WhatsAppUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new WhatsAppUtil();
        }
        return ourInstance;
    }

    private WhatsAppUtil() {
    }

    /**
     * Opens WhatsApp to pick a chat, with the text ready to send.
     *
     * @throws ActivityNotFoundException when WhatsApp is not installed
     */
    public void openWhatsapp(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // No number is given, so the user picks the chat inside the app.
        intent.setPackage(installedPackage(activity));
        activity.startActivity(intent);
    }

    /**
     * Opens the WhatsApp chat with this number, with the text ready to send.
     *
     * @throws ActivityNotFoundException when WhatsApp is not installed
     */
    public void openWhatsapp(Activity activity, String phoneNumber, String text) {
        // Example: "(0) 555-12" becomes phone=055512, and a null text becomes an empty text
        // parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="
                + digitsOf(phoneNumber) + "&text=" + Uri.encode(text == null ? "" : text)));
        intent.setPackage(installedPackage(activity));
        activity.startActivity(intent);
    }

    /**
     * Same as {@link #openWhatsapp(Activity, String, String)}.
     */
    public void sendMessage(Activity activity, String phoneNumber, String text) {
        openWhatsapp(activity, phoneNumber, text);
    }

    /**
     * Opens a WhatsApp chat with customer support, with the text ready to send.
     */
    public void msgCustomerSupport(Activity activity, String text) {
        // A null activity does nothing, not even a toast.
        if (activity == null) {
            return;
        }
        // The callback runs after the number arrives; if the activity has started finishing by
        // then, no chat is opened from it.
        ConfigManager.getInstance().getString(SUPPORT_NUMBER_CONFIG).then(number -> {
            if (activity.isFinishing()) {
                return;
            }
            try {
                openWhatsapp(activity, number, text);
            } catch (ActivityNotFoundException e) {
                Utility.showToast(activity.getString(R.string.please_install, "WhatsApp"));
            }
        }).fail(e -> Utility.showToast(activity.getString(R.string.something_went_wrong)));
    }

    /**
     * WhatsApp when installed, else WhatsApp Business when installed, else WhatsApp (so that
     * starting the intent fails).
     */
    private static String installedPackage(Activity activity) {
        // Both installed gives WHATSAPP; only the business app gives WHATSAPP_BUSINESS; neither
        // gives WHATSAPP.
        if (isInstalled(activity, WHATSAPP) || !isInstalled(activity, WHATSAPP_BUSINESS)) {
            return WHATSAPP;
        }
        return WHATSAPP_BUSINESS;
    }

    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            // Flags 0 are enough, because only whether the package exists matters;
            // NameNotFoundException means it is absent.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String digitsOf(String phoneNumber) {
        // A null number gives an empty phone parameter instead of an exception.
        return phoneNumber == null ? "" : phoneNumber.replaceAll("[^0-9]", "");
    }
}
