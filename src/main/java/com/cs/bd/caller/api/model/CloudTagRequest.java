package com.cs.bd.caller.api.model;

public class CloudTagRequest extends BaseRequest {


    @com.google.a.a.c_2(a = "userId") private String userId;

    public CloudTagRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
