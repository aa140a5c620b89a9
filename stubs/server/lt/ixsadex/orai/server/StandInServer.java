package lt.ixsadex.orai.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the two servers the app asks, which can't be had here: the forecast web service
 * (the places list and the forecasts of places) and the map service at /mapsfree (WMS
 * capabilities and GetMap images). Every answer is computed from the request, the clock and the
 * places in places.tsv. JDK only; it listens on localhost.
 * Run: java stubs/server/lt/ixsadex/orai/server/StandInServer.java [port] [places.tsv]
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 18080;
    private static final ZoneId VILNIUS = ZoneId.of("Europe/Vilnius");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final DateTimeFormatter WMS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private static final String[] DIRECTIONS = {"P", "PR", "R", "SR", "S", "SV", "V", "PV"};
    private static final String[] MAP_LAYERS = {"NP2_temperatura", "NP2_debesuotumas_krituliai",
            "NP2_vejo_kryptis_ir_greitis", "NP2_vejo_gusiai", "NP2_radar"};
    private static final Color[] MAP_COLORS = {new Color(229, 57, 53), new Color(30, 136, 229),
            new Color(67, 160, 71), new Color(142, 36, 170), new Color(0, 137, 123)};
    private static final int FORECAST_FRAMES = 48;
    private static final int RADAR_FRAMES = 12;

    private final Map<String, String[]> places = new LinkedHashMap<>();

    public StandInServer(Path placesFile) throws IOException {
        for (String line : Files.readAllLines(placesFile, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] fields = line.split("\t");
                places.put(fields[0], fields);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/places.tsv");
        new StandInServer(file).start(port);
        System.out.println("Stand-in services listening on localhost:" + port);
    }

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/places", exchange -> respond(exchange, 200, "application/json; charset=utf-8",
                placesJson().getBytes(StandardCharsets.UTF_8)));
        server.createContext("/mobileDataService", exchange -> {
            String ids = query(exchange).get("PLACES");
            if (ids == null || ids.isEmpty()) {
                respond(exchange, 400, "text/plain", "places missing".getBytes(StandardCharsets.UTF_8));
            } else {
                respond(exchange, 200, "application/json; charset=utf-8",
                        forecastJson(ids.split(","), ZonedDateTime.now(VILNIUS)).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/mapsfree", exchange -> {
            Map<String, String> query = query(exchange);
            // A WMS server chooses its answer by SERVICE and REQUEST and reports an exception for
            // a request it does not support, but here every request other than GetMap gets the
            // capabilities document.
            if ("GetMap".equalsIgnoreCase(query.get("REQUEST"))) {
                respond(exchange, 200, "image/png", map(query));
            } else {
                respond(exchange, 200, "text/xml; charset=utf-8",
                        capabilities(ZonedDateTime.now(ZoneOffset.UTC)).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq).toUpperCase(Locale.ROOT), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String placesJson() {
        StringBuilder json = new StringBuilder("[");
        for (String[] place : places.values()) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"id\":").append(quote(place[0])).append(",\"name\":").append(quote(place[1]))
                    .append(",\"country\":\"LT\",\"lat\":").append(place[2]).append(",\"lng\":").append(place[3])
                    .append('}');
        }
        return json.append(']').toString();
    }

    /** Known places in the order asked, each with three days of periods and hours. */
    private String forecastJson(String[] ids, ZonedDateTime now) {
        StringBuilder json = new StringBuilder("{\"place\":[");
        ZonedDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
        ZonedDateTime today = now.truncatedTo(ChronoUnit.DAYS);
        boolean first = true;
        for (String id : ids) {
            String[] place = places.get(id);
            if (place == null) {
                continue;
            }
            double lat = Double.parseDouble(place[2]);
            double lng = Double.parseDouble(place[3]);
            json.append(first ? "" : ",").append("{\"placeCode\":").append(quote(id))
                    .append(",\"placeName\":").append(quote(place[1].trim().replace("--", ""))).append(",\"forecastPeriods\":[");
            first = false;
            for (int p = 0; p < 12; p++) {
                ZonedDateTime start = today.plusDays(p / 4).withHour(6 * (p % 4));
                int min = Integer.MAX_VALUE;
                int max = Integer.MIN_VALUE;
                for (int h = 0; h < 6; h++) {
                    int t = temperature(lat, lng, start.plusHours(h));
                    min = Math.min(min, t);
                    max = Math.max(max, t);
                }
                json.append(p == 0 ? "" : ",").append("{\"time\":").append(quote(ISO.format(start)))
                        .append(",\"condition\":").append(quote(condition(lat, lng, start.plusHours(3))))
                        .append(",\"temperatureMin\":").append(min).append(",\"temperatureMax\":").append(max).append('}');
            }
            json.append("],\"forecast\":[");
            for (int h = 0; h < 72; h++) {
                ZonedDateTime time = hour.plusHours(h);
                int temperature = temperature(lat, lng, time);
                String condition = condition(lat, lng, time);
                double noise = noise(lat, lng, time);
                int speed = 1 + (int) (noise * 9);
                double precipitation = isWet(condition) ? (Math.round(noise * 40) + 1) / 10.0 : 0;
                json.append(h == 0 ? "" : ",").append("{\"time\":").append(quote(ISO.format(time)))
                        .append(",\"temperature\":").append(temperature)
                        .append(",\"condition\":").append(quote(condition))
                        .append(",\"feelLike\":").append(temperature - speed / 3)
                        .append(",\"precipitation\":").append(precipitation)
                        .append(",\"windGustGround\":").append(speed + 2 + (int) (noise * 5))
                        .append(",\"windSpeedGround\":").append(speed)
                        .append(",\"windDirectionGround\":")
                        .append(quote(DIRECTIONS[(int) ((lng * 3 + time.toEpochSecond() / 21600) % 8)])).append('}');
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    /** Colder in winter, at night and to the north-west. */
    static int temperature(double lat, double lng, ZonedDateTime time) {
        ZonedDateTime local = time.withZoneSameInstant(VILNIUS);
        double season = -11 * Math.cos(2 * Math.PI * (local.getDayOfYear() - 20) / 365.0);
        double day = 4 * Math.sin(2 * Math.PI * (local.getHour() - 9) / 24.0);
        return (int) Math.round(8 + season + day - (lat - 54.5) * 1.5 + (lng - 23.5) * 0.3);
    }

    /** A repeatable value in [0, 1) for a place and an hour. */
    static double noise(double lat, double lng, ZonedDateTime time) {
        double x = Math.sin(lat * 12.9898 + lng * 78.233 + time.toEpochSecond() / 3600 * 0.37) * 43758.5453;
        return x - Math.floor(x);
    }

    /** One of the app's condition codes: dry, wet by temperature, night codes from 21 to 6. */
    static String condition(double lat, double lng, ZonedDateTime time) {
        double cloud = noise(lat, lng, time.minusHours(time.getHour() % 3));
        int temperature = temperature(lat, lng, time);
        String code;
        if (cloud < 0.2) {
            code = "giedra";
        } else if (cloud < 0.4) {
            code = "mazai_debesuota";
        } else if (cloud < 0.55) {
            code = "debesuota_su_pragiedruliais";
        } else if (cloud < 0.7) {
            code = "debesuota";
        } else if (temperature <= 0) {
            code = cloud < 0.85 ? "nedidelis_sniegas" : "sniegas";
        } else if (temperature <= 2) {
            code = "slapdriba";
        } else {
            code = cloud < 0.85 ? "nedidelis_lietus" : "lietus";
        }
        int hour = time.withZoneSameInstant(VILNIUS).getHour();
        return hour >= 21 || hour < 6 ? code + "_n" : code;
    }

    static boolean isWet(String condition) {
        return condition.contains("lietus") || condition.contains("sniegas") || condition.contains("slapdriba");
    }

    /** Four forecast layers from the last six-hourly run, and the radar's past frames. */
    static String capabilities(ZonedDateTime now) {
        // A WMS 1.3.0 capabilities document also carries Service and Request sections, but this
        // one holds only layer names and their RUN, FORECAST and time dimensions.
        ZonedDateTime run = now.truncatedTo(ChronoUnit.HOURS).minusHours(now.getHour() % 6 + 6);
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < FORECAST_FRAMES; i++) {
            steps.add("PT" + i + "H");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WMS_Capabilities version=\"1.3.0\"><Capability>");
        for (int l = 0; l < 4; l++) {
            xml.append("<Layer><Name>").append(MAP_LAYERS[l]).append("</Name><Dimension name=\"RUN\">")
                    .append(WMS.format(run)).append("</Dimension><Dimension name=\"FORECAST\">")
                    .append(String.join(",", steps)).append("</Dimension></Layer>");
        }
        ZonedDateTime latest = now.truncatedTo(ChronoUnit.MINUTES).minusMinutes(now.getMinute() % 10);
        List<String> frames = new ArrayList<>();
        for (int i = RADAR_FRAMES - 1; i >= 0; i--) {
            frames.add(WMS.format(latest.minusMinutes(10L * i)));
        }
        xml.append("<Layer><Name>NP2_radar</Name><Dimension name=\"time\" default=\"")
                .append(WMS.format(latest)).append("\">").append(String.join(",", frames)).append("</Dimension></Layer>");
        return xml.append("</Capability></WMS_Capabilities>").toString();
    }

    /** A PNG of the asked size in the layer's colour, its shade set by the frame's time. */
    static byte[] map(Map<String, String> query) throws IOException {
        // A WMS GetMap renders the area set by BBOX and CRS in the asked FORMAT, but this stub
        // ignores those parameters and always answers with a PNG of one flat colour.
        int width = Integer.parseInt(query.getOrDefault("WIDTH", "256"));
        int height = Integer.parseInt(query.getOrDefault("HEIGHT", "256"));
        String layer = query.getOrDefault("LAYERS", "").split(",")[0];
        int index = Math.max(0, List.of(MAP_LAYERS).indexOf(layer));
        String time = query.getOrDefault("DIM_FORECAST", query.getOrDefault("TIME", ""));
        float shade = 0.4f + 0.6f * (Math.abs(time.hashCode()) % 16) / 15f;
        Color base = MAP_COLORS[index];
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color((int) (base.getRed() * shade), (int) (base.getGreen() * shade), (int) (base.getBlue() * shade)));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
