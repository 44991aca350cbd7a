package io.privitra.voice.auth

import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.util.UUID

/**
 * Streaming builder for one multipart/form-data body with a single file part.
 * The file is streamed into the output instead of being held in memory.
 */
internal class Multipart(
    field: String,
    fileName: String,
    mime: String,
    boundary: String = "dkvoice" + UUID.randomUUID().toString().replace("-", ""),
) {
    /**
     * The default boundary is 39 characters ("dkvoice" plus 32 hex digits), so the tail is 47
     * bytes.
     */
    val contentType = "multipart/form-data; boundary=$boundary"

    private val head =
        ("--$boundary\r\n" +
            "Content-Disposition: form-data; name=\"${quoted(field)}\"; " +
            "filename=\"${quoted(fileName)}\"\r\n" +
            "Content-Type: $mime\r\n\r\n").toByteArray(Charsets.UTF_8)
    /**
     * The leading CRLF ends the file part and is counted by length().
     */
    private val tail = ("\r\n--$boundary--\r\n").toByteArray(Charsets.UTF_8)

    /** Exact content length for a file of [fileBytes].*/
    fun length(fileBytes: Long): Long = head.size + fileBytes + tail.size

    /** Write the whole body, streaming the file in 64 KiB chunks. */
    fun write(out: OutputStream, file: File) {
        out.write(head)
        // use closes only the file. The caller owns and closes out.
        FileInputStream(file).use { input -> input.copyTo(out, 65536) }
        // The tail must follow the file bytes, or the body's size no longer matches length().
        out.write(tail)
    }

    private companion object {
        /** RFC 7578ish parameter escaping; CR/LF must never reach a header line.*/
        fun quoted(s: String): String =
            s.replace("\"", "%22").replace("\r", "").replace("\n", "")
    }
}
