package com.google.gson.jpush.b;

import com.google.gson.stream.JsonWriter;

import java.io.Writer;

/**
 * Stand-in for the JsonWriter of the Gson copy shaded inside the JPush SDK (obfuscated "b.d"):
 * the real com.google.gson.stream.JsonWriter.
 */
public class d extends JsonWriter {

    public d(Writer out) {
        super(out);
    }
}
