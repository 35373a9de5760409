/*
 * Finds the contacts that hold a phone number and loads the photo of the first one. queryContacts
 * runs a PhoneLookup query and builds ContactEntry objects. loadContactPhoto reuses it, then opens
 * that contact's photo stream. Both methods log failures and return an empty or null result
 * instead of throwing.
 */
package com.cs.bd.caller.phone.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import com.cs.bd.caller.utils.CallerLog;
import com.cs.bd.caller.utils.CommonUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks a phone number up in the contacts.
 */
public class ContactPhotos {

    /**
     * @return the contacts that have this number; empty when none is found or contacts cannot be
     * read
     */
    public static List<ContactEntry> queryContacts(Context context, String number) {
        List<ContactEntry> contacts = new ArrayList<>();
        // Encoding keeps characters such as '+' or '#' in the number intact inside the lookup
        // path.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        // The column order here matches the indexes read below: 0 is the id, 1 the name, 2 the
        // photo uri.
        String[] projection = {PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(new ContactEntry(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        } catch (Exception e) {
            // Contacts read before the failure stay in the returned list.
            CallerLog.w("queryContacts", e);
        } finally {
            // Runs on every path, including when the query threw; close ignores a null cursor.
            CommonUtils.close(cursor);
        }
        return contacts;
    }

    /**
     * @return the photo of the first contact with this number, or null when there is none
     */
    public static Bitmap loadContactPhoto(Context context, String number) {
        List<ContactEntry> contacts = queryContacts(context, number);
        if (contacts.isEmpty()) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        // Only the first contact from the lookup is used when several share the number.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                contacts.get(0).getContactId());
        InputStream in = null;
        try {
            in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri, true);
            // A contact without a photo gives a null stream, and therefore a null bitmap.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            CallerLog.w("loadContactPhoto", e);
            return null;
        } finally {
            CommonUtils.close(in);
        }
    }
}
