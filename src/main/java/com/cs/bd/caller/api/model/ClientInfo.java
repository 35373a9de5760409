package com.cs.bd.caller.api.model;

public class ClientInfo implements Cloneable {

    @com.google.gson.annotations.SerializedName("pkgname") private String pkgName;
    @com.google.gson.annotations.SerializedName("datachannel") private int dataChannel;
    @com.google.gson.annotations.SerializedName("cversion") private int versionCode;
    @com.google.gson.annotations.SerializedName("piversion") private String piVersion;
    @com.google.gson.annotations.SerializedName("country") private String country;
    @com.google.gson.annotations.SerializedName("lang") private String language;
    @com.google.gson.annotations.SerializedName("aid") private String androidId;
    @com.google.gson.annotations.SerializedName("cdays") private int cDays;
    @com.google.gson.annotations.SerializedName("adid") private String advertisingId;
    @com.google.gson.annotations.SerializedName("requesttime") private long requestTime;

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
            copy = (ClientInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

}
