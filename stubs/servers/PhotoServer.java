// Stand-in for the photo site's server (unsplash.com's napi topic pages and its image hosts), which can't be had
// here: an HTTPS server on this machine that holds the photos it is given, answers a topic page's page and per_page
// with that slice as the JSON array the app reads, and serves each photo as a PNG of its size and colour. Its
// certificate is made by okhttp-tls; start() makes this JVM trust it, as a phone trusts a real server's. The app
// reaches it when the system property launcher.photos.server holds the origin that start() returns.
package servers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class PhotoServer {

    private static class Photo {
        final String id;
        final int width, height, color;

        Photo(String id, int width, int height, int color) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.color = color;
        }
    }

    private final List<Photo> photos = new ArrayList<>();
    private HttpsServer server;
    private String origin;
    private SSLSocketFactory trusted;

    /** Adds a photo of width x height pixels in one ARGB colour. */
    public synchronized void add(String id, int width, int height, int color) {
        photos.add(new Photo(id, width, height, color));
    }

    /** Starts serving on a free port of this machine and returns its origin, https://localhost:port. */
    public String start() throws IOException {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build();
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverCertificates.sslContext()));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/napi/topics/wallpapers/photos", this::page);
        server.createContext("/photos/", this::photo);
        server.start();
        trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        origin = "https://localhost:" + server.getAddress().getPort();
        return origin;
    }

    /** Stops serving; the JVM trusts again what it trusted before start(). */
    public void stop() {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
    }

    private void page(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        int page, perPage;
        try {
            page = Integer.parseInt(query.getOrDefault("page", "1"));
            perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "bad page or per_page".getBytes());
            return;
        }
        List<Map<String, Object>> slice = new ArrayList<>();
        synchronized (this) {
            int from = Math.max(0, (page - 1) * perPage);
            for (int i = from; i < Math.min(photos.size(), from + perPage); i++) {
                Photo photo = photos.get(i);
                String url = origin + "/photos/" + photo.id;
                // Only thumb and small are given, unlike Unsplash, whose urls also hold raw, full
                // and regular, and whose photos carry more fields, such as user.
                Map<String, Object> urls = new LinkedHashMap<>();
                urls.put("thumb", url + "?w=200");
                urls.put("small", url + "?w=400");
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", photo.id);
                item.put("width", photo.width);
                item.put("height", photo.height);
                item.put("urls", urls);
                item.put("links", Map.of("download", url + "/download"));
                slice.add(item);
            }
        }
        send(exchange, 200, "application/json", new Gson().toJson(slice).getBytes("UTF-8"));
    }

    private void photo(HttpExchange exchange) throws IOException {
        // Only the first segment names the photo, so the download link gives the same PNG with 200
        // here, where Unsplash's download link redirects to the image file.
        String id = exchange.getRequestURI().getPath().substring("/photos/".length()).split("/")[0];
        Photo found = null;
        synchronized (this) {
            for (Photo photo : photos) if (photo.id.equals(id)) found = photo;
        }
        if (found == null) {
            send(exchange, 404, "text/plain", ("no photo " + id).getBytes());
            return;
        }
        // The w of a thumb or small URL is ignored: the PNG always has the photo's full size,
        // unlike Unsplash's image host, which scales it to w.
        BufferedImage image = new BufferedImage(found.width, found.height, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = new int[found.width * found.height];
        java.util.Arrays.fill(pixels, found.color);
        image.setRGB(0, 0, found.width, found.height, pixels, 0, found.width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
