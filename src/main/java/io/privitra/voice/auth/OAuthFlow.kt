/*
 * Builds and parses the network-free pieces of an OAuth authorization-code flow with PKCE, keeping
 * no state between calls beyond constants. Data moves through them in a fixed order: parseMetadata
 * checks the discovery document fetched from metadataUrl and gives the endpoints, parseClientId
 * gives the client id from registration, and authorizeUrl uses both. parseCallback then extracts
 * the code, which tokenCodeForm combines with the PKCE verifier. Refresh and revoke forms reuse
 * the same client id. Bad input raises PriviTraAuthException, while blank required arguments fail
 * through require with IllegalArgumentException.
 */
package io.privitra.voice.auth

import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Pure, network-free pieces of the PriviTra OAuth + PKCE handshake: discovery parsing, client registration,
 * the authorize URL, token/refresh/revoke forms and callback parsing.
 */
internal object OAuthFlow {

    /** Custom-scheme redirect the authorize step sends back to the app. */
    const val REDIRECT_URI = "io.privitra.voice://oauth/callback"

    /** Client name sent with dynamic client registration. */
    const val CLIENT_NAME = "PriviTra Voice"

    /** Scopes requested by the app: task writes, vault writes and delete. */
    const val VOICE_SCOPES = "tasks:write vault:write delete"

    /**
     * Matches what tokenErrorCode returns when a token error body carries "error":
     * "invalid_grant".
     */
    const val INVALID_GRANT = "invalid_grant"

    /**
     * Filled by parseToken, where a missing refresh_token becomes "" and a missing expires_in
     * becomes 0, so both can be absent even on success.
     */
    data class TokenResponse(
        val accessToken: String,
        val refreshToken: String,
        val expiresInSeconds: Long,
        val scope: String,
    )

    /** The validated fields we actually consume from the OAuth discovery document. */
    data class Metadata(
        val issuer: String,
        val authorizationEndpoint: String,
        val tokenEndpoint: String,
        val registrationEndpoint: String,
        val revocationEndpoint: String,
    )

    /** What the authorize redirect carries back to the app. */
    data class Callback(val code: String, val state: String, val iss: String) {
        override fun toString(): String = "Callback(code=$code, state=$state, iss=$iss)"
    }

    /**
     * The well-known path is appended to whatever SiteOrigin.require returns for the origin.
     */
    fun metadataUrl(origin: String): String =
        "${SiteOrigin.require(origin)}/.well-known/oauth-authorization-server"

    fun accountUrl(origin: String): String = "${SiteOrigin.require(origin)}/api/me"

    /**
     * Only whole space-separated tokens match, and empty pieces from repeated spaces are dropped,
     * so "tasks:write  delete" grants "delete" but not "delete:all"; a null grant matches nothing.
     */
    fun grants(granted: String?, scope: String): Boolean =
        (granted ?: "").split(' ').filter { it.isNotEmpty() }.contains(scope)

    /**
     * Parse and pin the discovery document. [origin] must already be validated; every endpoint
     * and `issuer` must be on it. Returns only the fields we consume.
     */
    fun parseMetadata(json: String?, origin: String): Metadata {
        val o = SiteOrigin.require(origin)
        // Null or blank input is rejected before the JSON parser sees it.
        val body = json?.takeIf { it.isNotBlank() }
            ?: throw PriviTraAuthException("PriviTra OAuth discovery returned an empty document")
        val obj = try {
            JSONObject(body)
        } catch (e: JSONException) {
            throw PriviTraAuthException("PriviTra OAuth discovery was not valid JSON", e)
        }

        // A missing key yields "", and surrounding whitespace is trimmed before the origin check,
        // so the returned value is the trimmed one.
        fun endpoint(name: String): String {
            val value = obj.optString(name, "").trim()
            if (value.isEmpty() || !SiteOrigin.isOnOrigin(o, value)) {
                throw PriviTraAuthException("PriviTra OAuth $name is not on the configured origin")
            }
            return value
        }

        // Fields are checked in argument order, so the first off-origin field names the error. The
        // issuer is normalized after its origin check; a null normalization becomes "", which then
        // fails the equality test below.
        val metadata = Metadata(
            issuer = SiteOrigin.normalize(endpoint("issuer")) ?: "",
            authorizationEndpoint = endpoint("authorization_endpoint"),
            tokenEndpoint = endpoint("token_endpoint"),
            registrationEndpoint = endpoint("registration_endpoint"),
            revocationEndpoint = endpoint("revocation_endpoint"),
        )
        // Additionally require issuer to be exactly the origin.
        if (!metadata.issuer.equals(o, ignoreCase = true)) {
            throw PriviTraAuthException("PriviTra OAuth issuer is not the configured origin")
        }
        return metadata
    }

