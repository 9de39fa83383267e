/*
 * Builds an ACTION_SEND image intent aimed at the WhatsApp package and reports the result through
 * a React Native promise.
 */
package co.lanritra.app.reactmodules.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Promise;

import java.io.File;

/**
 * Shares a picture with a message straight to a WhatsApp chat.
 */
public class MultiShare {

    /**
     * Package name of the app the intent is limited to.
     */
    private static final String WHATSAPP = "com.whatsapp";

    /**
     * Used both to resolve the FileProvider URI and to start the activity.
     */
    private final Context context;

    public MultiShare(Context context) {
        this.context = context;
    }

    /**
     * Opens the WhatsApp chat with the phone number (digits with country code), with the picture
     * at filePath attached; resolves the promise with true once WhatsApp opens, rejects when it
     * cannot be opened.
     */
    public void openWhatsAppShare(String phoneNumber, String filePath, Promise promise) {
        try {
            File file = new File(filePath);
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared for the app; a file outside its configured paths throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setPackage(WHATSAPP);
            if (!TextUtils.isEmpty(phoneNumber)) {
                intent.putExtra("jid", phoneNumber.replaceAll("[^0-9]", "") + "@s.whatsapp.net");
            }
            // The read grant lets WhatsApp open the content URI, and NEW_TASK lets a non-activity
            // context start it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Resolves as soon as startActivity returns, which does not mean the picture was sent.
            promise.resolve(true);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // Only these two exceptions reject the promise; any other exception goes back to the
            // caller.
            promise.reject(e);
        }
    }
}
