/*
 * Request body for a tag count lookup: the inherited header plus a userId, set through a chainable
 * setter.
 */
package com.cs.bd.caller.api.model;

import com.google.gson.annotations.SerializedName;

public class CloudTagRequest extends BaseRequest {


    @SerializedName("userId") private String userId;

    public CloudTagRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
