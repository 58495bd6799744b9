package com.google.gson.jpush.a;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Stand-in for the TypeToken of the Gson copy shaded inside the JPush SDK (obfuscated "a.a").
 * Holds a real com.google.gson.reflect.TypeToken.
 */
public class a<T> {
    public final TypeToken<T> token;

    private a(TypeToken<T> token) {
        this.token = token;
    }

    /** The token for the given type. */
    public static a<?> a(Type type) {
        return new a<Object>((TypeToken<Object>) TypeToken.get(type));
    }
}
