/*
 * Holds the OAuth request values that must survive until the callback returns, serialized to JSON
 * and back. Unlike the session, fromJson requires all five keys, so a missing key, malformed text
 * or null input yields null.
 */
package io.privitra.voice.auth

import org.json.JSONException
import org.json.JSONObject

/** Request context kept until the OAuth callback returns. */
data class PendingAuth(
    val origin: String,
    val clientId: String,
    val tokenEndpoint: String,
    val verifier: String,
    val state: String,
) {
    /**
     * Key names here must match those read in fromJson.
     */
    fun toJson(): String = JSONObject()
        .put("origin", origin)
        .put("client_id", clientId)
        .put("token_endpoint", tokenEndpoint)
        .put("verifier", verifier)
        .put("state", state)
        .toString()

    companion object {
        fun fromJson(json: String?): PendingAuth? = try {
            val obj = JSONObject(json.orEmpty())
            PendingAuth(
                origin = obj.getString("origin"),
                clientId = obj.getString("client_id"),
                tokenEndpoint = obj.getString("token_endpoint"),
                verifier = obj.getString("verifier"),
                state = obj.getString("state"),
            )
        } catch (_: JSONException) {
            null
        }
    }
}
