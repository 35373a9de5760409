package com.cs.bd.caller.api.model;

public class CloudTagRequest extends BaseRequest {


    @com.google.gson.annotations.SerializedName("userId") private String userId;

    public CloudTagRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
