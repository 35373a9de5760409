package com.cs.bd.caller.api.model;

public class BloomResponse extends BaseResponse {

    @com.google.a.a.c_2(a = "tagUrl")
    private String tagUrl;
    @com.google.a.a.c_2(a = "tagVersion")
    private long tagVersion;
    @com.google.a.a.c_2(a = "sign")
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
