package com.cs.bd.caller.api.model;

public class BloomRequest extends BaseRequest {

    @com.google.gson.annotations.SerializedName("tagVersion")
    private long tagVersion;

    public BloomRequest setTagVersion(long tagVersion) {
        this.tagVersion = tagVersion;
        return this;
    }
}
