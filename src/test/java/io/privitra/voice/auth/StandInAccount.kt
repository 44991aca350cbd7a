/*
 * Helpers that build a PriviTraAccount on the production origin, with its session in a
 * KeystoreSessionStore, and sign it in through the StandIn site's approval. Every call installs
 * AndroidKeyStoreStandIn before the store is made.
 */
package io.privitra.voice.auth

import io.privitra.voice.standin.AndroidKeyStoreStandIn
import io.privitra.voice.standin.StandIn
import org.robolectric.RuntimeEnvironment

/** The client the tests reach the stand-in server with. */
val testHttp: Http = UrlConnectionHttp("PriviTraVoice-test")

/** The app's account on the production origin, kept by the real store (keystore stand-in installed). */
fun standInAccount(now: () -> Long = { System.currentTimeMillis() }): PriviTraAccount {
    AndroidKeyStoreStandIn.install()
    return PriviTraAccount(SiteOrigin.PRODUCTION, KeystoreSessionStore(RuntimeEnvironment.getApplication()), testHttp, now)
}

/** Signs in the way the app does: the authorize URL, the stand-in's redirect, the callback. */
fun PriviTraAccount.signIn() = finishConnect(StandIn.site.approve(beginConnect()))
