/*
 * Maps Java enums that implement CustomIntEnum to plain JSON integers and back, so Gson reads and
 * writes such enums as numbers instead of constant names. Registering FACTORY with Gson makes it
 * build one adapter per matching enum class. The constructor fills two lookup tables from the
 * enum's constants, and read and write only look values up in them.
 */
package com.garrelia.prm.patient.manager;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.garrelia.prm.patient.model.CustomIntEnum;

import java.io.IOException;
import java.util.HashMap;

public final class EnumTypeAdapter<T extends Enum<T>> extends TypeAdapter<T> {

    /**
     * Returns null for any type that is not a CustomIntEnum, so Gson falls back to its other
     * factories for that type, including its default enum handling.
     */
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final TypeAdapter create(Gson gson, TypeToken type) {
            Class rawType = type.getRawType();
            return CustomIntEnum.class.isAssignableFrom(rawType) ? new EnumTypeAdapter(rawType) : null;
        }
    };

    /**
     * Keyed by the int from getValue(). If two constants share a value, the later constant in
     * declaration order replaces the earlier one here.
     */
    public final SparseArray valueToEnum = new SparseArray();
    public final HashMap enumToValue = new HashMap();

    /**
     * The tables are filled once here and never changed afterwards, so read and write only do
     * lookups.
     */
    public EnumTypeAdapter(Class<T> classOfT) {
        Enum[] value = (Enum[]) classOfT.getEnumConstants();

        for (Enum t : value) {
            Integer v = ((CustomIntEnum) t).getValue();
            valueToEnum.put(v, t);
            enumToValue.put(t, v);
        }
    }

    /**
     * A JSON null is consumed and gives null. A number with no matching constant also gives null,
     * because SparseArray.get returns null for a missing key.
     */
    @Override
    public final T read(JsonReader in) throws IOException {
        Object t;
        t = null;
        // The null token must be consumed with nextNull; otherwise the reader would stay on it and
        // nextInt would fail.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            t = (T) valueToEnum.get(in.nextInt());
        }
        return (T) t;
    }

    /**
     * A null enum is written as JSON null, because out.value receives a null Integer.
     */
    @Override
    public final void write(JsonWriter out, T value) throws IOException {
        Integer integer;
        if (value == null) {
            integer = null;
        } else {
            integer = (Integer) enumToValue.get(value);
        }
        out.value(integer);
    }
}
