package com.google.gson.jpush;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.jpush.internal.a.s;

import java.io.IOException;

/**
 * Stand-in for the Gson class of the Gson copy shaded inside the JPush SDK (obfuscated name "k").
 * Hands every adapter lookup on to a real com.google.gson.Gson.
 */
public final class k {
    private final Gson gson;

    public k(Gson gson) {
        this.gson = gson;
    }

    /**
     * The adapter for the given type. Gson's reflective adapters come back as {@link s}, all
     * others as a plain wrapper, so callers can tell the two apart.
     */
    public <T> al<T> a(com.google.gson.jpush.a.a<T> type) {
        TypeAdapter<T> adapter = gson.getAdapter(type.token);
        if (adapter instanceof ReflectiveTypeAdapterFactory.Adapter) {
            return new s<T>(adapter);
        }
        return new Adapter<T>(adapter);
    }

    /** A real Gson adapter behind the shaded adapter type. */
    public static class Adapter<T> extends al<T> {
        private final TypeAdapter<T> adapter;

        public Adapter(TypeAdapter<T> adapter) {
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
}
