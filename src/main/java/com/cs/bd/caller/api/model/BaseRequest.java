/*
 * Base for request bodies. Gson writes the ClientInfo header under "phead" next to the subclass
 * fields, and toString returns the same JSON.
 */
package com.cs.bd.caller.api.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public abstract class BaseRequest {

    @SerializedName("phead")
    private ClientInfo header;

    /**
     * Returns this so calls can be chained; the declared return type is BaseRequest.
     */
    public BaseRequest setHeader(ClientInfo header) {
        this.header = header;
        return this;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
