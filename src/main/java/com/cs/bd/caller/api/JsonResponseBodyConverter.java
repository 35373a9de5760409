/*
 * Works as a pair with CallerNetwork. Each converter holds that network, so it decrypts with that
 * network's DES key, and it holds the target Type that Retrofit supplies for the declared
 * response.
 */
package com.cs.bd.caller.api;

import okhttp3.ResponseBody;

import com.cs.bd.commerce.util.LogUtils;
import com.google.gson.Gson;

import retrofit2.Converter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * JSON响应的数据转换器，自动完成外层的解密和内层的JSON解析
 */
public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final CallerNetwork network;
    private final Type type;
    private final Gson gson;

    public JsonResponseBodyConverter(CallerNetwork network, Type type) {
        this.network = network;
        this.type = type;
        this.gson = new Gson();
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads the whole body. If decryption gives null, Gson returns null instead of a
        // parsed object.
        String json = network.decrypt(value.string());
        LogUtils.d("JsonResponseBodyConverter", "convert-> " +
                "解密数据" + json);
        return gson.fromJson(json, type);
    }
}
