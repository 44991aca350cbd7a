package io.privitra.voice.auth

import java.net.URI
import java.util.Locale

/**
 * The PriviTra site origins this app may bond to, plus a development host. Pure JVM: pins the
 * port (443 only) and refuses userinfo, path, query and fragment so a link can't smuggle a second
 * origin or addressing.
 */
object SiteOrigin {
    const val PRODUCTION = "https://site.example"
    const val STAGING = "https://staging.site.example"
    const val STAGING_TAILNET = "https://dev-box.internal.example"

    const val HOST = "site.example"
    private const val STAGING_HOST = "staging.site.example"
    private const val TAILNET_HOST = "dev-box.internal.example"

    /**
     * The canonical origin to use for exchange/status calls, or null when [url] isn't an allowed
     * PriviTra HTTPS origin. Accepts only scheme + allowed host (+ optional 443); canonicalizes to
     * https://host with no trailing slash.
     */
    fun normalize(url: String?): String? {
        // A null, blank, relative or host-less URL stops here, so it is never treated as an
        // allowed origin.
        val uri = parse(url) ?: return null
        if (!"https".equals(uri.scheme, ignoreCase = true)) return null
        // Any userinfo, query, fragment, path beyond a bare "/", or port other than 443 rejects
        // the URL; -1 means no port was written.
        if (!uri.rawUserInfo.isNullOrEmpty() || !uri.rawQuery.isNullOrEmpty() ||
            !uri.rawFragment.isNullOrEmpty() || uri.port != -1 && uri.port != 443 ||
            !(uri.rawPath ?: "").let { it.isEmpty() || it == "/" }
        ) return null
        if (!isAllowedHost(uri.host)) return null
        return "https://${uri.host.lowercase(Locale.ROOT)}"
    }

    /** Strict: the canonical origin, or a [PriviTraAuthException] when [origin] isn't allowed. */
    fun require(origin: String?): String =
        normalize(origin) ?: throw PriviTraAuthException("origin is not an allowed PriviTra HTTPS origin")

    fun isAllowedHost(host: String?): Boolean {
        if (host.isNullOrEmpty()) return false
        val h = host.lowercase(Locale.ROOT)
        // A trailing/leading dot bends DNS semantics (an explicit-root / foo..bar label); refuse
        // outright before any exact membership test.
        if (h.startsWith('.') || h.endsWith('.')) return false
        return h == HOST || h == STAGING_HOST || h == TAILNET_HOST
    }

    /**
     * True when [url] is a clean HTTPS URL on exactly [origin]'s host (no port or 443, no userinfo).
     * A coincidental prefix (https://site.example.attacker.example) fails the exact host comparison.
     */
    fun isOnOrigin(origin: String, url: String?): Boolean {
        val required = normalize(origin) ?: return false
        val uri = parse(url) ?: return false
        if (!"https".equals(uri.scheme, ignoreCase = true)) return false
        if (!uri.rawUserInfo.isNullOrEmpty()) return false
        if (!(uri.port == -1 || uri.port == 443)) return false
        // Unlike normalize, a path, query or fragment is allowed here; only scheme, userinfo, port
        // and host are checked.
        return "https://${uri.host}".equals(required, ignoreCase = true)
    }

    private fun parse(url: String?): URI? =
        if (url.isNullOrBlank()) null
        else
            try {
                // Trimming lets a link with surrounding whitespace parse instead of failing the
                // URI constructor.
                val uri = URI(url.trim())
                // URI.getHost is null when the authority isn't a server-based host, so such URIs
                // are rejected too.
                if (uri.isAbsolute && uri.host != null) uri else null
            } catch (e: Exception) {
                null
            }
}
