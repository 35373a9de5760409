/*
 * Immutable view model for an incoming-call overlay, assembled through its nested builder from a
 * number lookup result, a caller category and an optional contact. The category supplies the
 * background drawable. When a contact is present, it takes precedence over the category for both
 * the icon and the headline text. Number, carrier and location feed the detail lines.
 */
package com.cs.bd.caller.floatwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalvodex.resources.R;
import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.phone.contact.ContactEntry;
import com.cs.bd.caller.phone.identfy.NumberInfo;

public class CallDisplayInfo {

	private final NumberInfo identity;

	private final CallerCategory source;

	private final ContactEntry contact;

	private final String number;

	private final String carrier;

	// 归属地
	private final String location;

	/**
	 * Copies every builder field without checks. getIcon needs source to be set, and so do
	 * showIcon and getTagText when there is no contact.
	 */
	private CallDisplayInfo(CallDisplayInfoBuilder b) {
		identity = b.identity;
		source = b.source;
		contact = b.contact;
		number = b.number;
		carrier = b.carrier;
		location = b.location;
	}

	public Drawable getIcon() {
		return source.getGradient();
	}

	/**
	 * Chooses in order: the contact's photo URI, the default contact drawable when that URI is
	 * null or empty, and, with no contact, the category's own primary icon.
	 */
	public void showIcon(ImageView iv) {
		if (contact != null) {
			String photoUri = contact.getPhotoUri();

			if (TextUtils.isEmpty(photoUri)) {
				iv.setImageResource(R.drawable.caller_default_contact);

			} else {
				iv.setImageURI(Uri.parse(photoUri));
			}

		} else {
			iv.setImageDrawable(source.getPrimaryIcon(iv.getContext()));
		}
	}

	public String getTagText(Context context) {
		if (contact != null) {
			return contact.getName();

		} else {
			// Switching on a null source throws NullPointerException. The Custom case also needs
			// an identity, since the user-defined tag is read from it.
			switch (source) {
				case Custom :
					return identity.getCustomTag();
				default :
					return source.getLabel(context);
			}
		}
	}

	public CallerCategory getSource() {
		return source;
	}

	public String getPhoneInfo() {
		// The carrier is appended after a space only when present, for example "12345 Carrier"; a null
		// number prints as "null".
		return number + (carrier != null ? " " + carrier : "");
	}

	public String getLocation() {
		return location;
	}

	/**
	 * True only when an identity was set and it reports a user tag; a builder that never received
	 * an identity gives false.
	 */
	public boolean isLabelled() {
		return identity != null && identity.hasUserTag();
	}

	public static class CallDisplayInfoBuilder {
		private NumberInfo identity;

		private CallerCategory source;

		private ContactEntry contact;

		private String number;

		private String carrier;

		private String location;

		public CallDisplayInfoBuilder setSource(CallerCategory source) {
			this.source = source;
			return this;
		}

		public CallDisplayInfoBuilder setContact(ContactEntry contact) {
			this.contact = contact;
			return this;
		}

		public CallDisplayInfoBuilder setNumber(String number) {
			this.number = number;
			return this;
		}

		public CallDisplayInfoBuilder setCarrier(String carrier) {
			this.carrier = carrier;
			return this;
		}

		public CallDisplayInfoBuilder setLocation(String location) {
			this.location = location;
			return this;
		}

		/**
		 * Setting the identity overwrites number, carrier and location, so any of those set earlier
		 * are lost; set them after this call to override.
		 */
		public CallDisplayInfoBuilder setIdentity(NumberInfo identity) {
			this.identity = identity;

			if (identity != null) {
				setNumber(identity.getNumber()).setCarrier(identity.getCarrier()).setLocation(identity.getLocation());
			}

			return this;
		}

		public CallDisplayInfo build() {
			return new CallDisplayInfo(this);
		}
	}
}
