/*
 * Holds everything known about one phone number: the raw string, an optional libphonenumber parse
 * with its location and carrier, matching contacts, and tags from the user, the cloud and a
 * bloom-filter spam check. Code in the same package fills the state through the package-private
 * setters. Public getters expose derived forms such as E164 and international strings.
 * getResolvedTag folds the tag sources into one category by fixed priority, and toJson flattens
 * the same state into an IdentifyRecord. Equality and hashing use only the raw number, so tags and
 * parse results never affect lookups in sets or maps.
 */
package com.cs.bd.caller.phone.identfy;

import android.text.TextUtils;

import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.phone.contact.ContactEntry;
import com.cs.bd.caller.phone.identfy.model.IdentifyRecord;
import com.cs.bd.caller.utils.DataUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.List;

/**
 * Number info entity.
 */
public class NumberInfo {
    /**
     * Set once in the constructor and the only input to equals and hashCode.
     */
    private final String rawNumber;
    private Phonenumber.PhoneNumber phoneNumber;
    private String location;
    private String carrier;

    private List<ContactEntry> contacts;
    private String userCustomTag; // Custom tag.
    private CallerCategory userTag;
    private CallerCategory cloudTag;
    private int cloudTagCount;
    /**
     * Has three states. Null means no bloom result was recorded, which hasBloomSpam tests and
     * toJson uses to leave the field out; TRUE and FALSE are actual results.
     */
    private Boolean bloomSpam; // Spam tag in bloom filter.

    NumberInfo(String number) {
        this.rawNumber = number;
    }

    /**
     * Get the raw number as given.
     */
    public String getNumber() {
        return rawNumber;
    }

