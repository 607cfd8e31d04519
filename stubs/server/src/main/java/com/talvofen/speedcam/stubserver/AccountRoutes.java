package com.talvofen.speedcam.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's account servers: the secure token, user sign-up and profile sync, the
 * leaderboard, promo codes and coin purchases. Users, tokens, codes and purchases live in memory.
 * Every call but the token one needs a token this server issued; calls made for a user are signed
 * with it (HMAC-SHA256 of the user's id, or of the promo code and platform).
 */
public final class AccountRoutes {

    private static final long TOKEN_LIFETIME_MS = 24L * 60 * 60 * 1000;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final Map<StubServer, AccountRoutes> BY_SERVER = new WeakHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> inventories = new HashMap<>();
    private final Map<String, String> promoCodes = new HashMap<>();
    private final Map<String, String> promoCodesUsedBy = new HashMap<>();

    static void register(StubServer s) {
        AccountRoutes routes = new AccountRoutes();
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, routes);
        }
        s.route("/token", routes::token);
        s.route("/user/signup", ex -> routes.saveUser(ex, true));
        s.route("/user/update", ex -> routes.saveUser(ex, false));
        s.route("/user/profile", routes::profile);
        s.route("/leaderboard", routes::leaderboard);
        s.route("/promo/activate", routes::activatePromo);
        s.route("/coins/purchase", routes::purchase);
        s.route("/coins/inventories", routes::inventories);
    }

    /** The promo codes a server accepts are issued by its operator, here the caller. */
    public static void addPromoCode(StubServer s, String code, String promoType) {
        AccountRoutes routes;
        synchronized (BY_SERVER) {
            routes = BY_SERVER.get(s);
        }
        synchronized (routes) {
            routes.promoCodes.put(code, promoType);
        }
    }

    /** Sets a user's rating, as the server's moderation does for reviewed points. */
    public static void setRating(StubServer s, String firebaseId, int rating) {
        AccountRoutes routes;
        synchronized (BY_SERVER) {
            routes = BY_SERVER.get(s);
        }
        synchronized (routes) {
            routes.users.get(firebaseId).addProperty("rating", rating);
        }
    }

    // ---- token

    private synchronized void token(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            error(ex, 405, "POST only");
            return;
        }
        JsonObject req = parse(ex);
        if (req == null || isBlank(req, "appVersion") || isBlank(req, "platform")) {
            error(ex, 400, "appVersion and platform are required");
            return;
        }
        byte[] raw = new byte[24];
        random.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) {
            token.append(String.format("%02x", b));
        }
        long expires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        tokens.put(token.toString(), expires);
        JsonObject res = new JsonObject();
        res.addProperty("token", token.toString());
        res.addProperty("expired", expires);
        StubServer.sendJson(ex, 200, res.toString());
    }

    /** The caller's valid token, or null after answering 401. */
    private String checkToken(HttpExchange ex, String signedData) throws IOException {
        String token = ex.getRequestHeaders().getFirst("X-Token");
        Long expires = token == null ? null : tokens.get(token);
        if (expires == null || expires < System.currentTimeMillis()) {
            error(ex, 401, "invalid token");
            return null;
        }
        if (signedData != null) {
            String signature = ex.getRequestHeaders().getFirst("X-Signature");
            if (signature == null || !signature.equals(hmac(signedData, token))) {
                error(ex, 401, "invalid signature");
                return null;
            }
        }
        return token;
    }

    // ---- users

    private synchronized void saveUser(HttpExchange ex, boolean signUp) throws IOException {
        JsonObject req = parse(ex);
        if (req == null || isBlank(req, "firebaseId")) {
            error(ex, 400, "firebaseId is required");
            return;
        }
        String id = req.get("firebaseId").getAsString();
        if (checkToken(ex, id) == null) return;
        JsonObject user = users.get(id);
        if (user == null) {
            if (!signUp) {
                error(ex, 404, "unknown user");
                return;
            }
            user = new JsonObject();
            user.addProperty("firebaseId", id);
            user.addProperty("displayedName", string(req, "displayedName"));
            user.addProperty("email", string(req, "email"));
            // a user without a photo has none (null), not an empty address
            copy(req, user, "photoUrl");
            user.addProperty("rating", 0);
            user.addProperty("canEditPois", false);
            user.addProperty("canDeletePois", false);
            user.addProperty("disabled", false);
            user.addProperty("trusted", false);
            JsonObject coins = new JsonObject();
            coins.addProperty("totalCoins", 0);
            coins.addProperty("spendCoins", 0);
            coins.addProperty("lastEarned", 0);
            user.add("coins", coins);
            users.put(id, user);
        } else if (!signUp) {
            // a profile change from the app: its name, country and settings, and coins earned
            copy(req, user, "displayedName");
            copy(req, user, "countryCode");
            copy(req, user, "userSettings");
            if (req.has("coins") && req.get("coins").isJsonObject()) {
                JsonObject coins = user.getAsJsonObject("coins");
                JsonObject sent = req.getAsJsonObject("coins");
                coins.addProperty("totalCoins", sent.get("totalCoins").getAsInt());
                coins.addProperty("lastEarned", sent.get("lastEarned").getAsInt());
            }
        }
        for (String key : new String[]{"token", "deviceId", "fcm", "appVer", "timeZoneOffsetMs", "timeZoneOffsetHours"}) {
            copy(req, user, key);
        }
        StubServer.sendJson(ex, 200, user.toString());
    }

    private synchronized void profile(HttpExchange ex) throws IOException {
        if (checkToken(ex, null) == null) return;
        JsonObject req = parse(ex);
        JsonObject user = req == null || isBlank(req, "firebaseId") ? null : users.get(req.get("firebaseId").getAsString());
        if (user == null || !string(req, "token").equals(string(user, "token"))) {
            error(ex, 401, "unknown user");
            return;
        }
        StubServer.sendJson(ex, 200, user.toString());
    }

    // ---- leaderboard

    private synchronized void leaderboard(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String type = q.getOrDefault("type", "TOP");
        if (checkToken(ex, type) == null) return;
        int from = Math.max(0, parseInt(q.get("from"), 0));
        int portion = Math.max(1, parseInt(q.get("portion"), 50));
        JsonObject me = q.get("userId") == null ? null : users.get(q.get("userId"));

        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject u : users.values()) {
            if ("MY_COUNTRY_TOP".equals(type)) {
                if (me == null || string(me, "countryCode").isEmpty()
                        || !string(me, "countryCode").equals(string(u, "countryCode"))) continue;
            }
            ranked.add(u);
        }
        ranked.sort(Comparator.comparingInt((JsonObject u) -> -u.get("rating").getAsInt())
                .thenComparing(u -> string(u, "displayedName")));
        if ("MY_TOP".equals(type)) {
            if (me == null) {
                error(ex, 401, "sign in first");
                return;
            }
            // the page of the ranking that has the user in its middle
            from = Math.max(0, Math.min(ranked.indexOf(me) - portion / 2, ranked.size() - portion));
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(ranked.size(), from + portion); i++) {
            JsonObject u = ranked.get(i);
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"firebaseId", "displayedName", "photoUrl", "rating", "countryCode"}) {
                copy(u, entry, key);
            }
            list.add(entry);
        }
        JsonObject res = new JsonObject();
        res.add("list", list);
        StubServer.sendJson(ex, 200, res.toString());
    }

    // ---- promo codes

    private synchronized void activatePromo(HttpExchange ex) throws IOException {
        JsonObject req = parse(ex);
        String code = req == null ? "" : string(req, "promoCode");
        String token = checkToken(ex, code + "Android");
        if (token == null) return;
        String type = promoCodes.get(code);
        JsonObject res = new JsonObject();
        if (type == null) {
            res.addProperty("error", "Promo code " + code + " is not valid");
            StubServer.sendJson(ex, 400, res.toString());
        } else if (promoCodesUsedBy.containsKey(code) && !promoCodesUsedBy.get(code).equals(token)) {
            res.addProperty("error", "Promo code " + code + " was already used");
            StubServer.sendJson(ex, 400, res.toString());
        } else {
            promoCodesUsedBy.put(code, token);
            res.addProperty("type", type);
            StubServer.sendJson(ex, 200, res.toString());
        }
    }

    // ---- coins

    /** The signed-in user the coin call is made for, or null after answering 401. */
    private JsonObject coinUser(HttpExchange ex) throws IOException {
        String id = ex.getRequestHeaders().getFirst("X-User-Id");
        if (checkToken(ex, id == null ? "" : id) == null) return null;
        JsonObject user = id == null ? null : users.get(id);
        String userToken = ex.getRequestHeaders().getFirst("X-User-Token");
        if (user == null || userToken == null || !userToken.equals(string(user, "token"))) {
            error(ex, 401, "sign in first");
            return null;
        }
        return user;
    }

    private synchronized void purchase(HttpExchange ex) throws IOException {
        JsonObject user = coinUser(ex);
        if (user == null) return;
        JsonObject req = parse(ex);
        String type = req == null ? "" : string(req, "type");
        int cost;
        long duration;
        switch (type) {
            case "ENABLE_VOICE_NOTIFICATION": cost = 10; duration = DAY_MS; break;
            case "DISABLE_ADS_24": cost = 15; duration = DAY_MS; break;
            case "DISABLE_ADS_WEEK": cost = 100; duration = 7 * DAY_MS; break;
            case "INCREASE_MY_RATING_1": cost = 10; duration = 0; break;
            default:
                purchaseError(ex, 1, 400, "Unknown inventory " + type);
                return;
        }
        JsonObject coins = user.getAsJsonObject("coins");
        int total = coins.get("totalCoins").getAsInt();
        if (total < cost) {
            purchaseError(ex, 2, 402, "Not enough coins: " + type + " costs " + cost + ", you have " + total);
            return;
        }
        coins.addProperty("totalCoins", total - cost);
        coins.addProperty("spendCoins", coins.get("spendCoins").getAsInt() + cost);
        String id = user.get("firebaseId").getAsString();
        long now = System.currentTimeMillis();
        JsonObject inventory = new JsonObject();
        inventory.addProperty("id", UUID.randomUUID().toString());
        inventory.addProperty("user_id", id);
        inventory.addProperty("type", type);
        inventory.addProperty("start_date", now);
        if (duration > 0) {
            inventory.addProperty("end_date", now + duration);
        } else {
            user.addProperty("rating", user.get("rating").getAsInt() + 1);
        }
        inventory.addProperty("active", true);
        inventories.computeIfAbsent(id, k -> new ArrayList<>()).add(inventory);
        StubServer.sendJson(ex, 200, inventory.toString());
    }

    private synchronized void inventories(HttpExchange ex) throws IOException {
        JsonObject user = coinUser(ex);
        if (user == null) return;
        long now = System.currentTimeMillis();
        JsonArray data = new JsonArray();
        for (JsonObject inv : inventories.getOrDefault(user.get("firebaseId").getAsString(), new ArrayList<>())) {
            JsonObject copy = inv.deepCopy();
            copy.addProperty("active", !inv.has("end_date") || inv.get("end_date").getAsLong() > now);
            data.add(copy);
        }
        JsonObject res = new JsonObject();
        res.add("data", data);
        StubServer.sendJson(ex, 200, res.toString());
    }

    private static void purchaseError(HttpExchange ex, int code, int httpCode, String message) throws IOException {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("httpCode", httpCode);
        res.addProperty("message", message);
        StubServer.sendJson(ex, httpCode, res.toString());
    }

    // ---- helpers

    private static JsonObject parse(HttpExchange ex) throws IOException {
        try {
            JsonElement e = JsonParser.parseString(StubServer.body(ex));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject res = new JsonObject();
        res.addProperty("error", message);
        StubServer.sendJson(ex, status, res.toString());
    }

    private static boolean isBlank(JsonObject o, String key) {
        return string(o, key).trim().isEmpty();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void copy(JsonObject from, JsonObject to, String key) {
        if (from.has(key) && !from.get(key).isJsonNull()) {
            to.add(key, from.get(key).deepCopy());
        }
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String hmac(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
