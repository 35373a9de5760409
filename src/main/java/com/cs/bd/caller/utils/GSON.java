/*
 * Exposes one shared Gson instance through static methods, each of which passes its call straight
 * to the matching Gson overload. Callers can serialize to a String, a JsonElement tree or a
 * writer, and deserialize from a String, Reader, JsonReader or JsonElement. The instance is built
 * once in the static initializer with default settings, and the private constructor keeps the
 * holder from being instantiated. Gson instances can be shared between threads, so every caller
 * uses the same object without locking.
 */
package com.cs.bd.caller.utils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.Reader;
import java.lang.reflect.Type;

public class GSON {
    private static final Gson mGson;

    static {
        mGson = new Gson();
    }

    private GSON() {

    }

    /**
     * Overloads without a Type use the runtime class of src, which does not carry generic type
     * arguments such as a list's element type; pass typeOfSrc when those matter.
     */
    public static JsonElement toJsonTree(Object src) {
        return mGson.toJsonTree(src);
    }

    public static JsonElement toJsonTree(Object src, Type typeOfSrc) {
        return mGson.toJsonTree(src, typeOfSrc);
    }

    public static String toJson(Object src) {
        return mGson.toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return mGson.toJson(src, typeOfSrc);
    }

    public static void toJson(Object src, Appendable writer) throws JsonIOException {
        mGson.toJson(src, writer);
    }

    public static void toJson(Object src, Type typeOfSrc, Appendable writer) throws JsonIOException {
        mGson.toJson(src, typeOfSrc, writer);
    }

    public static void toJson(Object src, Type typeOfSrc, JsonWriter writer) throws JsonIOException {
        mGson.toJson(src, typeOfSrc, writer);
    }

    public static String toJson(JsonElement jsonElement) {
        return mGson.toJson(jsonElement);
    }

    public static void toJson(JsonElement jsonElement, Appendable writer) throws JsonIOException {
        mGson.toJson(jsonElement, writer);
    }

    public static void toJson(JsonElement jsonElement, JsonWriter writer) throws JsonIOException {
        mGson.toJson(jsonElement, writer);
    }

    /**
     * Returns null for a null or empty json string and throws JsonSyntaxException when the text
     * cannot be read as classOfT.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        return mGson.fromJson(json, classOfT);
    }

    /**
     * Use this overload with a TypeToken type to read generic types such as a parameterised list,
     * which a Class argument cannot describe.
     */
    public static <T> T fromJson(String json, Type typeOfT) throws JsonSyntaxException {
        return mGson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return mGson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return mGson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return mGson.fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOfT) throws JsonSyntaxException {
        return mGson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(JsonElement json, Type typeOfT) throws JsonSyntaxException {
        return mGson.fromJson(json, typeOfT);
    }

}
