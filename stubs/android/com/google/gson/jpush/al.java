package com.google.gson.jpush;

import java.io.IOException;

/**
 * Stand-in for the TypeAdapter of the Gson copy shaded inside the JPush SDK (obfuscated name "al").
 * a(reader) reads a value, a(writer, value) writes one.
 */
public abstract class al<T> {

    public abstract T a(com.google.gson.jpush.b.a in);

    public abstract void a(com.google.gson.jpush.b.d out, T value) throws IOException;
}
