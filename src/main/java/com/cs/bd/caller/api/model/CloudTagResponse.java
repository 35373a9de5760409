/*
 * Response model holding a tag and its count, read by Gson. Fields missing from the JSON stay 0.
 */
package com.cs.bd.caller.api.model;

import com.google.gson.annotations.SerializedName;

public class CloudTagResponse extends BaseResponse {


    @SerializedName("tag") private int tag;
    @SerializedName("count") private int count;

    public int getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }
}
