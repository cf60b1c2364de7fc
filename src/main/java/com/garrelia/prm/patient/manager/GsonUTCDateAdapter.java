/*
 * Turns java.util.Date values into JSON strings and back using one shared SimpleDateFormat with a
 * seconds-precision pattern. Gson calls serialize and deserialize through the adapter once it is
 * registered for Date.
 */
package com.garrelia.prm.patient.manager;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GsonUTCDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    public final SimpleDateFormat dateFormat;

    public GsonUTCDateAdapter() {
        // No time zone is set on the format, so it formats and parses in the default zone.
        // Milliseconds are dropped on output, and on input any text after the seconds is ignored.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    public final JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
        // SimpleDateFormat keeps mutable state, so both methods lock this adapter to stop parallel
        // calls from sharing the format at the same time.
        synchronized (this) {
            return new JsonPrimitive(dateFormat.format(date));
        }
    }

    public final Date deserialize(JsonElement element, Type arg1, JsonDeserializationContext arg2) {
        synchronized (this) {
            try {
                return dateFormat.parse(element.getAsString());
            } catch (ParseException e) {
                // Wrapping the failure lets Gson report a bad date string as an ordinary JSON
                // parse error.
                throw new JsonParseException(e);
            }
        }
    }
}
