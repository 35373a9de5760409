/*
 * Device and app fields sent as the request header, with the JSON names set by the annotations.
 * CallerNetwork fills one cached instance and hands out copies made by copy(). copy() relies on
 * Object.clone, which copies fields one by one, so copies share the same String references.
 */
package com.cs.bd.caller.api.model;

import com.google.gson.annotations.SerializedName;

public class ClientInfo implements Cloneable {

    @SerializedName("pkgname") private String pkgName;
    @SerializedName("datachannel") private int dataChannel;
    @SerializedName("cversion") private int versionCode;
    @SerializedName("piversion") private String piVersion;
    @SerializedName("country") private String country;
    @SerializedName("lang") private String language;
    @SerializedName("aid") private String androidId;
    @SerializedName("cdays") private int cDays;
    @SerializedName("adid") private String advertisingId;
    @SerializedName("requesttime") private long requestTime;

    /**
     * Delegates to copy, which catches the exception itself, so this never throws it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setDataChannel(int dataChannel) {
        this.dataChannel = dataChannel;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Unlike the other setters, this one returns this.
     */
    public ClientInfo setPiVersion(String piVersion) {
        this.piVersion = piVersion;
        return this;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setCDays(int cDays) {
        this.cDays = cDays;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public ClientInfo copy() {
        ClientInfo copy = null;
        try {
            // Succeeds because the class implements Cloneable. The catch path would leave copy as
            // null.
            copy = (ClientInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

}
