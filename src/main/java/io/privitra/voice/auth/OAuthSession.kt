/*
 * Holds one OAuth client session and converts it to and from JSON with snake_case keys. fromJson
 * requires origin, client_id and access_token, and falls back to empty, zero or false for the
 * other fields.
 */
package io.privitra.voice.auth

import org.json.JSONException
import org.json.JSONObject

/** OAuth client session, serializable to and from JSON. */
data class OAuthSession(
    val origin: String,
    val clientId: String,
    val accessToken: String,
    val refreshToken: String,
    val accessExpiresAtMs: Long,
    val scope: String,
    val email: String = "",
    val userId: Long = 0,
    val needsReconnect: Boolean = false,
) {
    /**
     * Every key written here must match the one read in fromJson; a mismatch makes optional fields
     * silently reset to defaults on reload.
     */
    fun toJson(): String = JSONObject()
        .put("origin", origin)
        .put("client_id", clientId)
        .put("access_token", accessToken)
        .put("refresh_token", refreshToken)
        .put("access_expires_at_ms", accessExpiresAtMs)
        .put("scope", scope)
        .put("email", email)
        .put("user_id", userId)
        .put("needs_reconnect", needsReconnect)
        .toString()

    companion object {
        fun fromJson(json: String?): OAuthSession? = try {
            // Null input becomes empty text, which fails to parse and lands in the catch below.
            val obj = JSONObject(json.orEmpty())
            OAuthSession(
                origin = obj.getString("origin"),
                clientId = obj.getString("client_id"),
                accessToken = obj.getString("access_token"),
                refreshToken = obj.optString("refresh_token", ""),
                accessExpiresAtMs = obj.optLong("access_expires_at_ms", 0L),
                scope = obj.optString("scope", ""),
                email = obj.optString("email", ""),
                userId = obj.optLong("user_id", 0L),
                needsReconnect = obj.optBoolean("needs_reconnect", false),
            )
        } catch (_: JSONException) {
            // Malformed text and a missing required key both yield null.
            null
        }
    }
}
