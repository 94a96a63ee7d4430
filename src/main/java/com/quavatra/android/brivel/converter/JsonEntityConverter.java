/*
 * Converts parsed JSON response objects from the backend into the app's entity objects for routes,
 * trips, segments, tickets, stops, lines, departure monitors, network plans, map points, POIs and
 * news. Public entry points such as convertRoute and convertMonitors walk the JSON tree top-down
 * and call the finer converters for each nested element, so a trip becomes segments, a segment
 * becomes locations, turns, tickets and a vehicle line, and a monitor becomes lines and
 * departures. Most converters have an overload that takes a BiConsumer, which is called last with
 * the finished entity and its JSON source so callers can add fields. All timestamps go through one
 * shared Joda formatter. The class keeps no state beyond that formatter, so its static methods can
 * be called in any order.
 */
package com.quavatra.android.brivel.converter;

import com.quavatra.android.brivel.base.function.BiConsumer;
import com.quavatra.android.brivel.base.util.NullSafe;
import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.common.PolyLine;
import com.quavatra.android.brivel.entities.common.TimeInterval;
import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.news.News;
import com.quavatra.android.brivel.entities.news.NewsProvider;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.entities.route.Route;
import com.quavatra.android.brivel.entities.route.RouteLine;
import com.quavatra.android.brivel.entities.route.RouteLocation;
import com.quavatra.android.brivel.entities.route.Segment;
import com.quavatra.android.brivel.entities.route.Ticket;
import com.quavatra.android.brivel.entities.route.Trip;
import com.quavatra.android.brivel.entities.route.Turn;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.entities.stopandline.Municipality;
import com.quavatra.android.brivel.entities.stopandline.NetworkPlan;
import com.quavatra.android.brivel.entities.stopandline.SensibleMapPoint;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.brivel.enums.EnumGeoType;
import com.quavatra.brivel.enums.EnumTicketPrice;
import com.quavatra.brivel.enums.EnumTicketStatus;
import com.quavatra.brivel.enums.EnumVehicle;
import com.quavatra.brivel.json.JsonProperties;
import com.quavatra.brivel.json.JsonSegment;
import com.quavatra.brivel.json.JsonTime;
import com.quavatra.brivel.json.JsonTrip;
import com.quavatra.brivel.json.JsonVehicle;
import com.quavatra.brivel.json.feature.JsonFeature;
import com.quavatra.brivel.json.feature.JsonFeatureCollection;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;
import com.quavatra.brivel.json.response.monitor.JsonResponseDeparture;
import com.quavatra.brivel.json.response.monitor.JsonResponseDepartureTime;
import com.quavatra.brivel.json.response.monitor.JsonResponseFirstLastDeparture;
import com.quavatra.brivel.json.response.monitor.JsonResponseLine;
import com.quavatra.brivel.json.response.monitor.JsonResponseMonitor;
import com.quavatra.brivel.json.response.networkplan.JsonResponseMunicipality;
import com.quavatra.brivel.json.response.networkplan.JsonResponseNetworkPlan;
import com.quavatra.brivel.json.response.networkplan.JsonResponseSensibleMapPoints;
import com.quavatra.brivel.json.response.poi.JsonResponsePoi;
import com.quavatra.brivel.json.response.route.JsonResponseRoute;
import com.quavatra.brivel.json.response.ticket.JsonResponseTicket;

import java.text.ParseException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Static-only holder for the converters; nothing is instantiated and no instance state is kept.
 */
public final class JsonEntityConverter {

    /**
     * Shared parser for every timestamp string in the responses: date, 'T', time with
     * milliseconds, then a numeric zone offset such as +0100. withOffsetParsed makes each
     * resulting DateTime keep the parsed offset as its zone instead of converting to the device
     * default zone. Joda formatters are immutable, so one static instance serves all calls. A
     * string that doesn't match the pattern makes parseDateTime throw IllegalArgumentException.
     */
    private static final DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withOffsetParsed();

    /**
     * Convenience overload that converts without a post-processing callback.
     */
    public static Route convertRoute(Route route, JsonResponseRoute jsonResponseRoute) {
        return convertRoute(route, jsonResponseRoute, null);
    }

