package io.privitra.voice.auth

/** Persisted storage for the pending auth request and the OAuth session. */
interface SessionStore {
    /**
     * This holds the verifier and state until the OAuth callback returns.
     */
    fun savePending(pending: PendingAuth)
    fun loadPending(): PendingAuth?
    fun clearPending()
    fun saveSession(session: OAuthSession)
    fun loadSession(): OAuthSession?
    fun clearSession()
}
