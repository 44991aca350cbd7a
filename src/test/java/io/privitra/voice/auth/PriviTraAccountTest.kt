/*
 * Drives PriviTraAccount against the StandIn site through sign-in, callback checks, token refresh,
 * a refused refresh and sign-out. Each instance resets the site and builds an account whose clock
 * reads the clock field, so a test moves time forward by adding to it. A fresh standInAccount()
 * reads the same persisted store, which is how surviving a restart is checked.
 */
package io.privitra.voice.auth

import io.privitra.voice.standin.StandIn
import io.privitra.voice.task.PriviTraTaskClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PriviTraAccountTest {
    private val site = StandIn.start().apply { reset() }.site
    /**
     * The lambda passed below captures this property, so the account sees later changes.
     */
    private var clock = System.currentTimeMillis()
    private val account = standInAccount { clock }

    @Test
    fun signInReadsTheAccountAndSurvivesARestart() {
        val url = account.beginConnect()
        assertTrue(url.startsWith("https://site.example/oauth/authorize?"))
        // site.approve turns the authorize URL into the redirect callback URL.
        account.finishConnect(site.approve(url))
        assertEquals("listener@site.example", account.session?.email)
        assertEquals(7L, account.session?.userId)
        assertEquals(account.session, standInAccount().session)
    }

    @Test
    fun aCallbackWithAnotherStateOrIssuerIsRefused() {
        val callback = site.approve(account.beginConnect())
        // Both tampered callbacks are refused and leave the account signed out. The untouched
        // callback still succeeds afterwards, so a refusal does not use up the pending attempt.
        assertThrows(PriviTraAuthException::class.java) { account.finishConnect(callback.replace("state=", "state=x")) }
        assertThrows(PriviTraAuthException::class.java) {
            account.finishConnect(callback.replace("iss=https%3A%2F%2F", "iss=https%3A%2F%2Fstaging."))
        }
        assertFalse(account.signedIn)
        account.finishConnect(callback)
        assertTrue(account.signedIn)
    }

    @Test
    fun anExpiredTokenIsRefreshed() {
        account.signIn()
        val first = account.session!!.accessToken
        site.expireAccessTokens()
        // With the site's tokens expired and the clock two hours on, the catalog call has to get a
        // new access token before it succeeds.
        clock += 2 * 3_600_000L
        PriviTraTaskClient(account, testHttp).refreshCatalog()
        assertNotEquals(first, account.session!!.accessToken)
    }

    @Test
    fun aRefusedRefreshAsksToSignInAgain() {
        account.signIn()
        site.revokeAll()
        clock += 2 * 3_600_000L
        // When the site refuses the refresh, accessToken throws ReconnectNeeded and the
        // needsReconnect flag is persisted.
        assertThrows(ReconnectNeeded::class.java) { account.accessToken() }
        assertTrue(standInAccount().session!!.needsReconnect)
    }

    @Test
    fun signOutRevokesAndForgetsTheSession() {
        account.signIn()
        account.disconnect()
        assertFalse(account.signedIn)
        // disconnect revokes every token the site issued, not only the current one.
        assertTrue(site.tokens.all { it.revoked })
        assertNull(standInAccount().session)
    }
}
