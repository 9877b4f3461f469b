// Stand-in for the search suggestion host that SearchResultsRepository asks (suggestqueries.google.com), which
// can't be had here: a small HTTP server on this machine that answers GET /complete/search?q=... the way that host
// does, with the JSON array [query, [phrases]], the phrases being those of the corpus it is given that start with
// the query (case ignored), in the corpus's order. The system property launcher.suggest.host points the app at it.
package suggest

import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URLDecoder
import kotlin.concurrent.thread
import org.json.JSONArray

class SuggestServer(private val corpus: List<String>) : Closeable {

    private val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())

    /** The value for launcher.suggest.host: this server's address. */
    val host: String get() = "http://127.0.0.1:${socket.localPort}"

    init {
        thread(isDaemon = true, name = "suggest-server") {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: Exception) { break }
                runCatching { client.use {
                    val reader = it.getInputStream().bufferedReader()
                    val target = reader.readLine()?.split(" ")?.getOrNull(1) ?: return@use
                    while (!reader.readLine().isNullOrEmpty()) { /* skip the headers */ }
                    val (status, body) = if (target.substringBefore('?') == "/complete/search") {
                        val query = query(target.substringAfter('?', ""), "q")
                        "200 OK" to JSONArray(listOf(query, JSONArray(corpus.filter { p -> p.startsWith(query, true) })))
                            .toString()
                    } else {
                        "404 Not Found" to ""
                    }
                    val bytes = body.toByteArray()
                    it.getOutputStream().apply {
                        write(("HTTP/1.1 $status\r\nContent-Type: application/json; charset=UTF-8\r\n" +
                            "Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n").toByteArray())
                        write(bytes)
                        flush()
                    }
                } }
            }
        }
    }

    /** A parameter of the query string; a value that is not well encoded ("50%") is taken as it is. */
    private fun query(rawQuery: String, name: String): String = rawQuery.split("&")
        .map { it.split("=", limit = 2) }
        .firstOrNull { it[0] == name }
        ?.getOrElse(1) { "" }
        ?.let { runCatching { URLDecoder.decode(it, "UTF-8") }.getOrDefault(it) } ?: ""

    override fun close() = socket.close()
}