    // ---- Dynamic Client Registration. A public client: no secret, PKCE authorization-code. ----

    fun dcrBody(redirectUri: String = REDIRECT_URI, clientName: String = CLIENT_NAME): String {
        // Fails with IllegalArgumentException rather than PriviTraAuthException.
        require(redirectUri.isNotBlank())
        // Auth method "none" and the refresh_token grant register a secretless client that can
        // still refresh later.
        return JSONObject()
            .put("client_name", clientName)
            .put("redirect_uris", JSONArray().put(redirectUri))
            .put("grant_types", JSONArray().put("authorization_code").put("refresh_token"))
            .put("response_types", JSONArray().put("code"))
            .put("token_endpoint_auth_method", "none")
            .toString()
    }

    /**
     * A null body is parsed as "", which throws JSONException and is reported as invalid JSON
     * rather than as a missing client_id.
     */
    fun parseClientId(json: String?): String {
        val id = try {
            JSONObject(json ?: "").optString("client_id", "")
        } catch (e: JSONException) {
            throw PriviTraAuthException("DCR response was not valid JSON", e)
        }
        if (id.isEmpty()) throw PriviTraAuthException("DCR response missing client_id")
        return id
    }

    // ---- Authorize ----

    fun authorizeUrl(
        authorizationEndpoint: String,
        clientId: String,
        redirectUri: String,
        challenge: String,
        state: String,
        scope: String = VOICE_SCOPES,
    ): String {
        require(authorizationEndpoint.isNotBlank() && clientId.isNotBlank() && redirectUri.isNotBlank())
        require(challenge.isNotBlank() && state.isNotBlank())
        // Parameters are percent-encoded by encode and emitted in this listed order.
        val query = form(
            "response_type" to "code",
            "client_id" to clientId,
            "redirect_uri" to redirectUri,
            "scope" to scope,
            "state" to state,
            "code_challenge" to challenge,
            "code_challenge_method" to Pkce.METHOD_S256,
        )
        return "$authorizationEndpoint?$query"
    }

    // ---- Token / refresh / revoke forms ----

    fun tokenCodeForm(
        clientId: String,
        code: String,
        redirectUri: String,
        verifier: String,
    ): Map<String, String> = linkedMapOf(
        "grant_type" to "authorization_code",
        "client_id" to clientId,
        "code" to code,
        "redirect_uri" to redirectUri,
        "code_verifier" to verifier,
    )

    /**
     * linkedMapOf keeps insertion order, so form(map) encodes these fields in the order written.
     */
    fun tokenRefreshForm(clientId: String, refreshToken: String): Map<String, String> = linkedMapOf(
        "grant_type" to "refresh_token",
        "client_id" to clientId,
        "refresh_token" to refreshToken,
    )

    fun revokeForm(clientId: String, token: String, tokenTypeHint: String = "refresh_token"): Map<String, String> {
        require(clientId.isNotBlank() && token.isNotBlank())
        val form = linkedMapOf("token" to token, "client_id" to clientId)
        // A blank hint leaves token_type_hint out of the form entirely.
        if (tokenTypeHint.isNotBlank()) form["token_type_hint"] = tokenTypeHint
        return form
    }

