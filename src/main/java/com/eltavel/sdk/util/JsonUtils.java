/*
 * Wraps one value of a parsed JSON tree so that key lookups chain without null checks.
 * getObjectValue wraps the child, or null when the value is not an object, and getList gives an
 * array's objects or else an empty list. As a result, a reply with no result key still yields an
 * empty list at the end of the chain.
 */
package com.eltavel.sdk.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks down a JSONObject by keys; a missing key gives an empty list.
 */
public class JsonUtils {

    private final Object value;

    private JsonUtils(Object value) {
        this.value = value;
    }

    public static JsonUtils create(JSONObject json) {
        return new JsonUtils(json);
    }

    public JsonUtils getObjectValue(String key) {
        return new JsonUtils(value instanceof JSONObject ? ((JSONObject) value).get(key) : null);
    }

    public JsonUtils getArrayValue() {
        return this;
    }

    public List<JSONObject> getList() {
        return value instanceof JSONArray ? ((JSONArray) value).toJavaList(JSONObject.class) : new ArrayList<>();
    }
}
