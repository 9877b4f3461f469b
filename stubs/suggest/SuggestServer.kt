// Stand-in for the search suggestion host that SearchResultsRepository asks (suggestqueries.google.com), which
// can't be had here: a small HTTP server on this machine that answers GET /complete/search?q=... the way that host
// does, with the JSON array [query, [phrases]], the phrases being those of the corpus it is given that start with
// the query (case ignored), in the corpus's order. The system property launcher.suggest.host points the app at it.
package suggest

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.json.JSONArray

class SuggestServer(private val corpus: List<String>) : Closeable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/complete/search", ::answer)
        start()
    }

    /** The value for launcher.suggest.host: this server's address. */
    val host: String get() = "http://127.0.0.1:${server.address.port}"

    private fun answer(exchange: HttpExchange) = exchange.use {
        val query = query(it.requestURI.rawQuery.orEmpty(), "q")
        // Parameters other than q, such as client, are ignored here, while the real host picks the
        // answer's format by client.
        val body = JSONArray(listOf(query, JSONArray(corpus.filter { p -> p.startsWith(query, true) })))
            .toString().toByteArray()
        it.responseHeaders.set("Content-Type", "application/json; charset=UTF-8")
        it.sendResponseHeaders(200, body.size.toLong())
        it.responseBody.write(body)
    }

    /** A parameter of the query string, decoded. */
    private fun query(rawQuery: String, name: String): String = rawQuery.split("&")
        .map { it.split("=", limit = 2) }
        .firstOrNull { it[0] == name }
        ?.getOrElse(1) { "" }
        ?.let { URLDecoder.decode(it, "UTF-8") } ?: ""

    override fun close() = server.stop(0)
}
