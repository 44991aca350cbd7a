/*
 * Checks OAuthFlow's string helpers and SiteOrigin with no network. The tests build the authorize
 * URL and parse it back, read redirect callbacks, accept discovery metadata only for the
 * production origin, and normalize origins. A round trip through authorizeUrl and parseQuery must
 * give back the raw values.
 */
package io.privitra.voice.auth

import java.net.URI
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class OAuthFlowTest {
    @Test
    fun authorizeUrlAsksForS256AndEncodesItsValues() {
        // The id "c~1*" tests percent-encoding: "~" stays as is and "*" becomes %2A, while the
        // scope's colons and spaces become %3A and %20.
        val url = OAuthFlow.authorizeUrl("https://site.example/oauth/authorize", "c~1*", OAuthFlow.REDIRECT_URI, "ch", "st")
        assertTrue(url.contains("scope=tasks%3Awrite%20vault%3Awrite%20delete"))
        assertTrue(url.contains("client_id=c~1%2A"))
        val query = OAuthFlow.parseQuery(URI(url).rawQuery)
        assertEquals("S256", query["code_challenge_method"])
        assertEquals("c~1*", query["client_id"])
        assertEquals(OAuthFlow.REDIRECT_URI, query["redirect_uri"])
    }

    @Test
    fun callbackGivesCodeStateAndIssuerOrTheRefusal() {
        // The issuer comes back percent-decoded.
        val cb = OAuthFlow.parseCallback("io.privitra.voice://oauth/callback?code=abc&state=s1&iss=https%3A%2F%2Fsite.example")
        assertEquals(OAuthFlow.Callback("abc", "s1", "https://site.example"), cb)
        // A callback with error in place of code throws, and the message is built from the decoded
        // error_description.
        val refused = assertThrows(PriviTraAuthException::class.java) {
            OAuthFlow.parseCallback("io.privitra.voice://oauth/callback?error=access_denied&error_description=No%20thanks")
        }
        assertEquals("authorization declined: No thanks", refused.message)
    }

    @Test
    fun discoveryIsPinnedToTheOrigin() {
        fun doc(issuer: String, token: String) = JSONObject().put("issuer", issuer)
            .put("authorization_endpoint", "https://site.example/a").put("token_endpoint", token)
            .put("registration_endpoint", "https://site.example/r").put("revocation_endpoint", "https://site.example/v").toString()
        val ok = OAuthFlow.parseMetadata(doc("https://site.example/", "https://site.example/t"), SiteOrigin.PRODUCTION)
        assertEquals("https://site.example", ok.issuer)
        assertThrows(PriviTraAuthException::class.java) {
            // A token endpoint whose host only starts with the origin's host is refused, so
            // matching is by whole host.
            OAuthFlow.parseMetadata(doc("https://site.example", "https://site.example.evil.example/t"), SiteOrigin.PRODUCTION)
        }
        assertThrows(PriviTraAuthException::class.java) {
            // An issuer on another subdomain is refused even when every endpoint is on the origin.
            OAuthFlow.parseMetadata(doc("https://staging.site.example", "https://site.example/t"), SiteOrigin.PRODUCTION)
        }
    }

    @Test
    fun onlyTheAllowedHttpsOriginsPass() {
        // The host is lowercased, and both the default port 443 and a bare trailing slash are
        // dropped.
        assertEquals("https://site.example", SiteOrigin.normalize("https://SITE.example:443/"))
        // Each of these must normalize to null: plain http, another port, user info, a path, a
        // trailing-dot host, another host and a suffixed host.
        listOf(
            "http://site.example", "https://site.example:8443", "https://me@site.example", "https://site.example/x",
            "https://site.example.", "https://notes.example", "https://site.example.evil.example",
        ).forEach { assertNull(it, SiteOrigin.normalize(it)) }
        // isOnOrigin accepts any path and query on the origin.
        assertTrue(SiteOrigin.isOnOrigin(SiteOrigin.PRODUCTION, "https://site.example/oauth/token?x=1"))
        assertFalse(SiteOrigin.isOnOrigin(SiteOrigin.PRODUCTION, "https://staging.site.example/oauth/token"))
        // require throws where normalize would return null.
        assertThrows(PriviTraAuthException::class.java) { SiteOrigin.require("https://notes.example") }
    }
}
