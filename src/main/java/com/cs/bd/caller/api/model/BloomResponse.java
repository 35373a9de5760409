/*
 * Response model that Gson reads from the decrypted body, exposing tagUrl, tagVersion and sign.
 * Fields missing from the JSON stay null or 0.
 */
package com.cs.bd.caller.api.model;

import com.google.gson.annotations.SerializedName;

public class BloomResponse extends BaseResponse {

    @SerializedName("tagUrl")
    private String tagUrl;
    @SerializedName("tagVersion")
    private long tagVersion;
    @SerializedName("sign")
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
