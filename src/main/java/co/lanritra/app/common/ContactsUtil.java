/*
 * Resolves a phone number to a contact's display name through the contacts provider's phone
 * lookup, from a lazily created singleton that holds no state.
 */
package co.lanritra.app.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Looks up the device's contacts.
 */
public class ContactsUtil {

    private static ContactsUtil ourInstance;

    public static synchronized ContactsUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new ContactsUtil();
        }
        return ourInstance;
    }

    private ContactsUtil() {
    }

    /**
     * The display name of the contact with this phone number; null when there is none or the
     * contacts cannot be read.
     */
    public String getName(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        // The number is URL-encoded before it is appended to the filter URI, so characters such as
        // + or spaces survive as one path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        // try-with-resources closes the cursor on every path. Only DISPLAY_NAME is requested, so
        // it is column 0.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            // When several contacts match, the first row's name is returned.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // SecurityException is what the provider throws without the read-contacts permission.
            // Either failure gives null, the same as no match.
            return null;
        }
        return null;
    }
}
