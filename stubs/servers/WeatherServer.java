// Stand-in for the weather service (api.weather.example), which a test cannot reach: an HTTP server on this machine
// that answers /weather?lat=&lon= with the reading it holds for the nearest place it was given, as JSON
// {"temperature": degrees, "condition": word}; 404 while it holds none, 400 without a place. The system property
// launcher.weather.server points the weather URL at it.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeatherServer implements AutoCloseable {

    private static class Reading {
        final double lat, lon, temperature;
        final String condition;

        Reading(double lat, double lon, double temperature, String condition) {
            this.lat = lat;
            this.lon = lon;
            this.temperature = temperature;
            this.condition = condition;
        }
    }

    private final List<Reading> readings = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public WeatherServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/weather", this::answer);
        server.start();
    }

    /** The base URL for launcher.weather.server. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Holds the weather at a place: degrees Celsius and a condition word such as "Clouds". */
    public void reading(double lat, double lon, double temperature, String condition) {
        readings.add(new Reading(lat, lon, temperature, condition));
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            send(exchange, 400, "{\"error\":\"lat and lon are needed\"}");
            return;
        }
        Reading nearest = null;
        for (Reading reading : readings) {
            if (nearest == null || distance(reading, lat, lon) < distance(nearest, lat, lon)) {
                nearest = reading;
            }
        }
        if (nearest == null) {
            send(exchange, 404, "{\"error\":\"no reading\"}");
        } else {
            send(exchange, 200, String.format(Locale.ROOT, "{\"temperature\":%s,\"condition\":\"%s\"}",
                    nearest.temperature, nearest.condition));
        }
    }

    private static double distance(Reading reading, double lat, double lon) {
        return Math.hypot(reading.lat - lat, reading.lon - lon);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
