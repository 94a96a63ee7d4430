/*
 * Gson adapter for Joda LocalDate that writes and reads plain ISO dates in yyyy-MM-dd form, with
 * JSON null mapped to null in both directions. It mirrors DateTimeAdapter with a date-only
 * formatter, and TicketShopClient registers it for LocalDate.class.
 */
package com.quavatra.mpo.api.ticketshop.client;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

class LocalDateAdapter extends TypeAdapter<Object> {
    private final DateTimeFormatter formatter = ISODateTimeFormat.date();

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readLocalDate(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, Object obj) throws IOException {
        // The cast expects a LocalDate or null, which holds for the registered type.
        writeLocalDate(jsonWriter, (LocalDate) obj);
    }

    public void writeLocalDate(JsonWriter writer, LocalDate value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            String localDateStr = formatter.print(value);
            writer.value(localDateStr);
        }
    }

    public LocalDate readLocalDate(JsonReader reader) throws IOException {
        LocalDate localDate;
        switch (reader.peek()) {
            case NULL:
                // Consuming the null token keeps the reader aligned for the next value.
                reader.nextNull();
                localDate = null;
                break;
            default:
                String dateTimeStr = reader.nextString();
                localDate = formatter.parseLocalDate(dateTimeStr);
                break;
        }
        return localDate;
    }
}
