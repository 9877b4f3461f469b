package com.prisanex

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the whole response body of an HTTPS GET as a string on the IO dispatcher; a non-HTTPS URL
 * fails the cast, and use closes the reader.
 */
suspend fun httpGet(myURL: String?): String {
    return withContext(Dispatchers.IO) {
        val connection = URL(myURL).openConnection() as HttpsURLConnection
        connection.connect()
        BufferedInputStream(connection.inputStream).bufferedReader().use { it.readText() }
    }
}
