package com.calnenia.pokerbattleplus.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Maps JSON to the app's classes and back with one shared Jackson mapper. Properties a class does
 * not know are ignored, since derived getters are written out too. A malformed body throws an
 * unchecked exception.
 */
public final class JsonHandler {
    /**
     * One mapper shared across threads. Jackson's ObjectMapper is thread-safe once configured, so
     * it must not be reconfigured after first use.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonHandler() { }

    /**
     * A blank body gives null.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        // Null, empty and whitespace-only input all give null rather than an exception.
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String toJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
