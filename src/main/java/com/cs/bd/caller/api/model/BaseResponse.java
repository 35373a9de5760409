package com.cs.bd.caller.api.model;

public abstract class BaseResponse {

    @com.google.a.a.c_2(a = "status")
    private String status;

    public boolean isSuccess() {
        return "success".equals(status);
    }

    @Override
    public String toString() {
        return new com.google.a.e().b(this);
    }
}
