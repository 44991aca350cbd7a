package io.privitra.voice.auth

import org.json.JSONObject

/**
 * The app's PriviTra account: signs in with [OAuthFlow] (discovery, client registration, PKCE),
 * keeps the session in [store], hands out a fresh access token and signs out.
 */
class PriviTraAccount(
    /** The site the account lives on; API calls go to this origin. */
    val origin: String,
    private val store: SessionStore,
    private val http: Http,
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    /** The stored session, or null when signed out. */
    @Volatile var session: OAuthSession? = store.loadSession()
        private set

    /** True while there is a session, even one that needs reconnecting. */
    val signedIn: Boolean get() = session != null

    /** Discovery is read once per run. */
    @Volatile private var metadata: OAuthFlow.Metadata? = null

    /**
     * Starts sign-in: registers the app as a client, keeps the verifier and state in [store] and
     * returns the authorize URL to open in a custom tab.
     */
    fun beginConnect(): String {
        val meta = metadata()
        val registered = http.postJson(meta.registrationEndpoint, OAuthFlow.dcrBody())
        if (!registered.ok) throw PriviTraAuthException("PriviTra refused the client registration (${registered.status})")
        val clientId = OAuthFlow.parseClientId(registered.body)
        val pkce = Pkce.create()
        val state = Pkce.randomToken()
        store.savePending(PendingAuth(SiteOrigin.require(origin), clientId, meta.tokenEndpoint, pkce.verifier, state))
        return OAuthFlow.authorizeUrl(meta.authorizationEndpoint, clientId, OAuthFlow.REDIRECT_URI, pkce.challenge, state)
    }

    /**
     * Completes sign-in from the callback URL: checks its state and issuer against the pending
     * request, exchanges the code and reads the account's email and id from /api/me.
     */
    fun finishConnect(url: String) {
        val callback = OAuthFlow.parseCallback(url)
        val pending = store.loadPending() ?: throw PriviTraAuthException("no sign-in is pending")
        if (callback.state != pending.state) throw PriviTraAuthException("OAuth state does not match")
        if (SiteOrigin.normalize(callback.iss) != pending.origin) throw PriviTraAuthException("OAuth issuer does not match")
        // The code and verifier are single-use.
        store.clearPending()
        val response = http.postForm(
            pending.tokenEndpoint,
            OAuthFlow.tokenCodeForm(pending.clientId, callback.code, OAuthFlow.REDIRECT_URI, pending.verifier),
        )
        if (!response.ok) throw PriviTraAuthException("PriviTra refused the sign-in (${response.status})")
        val token = OAuthFlow.parseToken(response.body)
        val me = http.get(OAuthFlow.accountUrl(pending.origin), token.accessToken)
        if (!me.ok) throw PriviTraAuthException("PriviTra account could not be read (${me.status})")
        val user = JSONObject(me.body)
        save(
            OAuthSession(
                origin = pending.origin,
                clientId = pending.clientId,
                accessToken = token.accessToken,
                refreshToken = token.refreshToken,
                accessExpiresAtMs = now() + token.expiresInSeconds * 1000,
                scope = token.scope,
                email = user.optString("email", ""),
                userId = user.optLong("id", 0L),
            ),
        )
    }

    /**
     * A valid access token, refreshed when it has expired. Throws [PriviTraAuthException] when
     * signed out or unreachable, and [ReconnectNeeded] once the refresh token is refused.
     */
    @Synchronized
    fun accessToken(): String {
        val s = session ?: throw PriviTraAuthException("not signed in to PriviTra")
        if (s.needsReconnect) throw ReconnectNeeded()
        if (now() < s.accessExpiresAtMs - EXPIRY_MARGIN_MS) return s.accessToken
        val response = http.postForm(metadata().tokenEndpoint, OAuthFlow.tokenRefreshForm(s.clientId, s.refreshToken))
        if (!response.ok) {
            if (OAuthFlow.tokenErrorCode(response.body) == OAuthFlow.INVALID_GRANT) {
                save(s.copy(needsReconnect = true))
                throw ReconnectNeeded()
            }
            throw PriviTraAuthException("PriviTra refused the token refresh (${response.status})")
        }
        val token = OAuthFlow.parseToken(response.body)
        // A server that does not rotate refresh tokens or restate the scope keeps the old ones.
        save(
            s.copy(
                accessToken = token.accessToken,
                refreshToken = token.refreshToken.ifEmpty { s.refreshToken },
                accessExpiresAtMs = now() + token.expiresInSeconds * 1000,
                scope = token.scope.ifEmpty { s.scope },
            ),
        )
        return token.accessToken
    }

    /** Signs out: revokes the refresh token when PriviTra can be reached, then forgets the session. */
    fun disconnect() {
        val s = session
        if (s != null && s.refreshToken.isNotEmpty()) {
            try {
                http.postForm(metadata().revocationEndpoint, OAuthFlow.revokeForm(s.clientId, s.refreshToken))
            } catch (_: PriviTraAuthException) {
                // Offline: the session is forgotten all the same.
            }
        }
        session = null
        store.clearSession()
        store.clearPending()
    }

    private fun save(s: OAuthSession) {
        store.saveSession(s)
        session = s
    }

    private fun metadata(): OAuthFlow.Metadata = metadata ?: run {
        val response = http.get(OAuthFlow.metadataUrl(origin), null)
        if (!response.ok) throw PriviTraAuthException("PriviTra OAuth discovery failed (${response.status})")
        OAuthFlow.parseMetadata(response.body, origin).also { metadata = it }
    }

    private companion object {
        /** A token this close to its expiry is refreshed first. */
        const val EXPIRY_MARGIN_MS = 60_000L
    }
}
