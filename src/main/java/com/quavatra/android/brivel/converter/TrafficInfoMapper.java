/*
 * Converts traffic information items and their categories from a parsed response into entities,
 * reading time strings with one shared Joda formatter. The list methods pass each element through
 * the single-item converters and keep the response order. storeTrafficInfos runs the same
 * converters but hands the results to TrafficInfoProvider and TrafficInfoType instead of returning
 * them. All methods are static.
 */
package com.quavatra.android.brivel.converter;

import com.quavatra.android.brivel.base.util.NullSafe;
import com.quavatra.android.brivel.entities.common.TimeInterval;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoCategory;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoProvider;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoType;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.trafficinfo.JsonResponseTrafficInfo;
import com.quavatra.brivel.json.response.trafficinfo.JsonResponseTrafficInfoCategory;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TrafficInfoMapper {

    /**
     * The pattern expects year-month-day, a literal T, the time with milliseconds, and a numeric
     * offset such as +0100. withOffsetParsed keeps that offset in the parsed DateTime instead of
     * converting the value to the default zone. Joda formatters are immutable, so one static
     * instance serves every call.
     */
    private static final DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withOffsetParsed();


    /**
     * Returns an empty list for a null response or a null traffic list; a null element becomes a
     * null entry.
     */
    public static List<TrafficInfo> toTrafficInfos(JsonResponseData jsonData) {
        List<TrafficInfo> trafficInfos = new ArrayList<>();

        if (jsonData != null && jsonData.getTrafficInfos() != null) {
            for (JsonResponseTrafficInfo jsonResponseTrafficInfo : jsonData.getTrafficInfos()) {
                trafficInfos.add(toTrafficInfo(jsonResponseTrafficInfo));
            }
        }

        return trafficInfos;
    }

    /**
     * Same pattern for categories, one entry per category in response order.
     */
    public static List<TrafficInfoCategory> toTrafficInfoCategories(JsonResponseData jsonData) {
        List<TrafficInfoCategory> trafficInfoCategories = new ArrayList<>();

        if (jsonData != null && jsonData.getTrafficInfoCategories() != null) {
            for (JsonResponseTrafficInfoCategory trafficInfoCategory : jsonData.getTrafficInfoCategories()) {
                trafficInfoCategories.add(toTrafficInfoCategory(trafficInfoCategory));
            }
        }

        return trafficInfoCategories;
    }

    /**
     * Returns null for null input. Only the category id gets a default of 0; priority, owner and
     * the text fields are copied as given.
     */
    public static TrafficInfo toTrafficInfo(JsonResponseTrafficInfo jsonResponseTrafficInfo) {
        TrafficInfo trafficInfo = null;
        if (jsonResponseTrafficInfo == null) {
            return trafficInfo;
        }

        trafficInfo = new TrafficInfo();
        trafficInfo.setRelTrafficInfoCategoryId(NullSafe.getLongOrZero(jsonResponseTrafficInfo.getRefTrafficInfoCategoryId()));
        trafficInfo.setName(jsonResponseTrafficInfo.getName());
        trafficInfo.setTitle(jsonResponseTrafficInfo.getTitle());
        trafficInfo.setPriority(jsonResponseTrafficInfo.getPriority());
        trafficInfo.setOwner(jsonResponseTrafficInfo.getOwner());
        trafficInfo.setDescription(jsonResponseTrafficInfo.getDescription());
        trafficInfo.setExternalLink(jsonResponseTrafficInfo.getExternalLink());
        // When a time block is present, both start and end are parsed, and a string that does not
        // match the pattern makes parseDateTime throw, which stops the conversion. Resume is
        // optional and is parsed only when it is present.
        if (jsonResponseTrafficInfo.getTime() != null) {
            trafficInfo.setTimeInterval(new TimeInterval(dateTimeFormatter.parseDateTime(jsonResponseTrafficInfo.getTime().getStart()), dateTimeFormatter.parseDateTime(jsonResponseTrafficInfo.getTime().getEnd())));
            if (jsonResponseTrafficInfo.getTime().getResume() != null) {
                trafficInfo.setResume(dateTimeFormatter.parseDateTime(jsonResponseTrafficInfo.getTime().getResume()));
            }
        }
        // Names are added in one call, while related lines and stops below are added one element
        // at a time.
        if (jsonResponseTrafficInfo.getNames() != null) {
            trafficInfo.addNames(jsonResponseTrafficInfo.getNames());
        }
        if (jsonResponseTrafficInfo.getRelatedLines() != null) {
            for (String trafficInfoRelatedLine : jsonResponseTrafficInfo.getRelatedLines()) {
                trafficInfo.addRelatedLine(trafficInfoRelatedLine);
            }
        }
        if (jsonResponseTrafficInfo.getRelatedStops() != null) {
            for (Integer trafficInfoStop : jsonResponseTrafficInfo.getRelatedStops()) {
                trafficInfo.addRelatedStop(trafficInfoStop);
            }
        }
        return trafficInfo;
    }

    public static TrafficInfoCategory toTrafficInfoCategory(JsonResponseTrafficInfoCategory jsonResponseTrafficInfoCategory) {
        TrafficInfoCategory trafficInfoCategory = null;

        if (jsonResponseTrafficInfoCategory != null) {
            trafficInfoCategory = new TrafficInfoCategory();
            trafficInfoCategory.setTitle(jsonResponseTrafficInfoCategory.getTitle());
            trafficInfoCategory.setName(jsonResponseTrafficInfoCategory.getName());
            trafficInfoCategory.setId(NullSafe.getLongOrZero(jsonResponseTrafficInfoCategory.getId()));
        }

        return trafficInfoCategory;
    }

    /**
     * Both lists may be null and are then skipped. Infos are registered before categories are put,
     * and a null element in either list passes null on, because the converters return null for
     * null input.
     */
    public static void storeTrafficInfos(List<JsonResponseTrafficInfo> jsonTrafficInfos, List<JsonResponseTrafficInfoCategory> jsonTrafficInfoCategories) {
        if (jsonTrafficInfos != null) {
            for (JsonResponseTrafficInfo jsonTrafficInfo : jsonTrafficInfos) {
                TrafficInfoProvider.register(toTrafficInfo(jsonTrafficInfo));
            }
        }
        if (jsonTrafficInfoCategories != null) {
            for (JsonResponseTrafficInfoCategory jsonTrafficInfoCategory : jsonTrafficInfoCategories) {
                TrafficInfoType.putCategory(toTrafficInfoCategory(jsonTrafficInfoCategory));
            }
        }
    }

}