    /**
     * Get the parsed libphonenumber PhoneNumber, or null.
     */
    public Phonenumber.PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Get NationalNumber, equals to {@link Phonenumber.PhoneNumber#getNationalNumber()}
     */
    public String getNationalNumber() {
        String nationalNumber = null;
        if (phoneNumber != null) {
            nationalNumber = String.valueOf(phoneNumber.getNationalNumber());
        }
        // String.valueOf on a long is never empty, so this fallback runs only when no parse was
        // stored; it then asks the PhoneIdentifier singleton to derive a national number from the
        // raw string.
        if (TextUtils.isEmpty(nationalNumber)) {
            nationalNumber = PhoneIdentifier.getInstance(null).toNationalNumber(rawNumber);
        }
        return nationalNumber;
    }

    /**
     * Get identity number, formatted as E164 number which composed of
     * 1. "+"
     * 2. CountryCode
     * 3. NationalNumber
     */
    public String getE164Number() {
        // Joins the plus sign, country code and national number with no separators; country code
        // 44 and national number 2071234567 give "+442071234567". Returns null when there is no
        // parse, and the tag databases then skip their formatted-phone match.
        if (phoneNumber != null) {
            StringBuilder sb = new StringBuilder();
            sb.append('+');
            sb.append(phoneNumber.getCountryCode());
            sb.append(phoneNumber.getNationalNumber());
            return sb.toString();
        }
        return null;
    }

    /**
     * Get international number. format:
     * 1. "+"
     * 2. CountryCode
     * 3. ' ' -- one white space
     * 4. NationalNumber
     */
    public String getInternationalNumber() {
        // Uses the same parts with one space after the country code, for example "+44 2071234567".
        // Without a parse it falls back to getNationalNumber instead of returning null.
        if (phoneNumber != null) {
            StringBuilder sb = new StringBuilder();
            sb.append('+');
            sb.append(phoneNumber.getCountryCode());
            sb.append(' ');
            sb.append(phoneNumber.getNationalNumber());
            return sb.toString();
        } else {
            return getNationalNumber();
        }
    }

    void setPhoneNumber(Phonenumber.PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getLocation() {
        return location;
    }

    void setLocation(String location) {
        this.location = location;
    }

    public String getCarrier() {
        return carrier;
    }

    void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    @Override
    public boolean equals(Object o) {
        // Only rawNumber is compared, so two infos for the same string are equal even when their
        // tags or parses differ.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NumberInfo that = (NumberInfo) o;

        return rawNumber.equals(that.rawNumber);
    }

    @Override
    public int hashCode() {
        return rawNumber.hashCode();
    }

    void setContacts(List<ContactEntry> contacts) {
        this.contacts = contacts;
    }

    public boolean hasContacts() {
        return !DataUtil.isEmpty(contacts);
    }

    public ContactEntry getFirstContact() {
        return DataUtil.getFirst(contacts);
    }

    public CallerCategory getUserTag() {
        return userTag;
    }

    NumberInfo setUserTag(CallerCategory userTag) {
        this.userTag = userTag;
        return this;
    }

    public String getCustomTag() {
        return userCustomTag;
    }

    NumberInfo setCustomTag(String userCustomTag) {
        this.userCustomTag = userCustomTag;
        return this;
    }

    public boolean hasCustomTag() {
        return !TextUtils.isEmpty(userCustomTag);
    }

    public boolean hasUserTag() {
        return userTag != null && userTag != CallerCategory.Unknown;
    }

    public CallerCategory getCloudTag() {
        return cloudTag;
    }

    NumberInfo setCloudTag(CallerCategory cloudTag) {
        this.cloudTag = cloudTag;
        return this;
    }

    NumberInfo setCloudTagCount(int cloudTagCount) {
        this.cloudTagCount = cloudTagCount;
        return this;
    }

    public boolean hasCloudTag() {
        return cloudTag != null && cloudTag != CallerCategory.Unknown;
    }

    public boolean isBloomSpam() {
        return Boolean.TRUE.equals(bloomSpam);
    }

    boolean hasBloomSpam() {
        return bloomSpam != null;
    }

    /**
     * Takes a primitive, so once this is called the field is never null again; reset does not
     * clear it.
     */
    NumberInfo setBloomSpam(boolean bloomSpam) {
        this.bloomSpam = bloomSpam;
        return this;
    }

    /**
     * Clears the contacts and all user and cloud tag state, but keeps phoneNumber, location,
     * carrier and bloomSpam. contacts.clear() empties the very list passed to setContacts, so any
     * other holder of that list sees it emptied.
     */
    void reset() {
        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }
        userTag = null;
        userCustomTag = null;
        cloudTag = null;
        cloudTagCount = 0;
    }

    /**
     * Resolves the tag in order: contact, user tag, cloud tag, bloom spam.
     * Return CallerCategory NonNull.
     */
    public CallerCategory getResolvedTag() {
        // The priority is contact, then user tag, then cloud tag, then bloom spam, with Unknown
        // when none apply. A saved contact whose cloud tag is Spam still resolves to Contact, and
        // a number with only bloomSpam TRUE resolves to Spam. Because hasUserTag rejects Unknown,
        // an Unknown user tag does not hide a cloud tag.
        CallerCategory category = CallerCategory.Unknown;
        if (hasContacts()) {
            category = CallerCategory.Contact;
        } else if (hasUserTag()) {
            category = userTag;
        } else if (hasCloudTag()) {
            category = cloudTag;
        } else if (isBloomSpam()) {
            category = CallerCategory.Spam;
        }
        return category;
    }

    public String toJson() {
        // Empty location and carrier become null. The custom tag is written only together with a
        // real user tag, the cloud count only with a cloud tag, and bloomSpam only once it has
        // been recorded; every other record field stays null.
        IdentifyRecord data = new IdentifyRecord();
        data.setRawNumber(rawNumber);
        if (phoneNumber != null) {
            data.setCountryCode(phoneNumber.getCountryCode());
            data.setNationalNumber(phoneNumber.getNationalNumber());
        }
        data.setLocation(!TextUtils.isEmpty(location) ? location : null);
        data.setCarrier(!TextUtils.isEmpty(carrier) ? carrier : null);
        // Only the first contact is serialized, even when several match.
        ContactEntry contact = getFirstContact();
        if (contact != null) {
            data.setContactId(contact.getContactId());
            data.setContactDisplayName(contact.getDisplayName());
            data.setPhotoUri(contact.getPhotoUri());
        }
        if (hasUserTag()) {
            data.setUserTag(userTag.getCode());
            data.setUserCustomTag(!TextUtils.isEmpty(userCustomTag) ? userCustomTag : null);
        }
        if (hasCloudTag()) {
            data.setCloudTag(cloudTag.getCode());
            data.setCloudTagCount(cloudTagCount);
        }
        if (hasBloomSpam()) {
            data.setBloomSpam(bloomSpam);
        }
        return data.toString();
    }
}
