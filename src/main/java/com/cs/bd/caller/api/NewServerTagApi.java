package com.cs.bd.caller.api;

import com.cs.bd.caller.api.model.BloomRequest;
import com.cs.bd.caller.api.model.BloomResponse;
import com.cs.bd.caller.api.model.CloudTagRequest;
import com.cs.bd.caller.api.model.CloudTagResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 新服务器的号码标签接口, 应答为DES加密的JSON
 */
public interface NewServerTagApi {

    /**
     * 获取布隆库的地址、版本和签名
     */
    @POST("tag/bloom")
    Call<BloomResponse> requestTag(@Body BloomRequest request);

    /**
     * 查询号码的标签和标记次数
     */
    @POST("tag/count")
    Call<CloudTagResponse> requestTagCount(@Body CloudTagRequest request);
}
