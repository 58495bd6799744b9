/*
 * Wraps a declared-type adapter so that writing can switch to the adapter for the value's actual
 * class, while reading stays with the declared one. write picks a runtime type: for a non-null
 * value whose declared type is Object, a type variable or any Class, it takes value.getClass(). If
 * that differs from the declared type, it asks Gson for an adapter for it, but keeps the declared
 * adapter when only the runtime one is reflective. The Gson instance, delegate and declared type
 * are fixed at construction.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {
    private final Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type type;

    TypeAdapterRuntimeTypeWrapper(Gson gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public final T read(JsonReader in) throws IOException {
        // Reading has no value to inspect yet, so the declared adapter decides how JSON becomes T.
        return this.delegate.read(in);
    }

    @Override
    public final void write(JsonWriter out, T value) throws IOException {
        TypeAdapter runtimeAdapter = this.delegate;
        Type runtimeType = this.type;
        // Prefer the value's runtime class when the declared type is too general
        if (value != null && (runtimeType == Object.class || runtimeType instanceof TypeVariable || runtimeType instanceof Class)) {
            runtimeType = value.getClass();
        }

        // This is an identity check, so a value whose class equals the declared Class keeps the
        // delegate without a Gson lookup.
        if (runtimeType != this.type) {
            runtimeAdapter = this.gson.getAdapter(TypeToken.get(runtimeType));
            // Keep the declared adapter when the runtime one is only reflective
            if (runtimeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter && !(this.delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                runtimeAdapter = this.delegate;
            }
        }
        runtimeAdapter.write(out, value);
    }
}