    /**
     * Fills the passed-in Route in place and returns that same instance. If the response or its
     * trip list is null it returns null and leaves the Route untouched. The callback, when given,
     * runs only after every field below has been set.
     */
    public static Route convertRoute(Route route, JsonResponseRoute jsonResponseRoute, BiConsumer<Route, JsonResponseRoute> postProcessAction) {
        if (jsonResponseRoute == null || jsonResponseRoute.getTrips() == null) {
            return null;
        }
        route.setLocationFrom(convertRouteLocation(jsonResponseRoute.getLocationFrom()));
        route.setLocationTo(convertRouteLocation(jsonResponseRoute.getLocationTo()));
        ArrayList<Trip> tripList = new ArrayList<>();
        boolean firstFound = false;
        boolean lastFound = false;

        // A trip whose description is exactly "first" or "last" becomes the route's first or last
        // trip and is kept out of the regular trip list. If two trips share one of these
        // descriptions, the later one wins.
        for (JsonTrip jsonTrip : jsonResponseRoute.getTrips()) {
            Trip trip = convertTrip(jsonTrip);
            if ("first".equals(trip.getDescription())) {
                route.setFirstTrip(trip);
                firstFound = true;
            } else if ("last".equals(trip.getDescription())) {
                route.setLastTrip(trip);
                lastFound = true;
            } else {
                tripList.add(trip);
            }
        }
        // Clears first and last trips held from an earlier fill of the same Route when this
        // response no longer contains them.
        if (!firstFound) {
            route.setFirstTrip(null);
        }
        if (!lastFound) {
            route.setLastTrip(null);
        }
        // A non-empty result replaces the trip list. An empty one empties the Route's existing
        // list instead, so the Route never keeps trips from a previous response.
        if (!tripList.isEmpty()) {
            route.setTripList(tripList);
        } else {
            route.getTripList().clear();
        }
        // The session id comes from the "sessionId" attribute via toString. "-1" marks that the
        // response carried none.
        if (jsonResponseRoute.getAttributes() != null && jsonResponseRoute.getAttributes().containsKey("sessionId")) {
            route.setSessionId(jsonResponseRoute.getAttributes().get("sessionId").toString());
        } else {
            route.setSessionId("-1");
        }
        if (postProcessAction != null) {
            postProcessAction.accept(route, jsonResponseRoute);
        }
        return route;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static Trip convertTrip(JsonTrip jsonTrip) {
        return convertTrip(jsonTrip, null);
    }

    /**
     * Returns null for a null trip, otherwise a new Trip with nested tickets and segments
     * converted.
     */
    public static Trip convertTrip(JsonTrip jsonTrip, BiConsumer<Trip, JsonTrip> postProcessAction) {
        if (jsonTrip == null) {
            return null;
        }
        Trip trip = new Trip();
        // A missing id becomes 0. Distance and duration are only set when present, so the Trip
        // keeps its own defaults otherwise. longValue drops any fraction, so 1500.7 meters becomes
        // 1500.
        trip.setId(NullSafe.getLongOrZero(jsonTrip.getId()));
        trip.setDescription(jsonTrip.getDescription());
        trip.setModality(jsonTrip.getModality());
        if (jsonTrip.getDistanceMeter() != null) {
            trip.setDistanceMeter(Long.valueOf(jsonTrip.getDistanceMeter().longValue()));
        }
        if (jsonTrip.getDurationMinutes() != null) {
            trip.setDurationMinutes(Long.valueOf(jsonTrip.getDurationMinutes().longValue()));
        }
        // A malformed planned-time string is logged and leaves timePlanned unset, and the rest of
        // the trip is still converted.
        try {
            trip.setTimePlanned(convertTimeInterval(jsonTrip.getTimePlanned()));
        } catch (ParseException | IllegalArgumentException e) {
            LogFacade.error(e, "can not parse trip time");
        }
        trip.setTicketList(convertTickets(jsonTrip.getTickets()));
        trip.setAttributes(jsonTrip.getAttributes());
        // The list is attached before it is filled. Since it is the same object, segments added in
        // the loop appear in the Trip. With no segments in the JSON, the Trip's segment list is
        // not touched.
        if (jsonTrip.getSegments() != null) {
            ArrayList<Segment> segmentList = new ArrayList<>();
            trip.setSegmentList(segmentList);
            for (JsonSegment jsonSegmnet : jsonTrip.getSegments()) {
                segmentList.add(convertSegment(jsonSegmnet));
            }
        }
        if (postProcessAction != null) {
            postProcessAction.accept(trip, jsonTrip);
        }
        return trip;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static ArrayList<Ticket> convertTickets(List<JsonResponseTicket> jsonResponseTicket) {
        return convertTickets(jsonResponseTicket, null);
    }

    /**
     * Returns null, not an empty list, when the JSON list is null. Null elements map to null
     * entries. The one callback is passed on to every ticket.
     */
    public static ArrayList<Ticket> convertTickets(List<JsonResponseTicket> jsonResponseTicket, BiConsumer<Ticket, JsonResponseTicket> postProcessAction) {
        if (jsonResponseTicket == null) {
            return null;
        }
        ArrayList<Ticket> ticketList = new ArrayList<>();

        for (JsonResponseTicket jsonTicket : jsonResponseTicket) {
            ticketList.add(convertTicket(jsonTicket, postProcessAction));
        }

        return ticketList;
    }

    /**
     * Copies the ticket fields one to one and parses the three timestamps leniently through
     * parseTime, so bad or empty times become null instead of failing the whole ticket.
     */
    public static Ticket convertTicket(JsonResponseTicket jsonTicket, BiConsumer<Ticket, JsonResponseTicket> postProcessAction) {
        if (jsonTicket == null) {
            return null;
        }
        Ticket ticket = new Ticket();
        ticket.setId(jsonTicket.getId());
        ticket.setTicketId(jsonTicket.getTicketId());
        ticket.setDescription(jsonTicket.getDescription());
        ticket.setRenderedTicket(jsonTicket.getRenderedTicket());
        ticket.setPhoneKey(jsonTicket.getPhoneKey());
        ticket.setPhoneNumber(jsonTicket.getPhoneNumber());
        ticket.setPrice(jsonTicket.getPrice());
        ticket.setTitle(jsonTicket.getTitle());
        ticket.setAttributes(jsonTicket.getAttributes());
        ticket.setProductReference(jsonTicket.getProductReference());
        ticket.setStatus(jsonTicket.getStatus());
        ticket.setCreatedAt(parseTime(jsonTicket.getCreatedAt()));
        ticket.setValidFrom(parseTime(jsonTicket.getValidFrom()));
        ticket.setValidTill(parseTime(jsonTicket.getValidTill()));
        // The flags are only ever set one way: bookable to true and fixed price to false, each
        // when the attribute's text equals the enum constant's name. Otherwise the Ticket keeps
        // whatever defaults it has.
        if(jsonTicket.getAttributes() != null) {
        	if(jsonTicket.getAttributes().containsKey("ticketstatus") && jsonTicket.getAttributes().get("ticketstatus").toString().equals(EnumTicketStatus.bookable.toString())) {
        		ticket.setBookable(true);
        	}
        	if(jsonTicket.getAttributes().containsKey("priceinfo") && jsonTicket.getAttributes().get("priceinfo").toString().equals(EnumTicketPrice.uncertainprice.toString())) {
        		ticket.setFixPrice(false);
        	}
        	// The Aztec code text is taken only when the key exists and maps to a non-null value,
        	// since toString on a null value would throw.
        	if(jsonTicket.getAttributes().containsKey("aztecContent") && jsonTicket.getAttributes().get("aztecContent") != null) {
        		ticket.setAztecCode(jsonTicket.getAttributes().get("aztecContent").toString());
        	}
        }
        if (postProcessAction != null) {
            postProcessAction.accept(ticket, jsonTicket);
        }
        return ticket;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static Segment convertSegment(JsonSegment jsonSegment) {
        return convertSegment(jsonSegment, null);
    }

    /**
     * Builds a Segment from its JSON: endpoints, timing, vehicle line, turns, stops, tickets, news
     * references, geometry and a flattened copy of the attributes. A missing distance or duration
     * becomes 0.
     */
    public static Segment convertSegment(JsonSegment jsonSegment, BiConsumer<Segment, JsonSegment> postProcessAction) {
        if (jsonSegment == null) {
            return null;
        }
        Segment segment = new Segment();
        segment.setId(jsonSegment.getId());
        segment.setDistanceMeter(NullSafe.getLongOrZero(jsonSegment.getDistanceMeter()));
        segment.setDurationMinutes(NullSafe.getLongOrZero(jsonSegment.getDurationMinutes()));
        // convertRouteLocation runs first and may set a time from the feature's own properties.
        // The planned start then overwrites it, so the segment's timing takes precedence. This
        // parse is not wrapped in a try, so a malformed start string propagates out of
        // convertSegment.
        if (jsonSegment.getLocationFrom() != null) {
            segment.setLocationFrom(convertRouteLocation(jsonSegment.getLocationFrom()));

            if (jsonSegment.getTimePlanned() != null) {
                if (jsonSegment.getTimePlanned().getStart() != null) {
                    segment.getLocationFrom().setTime(dateTimeFormatter.parseDateTime(jsonSegment.getTimePlanned().getStart()));
                }
            }
        }
        // The same rule applies to the arrival end: the planned end time overwrites any time from
        // the feature's properties.
        if (jsonSegment.getLocationTo() != null) {
            segment.setLocationTo(convertRouteLocation(jsonSegment.getLocationTo()));
            if (jsonSegment.getTimePlanned() != null) {
                if (jsonSegment.getTimePlanned().getEnd() != null) {
                    segment.getLocationTo().setTime(dateTimeFormatter.parseDateTime(jsonSegment.getTimePlanned().getEnd()));
                }
            }
        }
        segment.setType(jsonSegment.getType());
        segment.setVehicle(convertRouteLine(jsonSegment.getVehicle()));

        segment.setMobilityProvider(jsonSegment.getMobilityProvider());

        segment.setTurnList(convertTurns(jsonSegment.getPathDescription()));
        segment.setStopSequence(convertStopSequence(jsonSegment));

        segment.setTicketList(convertTickets(jsonSegment.getTickets()));

        // Planned and real intervals are converted separately, so a bad real time does not lose
        // the planned one. Each failure is logged and leaves only that field unset.
        try {
            segment.setTimePlanned(convertTimeInterval(jsonSegment.getTimePlanned()));
        } catch (ParseException | IllegalArgumentException e) {
            LogFacade.error(e, "can not parse segment time planned");
        }
        try {
            segment.setTimeReal(convertTimeInterval(jsonSegment.getTimeReal()));
        } catch (ParseException | IllegalArgumentException e) {
            LogFacade.error(e, "can not parse segment time real");
        }
        // News and traffic info are kept only by name here; each name is handed to the Segment one
        // at a time.
        if (jsonSegment.getRefTrafficInfoNames() != null) {
            for (String s : jsonSegment.getRefTrafficInfoNames()) {
                segment.addTrafficInfoName(s);
            }
        }
        if (jsonSegment.getRefNewsNames() != null) {
            for (String s : jsonSegment.getRefNewsNames()) {
                segment.addNewsName(s);
            }
        }

        // Java evaluates this as (attributes hold "polyline") OR (an encoded path is present). An
        // encoded string from the "polyline" attribute takes priority over pathEncodedPolyline.
        // The polygon path is decoded into points only when neither encoded form exists.
        if (jsonSegment.getAttributes() != null && jsonSegment.getAttributes().containsKey("polyline") || jsonSegment.getPathEncodedPolyline() != null) {
        	if (jsonSegment.getAttributes() != null && jsonSegment.getAttributes().containsKey("polyline")) {
        		segment.setEncodedPolyLine(jsonSegment.getAttributes().get("polyline").toString());
        	} else {
        		segment.setEncodedPolyLine(jsonSegment.getPathEncodedPolyline());
        	}
        } else if (jsonSegment.getPathPolygon() != null) {
            segment.setPolyLine(convertPolyLine(jsonSegment.getPathPolygon()));
        }
        
        // copy attributes; "plans" and "footnotes" are flattened into separate entries
        if(jsonSegment.getAttributes() != null) {
        	// The single try covers the whole copy, so an unexpected value type, such as "plans"
        	// not being a map or "footnotes" not being a list, logs one error and skips the
        	// remaining steps. Entries already copied stay on the segment.
        	try {
	        	for(Map.Entry<String, Object> element : jsonSegment.getAttributes().entrySet()) {
	        		if(!element.getKey().equals("plans") && !element.getKey().equals("footnotes")) {
	        			segment.putAttribute(element.getKey(), element.getValue());
	        		}
	        	}
	        	
	        	// The "plans" map is not copied as one value. Its "depMap" and "arrMap" entries
	        	// become the separate attributes "plans_depMap" and "plans_arrMap".
	        	if(jsonSegment.getAttributes().containsKey("plans")) {
	        		final AbstractMap attr = (AbstractMap) jsonSegment.getAttributes().get("plans");
	        		segment.putAttribute("plans_depMap", attr.get("depMap"));
	        		segment.putAttribute("plans_arrMap", attr.get("arrMap"));
	        	}
	        	
	        	if(jsonSegment.getAttributes().containsKey("footnotes")) {
	        		// The footnote list is stored as one string under the same key, joined with a
	        		// tab, newline, carriage return and tab between entries.
	        		final String footnotes = Strings.join((List)jsonSegment.getAttributes().get("footnotes"), "\t\n\r\t");
	        		segment.putAttribute("footnotes", footnotes); 
	        	}
        	} catch(Exception attrException) {
        		LogFacade.error("invalid element in Segment attributes");
        	}
        }

        if (postProcessAction != null) {
            postProcessAction.accept(segment, jsonSegment);
        }
        return segment;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static List<RouteLocation> convertStopSequence(JsonSegment jsonSegment) {
        return convertStopSequence(jsonSegment, null);
    }

    /**
     * Returns null only for a null segment. A segment without a stop sequence gives an empty list,
     * and features that convert to null are left out.
     */
    public static List<RouteLocation> convertStopSequence(JsonSegment jsonSegment, BiConsumer<Location, JsonFeature> postProcessAction) {
        if (jsonSegment == null) {
            return null;
        }
        List<RouteLocation> stopList = new ArrayList<>();
        if (jsonSegment.getStopSequence() != null) {
            for (JsonFeature jsonFeature : jsonSegment.getStopSequence()) {
                RouteLocation location = convertRouteLocation(jsonFeature, postProcessAction);
                if (location != null) {
                    stopList.add(location);
                }
            }
        }
        return stopList;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static ArrayList<Turn> convertTurns(JsonFeatureCollection jsonFeatureCollection) {
        return convertTurns(jsonFeatureCollection, null);
    }

    /**
     * Always returns a list, empty when the collection or its features are absent. Each feature's
     * properties supply start, distance, manoeuvre and street type. The geo point is set only for
     * Point geometry, following convertGeoPoint.
     */
    public static ArrayList<Turn> convertTurns(JsonFeatureCollection jsonFeatureCollection, BiConsumer<Turn, JsonFeature> postProcessAction) {
        ArrayList<Turn> turnList = new ArrayList<>();
        if (jsonFeatureCollection != null && jsonFeatureCollection.getFeatures() != null) {
            for (JsonFeature jsonFeature : jsonFeatureCollection.getFeatures()) {
                // The conditional mixes int and long, so the distance is widened to long. A
                // distance of 42.9 becomes 42, and a missing one becomes 0.
                Turn turn = new Turn(jsonFeature.getProperties().getFrom(), jsonFeature.getProperties()
                        .getDistanceMeter() != null ? jsonFeature.getProperties().getDistanceMeter().intValue() : 0L,
                        jsonFeature.getProperties().getManoeuvre(), jsonFeature.getProperties()
                        .getStreetType());
                turn.setGeoPoint(convertGeoPoint(jsonFeature));
                if (postProcessAction != null) {
                    postProcessAction.accept(turn, jsonFeature);
                }
                turnList.add(turn);
            }
        }
        return turnList;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static RouteLine convertRouteLine(JsonVehicle jsonVehicle) {
        return convertRouteLine(jsonVehicle, null);
    }

    /**
     * Maps a vehicle to a RouteLine. The name also serves as the title, and a missing type becomes
     * EnumVehicle.other so later code can rely on a type. Unlike the monitor variant below,
     * barrierFree is passed through as is, and provider and attributes are copied.
     */
    public static RouteLine convertRouteLine(JsonVehicle jsonVehicle, BiConsumer<RouteLine, JsonVehicle> postProcessAction) {
        if (jsonVehicle == null) {
            return null;
        }
        RouteLine routeLine = new RouteLine();
        routeLine.setTowards(jsonVehicle.getTowards());
        routeLine.setDirection(jsonVehicle.getDirection());
        routeLine.setBarrierFree(jsonVehicle.getBarrierFree());
        routeLine.setName(jsonVehicle.getName());
        routeLine.setRealtimeEnabled(jsonVehicle.getRealtimeSupported());
        routeLine.setTitle(jsonVehicle.getName());
        routeLine.setTowards(jsonVehicle.getTowards());
        routeLine.setType(jsonVehicle.getType() != null ? jsonVehicle.getType() : EnumVehicle.other);
        
        routeLine.setProvider(jsonVehicle.getProvider());
        routeLine.setAttributes(jsonVehicle.getAttributes());

        if (postProcessAction != null) {
            postProcessAction.accept(routeLine, jsonVehicle);
        }
        return routeLine;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static MonitorLine convertMonitorLineFromVehicle(JsonVehicle jsonVehicle) {
        return convertMonitorLineFromVehicle(jsonVehicle, null);
    }

    /**
     * Maps a vehicle to a MonitorLine for departures. A null barrier-free flag becomes false, a
     * null type becomes EnumVehicle.other, and no provider or attributes are copied.
     */
    public static MonitorLine convertMonitorLineFromVehicle(JsonVehicle jsonVehicle, BiConsumer<MonitorLine, JsonVehicle> postProcessAction) {
        if (jsonVehicle == null) {
            return null;
        }
        MonitorLine routeLine = new MonitorLine();
        routeLine.setTowards(jsonVehicle.getTowards());
        routeLine.setDirection(jsonVehicle.getDirection());
        routeLine.setBarrierFree(NullSafe.getBooleanOrFalse(jsonVehicle.getBarrierFree()));
        routeLine.setName(jsonVehicle.getName());
        routeLine.setRealtimeEnabled(jsonVehicle.getRealtimeSupported());
        routeLine.setTitle(jsonVehicle.getName());
        routeLine.setTowards(jsonVehicle.getTowards());
        routeLine.setType(jsonVehicle.getType() != null ? jsonVehicle.getType() : EnumVehicle.other);
        if (postProcessAction != null) {
            postProcessAction.accept(routeLine, jsonVehicle);
        }
        return routeLine;
    }

    /**
     * Tries two coordinate layouts: a Double[][] array first, then nested ArrayLists of doubles.
     * In the fallback, each inner list's first two values become one GeoPoint. Returns null when
     * both layouts fail, after logging.
     */
    public static PolyLine convertPolyLine(JsonFeature jsonFeature) {

        PolyLine polyLine;
        try {
            final Double[][] coordinatesArray = (Double[][]) jsonFeature.getGeometry().getCoordinates();
            polyLine = new PolyLine(coordinatesArray);
        } catch (ClassCastException e) {
            LogFacade.error("Unexpected geometry coordinate format");
            LogFacade.debug("Trying to parse coords as double ArrayList");

            try {
                final ArrayList<ArrayList<Double>> coordinatesArray;
                coordinatesArray = ((ArrayList<ArrayList<Double>>) jsonFeature.getGeometry().getCoordinates());

                final List<GeoPoint> geoPointList = new ArrayList<>();

                for (ArrayList<Double> geoPoint : coordinatesArray) {
                    geoPointList.add(new GeoPoint(geoPoint.get(0), geoPoint.get(1)));
                }
                polyLine = new PolyLine(geoPointList);
            } catch (Exception e2) {
                LogFacade.error(e2, "Unexpected geometry coordinate format");
                polyLine = null;
            }
        }

        return polyLine;
    }

    /**
     * Turns a start/end pair into a TimeInterval, leaving a missing end unset. Returns null for a
     * null input. The body's only failure is IllegalArgumentException from Joda parsing; the
     * declared ParseException makes callers handle a checked exception as well.
     */
    public static TimeInterval convertTimeInterval(JsonTime jsonTime) throws ParseException {
        if (jsonTime == null) {
            return null;
        }

        TimeInterval interval = new TimeInterval();
        if (jsonTime.getStart() != null) {
            interval.setStart(dateTimeFormatter.parseDateTime(jsonTime.getStart()));
        }
        if (jsonTime.getEnd() != null) {
            interval.setEnd(dateTimeFormatter.parseDateTime(jsonTime.getEnd()));
        }

        return interval;
    }


    /**
     * Lenient parser for optional timestamps: null, empty or malformed input all give null, and
     * only the malformed case is logged.
     */
    private static DateTime parseTime(String time) {
        if (time != null && !time.isEmpty()) {
            try {
                return dateTimeFormatter.parseDateTime(time);
            } catch (IllegalArgumentException e) {
                LogFacade.error(e, "can not parse segment time");
            }
        }
        return null;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static RouteLocation convertRouteLocation(JsonFeature jsonFeature) {
        return convertRouteLocation(jsonFeature, null);
    }

    /**
     * Always sets the id. If the feature has no properties, the result carries only the id, and
     * the callback is not called. A missing type falls back to Location.DEFAULT_TYPE. The gate
     * becomes the platform.
     */
    public static RouteLocation convertRouteLocation(JsonFeature jsonFeature, BiConsumer<? super Location, JsonFeature> postProcessAction) {
        if (jsonFeature == null) {
            return null;
        }
        JsonProperties jsonProperties = jsonFeature.getProperties();
        RouteLocation routeLocation = new RouteLocation();
        routeLocation.setId(jsonFeature.getId());
        if (jsonProperties != null) {
            routeLocation.setTitle(jsonProperties.getTitle());
            routeLocation.setMunicipality(jsonProperties.getMunicipality());
            routeLocation.setMunicipalityId(jsonProperties.getMunicipalityId());
            routeLocation.setType(jsonProperties.getType() != null ? jsonProperties.getType() : Location.DEFAULT_TYPE);
            routeLocation.setGeoPoint(convertGeoPoint(jsonFeature));
            routeLocation.setName(jsonProperties.getName());
            routeLocation.setPlatform(jsonProperties.getGate());
            // An empty time string is treated like a missing one. A malformed non-empty string is
            // not caught and propagates to the caller.
            if (jsonProperties.getTime() != null && !jsonProperties.getTime().isEmpty()) {
                routeLocation.setTime(dateTimeFormatter.parseDateTime(jsonProperties.getTime()));
            }
            routeLocation.setAttributes(jsonProperties.getAttributes());

            // "relatedLines" is kept both inside the copied attributes and as its own text field.
            if (jsonProperties.getAttributes() != null && jsonProperties.getAttributes().containsKey("relatedLines")) {
                routeLocation.setRelatedLines(jsonProperties.getAttributes().get("relatedLines").toString());
            }
            if (postProcessAction != null) {
                postProcessAction.accept(routeLocation, jsonFeature);
            }
        }
        return routeLocation;
    }

    /**
     * Maps each POI through PoiMapper and leaves out those it rejects with null. A null input list
     * gives an empty list.
     */
    public static List<PoiLocation> convertPois(List<JsonResponsePoi> jsonPois) {
        List<PoiLocation> pois = new ArrayList<>();
        if (jsonPois != null) {
            for (JsonResponsePoi jsonPoi : jsonPois) {
                PoiLocation poi = PoiMapper.toPoiLocation(jsonPoi);
                if (poi != null) {
                    pois.add(poi);
                }
            }
        }
        return pois;
    }

    /**
     * Returns null when geometry or coordinates are missing, or when a geometry type is given and
     * it is not Point. A missing type is treated as a point.
     */
    public static GeoPoint convertGeoPoint(JsonFeature jsonFeature) {
        if (jsonFeature == null || jsonFeature.getGeometry() == null || jsonFeature.getGeometry().getCoordinates() == null) {
            return null;
        }
        if (jsonFeature.getGeometry().getType() != null && !EnumGeoType.Point.equals(jsonFeature.getGeometry().getType())) {
            return null;
        }

        GeoPoint point = new GeoPoint();

        // Coordinates arrive either as a Double array or as an ArrayList depending on how they
        // were deserialized. Both follow longitude-first order, so [10.5, 50.25] gives longitude
        // 10.5 and latitude 50.25.
        if (jsonFeature.getGeometry().getCoordinates() instanceof Double[]) {
            final Double[] coord = (Double[]) jsonFeature.getGeometry().getCoordinates();
            point.setLongitude(coord[0]);
            point.setLatitude(coord[1]);
        } else {
            final ArrayList<Double> coordinates = (ArrayList<Double>) jsonFeature.getGeometry().getCoordinates();
            point.setLongitude(coordinates.get(0));
            point.setLatitude(coordinates.get(1));
        }

        return point;
    }

    /**
     * Always returns a list. A null element in the input becomes a null entry, since
     * convertMunicipality returns null for it.
     */
    public static List<Municipality> convertMunicipalities(List<JsonResponseMunicipality> jsonMunicipalityList) {
        List<Municipality> municipalities = new ArrayList<>();
        if (jsonMunicipalityList != null) {
            for (JsonResponseMunicipality jsonMunicipality : jsonMunicipalityList) {
                municipalities.add(convertMunicipality(jsonMunicipality));
            }
        }
        return municipalities;
    }

    /**
     * A missing id becomes 0; only id and title are mapped.
     */
    static Municipality convertMunicipality(JsonResponseMunicipality jsonMunicipality) {
        if (jsonMunicipality == null) {
            return null;
        }
        Municipality municipality = new Municipality();
        municipality.setId(NullSafe.getLongOrZero(jsonMunicipality.getId()));
        municipality.setTitle(jsonMunicipality.getTitle());
        return municipality;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static List<Line> convertLines(List<JsonResponseLine> jsonLineList) {
        return convertLines(jsonLineList, null);
    }

    /**
     * Returns an empty list for null input. Null elements map to null entries, and the same
     * callback is used for each line.
     */
    public static List<Line> convertLines(List<JsonResponseLine> jsonLineList, BiConsumer<Line, JsonResponseLine> postProcessAction) {
        List<Line> vehicles = new ArrayList<>();
        if (jsonLineList != null) {
            for (JsonResponseLine jsonLine : jsonLineList) {
                vehicles.add(convertLine(jsonLine, postProcessAction));
            }
        }
        return vehicles;
    }

    /**
     * The name also serves as the title, and a missing type becomes EnumVehicle.other.
     */
    public static Line convertLine(JsonResponseLine jsonLine, BiConsumer<Line, JsonResponseLine> postProcessAction) {
        if (jsonLine == null) {
            return null;
        }
        Line line = new Line();
        line.setId(NullSafe.getLongOrZero(jsonLine.getId()));
        line.setName(jsonLine.getName());
        line.setTitle(jsonLine.getName());
        line.setType(jsonLine.getType() != null ? jsonLine.getType() : EnumVehicle.other);

        line.setRealtimeEnabled(jsonLine.getRealtimeSupported());
        line.setUsableAsFavourite(jsonLine.getUsableAsFavourite());


        // The "mId" attribute, when present, is stored as the line's description text.
        if (jsonLine.getAttributes() != null && jsonLine.getAttributes().containsKey("mId")) {
            line.setDescription(jsonLine.getAttributes().get("mId").toString());
        }
        if (postProcessAction != null) {
            postProcessAction.accept(line, jsonLine);
        }
        return line;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static List<NetworkPlan> convertNetworkPlans(List<JsonResponseNetworkPlan> jsonNetworkPanList) {
        return convertNetworkPlans(jsonNetworkPanList, null);
    }

    /**
     * Missing center, zoom, id and municipality id become 0, so a plan with no data has center
     * (0,0) and zoom 0. Width, height and type are passed through unchanged.
     */
    public static List<NetworkPlan> convertNetworkPlans(List<JsonResponseNetworkPlan> jsonNetworkPanList, BiConsumer<NetworkPlan, JsonResponseNetworkPlan> postProcessAction) {
        List<NetworkPlan> networkPlans = new ArrayList<>();
        if (jsonNetworkPanList != null) {
            for (JsonResponseNetworkPlan jsonNetworkPlan : jsonNetworkPanList) {
                NetworkPlan networkPlan = new NetworkPlan();

                networkPlan.setCenterX(NullSafe.getFloatOrZero(jsonNetworkPlan.getCenterX()));
                networkPlan.setCenterY(NullSafe.getFloatOrZero(jsonNetworkPlan.getCenterY()));
                networkPlan.setId(NullSafe.getLongOrZero(jsonNetworkPlan.getId()));
                networkPlan.setMunicipalityId(NullSafe.getLongOrZero(jsonNetworkPlan.getMunicipalityId()));
                networkPlan.setTitle(jsonNetworkPlan.getTitle());
                networkPlan.setType(jsonNetworkPlan.getType());
                networkPlan.setZoom(NullSafe.getFloatOrZero(jsonNetworkPlan.getZoom()));
                networkPlan.setWidth(jsonNetworkPlan.getWidth());
                networkPlan.setHeight(jsonNetworkPlan.getHeight());

                if (postProcessAction != null) {
                    postProcessAction.accept(networkPlan, jsonNetworkPlan);
                }
                networkPlans.add(networkPlan);
            }
        }
        return networkPlans;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static List<RouteLocation> convertRouteLocations(JsonFeatureCollection jsonFeatureCollection) {
        return convertRouteLocations(jsonFeatureCollection, null);
    }

    /**
     * Uses the detailed converter, which drops features without properties, so the list contains
     * only non-null locations.
     */
    public static List<RouteLocation> convertRouteLocations(JsonFeatureCollection jsonFeatureCollection, BiConsumer<RouteLocation, JsonFeature> postProcessAction) {
        List<RouteLocation> routeLocations = new ArrayList<>();
        if (jsonFeatureCollection != null && jsonFeatureCollection.getFeatures() != null) {
            for (JsonFeature jsonFeature : jsonFeatureCollection.getFeatures()) {
                RouteLocation routeLocation = convertRouteLocationWithDetails(jsonFeature, postProcessAction);
                if (routeLocation != null) {
                    routeLocations.add(routeLocation);
                }
            }
        }
        return routeLocations;
    }

    /**
     * Differs from convertRouteLocation in these ways: it returns null instead of an id-only
     * location when properties are missing, leaves a null type as null, reads no time or gate, and
     * also copies the "direction" attribute. The callback runs for every location it returns.
     */
    public static RouteLocation convertRouteLocationWithDetails(JsonFeature jsonFeature, BiConsumer<RouteLocation, JsonFeature> postProcessAction) {
        if (jsonFeature == null || jsonFeature.getProperties() == null) {
            return null;
        }
        JsonProperties jsonProperties = jsonFeature.getProperties();
        RouteLocation routeLocation = new RouteLocation();
        routeLocation.setId(jsonFeature.getId());
        routeLocation.setName(jsonProperties.getName());
        routeLocation.setTitle(jsonProperties.getTitle());
        routeLocation.setMunicipality(jsonProperties.getMunicipality());
        routeLocation.setMunicipalityId(jsonProperties.getMunicipalityId());
        routeLocation.setType(jsonProperties.getType());
        routeLocation.setGeoPoint(convertGeoPoint(jsonFeature));

        if (jsonProperties.getAttributes() != null) {
            routeLocation.setAttributes(jsonProperties.getAttributes());
            if (jsonProperties.getAttributes().containsKey("relatedLines")) {
                routeLocation.setRelatedLines(jsonProperties.getAttributes().get("relatedLines").toString());
            }
            if (jsonProperties.getAttributes().containsKey("direction")) {
                routeLocation.setDirection(jsonProperties.getAttributes().get("direction").toString());
            }
        }

        if (postProcessAction != null) {
            postProcessAction.accept(routeLocation, jsonFeature);
        }
        return routeLocation;
    }

    /**
     * Each point's id defaults to 0, and x and y are truncated to int, so 12.9 becomes 12. The
     * location is null when the JSON point has none.
     */
    public static List<SensibleMapPoint> convertSensibleMapPoints(List<JsonResponseSensibleMapPoints> jsonSensibleMapPointsList) {
        List<SensibleMapPoint> sensibleMapPoints = new ArrayList<>();
        if (jsonSensibleMapPointsList != null) {
            for (JsonResponseSensibleMapPoints points : jsonSensibleMapPointsList) {
                RouteLocation location = convertRouteLocation(points.getLocation());
                sensibleMapPoints.add(new SensibleMapPoint(NullSafe.getLongOrZero(points.getId()), points.getX().intValue(), points.getY().intValue(), location));
            }
        }
        return sensibleMapPoints;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static List<Monitor> convertMonitors(JsonResponseRoot jsonResponseRoot) {
        return convertMonitors(jsonResponseRoot, null);
    }

    /**
     * Returns an empty list for a null root or when the data has no monitors.
     */
    public static List<Monitor> convertMonitors(JsonResponseRoot jsonResponseRoot, BiConsumer<Monitor, JsonResponseMonitor> postProcessAction) {
        List<Monitor> monitors = new ArrayList<>();
        if (jsonResponseRoot != null) {
            long refreshTime = 0L;
            // Offset in milliseconds between server and device clocks, both cut to whole seconds
            // first. Example: a server time of 12:00:05.700 and a device time of 12:00:03.200 give
            // 5000 − 3000 = 2000 ms. The offset stays 0 when no server time is sent. Every monitor
            // from this response gets the same value.
            if (jsonResponseRoot.getMessage() != null && jsonResponseRoot.getMessage().getServerTime() != null) {
                DateTime serverTime = parseServerTime(jsonResponseRoot.getMessage()).withMillisOfSecond(0);
                DateTime clientTime = new DateTime().withMillisOfSecond(0);
                refreshTime = serverTime.getMillis() - clientTime.getMillis();
            }

            if (jsonResponseRoot.getData() != null && jsonResponseRoot.getData().getMonitors() != null && !jsonResponseRoot.getData().getMonitors().isEmpty()) {
                for (JsonResponseMonitor monitor : jsonResponseRoot.getData().getMonitors()) {
                    monitors.add(convertMonitor(monitor, refreshTime, postProcessAction));
                }
            }
        }
        return monitors;
    }

    /**
     * Returns null for null input. The new Monitor is passed down to every line, so each converted
     * departure refers back to it as its parent.
     */
    public static Monitor convertMonitor(JsonResponseMonitor jsonMonitor, long refreshTime, BiConsumer<Monitor, JsonResponseMonitor> postProcessAction) {

        if (jsonMonitor == null) {
            return null;
        }

        Monitor monitor = new Monitor();
        monitor.setRefreshTime(refreshTime);
        monitor.setLocationStop(convertStop(jsonMonitor.getLocationStop()));

        if (jsonMonitor.getLines() != null) {
            for (JsonResponseLine jsonLine : jsonMonitor.getLines()) {
                monitor.addLine(convertMonitorLine(jsonLine, monitor));
            }
        }
        if (postProcessAction != null) {
            postProcessAction.accept(monitor, jsonMonitor);
        }
        return monitor;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static Stop convertStop(final JsonFeature jsonFeature) {
        return convertStop(jsonFeature, null);
    }

    /**
     * The id and geo point are set even when properties are missing. The callback runs for every
     * non-null feature, unlike in convertRouteLocation.
     */
    public static Stop convertStop(final JsonFeature jsonFeature, final BiConsumer<Stop, JsonFeature> postProcessAction) {
        if (jsonFeature == null) {
            return null;
        }

        final Stop stop = new Stop();
        stop.setId(jsonFeature.getId());
        stop.setGeoPoint(convertGeoPoint(jsonFeature));

        final JsonProperties jsonProperties = jsonFeature.getProperties();
        if (jsonProperties != null) {
            stop.setName(jsonProperties.getName());
            stop.setFrom(jsonProperties.getFrom());
            stop.setGate(jsonProperties.getGate());
            
            stop.setTitle(jsonProperties.getTitle());
            stop.setMunicipality(jsonProperties.getMunicipality());
            stop.setMunicipalityId(jsonProperties.getMunicipalityId());
            stop.setType(jsonProperties.getType() != null ? jsonProperties.getType() : Location.DEFAULT_TYPE);
            stop.setAttributes(jsonProperties.getAttributes());

            if (jsonProperties.getAttributes() != null) {
                // The "rbl" value is read as a Double first, then truncated, so both "1234" and
                // "1234.0" give 1234. Non-numeric text is logged, and rbl keeps its default.
                if (jsonProperties.getAttributes().containsKey("rbl")) {
                    try {
                        stop.setRbl(Double.valueOf(jsonProperties.getAttributes().get("rbl").toString()).intValue());
                    } catch (NumberFormatException e) {
                        LogFacade.error(e, "getStop: could not parse rbl number");
                    }
                }
            }
        }
        if (postProcessAction != null) {
            postProcessAction.accept(stop, jsonFeature);
        }
        return stop;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static MonitorLine convertMonitorLine(final JsonResponseLine jsonMonitorLine, final Monitor parentMonitor) {
        return convertMonitorLine(jsonMonitorLine, parentMonitor, null);
    }

    /**
     * Builds a MonitorLine with its departures. The optional flags are set only when the JSON
     * carries them, so the line's own defaults remain otherwise.
     */
    public static MonitorLine convertMonitorLine(final JsonResponseLine jsonMonitorLine, final Monitor parentMonitor, final BiConsumer<MonitorLine, JsonResponseLine> postProcessAction) {
        if (jsonMonitorLine == null) {
            return null;
        }
        final MonitorLine line = new MonitorLine();
        line.setId(NullSafe.getLongOrZero(jsonMonitorLine.getId()));
        line.setName(jsonMonitorLine.getName());
        line.setTowards(jsonMonitorLine.getTowards());
        line.setFrom(jsonMonitorLine.getFrom());
        line.setDirection(jsonMonitorLine.getDirection());
        line.setPlatform(jsonMonitorLine.getPlatform());
        if (jsonMonitorLine.getTrafficjam() != null) {
            line.setTrafficJam(jsonMonitorLine.getTrafficjam());
        }
        if (jsonMonitorLine.getBarrierFree() != null) {
            line.setBarrierFree(jsonMonitorLine.getBarrierFree());
        }
        if (jsonMonitorLine.getRealtimeSupported() != null) {
            line.setRealtimeEnabled(jsonMonitorLine.getRealtimeSupported());
        }
        line.setType(jsonMonitorLine.getType() != null ? jsonMonitorLine.getType() : EnumVehicle.other);

        if (jsonMonitorLine.getDepartures() != null) {
            if (jsonMonitorLine.getDepartures().getDeparture() != null) {
                final ArrayList<Departure> departureList = new ArrayList<Departure>();
                for (JsonResponseDeparture jsonDeparture : jsonMonitorLine.getDepartures().getDeparture()) {
                    // Each departure's vehicle inherits the line's name when it has none. It also
                    // gets the line's type if its type is still null.
                    final Departure convertedDeparture = convertDeparture(jsonDeparture, parentMonitor);
                    if (convertedDeparture.getVehicle() != null) {
                        if (convertedDeparture.getVehicle().getName() == null) {
                            convertedDeparture.getVehicle().setName(line.getName());
                        }
                    }
                    if (convertedDeparture.getVehicle() != null) {
                        if (convertedDeparture.getVehicle().getType() == null) {
                            convertedDeparture.getVehicle().setType(line.getType() != null ? line.getType() : EnumVehicle.other);
                        }
                    }
                    departureList.add(convertedDeparture);
                }
                line.setDepartures(departureList);
            }
            // First and last departures are converted without a parent monitor.
            // convertMonitorLineFromVehicle already replaces a missing type with other, so
            // checking for other here lets the line's more specific type replace both missing and
            // generic values.
            if (jsonMonitorLine.getDepartures().getFirstDeparture() != null) {
                line.setFirstDeparture(convertFirstLastDeparture(jsonMonitorLine.getDepartures().getFirstDeparture()));
                if (line.getFirstDeparture().getVehicle() != null) {
                    if (line.getFirstDeparture().getVehicle().getType() == EnumVehicle.other) {
                        line.getFirstDeparture().getVehicle().setType(line.getType() != null ? line.getType() : EnumVehicle.other);
                    }
                }
            }
            if (jsonMonitorLine.getDepartures().getLastDeparture() != null) {
                line.setLastDeparture(convertFirstLastDeparture(jsonMonitorLine.getDepartures().getLastDeparture()));
                if (line.getLastDeparture().getVehicle() != null) {
                    if (line.getLastDeparture().getVehicle().getType() == EnumVehicle.other) {
                        line.getLastDeparture().getVehicle().setType(line.getType() != null ? line.getType() : EnumVehicle.other);
                    }
                }
            }
        }

        // As with segments, news and traffic info are carried as names only.
        if (jsonMonitorLine.getRefTrafficInfoNames() != null) {
            for (String s : jsonMonitorLine.getRefTrafficInfoNames()) {
                line.addTrafficInfoName(s);
            }
        }
        if (jsonMonitorLine.getRefNewsNames() != null) {
            for (String s : jsonMonitorLine.getRefNewsNames()) {
                line.addNewsName(s);
            }
        }
        if (postProcessAction != null) {
            postProcessAction.accept(line, jsonMonitorLine);
        }
        return line;
    }

    /**
     * Convenience overload without a post-processing callback.
     */
    public static Departure convertDeparture(final com.quavatra.brivel.json.response.monitor.JsonResponseDeparture jsonDeparture, final Monitor parentMonitor) {
        return convertDeparture(jsonDeparture, parentMonitor, null);
    }

    /**
     * Links the departure to its monitor and copies the countdown, where missing becomes 0, plus
     * the planned and real times. A malformed time string is not caught and propagates.
     */
    public static Departure convertDeparture(final com.quavatra.brivel.json.response.monitor.JsonResponseDeparture jsonDeparture, final Monitor parentMonitor, final BiConsumer<Departure, JsonResponseDeparture> postProcessAction) {
        if (jsonDeparture == null) {
            return null;
        }
        final Departure departure = new Departure();
        departure.setParentMonitor(parentMonitor);
        if (jsonDeparture.getDepartureTime() != null) {
            final JsonResponseDepartureTime departureTime = jsonDeparture.getDepartureTime();
            departure.setCountdown(NullSafe.getIntOrZero(departureTime.getCountdown()));

            if (departureTime.getTimePlanned() != null) {
                departure.setTimePlanned(dateTimeFormatter.parseDateTime(departureTime.getTimePlanned()));
            }
            if (departureTime.getTimeReal() != null) {
                departure.setTimeReal(dateTimeFormatter.parseDateTime(departureTime.getTimeReal()));
            }
        }
        if (jsonDeparture.getVehicle() != null) {
            final MonitorLine vehicle = convertMonitorLineFromVehicle(jsonDeparture.getVehicle());
            departure.setVehicle(vehicle);
        }
        if (postProcessAction != null) {
            postProcessAction.accept(departure, jsonDeparture);
        }
        return departure;
    }

    /**
     * A reduced departure: only the planned time and vehicle are read. It has no countdown, real
     * time or parent monitor.
     */
    static Departure convertFirstLastDeparture(JsonResponseFirstLastDeparture jsonFirstDeparture) {
        if (jsonFirstDeparture == null) {
            return null;
        }
        final Departure departure = new Departure();
        if (jsonFirstDeparture.getDepartureTime() != null && jsonFirstDeparture.getDepartureTime().getTimePlanned() != null) {
            // As with regular departures, the planned time is parsed only when present.
            departure.setTimePlanned(dateTimeFormatter.parseDateTime(jsonFirstDeparture.getDepartureTime().getTimePlanned()));
        }
        if (jsonFirstDeparture.getVehicle() != null) {
            final MonitorLine vehicle = convertMonitorLineFromVehicle(jsonFirstDeparture.getVehicle());
            departure.setVehicle(vehicle);
        }
        return departure;
    }

    /**
     * Returns null when no message or server time is given. A malformed string throws
     * IllegalArgumentException.
     */
    public static DateTime parseServerTime(JsonResponseMessage jsonMessage) {
        if (jsonMessage != null && jsonMessage.getServerTime() != null) {
            return dateTimeFormatter.parseDateTime(jsonMessage.getServerTime());
        }
        return null;
    }

	/**
	 * Converts each POI to news through NewsMapper. Its location is attached only when the mapper
	 * returned news and the POI has a location. Each element is then passed to
	 * NewsProvider.addNews in input order.
	 */
	public static void saveNews(List<JsonResponsePoi> pois) {
		if (pois != null) {
            for (JsonResponsePoi jsonPoi : pois) {
               News news = NewsMapper.toNews(jsonPoi);
               if(news != null) {
	            	if(jsonPoi.getLocation() != null) {   
	                	news.setLocationFrom(convertRouteLocation(jsonPoi.getLocation()));
	                }
               }
              NewsProvider.addNews(news);
            }
        }
	}

}
