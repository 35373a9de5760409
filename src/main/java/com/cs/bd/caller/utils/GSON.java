package com.cs.bd.caller.utils;

import com.google.a.d.a_2;
import com.google.a.d.c_2;
import com.google.a.e;
import com.google.a.j;
import com.google.a.k;
import com.google.a.r;

import java.io.Reader;
import java.lang.reflect.Type;

public class GSON {
    private static final e mGson;

    static {
        mGson = new e();
    }

    private GSON() {

    }

    public static j toJsonTree(Object src) {
        return mGson.a(src);
    }

    public static j toJsonTree(Object src, Type typeOfSrc) {
        return mGson.a(src, typeOfSrc);
    }

    public static String toJson(Object src) {
        return mGson.b(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return mGson.b(src, typeOfSrc);
    }

    public static void toJson(Object src, Appendable writer) throws k {
        mGson.a(src, writer);
    }

    public static void toJson(Object src, Type typeOfSrc, Appendable writer) throws k {
        mGson.a(src, typeOfSrc, writer);
    }

    public static void toJson(Object src, Type typeOfSrc, c_2 writer) throws k {
        mGson.a(src, typeOfSrc, writer);
    }

    public static String toJson(j jsonElement) {
        return mGson.a(jsonElement);
    }

    public static void toJson(j jsonElement, Appendable writer) throws k {
        mGson.a(jsonElement, writer);
    }

    public static void toJson(j jsonElement, c_2 writer) throws k {
        mGson.a(jsonElement, writer);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws r {
        return mGson.a(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) throws r {
        return mGson.a(json, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws r, k {
        return mGson.a(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws k, r {
        return mGson.a(json, typeOfT);
    }

    public static <T> T fromJson(a_2 reader, Type typeOfT) throws k, r {
        return mGson.a(reader, typeOfT);
    }

    public static <T> T fromJson(j json, Class<T> classOfT) throws r {
        return mGson.a(json, classOfT);
    }

    public static <T> T fromJson(j json, Type typeOfT) throws r {
        return mGson.a(json, typeOfT);
    }

}
