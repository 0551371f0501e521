package com.quasalor.firecontrol.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonSerializer {
    private final Gson gson = new Gson();

    public String serialize(Object object) {
        // Uses the runtime class, so subclass fields are written too; a null object throws here.
        String result = gson.toJson(object, object.getClass());
        return result;
    }

    public <T> T deserialize(String jsonString, Class<T> target) {
        T result = gson.fromJson(jsonString, target);
        return result;
    }

    /**
     * This overload handles generic targets; the result is an unchecked cast to T.
     */
    public <T> T deserialize(String jsonString, Type type) {
        T result = gson.fromJson(jsonString, type);
        return result;
    }
}
