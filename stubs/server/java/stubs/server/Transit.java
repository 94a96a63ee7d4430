/*
 * Stand-in for the transit web service and its images, because the real one is not
 * reachable here. Every answer is computed from the request and the data file: the envelope is
 * {data, message{messageCode, serverTime}}, times carry milliseconds, geometry is [lon,lat].
 */
package stubs.server;

import static stubs.server.StandInServer.GSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers come from the data file's fixed timetable with no live data: every realtime time equals
 * its planned time, a route lists only direct trips on a single line, and route paging sessions
 * and accepted feedback are kept only in memory.
 */
final class Transit {

    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private static final int TRIPS = 4, DEPARTURES = 5;

    static final class Stop { long id, m; String name; double lon, lat; }
    static final class Line { long id; String name, type, first, last; int every; List<Long> stops; List<Integer> minutes; }
    static final class Poi { long id, cat, m; String name, teaser, description; double lon, lat; }
    static final class Info { String name, title, description, priority, owner; long cat; List<String> lines; List<Integer> stops; int fromHours, toHours; }

    private final JsonObject d;
    private final ZoneId zone;
    private final long stopCat;
    private final ZonedDateTime started;
    private final Map<Long, Stop> stops = new LinkedHashMap<>();
    private final List<Line> lines;
    private final List<Poi> pois;
    private final List<Info> infos;
    private final List<String> feedback = new CopyOnWriteArrayList<>();
    /** Route paging: session id -> from stop, to stop, first and last departure shown (epoch minutes). */
    private final Map<String, long[]> sessions = new ConcurrentHashMap<>();
    private final AtomicLong sessionIds = new AtomicLong(100);

