/*
 * Stand-in for the ticket shop (Retrofit interfaces in
 * mpo/api/ticketshop/client/api), because the real billing and sign-in service is not reachable here.
 * Profiles are registered by phone number and claimed with an activation code (printed as the "SMS" and
 * readable by tests); orders get a payment page that stays unpaid, so pick-up is refused (409) until a
 * test calls StandInServer.markPaid. There is no HTTP way to mark a payment paid.
 */
package stubs.server;

import static stubs.server.StandInServer.GSON;
import static stubs.server.Transit.m;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Profiles, orders and issued tickets exist only in this object's memory, so they are gone when
 * the server stops; a pick-up builds its tickets once and then returns those same tickets on every
 * later pick-up of that order.
 */
final class TicketShop {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    static final class Profile { String countryCode, phone, code, profileId, username, password; boolean claimed; }

    static final class Order {
        String ref, orderId, travelDocumentId, profileId, agreement;
        final List<JsonObject> products = new ArrayList<>();
        volatile boolean paid;
        Map<String, Object> tickets;
    }

    private final JsonArray groups;
    private final ZoneId zone;
    private final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();

    TicketShop(JsonObject data) {
        groups = data.getAsJsonArray("productGroups");
        zone = ZoneId.of(data.get("timeZone").getAsString());
    }

    boolean markPaid(String paymentOrOrderId) {
        for (Order o : orders.values())
            if (o.ref.equals(paymentOrOrderId) || o.orderId.equals(paymentOrOrderId)) return o.paid = true;
        return false;
    }

    String activationCode(String countryCode, String phoneNumber) {
        Profile p = profiles.get(digits(countryCode) + "|" + phone(phoneNumber));
        return p == null ? null : p.code;
    }

    StandInServer.Reply handle(StandInServer.Req r, String call, String base) {
        String shop = base + "/ticketShop/v1/";
        if (call.equals("webform/paymentCredentials")) call = "paymentCredentials"; // the app asks beside its web form
        if (call.equals("registerProfile")) return register(r.p("countryCode"), r.p("phoneNumber"));
        if (call.equals("claimProfile")) return claim(GSON.fromJson(r.body, JsonObject.class));
        if (call.equals("serverTime")) return StandInServer.Reply.json(200, ZonedDateTime.now(zone).format(ISO));
        if (call.startsWith("return/")) return html(200, "Zahlung: " + call.substring(7));
        if (call.startsWith("webform/")) return form(call.substring(8).replace(".js", ""), call.endsWith(".js"));
        if (call.startsWith("pay/")) {
            Order o = orders.get(call.substring(4));
            if (o == null) return html(410, "Unbekannte Zahlung");
            return o.paid ? new StandInServer.Reply(302, "text/html", (shop + "return/ok").getBytes(StandardCharsets.UTF_8), "no-store")
                    : html(200, "Zahlung ausstehend: Die Zahlung " + o.ref + " ist noch nicht bestätigt.");
        }
        Profile p = auth(r.header("x-credentials"));
        if (p == null) return StandInServer.Reply.text(403, "text/plain", "credentials missing or wrong");
        JsonObject body = r.method.equals("POST") ? GSON.fromJson(r.body, JsonObject.class) : null;
        if (call.equals("availableTickets")) {
            JsonArray out = groups.deepCopy();
            if ("true".equals(r.p("groupsOnly"))) for (JsonElement g : out) g.getAsJsonObject().remove("products");
            return StandInServer.Reply.json(200, out);
        }
        if (call.matches("profile/[^/]+/buyTickets")) {
            if (!call.split("/")[1].equals(p.profileId)) return StandInServer.Reply.text(403, "text/plain", "not your profile");
            return buy(p, body, shop);
        }
        String ref = body == null ? null : body.has("paymentReference") ? body.get("paymentReference").getAsString()
                : body.has("url") ? body.get("url").getAsString().replaceAll(".*/webform/|\\.js$", "") : null;
        Order o = ref == null ? null : orders.get(ref);
        if (o == null) return StandInServer.Reply.text(410, "text/plain", "unknown payment reference");
        if (!o.profileId.equals(p.profileId)) return StandInServer.Reply.text(403, "text/plain", "not your order");
        switch (call) {
            case "paymentCredentials": return form(o.ref, false);
            case "initiatePayment": return StandInServer.Reply.text(200, "text/plain", shop + "pay/" + o.ref);
            case "profile/pickupTickets":
                if (!o.paid) return StandInServer.Reply.text(409, "text/plain", "payment " + o.ref + " is not paid");
                synchronized (o) {
                    if (o.tickets == null) o.tickets = tickets(o, body);
                }
                return StandInServer.Reply.json(200, o.tickets);
            default: return null;
        }
    }

    private StandInServer.Reply register(String countryCode, String phoneNumber) {
        String cc = digits(countryCode), nr = phone(phoneNumber);
        if (cc.isEmpty() || cc.length() > 3 || nr.length() < 5 || nr.length() > 13)
            return StandInServer.Reply.text(400, "text/plain", "invalid phone number");
        Profile p = new Profile();
        p.countryCode = cc;
        p.phone = nr;
        p.code = String.format("%06d", random.nextInt(1000000));
        profiles.put(cc + "|" + nr, p);
        System.out.println("stand-in SMS to +" + cc + nr + ": activation code " + p.code);
        return StandInServer.Reply.json(200, m("normalizedCountryCode", "+" + cc, "normalizedPhoneNumber", nr));
    }

