package com.google.gson.jpush.internal.a;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Wraps another adapter so that a write can switch to the adapter for the value's runtime class.
 * Reads always go straight to the wrapped adapter.
 */
final class TypeAdapterRuntimeTypeWrapper<T> extends com.google.gson.jpush.al<T> {
    private final com.google.gson.jpush.k gson;
    private final com.google.gson.jpush.al<T> delegate;
    private final Type type;

    TypeAdapterRuntimeTypeWrapper(com.google.gson.jpush.k gson, com.google.gson.jpush.al<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public final T a(com.google.gson.jpush.b.a in) {
        // Reads use only the declared type, because there is no value yet to take a class from.
        return this.delegate.a(in);
    }

    @Override
    public final void a(com.google.gson.jpush.b.d out, T value) throws IOException {
        com.google.gson.jpush.al runtimeAdapter = this.delegate;
        Type runtimeType = this.type;
        // Prefer the value's runtime class when the declared type is too general
        if (value != null && (runtimeType == Object.class || runtimeType instanceof TypeVariable || runtimeType instanceof Class)) {
            runtimeType = value.getClass();
        }

        // This is an identity check. If the value's class is the same Class object as the declared
        // type, no new lookup happens. If the declared type is Number and the value is an Integer,
        // the Integer adapter is looked up.
        if (runtimeType != this.type) {
            runtimeAdapter = this.gson.a(com.google.gson.jpush.a.a.a(runtimeType));
            // Keep the declared adapter when the runtime one is only reflective
            if (runtimeAdapter instanceof s && !(this.delegate instanceof s)) {
                runtimeAdapter = this.delegate;
            }
        }
        // A null value never changes runtimeType, so nulls always go to the wrapped adapter.
        runtimeAdapter.a(out, value);
    }
}
