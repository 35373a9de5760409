/*
 * Carries one number's identification state as a flat object, which toString serializes to JSON
 * through the GSON helper. Each field is written under the capitalized key given in its
 * SerializedName. NumberInfo.toJson fills the record by chaining setters, each of which returns
 * the record. The fields are boxed types, so anything never set stays null instead of taking a
 * zero or false default.
 */
package com.cs.bd.caller.phone.identfy.model;

import com.cs.bd.caller.utils.GSON;
import com.google.gson.annotations.SerializedName;

public class IdentifyRecord {
    @SerializedName("RawNumber") private String rawNumber;
    @SerializedName("CountryCode") private Integer countryCode;
    @SerializedName("NationalNumber") private Long nationalNumber;
    @SerializedName("Location") private String location;
    @SerializedName("Carrier") private String carrier;
    @SerializedName("ContactId") private Long contactId;
    @SerializedName("ContactDisplayName") private String contactDisplayName;
    @SerializedName("PhotoUri") private String photoUri;
    @SerializedName("UserTag") private Integer userTag;
    @SerializedName("UserCustomTag") private String userCustomTag;
    @SerializedName("CloudTag") private Integer cloudTag;
    @SerializedName("CloudTagCount") private Integer cloudTagCount;
    @SerializedName("BloomSpam") private Boolean bloomSpam;
    /**
     * A primitive preset to 1 with no setter, so every record carries Version 1.
     */
    @SerializedName("Version") private int version = 1;

    public IdentifyRecord setRawNumber(String rawNumber) {
        this.rawNumber = rawNumber;
        return this;
    }

    /**
     * The setters take primitives and box them, so calling one always leaves its field non-null.
     */
    public IdentifyRecord setCountryCode(int countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public IdentifyRecord setNationalNumber(long nationalNumber) {
        this.nationalNumber = nationalNumber;
        return this;
    }

    public IdentifyRecord setLocation(String location) {
        this.location = location;
        return this;
    }

    public IdentifyRecord setCarrier(String carrier) {
        this.carrier = carrier;
        return this;
    }

    public IdentifyRecord setContactId(long contactId) {
        this.contactId = contactId;
        return this;
    }

    public IdentifyRecord setContactDisplayName(String contactDisplayName) {
        this.contactDisplayName = contactDisplayName;
        return this;
    }

    public IdentifyRecord setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
        return this;
    }

    public IdentifyRecord setUserTag(int userTag) {
        this.userTag = userTag;
        return this;
    }

    public IdentifyRecord setUserCustomTag(String userCustomTag) {
        this.userCustomTag = userCustomTag;
        return this;
    }

    public IdentifyRecord setCloudTag(int cloudTag) {
        this.cloudTag = cloudTag;
        return this;
    }

    public IdentifyRecord setCloudTagCount(int cloudTagCount) {
        this.cloudTagCount = cloudTagCount;
        return this;
    }

    /**
     * Unlike the other setters this takes a Boolean, so null can be passed; NumberInfo calls it
     * only after a bloom result has been recorded.
     */
    public IdentifyRecord setBloomSpam(Boolean bloomSpam) {
        this.bloomSpam = bloomSpam;
        return this;
    }

    @Override
    public String toString() {
        // The output depends on how the GSON helper is configured, for example whether null fields
        // are written at all.
        return GSON.toJson(this);
    }
}