    private StandInServer.Reply claim(JsonObject req) {
        JsonObject number = req == null ? null : req.getAsJsonObject("normalizedPhoneNumber");
        Profile p = number == null ? null : profiles.get(digits(number.get("normalizedCountryCode").getAsString()) + "|"
                + phone(number.get("normalizedPhoneNumber").getAsString()));
        if (p == null || !req.has("generatedPassword")) return StandInServer.Reply.text(400, "text/plain", "phone number not registered");
        if (p.claimed) return StandInServer.Reply.text(403, "text/plain", "profile already claimed");
        if (!req.has("activationCode") || !p.code.equals(req.get("activationCode").getAsString().trim()))
            return StandInServer.Reply.text(409, "text/plain", "wrong activation code");
        p.claimed = true;
        p.password = req.get("generatedPassword").getAsString();
        p.profileId = "P" + ids.incrementAndGet();
        p.username = "+" + p.countryCode + p.phone;
        return StandInServer.Reply.json(200, m("profileId", p.profileId, "username", p.username));
    }

    /** x-credentials: base64(user):base64(password) of a claimed profile. */
    private Profile auth(String credentials) {
        if (credentials == null || !credentials.contains(":")) return null;
        String[] parts = credentials.split(":", 2);
        try {
            String user = new String(Base64.getMimeDecoder().decode(parts[0]), StandardCharsets.UTF_8);
            String password = new String(Base64.getMimeDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            for (Profile p : profiles.values())
                if (p.claimed && user.equals(p.username) && password.equals(p.password)) return p;
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    /** Order {productIds: one id per ticket, paymentReference: a stored agreement of this profile, or none for a new card}. */
    private StandInServer.Reply buy(Profile p, JsonObject body, String shop) {
        Order o = new Order();
        if (body != null && body.has("productIds")) for (JsonElement id : body.getAsJsonArray("productIds")) {
            JsonObject product = product(id.getAsString());
            if (product == null) return StandInServer.Reply.text(400, "text/plain", "unknown product " + id);
            o.products.add(product);
        }
        if (o.products.isEmpty()) return StandInServer.Reply.text(400, "text/plain", "no product in the order");
        o.agreement = body.has("paymentReference") && !body.get("paymentReference").isJsonNull() ? body.get("paymentReference").getAsString() : null;
        Order earlier = o.agreement == null ? null : orders.get(o.agreement);
        if (o.agreement != null && (earlier == null || !earlier.profileId.equals(p.profileId)))
            return StandInServer.Reply.text(400, "text/plain", "unknown payment agreement");
        long id = ids.incrementAndGet();
        o.ref = "PAY" + id;
        o.orderId = "ORD" + id;
        o.travelDocumentId = "TD" + id;
        o.profileId = p.profileId;
        orders.put(o.ref, o);
        return StandInServer.Reply.json(200, m("paymentReference", o.ref, "travelDocumentId", o.travelDocumentId,
                "webFormUrl", shop + "webform/" + o.ref, "javaScriptUrl", shop + "webform/" + o.ref + ".js"));
    }

    private JsonObject product(String id) {
        for (JsonElement g : groups)
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("products"))
                if (p.getAsJsonObject().get("id").getAsString().equals(id)) return p.getAsJsonObject();
        return null;
    }

    private Map<String, Object> tickets(Order o, JsonObject pickup) {
        double total = 0, vat = 0;
        int minutes = 0;
        for (JsonObject p : o.products) {
            total += p.getAsJsonObject("price").get("total").getAsDouble();
            vat += p.getAsJsonObject("price").get("vatAmount").getAsDouble();
            minutes = Math.max(minutes, p.get("validityInMinutes").getAsInt());
        }
        JsonObject first = o.products.get(0).getAsJsonObject("price");
        int w = pickup.has("pixelWidth") ? Math.min(1000, pickup.get("pixelWidth").getAsInt()) : 500;
        int h = pickup.has("pixelHeight") ? Math.min(1000, pickup.get("pixelHeight").getAsInt()) : 500;
        ZonedDateTime now = ZonedDateTime.now(zone);
        return m("orderId", o.orderId, "paymentReference", o.agreement != null ? o.agreement : o.ref, "travelDocumentId", o.travelDocumentId,
                "price", m("currency", first.get("currency").getAsString(), "total", Math.round(total * 100) / 100.0,
                        "vatPercentage", first.get("vatPercentage").getAsDouble(), "vatAmount", Math.round(vat * 100) / 100.0),
                "validFrom", now.format(ISO), "validTo", now.plusMinutes(minutes).format(ISO), "serverTimestamp", now.format(ISO),
                "products", o.products, "qrCode", Base64.getEncoder().encodeToString(StandInServer.png(w, h, 0x000000)),
                "qrCodeMediaType", "image/png",
                "visualInspectionAnimation", Base64.getEncoder().encodeToString(StandInServer.png(w, h / 4, 0x2E7D32)),
                "visualInspectionAnimationMediaType", "image/png");
    }

    /** The card form (or its script): "paying" only logs success::<code>, the payment itself stays unpaid. */
    private StandInServer.Reply form(String ref, boolean script) {
        String js = "function pay(){console.log('success::CARD-" + ref + "');}";
        return script ? StandInServer.Reply.text(200, "application/javascript", js)
                : StandInServer.Reply.text(200, "text/html", "<html><head><script>" + js + "</script></head><body><h3>Zahlung "
                        + ref + "</h3><p>Kartennummer <input name=card></p><button onclick=pay()>Bezahlen</button></body></html>");
    }

    private static StandInServer.Reply html(int code, String text) {
        return StandInServer.Reply.text(code, "text/html", "<html><body><p>" + text + "</p></body></html>");
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "").replaceFirst("^00", "");
    }

    private static String phone(String s) {
        return digits(s).replaceFirst("^0+", "");
    }
}
