/*
 * Turns a geometry JSON object into a JsonGeometry for Gson and handles only Point and LineString.
 * The type is read first, with Point as the default, and it decides how the coordinates array is
 * read.
 */
package com.quavatra.android.brivel.net.response.json;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.brivel.enums.EnumGeoType;
import com.quavatra.brivel.json.feature.JsonGeometry;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GeometryAdapter implements JsonDeserializer<JsonGeometry>
{

    @Override
    public JsonGeometry deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {

        return deserializeGeometry(json, typeOfT, context);
    }

    public JsonGeometry deserializeGeometry(JsonElement json, Type type, JsonDeserializationContext ctx)
    {
        // The cast requires a JSON object; any other element fails here with ClassCastException.
        JsonObject geoMap = (JsonObject) json;

        JsonGeometry result = new JsonGeometry();

        JsonElement typeElement = geoMap.get("type");
        EnumGeoType geoType = null;

        // A missing type and a null from fromString both fall back to Point, so an untyped object
        // is read as a point.
        if (typeElement != null) geoType = EnumGeoType.fromString(typeElement.getAsString());

        result.setType(geoType != null ? geoType : EnumGeoType.Point);

        switch (result.getType())
        {
            case Point:

                try
                {
                    //Dieser Fall ist für Points.
                    if (geoMap.getAsJsonArray("coordinates").get(0).isJsonNull() && geoMap.getAsJsonArray("coordinates").get(1).isJsonNull())
                    {
                        // A point whose two coordinates are both JSON null yields null instead of
                        // a geometry.
                        result = null;
                    }

                    else
                    {
                        result.setCoordinates(new Double[]{geoMap.getAsJsonArray("coordinates").get(0).getAsBigDecimal().doubleValue(),
                                geoMap.getAsJsonArray("coordinates").get(1).getAsBigDecimal().doubleValue()});
                    }

                }
                catch (Exception ex)
                {
                    // Any failure here, such as a missing array, fewer than two entries or a
                    // single null value, is only logged. The Point result is then returned without
                    // coordinates set by this method.
                    LogFacade.error(ex, "could not parse coordinates");
                }

                break;
            case LineString:

                ArrayList<Double[]> coordinateList = new ArrayList<Double[]>();

                // Each element must be an array of at least two numbers, and further values are
                // ignored. Unlike the point case, an error here is not caught.
                for (JsonElement e : geoMap.getAsJsonArray("coordinates"))
                {
                    Double[] coordinate = new Double[2];
                    JsonArray coordinates = (JsonArray) e.getAsJsonArray();

                    coordinate[0] = coordinates.get(0).getAsBigDecimal().doubleValue();
                    coordinate[1] = coordinates.get(1).getAsBigDecimal().doubleValue();

                    coordinateList.add(coordinate);

                }
                // An empty coordinates array gives a zero-length array, and
                // [[16.3,48.2],[16.4,48.3]] gives two pairs.
                result.setCoordinates(coordinateList.toArray(new Double[coordinateList.size()][]));
                break;
            default:
                // Every other type value ends deserialization with a RuntimeException.
                throw new RuntimeException("no mapping for JsonGeometry type " + result.getType());

        }

        return result;
    }
}
