package com.cs.bd.caller.api.model;

public class CloudTagResponse extends BaseResponse {


    @com.google.a.a.c_2(a = "tag") private int tag;
    @com.google.a.a.c_2(a = "count") private int count;

    public int getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }
}
