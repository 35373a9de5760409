package com.cs.bd.caller.phone.contact;

/**
 * A contact found for a phone number.
 */
public class ContactEntry {
    /**
     * This is the ContactsContract.Contacts id; the contact and photo uris are built from it.
     */
    private final long contactId;
    private final String displayName;
    private final String photoUri;

    /**
     * Package-private, so entries are only created inside this package, as ContactPhotos does.
     */
    ContactEntry(long contactId, String displayName, String photoUri) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.photoUri = photoUri;
    }

    public long getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The name to show, the contact's display name.
     */
    public String getName() {
        // Returns the same value as getDisplayName.
        return displayName;
    }

    /**
     * @return the contact's photo uri, or null when it has none
     */
    public String getPhotoUri() {
        return photoUri;
    }
}
