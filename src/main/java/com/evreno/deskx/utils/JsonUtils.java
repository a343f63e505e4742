/*
 * Shared Gson wrapper whose parse methods return null instead of throwing on bad input, so callers
 * must check for null. jsonStringToList builds a List-of-cls type token at run time, because the
 * erased class alone cannot describe the element type.
 */
package com.evreno.deskx.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson 解析，解析失败返回 null
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T jsonStringToBean(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> jsonStringToList(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
