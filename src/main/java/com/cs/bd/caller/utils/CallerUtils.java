/*
 * Builds intents for dialling, texting or showing a contact, and starts them through one helper.
 * The helper adds FLAG_ACTIVITY_NEW_TASK and logs, rather than throws, when no app handles the
 * intent.
 */
package com.cs.bd.caller.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cs.bd.caller.phone.contact.ContactEntry;

/**
 * Hands a number on to the phone's own dialler, messaging and contacts apps.
 */
public class CallerUtils {

	public static void callPhone(Context context, String number) {
		// ACTION_DIAL opens the dialler with the number filled in; it does not place the call.
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void sendSms(Context context, String number) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
	}

	/**
	 * Opens the contact when there is one, otherwise offers to add the number to contacts.
	 */
	public static void openContact(Context context, String number, ContactEntry contact) {
		Intent intent;
		// A null contact leads to the insert-or-edit screen, with the number filled into the phone
		// field.
		if (contact != null) {
			intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contact.getContactId()));
		} else {
			intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		}
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		// Needed because the context may be an application or service context, and starting an
		// activity from one of those requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// A missing app is logged, so callers carry on as if the start succeeded.
			CallerLog.w("no app for " + intent, e);
		}
	}
}
