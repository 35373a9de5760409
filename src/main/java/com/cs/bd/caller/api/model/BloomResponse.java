package com.cs.bd.caller.api.model;

public class BloomResponse extends BaseResponse {

    @com.google.gson.annotations.SerializedName("tagUrl")
    private String tagUrl;
    @com.google.gson.annotations.SerializedName("tagVersion")
    private long tagVersion;
    @com.google.gson.annotations.SerializedName("sign")
    private String sign;

    public String getTagUrl() {
        return tagUrl;
    }

    public long getTagVersion() {
        return tagVersion;
    }

    public String getSign() {
        return sign;
    }
}
