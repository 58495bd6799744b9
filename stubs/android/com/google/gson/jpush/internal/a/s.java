package com.google.gson.jpush.internal.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;

import java.io.IOException;

/**
 * Stand-in for the reflective adapter of the Gson copy shaded inside the JPush SDK (obfuscated
 * "internal.a.s", ReflectiveTypeAdapterFactory.Adapter). Wraps a real Gson reflective adapter.
 */
public final class s<T> extends com.google.gson.jpush.al<T> {
    private final TypeAdapter<T> adapter;

    public s(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T a(com.google.gson.jpush.b.a in) {
        try {
            return adapter.read(in);
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public void a(com.google.gson.jpush.b.d out, T value) throws IOException {
        adapter.write(out, value);
    }
}
