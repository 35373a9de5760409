package com.cs.bd.caller.api.model;

public abstract class BaseResponse {

    @com.google.gson.annotations.SerializedName("status")
    private String status;

    public boolean isSuccess() {
        return "success".equals(status);
    }

    @Override
    public String toString() {
        return new com.google.gson.Gson().toJson(this);
    }
}
