package com.talvofen.speedcam.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's POI database server: the list of countries whose POI files can be
 * downloaded, the zipped POI file of each country (built from the POIs it was given), the online
 * POIs (hazards) it was given, and the requests that send the user's new, edited, deleted and rated
 * POIs and online POIs, which it keeps for reading.
 */
public final class PoiRoutes {

    /** What the server offers and what it was sent; shared by every server started. */
    public static final Data DATA = new Data();

    private PoiRoutes() {
    }

    public static void register(StubServer s) {
        s.route("/poi/countries", PoiRoutes::countries);
        s.route("/poi-data", PoiRoutes::poiFile);
        for (String action : new String[]{"add", "edit", "delete", "rate"}) {
            s.route("/poi/" + action, exchange -> received(exchange, "poi/" + action));
        }
        s.route("/device/info", exchange -> received(exchange, "device/info"));
        s.route("/online-poi/list", PoiRoutes::onlinePois);
        for (String action : new String[]{"add", "rate"}) {
            s.route("/online-poi/" + action, exchange -> received(exchange, "online-poi/" + action));
        }
    }

    /** One POI of a country's file. */
    public static final class Poi {
        final long id;
        final double lat;
        final double lon;
        final int type;
        final int speedLimit;
        final int dirType;
        final int direction;
        final long updateTime;

        public Poi(long id, double lat, double lon, int type, int speedLimit, int dirType, int direction, long updateTime) {
            this.id = id;
            this.lat = lat;
            this.lon = lon;
            this.type = type;
            this.speedLimit = speedLimit;
            this.dirType = dirType;
            this.direction = direction;
            this.updateTime = updateTime;
        }
    }

    private static final class Country {
        final String name;
        final long lastUpdateTime;
        final List<Poi> pois;

        Country(String name, long lastUpdateTime, List<Poi> pois) {
            this.name = name;
            this.lastUpdateTime = lastUpdateTime;
            this.pois = pois;
        }
    }

    public static final class Data {
        private final Map<String, Country> countries = new LinkedHashMap<>();
        private final Map<String, List<String>> received = new LinkedHashMap<>();
        private volatile int fileStatus = 200;
        private String onlinePoisJson = "[]";

        public synchronized void reset() {
            countries.clear();
            received.clear();
            fileStatus = 200;
            onlinePoisJson = "[]";
        }

        /** The online POIs (a JSON array of OnlinePoi) the server answers around any point. */
        public synchronized void setOnlinePoisJson(String json) {
            onlinePoisJson = json;
        }

        /** Offers a country's POI file; code is the ISO code, as the app names the file. */
        public synchronized void addCountry(String code, String name, long lastUpdateTime, List<Poi> pois) {
            countries.put(code.toLowerCase(Locale.ROOT), new Country(name, lastUpdateTime, new ArrayList<>(pois)));
        }

        /** The HTTP status the POI files are answered with; anything but 200 sends no file. */
        public void setFileStatus(int status) {
            this.fileStatus = status;
        }

        /** The JSON bodies the app sent to an end point (e.g. "poi/add"), oldest first. */
        public synchronized List<String> received(String endPoint) {
            return new ArrayList<>(received.getOrDefault(endPoint, new ArrayList<>()));
        }

        synchronized void record(String endPoint, String body) {
            received.computeIfAbsent(endPoint, k -> new ArrayList<>()).add(body);
        }

        synchronized String countriesJson() {
            StringBuilder sb = new StringBuilder("{\"countries\":[");
            boolean first = true;
            for (Map.Entry<String, Country> e : countries.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                Country c = e.getValue();
                sb.append("{\"countryCode\":\"").append(e.getKey())
                        .append("\",\"countryName\":\"").append(c.name.replace("\"", "\\\""))
                        .append("\",\"poiCount\":").append(c.pois.size())
                        .append(",\"lastUpdateTime\":").append(c.lastUpdateTime).append('}');
            }
            return sb.append("]}").toString();
        }

        /** The country's POI file zipped as the app unpacks it: Speedcam_<code>.txt, null if unknown. */
        synchronized byte[] zippedFile(String code) throws IOException {
            Country c = countries.get(code);
            if (c == null) {
                return null;
            }
            StringBuilder text = new StringBuilder("#").append(c.lastUpdateTime).append('\n');
            for (Poi p : c.pois) {
                text.append(p.id).append(',').append(p.lat).append(',').append(p.lon).append(',')
                        .append(p.type).append(',').append(p.speedLimit).append(',').append(p.dirType)
                        .append(',').append(p.direction).append(',').append(p.updateTime).append('\n');
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("Speedcam_" + code + ".txt"));
                zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        }
    }

    private static void countries(HttpExchange exchange) throws IOException {
        StubServer.sendJson(exchange, 200, DATA.countriesJson());
    }

    /** GET or HEAD /poi-data/sc_v88_<code>.zip */
    private static void poiFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] zip = null;
        if (name.startsWith("sc_v88_") && name.endsWith(".zip")) {
            zip = DATA.zippedFile(name.substring("sc_v88_".length(), name.length() - ".zip".length()));
        }
        int status = DATA.fileStatus != 200 ? DATA.fileStatus : (zip == null ? 404 : 200);
        if (status != 200 || "HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        StubServer.send(exchange, 200, "application/zip", zip);
    }

    private static void onlinePois(HttpExchange exchange) throws IOException {
        String json;
        synchronized (DATA) {
            json = DATA.onlinePoisJson;
        }
        StubServer.sendJson(exchange, 200, json);
    }

    private static void received(HttpExchange exchange, String endPoint) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.sendJson(exchange, 405, "{}");
            return;
        }
        DATA.record(endPoint, StubServer.body(exchange));
        StubServer.sendJson(exchange, 200, "{}");
    }
}
