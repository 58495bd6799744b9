package com.google.gson.jpush.internal.a;

import com.google.gson.TypeAdapter;
import com.google.gson.jpush.k;

/**
 * Stand-in for the reflective adapter of the Gson copy shaded inside the JPush SDK (obfuscated
 * "internal.a.s", ReflectiveTypeAdapterFactory.Adapter). Wraps a real Gson reflective adapter.
 */
public final class s<T> extends k.Adapter<T> {

    public s(TypeAdapter<T> adapter) {
        super(adapter);
    }
}
