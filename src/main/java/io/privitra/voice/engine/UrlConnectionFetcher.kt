/*
 * Opens a download body, resuming from a byte offset when one is given. Each pass of the loop
 * opens a fresh connection with timeouts, the user agent and an optional Range header. A 3xx
 * answer moves on to its resolved Location, and any other code returns its stream with a closer
 * that disconnects.
 */
package io.privitra.voice.engine

import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The production [Fetcher], built on `HttpURLConnection`.
 *
 * Redirects are followed by hand, so that every hop is checked: downloads never leave https.
 */
class UrlConnectionFetcher(private val userAgent: String) : Fetcher {

    @Throws(IOException::class)
    override fun open(url: String, from: Long): Fetcher.Body {
        var location = url
        repeat(MAX_HOPS) {
            if (!location.startsWith("https://")) throw IOException("model download left https: $location")
            val connection = (URL(location).openConnection() as HttpURLConnection).apply {
                instanceFollowRedirects = false
                connectTimeout = CONNECT_TIMEOUT_MS
                readTimeout = READ_TIMEOUT_MS
                setRequestProperty("User-Agent", userAgent)
                // Range is sent only for a positive offset, so 0 asks for the whole body; it is
                // sent again on every hop.
                if (from > 0L) setRequestProperty("Range", "bytes=$from-")
            }
            val code = try {
                connection.responseCode
            } catch (failure: IOException) {
                // No Body owns this connection yet, so it is released here before rethrowing.
                connection.disconnect()
                throw failure
            }
            if (code in 300..399) {
                val hop = connection.getHeaderField("Location")
                connection.disconnect()
                if (hop.isNullOrEmpty()) throw IOException("redirect without a Location")
                // A relative Location resolves against the current hop, and the next pass checks
                // the result for https.
                location = URL(URL(location), hop).toString()
            } else {
                val stream = if (code >= 400) connection.errorStream else connection.inputStream
                // An errorStream can be null, so an empty stream stands in and callers always get
                // a body.
                return Fetcher.Body(code, stream ?: ByteArrayInputStream(ByteArray(0))) {
                    connection.disconnect()
                }
            }
        }
        // Reached when all six hops were redirects.
        throw IOException("too many redirects for $url")
    }

    private companion object {
        const val MAX_HOPS = 6
        const val CONNECT_TIMEOUT_MS = 15_000
        const val READ_TIMEOUT_MS = 60_000
    }
}
