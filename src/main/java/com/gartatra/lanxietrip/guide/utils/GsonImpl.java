/*
 * Holds one eagerly created instance whose single default Gson converts objects to and from JSON.
 */
package com.gartatra.lanxietrip.guide.utils;

import com.google.gson.Gson;

/**
 * Gson 单例
 */
public class GsonImpl {

    private static final GsonImpl instance = new GsonImpl();

    private final Gson gson = new Gson();

    public static GsonImpl get() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T toObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
