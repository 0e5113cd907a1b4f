package com.hd.fashion.truth.or.dare.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Gson, reading each field under its @JsonKey name.
 */
public class JsonParser {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(field -> {
                JsonKey key = field.getAnnotation(JsonKey.class);
                return key != null ? key.name() : field.getName();
            })
            .create();

    public <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
