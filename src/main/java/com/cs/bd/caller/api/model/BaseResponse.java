/*
 * Base for decrypted response models. Gson fills status, and only the exact string "success"
 * counts as success.
 */
package com.cs.bd.caller.api.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public abstract class BaseResponse {

    @SerializedName("status")
    private String status;

    public boolean isSuccess() {
        // Returns false when status is missing, without throwing.
        return "success".equals(status);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
