/*
 * Implements the Http interface on HttpURLConnection: get, postForm, postJson and send all go
 * through exchange, while upload streams a multipart body of its own. Both paths set timeouts,
 * turn off redirects, send the user agent and an Accept of JSON, and read the body from the error
 * stream when the status is 400 or above. They wrap IOException in PriviTraAuthException and
 * disconnect on every exit.
 */
package io.privitra.voice.auth

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Plain HttpURLConnection client — no third-party HTTP dependency. */
internal class UrlConnectionHttp(private val userAgent: String) : Http {

    override fun get(url: String, bearer: String?): Http.Response = exchange(url, "GET", bearer, null, null)

    /**
     * The form body is built by OAuthFlow.form and sent with a form-urlencoded Content-Type and no
     * bearer.
     */
    override fun postForm(url: String, form: Map<String, String>): Http.Response =
        exchange(url, "POST", null, "application/x-www-form-urlencoded", OAuthFlow.form(form))

    override fun postJson(url: String, json: String): Http.Response =
        exchange(url, "POST", null, "application/json", json)

    /**
     * A null json sends neither a body nor a Content-Type, because exchange only writes output
     * when body is non-null.
     */
    override fun send(method: String, url: String, bearer: String, json: String?): Http.Response =
        exchange(url, method, bearer, if (json != null) "application/json" else null, json)

    override fun upload(
        url: String,
        bearer: String,
        field: String,
        file: File,
        fileName: String,
        mime: String,
    ): Http.Response {
        val multipart = Multipart(field, fileName, mime)
        // URL(url) runs before the try, so a malformed URL surfaces as MalformedURLException
        // rather than PriviTraAuthException.
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 15_000
            // Reads may wait 300 s here, ten times the 30 s that exchange allows.
            connection.readTimeout = 300_000
            // Redirects are not followed, so a 3xx comes back as the Response status itself.
            connection.instanceFollowRedirects = false
            connection.doOutput = true
            // Stream from disk rather than buffering: the exact length is precomputed from the
            // part headers plus the file length.
            connection.setFixedLengthStreamingMode(multipart.length(file.length()))
            connection.setRequestProperty("User-Agent", userAgent)
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("Authorization", "Bearer $bearer")
            connection.setRequestProperty("Content-Type", multipart.contentType)
            connection.outputStream.use { multipart.write(it, file) }
            val status = connection.responseCode
            // For 400 and above the body comes from errorStream, which can be null; orEmpty then
            // gives an empty body.
            val stream = if (status >= 400) connection.errorStream else connection.inputStream
            Http.Response(status, stream?.use { it.readBytes().toString(Charsets.UTF_8) }.orEmpty())
        } catch (e: IOException) {
            throw PriviTraAuthException("PriviTra couldn't be reached", e)
        } finally {
            connection.disconnect()
        }
    }

    private fun exchange(url: String, method: String, bearer: String?, type: String?, body: String?): Http.Response {
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            connection.requestMethod = method
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            connection.instanceFollowRedirects = false
            connection.setRequestProperty("User-Agent", userAgent)
            connection.setRequestProperty("Accept", "application/json")
            if (bearer != null) connection.setRequestProperty("Authorization", "Bearer $bearer")
            if (body != null) {
                connection.doOutput = true
                // For example, "application/json" becomes "application/json; charset=utf-8",
                // matching the UTF-8 bytes written below.
                connection.setRequestProperty("Content-Type", "$type; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            val stream = if (status >= 400) connection.errorStream else connection.inputStream
            Http.Response(status, stream?.use { it.readBytes().toString(Charsets.UTF_8) }.orEmpty())
        } catch (e: IOException) {
            throw PriviTraAuthException("PriviTra couldn't be reached", e)
        } finally {
            // Runs after success and after the wrapped IOException alike.
            connection.disconnect()
        }
    }
}
