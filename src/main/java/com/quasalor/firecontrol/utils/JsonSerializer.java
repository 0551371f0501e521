/*
 * Converts objects to JSON text and back through one shared Gson instance.
 */
package com.quasalor.firecontrol.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonSerializer {
    private final Gson gson = new Gson();

    public String serialize(Object object) {
        // Serializes with the runtime class, so subclass fields are written; a null object throws
        // NullPointerException at getClass.
        return gson.toJson(object, object.getClass());
    }

    public <T> T deserialize(String jsonString, Class<T> target) {
        return gson.fromJson(jsonString, target);
    }

    public <T> T deserialize(String jsonString, Type type) {
        return gson.fromJson(jsonString, type);
    }
}
