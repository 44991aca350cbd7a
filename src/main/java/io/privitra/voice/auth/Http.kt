package io.privitra.voice.auth

import java.io.File

/**
 * The HTTP calls the PriviTra clients make. A transport failure is a [PriviTraAuthException]; any
 * answer, an error status included, is a [Response].
 */
interface Http {
    /** A status and its body ("" when there is none). */
    data class Response(val status: Int, val body: String) {
        /** A 2xx status. */
        val ok: Boolean get() = status in 200..299
    }

    fun get(url: String, bearer: String?): Response
    fun postForm(url: String, form: Map<String, String>): Response
    fun postJson(url: String, json: String): Response
    fun send(method: String, url: String, bearer: String, json: String?): Response

    /** POSTs [file] as the one part [field] of a multipart/form-data body. */
    fun upload(url: String, bearer: String, field: String, file: File, fileName: String, mime: String): Response
}
