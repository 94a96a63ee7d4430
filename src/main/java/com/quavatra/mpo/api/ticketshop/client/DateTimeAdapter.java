/*
 * Gson adapter that writes Joda DateTime values as ISO 8601 strings with milliseconds and offset
 * and parses them back, mapping JSON null to null in both directions. read and write only forward
 * to the typed helpers, and TicketShopClient registers the adapter for DateTime.class, so write
 * receives a DateTime or null.
 */
package com.quavatra.mpo.api.ticketshop.client;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

class DateTimeAdapter extends TypeAdapter<Object> {
    private final DateTimeFormatter formatter = ISODateTimeFormat.dateTime();

    @Override
    public Object read(JsonReader jsonReader) throws IOException {

        return readDateTime(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, Object obj) throws IOException {
        writeDateTime(jsonWriter, (DateTime)obj);
    }

    public void writeDateTime(JsonWriter writer, DateTime value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            String dateTimeStr = formatter.print(value);
            writer.value(dateTimeStr);
        }
    }

    public DateTime readDateTime(JsonReader reader) throws IOException {
        DateTime date;
        // peek picks the branch; a JSON null is consumed with nextNull so the reader moves past
        // it.
        switch (reader.peek()) {
            case NULL:
                reader.nextNull();
                date = null;
                break;
            default:
                String dateTimeStr = reader.nextString();
                // Text not in the ISO date-time form makes parseDateTime throw.
                date = formatter.parseDateTime(dateTimeStr);
                break;
        }
        return date;
    }
}
