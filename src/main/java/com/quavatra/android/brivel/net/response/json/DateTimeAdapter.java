/*
 * Converts Joda DateTime values to and from JSON strings for Gson, using one fixed pattern with
 * milliseconds and a numeric offset in both directions. The Gson interface methods only delegate
 * to the public helpers, which can also be called directly.
 */
package com.quavatra.android.brivel.net.response.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeAdapter implements JsonDeserializer<DateTime>, JsonSerializer<DateTime>
{

    /**
     * Joda formatters are immutable, so one static instance serves all calls.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        return deserializeDateTime(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context)
    {
        return serializeDateTime(src, typeOfSrc, context);
    }

    public JsonElement serializeDateTime(DateTime src, Type type, JsonSerializationContext ctx)
    {
        return new JsonPrimitive(src.toString(FORMATTER));
    }

    public DateTime deserializeDateTime(JsonElement json, Type type, JsonDeserializationContext ctx)
    {
        // toString on a JSON primitive returns its JSON text with quotes, so the quotes are
        // removed before parsing. Text that does not match the pattern makes parseDateTime throw
        // IllegalArgumentException.
        String value = json.getAsJsonPrimitive().toString().replace("\"", "");
        return FORMATTER.parseDateTime(value);
    }

}
