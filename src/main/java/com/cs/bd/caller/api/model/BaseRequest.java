package com.cs.bd.caller.api.model;

public abstract class BaseRequest {

    @com.google.gson.annotations.SerializedName("phead")
    private ClientInfo header;

    public BaseRequest setHeader(ClientInfo header) {
        this.header = header;
        return this;
    }

    @Override
    public String toString() {
        return new com.google.gson.Gson().toJson(this);
    }
}