    Transit(JsonObject data) {
        d = data;
        zone = ZoneId.of(data.get("timeZone").getAsString());
        stopCat = data.get("stopCategoryId").getAsLong();
        started = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.HOURS);
        for (Stop s : GSON.fromJson(d.get("stops"), Stop[].class)) stops.put(s.id, s);
        lines = Arrays.asList(GSON.fromJson(d.get("lines"), Line[].class));
        pois = Arrays.asList(GSON.fromJson(d.get("pois"), Poi[].class));
        infos = Arrays.asList(GSON.fromJson(d.get("trafficInfos"), Info[].class));
    }

    List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    StandInServer.Reply handle(String call, StandInServer.Req r) {
        int size = Math.max(1, Math.min(512, r.p("size") == null ? 100 : Integer.parseInt(r.p("size"))));
        switch (call) {
            case "lineIcon": return StandInServer.Reply.png(size, size, 0xC62828);
            case "categoryIcon": return StandInServer.Reply.png(size, size, 0x1565C0);
            case "clusterIcon": return StandInServer.Reply.png(64, 64, 0xEF6C00);
            case "networkMap":
                JsonObject plan = byId(d.getAsJsonArray("networkPlans"), "id", r.p("id"));
                return plan == null ? null : StandInServer.Reply.png(plan.get("width").getAsInt(), plan.get("height").getAsInt(), 0xF5F5F5);
            default:
        }
        Map<String, Object> data = data(call, r);
        if (data == null) return null;
        Object code = data.remove("_code");
        return StandInServer.Reply.json(200, m("data", data,
                "message", m("messageCode", code == null ? 1 : code, "serverTime", ZonedDateTime.now(zone).format(TS))));
    }

    private Map<String, Object> data(String call, StandInServer.Req r) {
        switch (call) {
            case "sync": return sync(r);
            case "poiCategories": return m("poiCategories", d.get("poiCategories"), "poiCategoryGroups", d.get("poiCategoryGroups"));
            case "municipalities": return m("municipalities", d.get("municipalities"));
            case "networkPlans": return m("networkPlans", d.get("networkPlans"));
            case "sensibleMapPoints": return sensibleMapPoints(r.p("planId"));
            case "lineList": return lineList(r.p("mId"));
            case "lineDetail": return lineDetail(r.p("id"));
            case "trafficInfo": return trafficInfo(r.all("lines"), r.all("name"));
            case "newsCategories": return categories(d.getAsJsonObject("news"));
            case "aboutCategories": return categories(d.getAsJsonObject("help"));
            case "news": return items(d.getAsJsonObject("news"), r);
            case "about": return items(d.getAsJsonObject("help"), r);
            case "monitor": return monitor(r);
            case "monitorNearby": return monitorNearby(r);
            case "location": return location(r);
            case "route": return route(r);
            case "feedbackCategories": return m("feedbackCategories", d.get("feedbackCategories"));
            case "sendFeedback": case "feedback": return feedback(call, r.body);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- master data

    private Map<String, Object> sync(StandInServer.Req r) {
        List<Long> fresh = new ArrayList<>();
        if (r.p("aC") == null) for (JsonElement c : d.getAsJsonArray("poiCategories"))
            if (c.getAsJsonObject().get("defaultActivated").getAsBoolean()) fresh.add(c.getAsJsonObject().get("id").getAsLong());
        return m("invalidateCache", m(), "newPoiCategories", fresh, "deletedPoiCategories", new ArrayList<>(),
                "instances", d.get("instances"), "deletedInstances", new ArrayList<>(), "attributes", d.get("syncAttributes"),
                "info", d.get("syncInfo"));
    }

    private Map<String, Object> sensibleMapPoints(String planId) {
        List<Object> out = new ArrayList<>();
        JsonArray points = planId == null ? null : d.getAsJsonObject("planPoints").getAsJsonArray(planId);
        if (points != null) for (JsonElement p : points) {
            JsonArray a = p.getAsJsonArray();
            Stop s = stops.get(a.get(0).getAsLong());
            out.add(m("id", s.id, "x", a.get(1).getAsInt(), "y", a.get(2).getAsInt(), "location", stopFeature(s, null, null)));
        }
        return m("sensibleMapPoints", out);
    }

    private Map<String, Object> lineList(String mId) {
        List<Object> out = new ArrayList<>();
        for (Line l : lines) {
            Set<Long> munis = new HashSet<>();
            for (long id : l.stops) munis.add(stops.get(id).m);
            if (mId != null && !munis.contains(Long.parseLong(mId))) continue;
            out.add(m("id", l.id, "name", l.name, "type", l.type, "realtimeSupported", true, "usableAsFavourite", true,
                    "attributes", m("mId", mId != null ? mId : String.valueOf(stops.get(l.stops.get(0)).m))));
        }
        return m("lines", out);
    }

    /** The stops of a line, direction H in order, then direction R in reverse; each direction's first stop heads it. */
    private Map<String, Object> lineDetail(String id) {
        List<Object> features = new ArrayList<>();
        for (Line l : lines) if (String.valueOf(l.id).equals(id)) for (String dir : new String[]{"H", "R"}) {
            List<Long> order = new ArrayList<>(l.stops);
            if (dir.equals("R")) Collections.reverse(order);
            for (long s : order)
                features.add(stopFeature(stops.get(s), null, m("direction", dir, "groupLabel", s == order.get(0) ? "Richtung " + towards(l, dir) : null)));
        }
        return m("locations", m("type", "FeatureCollection", "features", features));
    }

    // ---------------------------------------------------------------- traffic info, news, help

    private Map<String, Object> trafficInfo(List<String> lineNames, List<String> names) {
        List<Object> out = new ArrayList<>();
        for (Info i : infos)
            if ((lineNames.isEmpty() || !Collections.disjoint(lineNames, i.lines)) && (names.isEmpty() || names.contains(i.name)))
                out.add(m("name", i.name, "names", Collections.singletonList(i.name), "title", i.title, "description", i.description,
                        "priority", i.priority, "owner", i.owner, "refTrafficInfoCategoryId", i.cat, "relatedLines", i.lines,
                        "relatedStops", i.stops, "time", m("start", started.plusHours(i.fromHours).format(TS),
                                "end", started.plusHours(i.toHours).format(TS))));
        return m("trafficInfos", out, "trafficInfoCategories", d.get("trafficInfoCategories"));
    }

    private List<String> infoNames(Line l) {
        List<String> out = new ArrayList<>();
        for (Info i : infos) if (i.lines.contains(l.name)) out.add(i.name);
        return out;
    }

    private Map<String, Object> categories(JsonObject section) {
        List<Object> cats = new ArrayList<>();
        for (JsonElement c : section.getAsJsonArray("categories")) {
            JsonObject copy = c.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonElement i : section.getAsJsonArray("items"))
                if (i.getAsJsonObject().get("refPoiCategoryId").equals(copy.get("id"))) count++;
            copy.add("attributes", GSON.toJsonTree(m("categoryCount", count)));
            cats.add(copy);
        }
        return m("poiCategoryGroups", section.get("groups"), "poiCategories", cats);
    }

    /** Items by category (catId), by id or by name (repeated). */
    private Map<String, Object> items(JsonObject section, StandInServer.Req r) {
        List<Object> out = new ArrayList<>();
        List<String> names = r.all("name");
        for (JsonElement e : section.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            if ((r.p("catId") == null || i.get("refPoiCategoryId").getAsString().equals(r.p("catId")))
                    && (r.p("id") == null || i.get("id").getAsString().equals(r.p("id")))
                    && (names.isEmpty() || names.contains(i.get("name").getAsString()))) out.add(i);
        }
        return m("pois", out);
    }

    // ---------------------------------------------------------------- departure monitor

    private Map<String, Object> monitor(StandInServer.Req r) {
        long t = minute(r.p("time"));
        String lineDir = r.p("lineDir");
        List<Object> monitors = new ArrayList<>();
        Set<Line> used = new HashSet<>();
        for (String key : new String[]{"rblLineDirs", "divaLineDirs"})
            for (String v : r.all(key)) {
                String[] p = v.split(":", -1);
                addMonitors(monitors, used, findStop(p[0]), p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : "", t, true);
            }
        for (String v : r.all("diva")) addMonitors(monitors, used, findStop(v), lineDir == null ? "" : lineDir, "", t, true);
        return withInfos(m("monitors", monitors), used);
    }

    private Map<String, Object> monitorNearby(StandInServer.Req r) {
        double[] c = coord(r.p("coord"));
        double radius = r.p("radius") == null ? 500 : Double.parseDouble(r.p("radius"));
        int limit = r.p("limit") == null ? 10 : Integer.parseInt(r.p("limit"));
        List<Stop> near = new ArrayList<>();
        if (c != null) for (Stop s : stops.values()) if (distance(c[0], c[1], s.lon, s.lat) <= radius) near.add(s);
        near.sort(Comparator.comparingDouble(s -> distance(c[0], c[1], s.lon, s.lat)));
        List<Object> monitors = new ArrayList<>();
        Set<Line> used = new HashSet<>();
        for (Stop s : near.subList(0, Math.min(limit, near.size()))) addMonitors(monitors, used, s, "", "", minute(null), false);
        return withInfos(m("monitors", monitors), used);
    }

    /**
     * One monitor per line and direction that departs from the stop (optionally only one line / direction). The
     * nearby call is compact: its departures name no vehicle, their line (with its from and towards) says it.
     */
    private void addMonitors(List<Object> out, Set<Line> used, Stop s, String lineName, String dir, long t, boolean vehicles) {
        if (s == null) return;
        for (Line l : lines) {
            int i = l.stops.indexOf(s.id);
            if (i < 0 || !(lineName.isEmpty() || lineName.equals(l.name))) continue;
            for (String dr : new String[]{"H", "R"}) {
                if (!(dir.isEmpty() || dir.equals(dr)) || i == (dr.equals("H") ? l.stops.size() - 1 : 0)) continue;
                List<Object> deps = new ArrayList<>();
                long first = Long.MAX_VALUE, last = 0, now = minute(null);
                LocalDate today = Instant.ofEpochSecond(t * 60).atZone(zone).toLocalDate();
                for (long start : runStarts(l, today.minusDays(1), 3)) {
                    long at = start + offset(l, dr, i);
                    if (at >= t && deps.size() < DEPARTURES)
                        deps.add(m("departureTime", m("countdown", Math.max(0, at - now), "timePlanned", fmt(at), "timeReal", fmt(at)),
                                "vehicle", vehicles ? vehicle(l, dr) : null));
                }
                for (long start : runStarts(l, today, 1)) {
                    first = Math.min(first, start + offset(l, dr, i));
                    last = Math.max(last, start + offset(l, dr, i));
                }
                Map<String, Object> line = m("id", l.id, "name", l.name, "from", towards(l, dr.equals("H") ? "R" : "H"),
                        "towards", towards(l, dr), "direction", dr,
                        "barrierFree", true, "realtimeSupported", true, "trafficjam", false, "type", l.type,
                        "departures", m("departure", deps,
                                "firstDeparture", m("departureTime", m("timePlanned", fmt(first)), "vehicle", vehicle(l, dr)),
                                "lastDeparture", m("departureTime", m("timePlanned", fmt(last)), "vehicle", vehicle(l, dr))),
                        "refTrafficInfoNames", infoNames(l));
                out.add(m("locationStop", stopFeature(s, null, null), "lines", Collections.singletonList(line)));
                used.add(l);
            }
        }
    }

    private Map<String, Object> withInfos(Map<String, Object> data, Set<Line> used) {
        List<String> names = new ArrayList<>();
        for (Line l : used) names.add(l.name);
        if (!names.isEmpty()) data.putAll(trafficInfo(names, new ArrayList<>()));
        return data;
    }

    // ---------------------------------------------------------------- locations and POIs

    private Map<String, Object> location(StandInServer.Req r) {
        String name = r.p("name"), search = r.p("search");
        List<String> types = r.all("type");
        Set<Long> cats = new HashSet<>();
        for (String c : r.all("catId")) cats.add(Long.parseLong(c));
        double[] c = coord(r.p("coord"));
        double radius = r.p("radius") == null ? Double.MAX_VALUE : Double.parseDouble(r.p("radius"));
        boolean complete = "complete".equals(r.p("representation"));
        boolean map = r.p("zoom") != null; // the map's markers: a POI with a page of its own is detailed
        boolean wantStops = cats.contains(stopCat) || (types.isEmpty() ? cats.isEmpty() : types.contains("stop"));
        boolean wantPois = types.isEmpty() ? cats.isEmpty() || cats.size() > (cats.contains(stopCat) ? 1 : 0) : types.contains("poi");
        List<Object[]> hits = new ArrayList<>(); // distance, poi json, category id
        if (wantStops) for (Stop s : stops.values())
            if (matches(s.name, s.lon, s.lat, name, search, c, radius))
                hits.add(new Object[]{c == null ? 0 : distance(c[0], c[1], s.lon, s.lat), m("id", s.id, "name", s.name, "title", s.name,
                        "refPoiCategoryId", stopCat, "description", complete ? "<p>Haltestelle " + s.name + ", Linien " + lineNames(s) + "</p>" : null,
                        "location", stopFeature(s, null, null)), stopCat});
        if (wantPois) for (Poi p : pois)
            if ((cats.isEmpty() || cats.contains(p.cat)) && matches(p.name, p.lon, p.lat, name, search, c, radius))
                hits.add(new Object[]{c == null ? 0 : distance(c[0], c[1], p.lon, p.lat), m("id", p.id, "name", p.name, "title", p.name,
                        "teaser", p.teaser, "refPoiCategoryId", p.cat, "categoryTitle", byId(d.getAsJsonArray("poiCategories"), "id", String.valueOf(p.cat)).get("title").getAsString(),
                        "description", complete ? p.description : null, "attributes", m("hasDescription", p.description != null),
                        "location", m("id", p.id, "type", "Feature", "geometry", point(p.lon, p.lat), "properties", m("name", p.name,
                                "title", p.name, "type", map && p.description != null ? "poi_detailed" : "poi", "municipality", muni(p.m), "municipalityId", p.m))), p.cat});
        hits.sort(Comparator.comparingDouble(h -> (Double) h[0]));
        List<Object> out = new ArrayList<>(), categories = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (Object[] h : hits) {
            out.add(h[1]);
            if (seen.add((Long) h[2])) categories.add(byId(d.getAsJsonArray("poiCategories"), "id", String.valueOf(h[2])));
        }
        return m("pois", out, "poiCategories", categories);
    }

    private static boolean matches(String n, double lon, double lat, String name, String search, double[] c, double radius) {
        return (name == null || n.equalsIgnoreCase(name)) && (search == null || n.toLowerCase().contains(search.trim().toLowerCase()))
                && (c == null || distance(c[0], c[1], lon, lat) <= radius);
    }

    // ---------------------------------------------------------------- route: direct trips on one line

    private Map<String, Object> route(StandInServer.Req r) {
        String sid = r.p("sessionId"), prevNext = r.p("prevNext");
        long[] session = sid == null || prevNext == null ? null : sessions.get(sid);
        Stop a = session != null ? stops.get(session[0]) : routeEnd(r.p("from"));
        Stop b = session != null ? stops.get(session[1]) : routeEnd(r.p("to"));
        Map<String, Object> route = m("locationFrom", a == null ? null : stopFeature(a, null, null),
                "locationTo", b == null ? null : stopFeature(b, null, null));
        Set<Line> used = new HashSet<>();
        if (a != null && b != null && a != b) {
            long t = session != null ? session["tripPrev".equals(prevNext) ? 2 : 3] : minute(r.p("date"));
            List<long[]> all = new ArrayList<>(); // departure, arrival, line index, direction (0 = H)
            for (int li = 0; li < lines.size(); li++) {
                Line l = lines.get(li);
                int ia = l.stops.indexOf(a.id), ib = l.stops.indexOf(b.id);
                if (ia < 0 || ib < 0) continue;
                String dir = ia < ib ? "H" : "R";
                for (long start : runStarts(l, Instant.ofEpochSecond(t * 60).atZone(zone).toLocalDate().minusDays(1), 3))
                    all.add(new long[]{start + offset(l, dir, ia), start + offset(l, dir, ib), li, ia < ib ? 0 : 1});
            }
            all.sort(Comparator.comparingLong(x -> x[0]));
            List<long[]> picked = new ArrayList<>();
            for (long[] x : all)
                if (session != null ? "tripPrev".equals(prevNext) ? x[0] < session[2] : x[0] > session[3]
                        : "arr".equals(r.p("deparr")) ? x[1] <= t : x[0] >= t) picked.add(x);
            boolean fromEnd = session != null ? "tripPrev".equals(prevNext) : "arr".equals(r.p("deparr"));
            picked = fromEnd ? picked.subList(Math.max(0, picked.size() - TRIPS), picked.size()) : picked.subList(0, Math.min(TRIPS, picked.size()));
            if (!picked.isEmpty()) {
                if (session == null) sid = String.valueOf(sessionIds.incrementAndGet());
                sessions.put(sid, new long[]{a.id, b.id, picked.get(0)[0], picked.get(picked.size() - 1)[0]});
                List<Object> trips = new ArrayList<>();
                for (long[] x : picked) {
                    trips.add(trip(lines.get((int) x[2]), x[3] == 0 ? "H" : "R", a, b, x[0], x[1]));
                    used.add(lines.get((int) x[2]));
                }
                route.put("trips", trips);
                route.put("attributes", m("sessionId", sid));
            }
        }
        return withInfos(m("route", route), used);
    }

    private Map<String, Object> trip(Line l, String dir, Stop a, Stop b, long dep, long arr) {
        int ia = l.stops.indexOf(a.id), ib = l.stops.indexOf(b.id), step = ia < ib ? 1 : -1;
        List<Object> sequence = new ArrayList<>(), path = new ArrayList<>();
        long meters = 0;
        Stop prev = null;
        for (int i = ia; i != ib + step; i += step) {
            Stop s = stops.get(l.stops.get(i));
            sequence.add(stopFeature(s, fmt(dep - offset(l, dir, ia) + offset(l, dir, i)), null));
            path.add(new double[]{s.lon, s.lat});
            if (prev != null) meters += Math.round(distance(prev.lon, prev.lat, s.lon, s.lat));
            prev = s;
        }
        Map<String, Object> time = m("start", fmt(dep), "end", fmt(arr));
        Map<String, Object> segment = m("id", 1, "type", "pt", "distanceMeter", meters, "durationMinutes", arr - dep,
                "locationFrom", stopFeature(a, fmt(dep), null), "locationTo", stopFeature(b, fmt(arr), null),
                "timePlanned", time, "timeReal", time, "vehicle", vehicle(l, dir), "stopSequence", sequence,
                "pathPolygon", m("type", "Feature", "geometry", m("type", "LineString", "coordinates", path)),
                "refTrafficInfoNames", infoNames(l));
        return m("id", dep * 1000 + l.id, "modality", "pt", "distanceMeter", meters, "durationMinutes", arr - dep,
                "timePlanned", time, "segments", Collections.singletonList(segment));
    }

    // ---------------------------------------------------------------- feedback

    private Map<String, Object> feedback(String call, String body) {
        JsonObject o;
        try {
            o = GSON.fromJson(body, JsonObject.class);
        } catch (RuntimeException e) {
            o = null;
        }
        boolean ok;
        if (call.equals("sendFeedback")) {
            ok = o != null && o.has("categoryId") && d.getAsJsonObject("feedbackCategories").has(o.get("categoryId").getAsString());
        } else {
            JsonObject f = o != null && o.has("data") && o.getAsJsonObject("data").has("feedback") ? o.getAsJsonObject("data").getAsJsonObject("feedback") : null;
            ok = f != null && f.has("description") && !f.get("description").getAsString().trim().isEmpty();
        }
        if (ok) feedback.add(body);
        return m("_code", ok ? 1 : -5);
    }

    // ---------------------------------------------------------------- timetable and helpers

    /** Start minutes (epoch) of the runs of a line from its terminal, over `days` service days from `day`. */
    private List<Long> runStarts(Line l, LocalDate day, int days) {
        List<Long> out = new ArrayList<>();
        for (int k = 0; k < days; k++, day = day.plusDays(1)) {
            long midnight = day.atStartOfDay(zone).toEpochSecond() / 60;
            for (int t = LocalTime.parse(l.first).toSecondOfDay() / 60; t <= LocalTime.parse(l.last).toSecondOfDay() / 60; t += l.every)
                out.add(midnight + t);
        }
        return out;
    }

    /** Minutes from the run's start to stop index i (index in the H order); R runs the line backwards. */
    private static int offset(Line l, String dir, int i) {
        return dir.equals("H") ? l.minutes.get(i) : l.minutes.get(l.minutes.size() - 1) - l.minutes.get(i);
    }

    private String towards(Line l, String dir) {
        return stops.get(l.stops.get(dir.equals("H") ? l.stops.size() - 1 : 0)).name;
    }

    private Map<String, Object> vehicle(Line l, String dir) {
        return m("name", l.name, "towards", towards(l, dir), "direction", dir, "type", l.type, "barrierFree", true, "realtimeSupported", true);
    }

    private String lineNames(Stop s) {
        StringBuilder sb = new StringBuilder();
        for (Line l : lines) if (l.stops.contains(s.id)) sb.append(sb.length() > 0 ? "," : "").append(l.name);
        return sb.toString();
    }

    private Map<String, Object> stopFeature(Stop s, String time, Map<String, Object> extraAttributes) {
        Map<String, Object> attributes = m("rbl", s.id, "relatedLines", lineNames(s));
        if (extraAttributes != null) attributes.putAll(extraAttributes);
        List<Object> vehicles = new ArrayList<>();
        for (Line l : lines) if (l.stops.contains(s.id)) vehicles.add(m("name", l.name, "type", l.type));
        return m("id", s.id, "type", "Feature", "geometry", point(s.lon, s.lat), "properties", m("name", s.name, "title", s.name,
                "municipality", muni(s.m), "municipalityId", s.m, "type", "stop", "time", time, "attributes", attributes, "vehicleList", vehicles));
    }

    /** A stop by id (diva, rbl) or by name, case-insensitive. */
    private Stop findStop(String key) {
        if (key == null) return null;
        for (Stop s : stops.values()) if (String.valueOf(s.id).equals(key.trim()) || s.name.equalsIgnoreCase(key.trim())) return s;
        return null;
    }

    /** A route end: a stop by id or name, or a position "lon:lat:WGS84" resolved to its nearest stop. */
    private Stop routeEnd(String key) {
        if (key == null || !key.endsWith(":WGS84")) return findStop(key);
        double[] c = coord(key);
        return Collections.min(stops.values(), Comparator.comparingDouble(s -> distance(c[0], c[1], s.lon, s.lat)));
    }

    private String muni(long id) {
        JsonObject o = byId(d.getAsJsonArray("municipalities"), "id", String.valueOf(id));
        return o == null ? null : o.get("title").getAsString();
    }

    private static JsonObject byId(JsonArray array, String key, String value) {
        for (JsonElement e : array) if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static Map<String, Object> point(double lon, double lat) {
        return m("type", "Point", "coordinates", new double[]{lon, lat});
    }

    /** "lon:lat:WGS84" -> {lon, lat}. */
    private static double[] coord(String v) {
        if (v == null) return null;
        String[] p = v.split(":");
        return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
    }

    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A request time (with "+" possibly decoded to " ") as epoch minutes; now if absent or unreadable. */
    private long minute(String ts) {
        if (ts != null) {
            String v = ts.trim().replace(' ', '+');
            try {
                return ZonedDateTime.parse(v, TS).toEpochSecond() / 60;
            } catch (RuntimeException e) {
                try {
                    return OffsetDateTime.parse(v).toEpochSecond() / 60;
                } catch (RuntimeException ignored) {
                    // falls through to now
                }
            }
        }
        return System.currentTimeMillis() / 60000;
    }

    private String fmt(long epochMinute) {
        return Instant.ofEpochSecond(epochMinute * 60).atZone(zone).format(TS);
    }

    /** A map from key/value pairs, in order; null values are left out of the JSON by Gson. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }
}
