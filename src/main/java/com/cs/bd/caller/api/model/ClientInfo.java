package com.cs.bd.caller.api.model;

public class ClientInfo implements Cloneable {

    @com.google.a.a.c_2(a = "pkgname") private String pkgName;
    @com.google.a.a.c_2(a = "datachannel") private int dataChannel;
    @com.google.a.a.c_2(a = "cversion") private int versionCode;
    @com.google.a.a.c_2(a = "piversion") private String piVersion;
    @com.google.a.a.c_2(a = "country") private String country;
    @com.google.a.a.c_2(a = "lang") private String language;
    @com.google.a.a.c_2(a = "aid") private String androidId;
    @com.google.a.a.c_2(a = "cdays") private int cDays;
    @com.google.a.a.c_2(a = "adid") private String advertisingId;
    @com.google.a.a.c_2(a = "requesttime") private long requestTime;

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
