/*
 * Models one update feed entry and builds it from untrusted feed JSON. parse checks each field in
 * turn, including the APK URL through isAllowedApkUrl, which builds on isAllowedSideloadUrl, and
 * throws IllegalArgumentException at the first failure. toJson writes back only values that parse
 * accepts, so a stored manifest can be read again through parse.
 */
package io.privitra.voice.update

import java.net.URI
import org.json.JSONObject

data class UpdateManifest(
    val schemaVersion: Int,
    val packageName: String,
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val sha256: String,
    val minSdk: Int?,
    val notes: String?,
) {
    /**
     * The comparison is strict, so a feed carrying the installed versionCode itself does not count
     * as newer.
     */
    fun isNewerThan(installedVersionCode: Int): Boolean = versionCode > installedVersionCode

    fun toJson(): String = JSONObject()
        .put("schemaVersion", schemaVersion)
        .put("packageName", packageName)
        .put("versionCode", versionCode)
        .put("versionName", versionName)
        .put("apkUrl", apkUrl)
        .put("sha256", sha256)
        .apply {
            // A null minSdk is left out rather than written as JSON null, because parse rejects a
            // minSdk key whose value is null.
            if (minSdk != null) put("minSdk", minSdk)
            if (!notes.isNullOrBlank()) put("notes", notes)
        }
        .toString()

    companion object {
        const val CURRENT_SCHEMA = 1

        private val SHA256_HEX = Regex("^[0-9a-fA-F]{64}$")
        // FEED_PATH admits a single file name under /voice-android/rel/ and APK_PATH also requires
        // an .apk ending, so /voice-android/rel/a/b.apk fails both.
        private val FEED_PATH = Regex("^/voice-android/rel/[A-Za-z0-9._-]+$")
        private val APK_PATH = Regex("^/voice-android/rel/[A-Za-z0-9._-]+\\.apk$")

        fun parse(json: String): UpdateManifest {
            val obj = try {
                JSONObject(json)
            } catch (e: Exception) {
                throw IllegalArgumentException("Update feed is not JSON.", e)
            }
            // A missing schemaVersion reads as CURRENT_SCHEMA; with CURRENT_SCHEMA at 1, only 1
            // passes, and both 0 and 2 are rejected.
            val schema = obj.optInt("schemaVersion", CURRENT_SCHEMA)
            if (schema !in 1..CURRENT_SCHEMA) {
                throw IllegalArgumentException("Unsupported update feed schema $schema.")
            }
            val packageName = obj.string("packageName")
            if (packageName != "io.privitra.voice") {
                throw IllegalArgumentException("Update feed is for $packageName.")
            }
            val versionCode = obj.readInt("versionCode")
            if (versionCode < 1) {
                throw IllegalArgumentException("Update feed versionCode is invalid.")
            }
            val versionName = obj.string("versionName")
            val apkUrl = obj.string("apkUrl")
            if (!isAllowedApkUrl(apkUrl)) {
                throw IllegalArgumentException("Update APK URL is not on the sideload host.")
            }
            // Trimming and lowercasing come before the check, so uppercase hex is accepted and
            // stored in the same form that toHexLower produces.
            val sha256 = obj.string("sha256").trim().lowercase()
            if (!sha256.matches(SHA256_HEX)) {
                throw IllegalArgumentException("Update feed sha256 is not 64 hex characters.")
            }
            val minSdk = if (obj.has("minSdk")) {
                obj.readInt("minSdk").also {
                    if (it < 1) throw IllegalArgumentException("Update feed minSdk is invalid.")
                }
            } else null
            // Notes are optional: whitespace-only text becomes null, and longer text keeps its
            // first 500 characters.
            val notes = obj.optString("notes", "").trim().ifBlank { null }?.take(500)
            return UpdateManifest(
                schemaVersion = schema,
                packageName = packageName,
                versionCode = versionCode,
                versionName = versionName,
                apkUrl = apkUrl,
                sha256 = sha256,
                minSdk = minSdk,
                notes = notes,
            )
        }

        // The URL must use https on the default port or 443, have no user info, query or fragment,
        // match the fixed host ignoring case, and have a path matching FEED_PATH. A URL that fails
        // to parse returns false instead of throwing.
        fun isAllowedSideloadUrl(url: String): Boolean {
            val uri = runCatching { URI(url) }.getOrNull() ?: return false
            if (!uri.scheme.equals("https", ignoreCase = true)) return false
            if (uri.port != -1 && uri.port != 443) return false
            if (uri.userInfo != null) return false
            if (!uri.query.isNullOrEmpty() || !uri.fragment.isNullOrEmpty()) return false
            val path = uri.path ?: return false
            val host = uri.host ?: return false
            return host.equals("updates.example", ignoreCase = true) && FEED_PATH.matches(path)
        }

        fun isAllowedApkUrl(url: String): Boolean =
            isAllowedSideloadUrl(url) && APK_PATH.matches(URI(url).path.orEmpty())

        private fun JSONObject.string(key: String): String {
            if (!has(key) || isNull(key)) {
                throw IllegalArgumentException("Update feed missing $key.")
            }
            val s = optString(key, "").trim()
            if (s.isEmpty() || s == "null") {
                throw IllegalArgumentException("Update feed missing $key.")
            }
            return s
        }

        private fun JSONObject.readInt(key: String): Int {
            if (!has(key) || isNull(key)) {
                throw IllegalArgumentException("Update feed missing $key.")
            }
            return try {
                getInt(key)
            } catch (e: Exception) {
                throw IllegalArgumentException("Update feed $key is not an integer.", e)
            }
        }
    }
}

/**
 * Masking with 0xff maps signed bytes to 0..255, so byte -1 becomes ff instead of a negative
 * value, and each byte yields two characters.
 */
fun ByteArray.toHexLower(): String = joinToString("") { b ->
    "%02x".format(b.toInt() and 0xff)
}
