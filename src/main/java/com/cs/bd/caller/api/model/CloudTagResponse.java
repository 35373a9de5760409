package com.cs.bd.caller.api.model;

public class CloudTagResponse extends BaseResponse {


    @com.google.gson.annotations.SerializedName("tag") private int tag;
    @com.google.gson.annotations.SerializedName("count") private int count;

    public int getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }
}
