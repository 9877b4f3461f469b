// Stand-in for the RSS feeds' hosts, which a test cannot reach: an HTTP server on this machine that renders, for the
// feed its path names (the feed URL's host, then its path: /news.yahoo.com/rss), RSS 2.0 of the items it was given,
// and answers 404 for a feed it does not hold. The system property launcher.feed.server points the feed URLs at it.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RssFeedServer implements AutoCloseable {

    /** One item of a feed. */
    public static class Item {
        final String title, link, description, image;

        public Item(String title, String link, String description, String image) {
            this.title = title;
            this.link = link;
            this.description = description;
            this.image = image;
        }
    }

    private final Map<String, List<Item>> feeds = new ConcurrentHashMap<>();
    private final HttpServer server;

    public RssFeedServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The base URL for launcher.feed.server. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Holds the items of the feed at url, e.g. https://news.yahoo.com/rss. */
    public void feed(String url, List<Item> items) {
        feeds.put(url.substring(url.indexOf("://") + 3), items);
    }

    private void answer(HttpExchange exchange) throws IOException {
        List<Item> items = feeds.get(exchange.getRequestURI().getPath().substring(1));
        if (items == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // The channel has no title, link or description, which RSS 2.0 requires of every channel,
        // and items carry no pubDate or guid.
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>");
        for (Item item : items) {
            rss.append("<item><title>").append(escape(item.title)).append("</title><link>")
                    .append(escape(item.link)).append("</link><description>").append(escape(item.description))
                    .append("</description><media:content url=\"").append(escape(item.image))
                    .append("\" medium=\"image\"/></item>");
        }
        byte[] body = rss.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
