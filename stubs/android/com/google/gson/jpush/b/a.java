package com.google.gson.jpush.b;

import com.google.gson.stream.JsonReader;

import java.io.Reader;

/**
 * Stand-in for the JsonReader of the Gson copy shaded inside the JPush SDK (obfuscated "b.a"):
 * the real com.google.gson.stream.JsonReader.
 */
public class a extends JsonReader {

    public a(Reader in) {
        super(in);
    }
}
