package com.cs.bd.caller.api.model;

public class BloomRequest extends BaseRequest {

    @com.google.a.a.c_2(a = "tagVersion")
    private long tagVersion;

    public BloomRequest setTagVersion(long tagVersion) {
        this.tagVersion = tagVersion;
        return this;
    }
}
