/*
 * Resolves a picked contact with three queries. The picked URI gives the contact's id and display
 * name. The phone and email tables are then each searched by that id for a first value.
 * try-with-resources closes every cursor, and the helper keeps no state.
 */
package co.lanritra.app.modules.contactspicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.Nullable;

/**
 * Reads a contact picked with ACTION_PICK from the device's contacts.
 */
public class ContactHelper {

    private ContactHelper() {
    }

    /**
     * @return the contact's name, first phone number and first email ("" for a missing one), or
     * null when the contact cannot be read
     */
    @Nullable
    public static String[] getContactData(Context context, Uri contactUri) {
        if (context == null || contactUri == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String contactId;
        String name;
        try (Cursor cursor = resolver.query(contactUri,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            // A provider that returns no cursor, or a contact with no row, makes the whole result
            // null rather than an array of empty strings.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            contactId = cursor.getString(0);
            name = cursor.getString(1);
        }
        String number = firstValue(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactId);
        String email = firstValue(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.CONTACT_ID, contactId);
        // The order is fixed: index 0 is the name, 1 the phone number, 2 the email.
        return new String[]{name == null ? "" : name, number, email};
    }

    private static String firstValue(ContentResolver resolver, Uri uri, String column, String contactIdColumn, String contactId) {
        // No sort order is given, so for a contact with several numbers or emails, the row the
        // provider lists first is the one returned.
        try (Cursor cursor = resolver.query(uri, new String[]{column}, contactIdColumn + " = ?", new String[]{contactId}, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        return "";
    }
}
