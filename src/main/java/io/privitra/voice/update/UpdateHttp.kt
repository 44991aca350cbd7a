/*
 * Downloads update feed text and APK files over HTTP(S), checking each URL, including every
 * redirect hop, against the sideload URL rules before opening a connection to it. `downloadToFile`
 * is the core path: it checks the URL, opens a non-redirecting GET, follows 3xx responses by hand,
 * and streams a 200 body through a SHA-256 digest into a `.part` file under a byte cap. On success
 * the `.part` file replaces `dest`. `getBytes` and `getText` reuse that path through a throwaway
 * temp file and return the contents in memory.
 */
package io.privitra.voice.update

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URI
import java.security.DigestInputStream
import java.security.MessageDigest

/** Bounded HTTPS reader for update metadata and APK bytes.
 *
 * Redirects are followed manually so the sideloader can reject any hop
 * before opening a socket to it, not just reject an already-completed
 * redirect afterward. */
object UpdateHttp {
    /**
     * Redirect budget: the loop runs for hops 0..4, so at most five requests are made and four
     * redirects are followed.
     */
    private const val MAX_REDIRECTS = 4
    private const val CONNECT_TIMEOUT_MS = 15_000
    private const val READ_TIMEOUT_MS = 60_000

    fun getText(url: String, userAgent: String, maxBytes: Long = UpdatePolicy.JSON_MAX_BYTES): String =
        String(getBytes(url, userAgent, maxBytes, apkOnly = false), Charsets.UTF_8)

    /**
     * A `null` digest skips the checksum check; the temp file is deleted even when the download
     * throws.
     */
    fun getBytes(url: String, userAgent: String, maxBytes: Long, apkOnly: Boolean): ByteArray {
        val temp = File.createTempFile("privitra-upd", ".bin")
        try {
            downloadToFile(url, temp, userAgent, maxBytes, apkOnly, expectedSha256 = null, onProgress = null)
            return temp.readBytes()
        } finally {
            temp.delete()
        }
    }

    fun downloadToFile(
        url: String,
        dest: File,
        userAgent: String,
        maxBytes: Long,
        apkOnly: Boolean,
        expectedSha256: String?,
        onProgress: ((downloadedBytes: Long, totalBytes: Long) -> Unit)?,
    ): String {
        dest.parentFile?.mkdirs()
        // The body goes to `<dest>.part` first, so a failed or partial download never sits at
        // `dest`; any stale `.part` file left by an earlier run is cleared here.
        val tmp = File(dest.parentFile, "${dest.name}.part").apply { delete() }
        var current = url
        for (redirect in 0..MAX_REDIRECTS) {
            // The URL is checked on every pass, so a redirect target is vetted before the next
            // `open`, not after.
            if (apkOnly) {
                if (!UpdateManifest.isAllowedApkUrl(current)) throw IOException("Refusing to fetch an update URL off the sideload host.")
            } else if (!UpdateManifest.isAllowedSideloadUrl(current)) {
                throw IOException("Refusing to fetch an update URL off the sideload host.")
            }
            val connection = open(current, userAgent)
            try {
                when (val code = connection.responseCode) {
                    200 -> {
                        // `contentLengthLong` is -1 when the server sends no length; -1 never
                        // exceeds `maxBytes`, so that case falls through to the running cap in
                        // `copyLimited`.
                        val total = connection.contentLengthLong
                        if (total > maxBytes) throw UpdateHttpException(code, "Update file is too large.")
                        val digest = MessageDigest.getInstance("SHA-256")
                        connection.inputStream.use { raw ->
                            DigestInputStream(raw, digest).use { input ->
                                tmp.outputStream().use { output ->
                                    copyLimited(input, output, maxBytes, total, onProgress)
                                }
                            }
                        }
                        val hex = digest.digest().toHexLower()
                        // The expected value is lowercased first, so an upper-case checksum in the
                        // feed still matches.
                        if (expectedSha256 != null && hex != expectedSha256.lowercase()) {
                            tmp.delete()
                            throw IOException("Downloaded APK did not match the published checksum.")
                        }
                        if (dest.exists() && !dest.delete()) {
                            tmp.delete()
                            throw IOException("Could not replace the previous download.")
                        }
                        // `renameTo` can fail, for example across filesystems; copying and then
                        // deleting gives the same end state.
                        if (!tmp.renameTo(dest)) {
                            tmp.copyTo(dest, overwrite = true)
                            tmp.delete()
                        }
                        return hex
                    }
                    301, 302, 303, 307, 308 -> {
                        // The `Location` value may be absolute or relative; `resolveRedirect`
                        // normalizes it for the next loop pass.
                        val location = connection.getHeaderField("Location")
                            ?: throw UpdateHttpException(code, "Update redirect had no Location.")
                        current = resolveRedirect(current, location)
                    }
                    404 -> throw UpdateHttpException(404, "Update feed not found (404).")
                    else -> throw UpdateHttpException(code, "Update server returned HTTP $code.")
                }
            } finally {
                connection.disconnect()
            }
            // This check runs only after a redirect, because every other branch returns or throws.
            if (redirect == MAX_REDIRECTS) throw IOException("Too many redirects fetching the update.")
        }
        throw IOException("Could not fetch the update.")
    }

    private fun open(url: String, userAgent: String): HttpURLConnection =
        (URI(url).toURL().openConnection() as HttpURLConnection).apply {
            // Automatic redirects are disabled so each 3xx reaches the `when` in `downloadToFile`
            // and the next hop's URL is checked first.
            instanceFollowRedirects = false
            connectTimeout = CONNECT_TIMEOUT_MS
            readTimeout = READ_TIMEOUT_MS
            useCaches = false
            doInput = true
            requestMethod = "GET"
            setRequestProperty("User-Agent", userAgent)
            setRequestProperty("Accept", "*/*")
            // Asking for no content coding keeps the bytes read equal to the file bytes, so the
            // size cap and SHA-256 apply to the actual file.
            setRequestProperty("Accept-Encoding", "identity")
        }

    private fun resolveRedirect(current: String, location: String): String {
        val resolved = if (location.startsWith("http://") || location.startsWith("https://")) {
            location
        } else {
            URI(current).resolve(location).toString()
        }
        if (!resolved.startsWith("https://")) throw IOException("Update redirect was not HTTPS.")
        return resolved
    }

    private fun copyLimited(
        input: InputStream,
        output: OutputStream,
        maxBytes: Long,
        reportedLength: Long,
        onProgress: ((Long, Long) -> Unit)?,
    ) {
        val buffer = ByteArray(64 * 1024)
        var total = 0L
        while (true) {
            val n = input.read(buffer)
            if (n < 0) return
            total += n
            // The cap is checked before each write. For example, with `maxBytes` 100 and 64-byte
            // reads, the second read brings the total to 128 and throws, so only 64 bytes are
            // written.
            if (total > maxBytes) throw IOException("Update file is too large.")
            output.write(buffer, 0, n)
            // Progress reports the server's stated length, which is -1 when it was absent.
            onProgress?.invoke(total, reportedLength)
        }
    }
}
