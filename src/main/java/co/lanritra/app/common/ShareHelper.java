/*
 * Builds Android intents that hand a piece of text to another app and starts them. The public
 * methods each pick a target: the share sheet, a WhatsApp package with or without a phone number,
 * an e-mail or SMS composer, or Facebook. Plain-text sends are built by textIntent, and every
 * targeted send goes through start. start adds FLAG_ACTIVITY_NEW_TASK and turns a missing app into
 * a "please install" toast. copy writes to the clipboard instead of starting anything. No state is
 * kept; every method is static.
 */
package co.lanritra.app.common;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import co.lanritra.app.R;
import co.lanritra.app.Utility;

/**
 * Shares a text through a given app (WhatsApp, e-mail, Facebook, SMS), the share sheet, or the
 * clipboard.
 */
public class ShareHelper {

    /**
     * Package names given to setPackage, so the intent can only resolve to that one app.
     */
    private static final String WHATSAPP = "com.whatsapp";
    private static final String WHATSAPP_BUSINESS = "com.whatsapp.w4b";
    private static final String FACEBOOK = "com.facebook.katana";

    private ShareHelper() {
    }

    /**
     * Opens the share sheet, titled chooserTitle, with the text and subject.
     */
    public static void shareText(Context context, String chooserTitle, String subject, String text) {
        Intent intent = textIntent(subject, text);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // NEW_TASK lets the context be an application or service context, which cannot start an
        // activity without it.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void whatsApp(Context context, String phoneNumber, String text) {
        sendToWhatsApp(context, WHATSAPP, phoneNumber, text, "WhatsApp");
    }

    public static void whatsAppBusiness(Context context, String phoneNumber, String text) {
        sendToWhatsApp(context, WHATSAPP_BUSINESS, phoneNumber, text, "WhatsApp Business");
    }

    public static void email(Context context, String subject, String text) {
        // ACTION_SENDTO with a bare mailto: scheme resolves only to e-mail apps; no recipient is
        // set, so the user fills it in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, intent, "E-mail");
    }

    public static void facebookText(Context context, String text) {
        Intent intent = textIntent(null, text);
        intent.setPackage(FACEBOOK);
        start(context, intent, "Facebook");
    }

    public static void smsText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // A null text becomes an empty body.
        intent.putExtra("sms_body", text == null ? "" : text);
        start(context, intent, "SMS");
    }

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When getSystemService gives null, nothing is copied and no toast is shown.
        if (clipboard != null) {
            // The same text serves as both the clip's label and its content.
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
            Utility.showToast(context.getString(R.string.link_copied));
        }
    }

    private static void sendToWhatsApp(Context context, String packageName, String phoneNumber, String text, String appName) {
        Intent intent;
        // With a null or empty number, a plain ACTION_SEND lets the user pick the chat inside the
        // app; with a number, the send link opens that chat directly.
        if (TextUtils.isEmpty(phoneNumber)) {
            intent = textIntent(null, text);
        } else {
            // Example: "+91 98-7654" becomes phone=91987654, and the text "Hi & bye" is encoded as
            // Hi%20%26%20bye, so its ampersand cannot start a new query parameter.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="
                    + phoneNumber.replaceAll("[^0-9]", "") + "&text=" + Uri.encode(text == null ? "" : text)));
        }
        // Without the package, the https link could open in a browser instead of the chosen app.
        intent.setPackage(packageName);
        start(context, intent, appName);
    }

    private static Intent textIntent(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A null subject leaves the extra unset; facebookText and the WhatsApp path pass null.
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    private static void start(Context context, Intent intent, String appName) {
        // The flag is added to the caller's intent object itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utility.showToast(context.getString(R.string.please_install, appName));
        }
    }
}
