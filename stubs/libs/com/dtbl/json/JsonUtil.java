/*
 * Stand-in for the dtbl JSON helper jar, which no registry serves: only the members the app calls,
 * handing on to Gson.
 */
package com.dtbl.json;

import java.io.StringReader;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String serialize(Object obj) throws Exception {
        return GSON.toJson(obj);
    }

    /** Reads the first JSON value of the text (a reply may go on after it); null when it can't. */
    public static <T> T deserialize(String json, Class<T> cls, Object unused) {
        if (json == null) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            return GSON.fromJson(reader, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
