package com.galviza.lannetro.mv.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;

public class Convert {

    private static final Gson GSON = new Gson();

    /** Reads one JSON document into a T and closes the reader; null when it can't be read. */
    public static <T> T fromJson(Reader reader, Class<T> type) {
        try {
            return GSON.fromJson(reader, type);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }
}
