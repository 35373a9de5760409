/*
 * Request body that carries the client's tagVersion along with the inherited header; the setter
 * returns this for chaining.
 */
package com.cs.bd.caller.api.model;

import com.google.gson.annotations.SerializedName;

public class BloomRequest extends BaseRequest {

    @SerializedName("tagVersion")
    private long tagVersion;

    public BloomRequest setTagVersion(long tagVersion) {
        this.tagVersion = tagVersion;
        return this;
    }
}