    /**
     * A null body becomes "" and fails as invalid JSON. Only access_token is mandatory; the other
     * fields fall back to defaults.
     */
    fun parseToken(json: String?): TokenResponse {
        val obj = try {
            JSONObject(json ?: "")
        } catch (e: JSONException) {
            throw PriviTraAuthException("token response was not valid JSON", e)
        }
        val access = obj.optString("access_token", "")
        if (access.isEmpty()) throw PriviTraAuthException("token response missing access_token")
        return TokenResponse(
            accessToken = access,
            refreshToken = obj.optString("refresh_token", ""),
            expiresInSeconds = obj.optLong("expires_in", 0L),
            scope = obj.optString("scope", "").trim(),
        )
    }

    /** The OAuth `error` code from a token-endpoint error body (e.g. `invalid_grant`), or "". */
    fun tokenErrorCode(body: String?): String =
        try {
            (JSONObject(body ?: "").opt("error") as? String) ?: ""
        } catch (_: JSONException) {
            ""
        }

    // ---- Authorization-response parsing ----

    /**
     * Parse a full redirect URL into its OAuth params. Throws if the provider returned `error`,
     * or an empty `code`.
     */
    fun parseCallback(url: String?): Callback {
        if (url.isNullOrBlank()) throw PriviTraAuthException("empty OAuth callback")
        val trimmed = url.trim()
        // rawQuery keeps the percent-escapes, so parseQuery decodes each value exactly once.
        val query = try {
            URI(trimmed).rawQuery
        } catch (e: Exception) {
            throw PriviTraAuthException("malformed OAuth callback", e)
        }
        val params = parseQuery(query)
        // An error parameter wins even when a code is also present, and error_description falls
        // back to the error code itself.
        params["error"]?.takeIf { it.isNotEmpty() }?.let { err ->
            val desc = params["error_description"] ?: err
            throw PriviTraAuthException("authorization declined: ${sanitizeDesc(desc)}")
        }
        val code = params["code"]?.takeIf { it.isNotEmpty() }
            ?: throw PriviTraAuthException("OAuth callback missing code")
        // State and iss are returned without checks, with absent values as empty strings.
        return Callback(code = code, state = params["state"] ?: "", iss = params["iss"] ?: "")
    }

    // ---- URL-encoding helpers ----

    fun form(vararg pairs: Pair<String, String>): String =
        pairs.joinToString("&") { (k, v) -> "${encode(k)}=${encode(v)}" }

    /**
     * Pairs are emitted in the map's iteration order.
     */
    fun form(map: Map<String, String>): String = form(*map.map { it.key to it.value }.toTypedArray())

    /**
     * Duplicate keys keep the last value. A part without '=' maps to "", and "=x" maps key "" to
     * "x". Decoding turns '+' into a space, so "code=ab%2Bc&state=x+y" yields code "ab+c" and
     * state "x y".
     */
    fun parseQuery(query: String?): Map<String, String> {
        if (query.isNullOrEmpty()) return emptyMap()
        val q = query.removePrefix("?")
        val out = LinkedHashMap<String, String>()
        for (part in q.split('&')) {
            if (part.isEmpty()) continue
            val eq = part.indexOf('=')
            val k = decode(if (eq < 0) part else part.substring(0, eq))
            val v = if (eq < 0) "" else decode(part.substring(eq + 1))
            out[k] = v
        }
        return out
    }

    private fun encode(s: String): String {
        // Replacing '+' is unambiguous because a literal '+' was already encoded as %2B. For "a
        // b*~" the encoder gives "a+b*%7E", which becomes "a%20b%2A~".
        val e = URLEncoder.encode(s, Charsets.UTF_8.name())
        // URLEncoder is form-encoding; spaces become %20 instead of '+'.
        return e.replace("+", "%20").replace("%7E", "~").replace("*", "%2A")
    }

    private fun decode(s: String): String = URLDecoder.decode(s, Charsets.UTF_8.name())

    /**
     * The text is cut to 160 characters before CR and LF are turned into spaces, so the exception
     * message stays on one line.
     */
    private fun sanitizeDesc(desc: String): String =
        desc.trim().take(160).replace('\n', ' ').replace('\r', ' ')
}
