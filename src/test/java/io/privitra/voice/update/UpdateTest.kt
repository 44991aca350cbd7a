/*
 * Runs the app's update controller end to end against a served feed and archive: a check turns the
 * feed into an offer, install downloads, verifies and commits a PackageInstaller session, and
 * status broadcasts to UpdateInstallReceiver carry the outcome back into UpdateUiState. Work runs
 * off the test thread and on the main looper, so assertions run a check under runBlocking or poll
 * with until.
 */
package io.privitra.voice.update

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.Signature
import android.os.Handler
import android.os.Looper
import io.privitra.voice.graph
import io.privitra.voice.standin.StandIn
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The update jobs against the stand-in feed (stubs/server), through the app's own controller
 * (graph.updates), Robolectric's PackageInstaller and the manifest's UpdateInstallReceiver.
 *
 * Robolectric can read an archive's manifest but not its signing certificates, so the
 * downloaded archive's package, version and signer are given to its package manager for the
 * download's path; the bytes and their checksum are the served file's own.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pm = shadowOf(app.packageManager)
    private val updates get() = app.graph.updates
    /**
     * One signer on the installed app and, by default, on the archive, so the signature check
     * passes unless a test passes another.
     */
    private val signer = Signature(ByteArray(32) { it.toByte() })

    @Before
    fun setUp() {
        StandIn.start().reset()
        // The archive must be served before feed is called, since feed publishes the served file's
        // own checksum by default.
        StandIn.serve(APK, 1_000_000L)
        // With install permission granted, install goes straight to downloading unless a test
        // takes it away.
        pm.setCanRequestPackageInstalls(true)
        pm.getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(signer)
        archive()
    }

    @Test
    fun newerVersionIsOfferedAndLaterKeepsItFromBeingOfferedAgain() {
        feed(910)
        updates.maybeCheckOnOpen()
        // maybeCheckOnOpen does not wait for the check; a nonzero lastCheckAtMs with checking
        // false means it has ended.
        val offered = until { it.lastCheckAtMs > 0 && !it.checking }
        assertTrue(offered.showOffer)
        assertEquals("0.1.910", offered.available?.versionName)

        // After dismissOffer, version 910 stays available but is not offered again; only the newer
        // 911 brings the offer back.
        updates.dismissOffer()
        runBlocking { updates.check(UpdateCheckReason.OPEN) }
        assertFalse(updates.state.value.showOffer)
        assertEquals(910, updates.state.value.available?.versionCode)

        feed(911)
        runBlocking { updates.check(UpdateCheckReason.OPEN) }
        assertTrue(updates.state.value.showOffer)
    }

    @Test
    fun installAsksPermissionDownloadsWithProgressCommitsAndCanBeCancelled() {
        feed(910)
        runBlocking { updates.check(UpdateCheckReason.MANUAL) }
        // The session callback is registered before install so it sees each session created and
        // whether it finished well.
        val (_, finished) = sessions()

        pm.setCanRequestPackageInstalls(false)
        updates.install()
        assertTrue(updates.state.value.askInstallPermission)
        assertFalse(updates.state.value.installing)

        // Collected on Dispatchers.Default while the download reports progress, hence the
        // synchronized list; it records every downloadProgress emitted, null included.
        val progress = Collections.synchronizedList(mutableListOf<Float?>())
        val watch = CoroutineScope(Dispatchers.Default)
        watch.launch { updates.state.collect { progress += it.downloadProgress } }
        pm.setCanRequestPackageInstalls(true)
        // Going by the assertions that follow, refreshing after the permission is granted resumes
        // the install that asked for it.
        updates.refreshDeviceState()
        // The commit's own broadcast has come back too (see below).
        until { finished.isNotEmpty() && !it.installing }
        watch.cancel()
        assertEquals(listOf(true), finished)
        // At least one fractional value between 0 and 1 must appear, and 1f at the end of the
        // download.
        assertTrue(progress.any { it != null && it > 0f && it < 1f })
        assertTrue(1f in progress)

        // Robolectric's commit succeeds at once but broadcasts no status (read as a failure); the
        // system's statuses are sent here.
        val confirm = Intent(PackageInstaller.ACTION_CONFIRM_INSTALL)
        // PENDING_USER_ACTION with a confirm intent leaves installing true and sets
        // awaitingConfirm; openConfirm starts that intent with ConfirmPrompt.FLAGS among its
        // flags.
        status(PackageInstaller.STATUS_PENDING_USER_ACTION) { putExtra(Intent.EXTRA_INTENT, confirm) }
        assertTrue(updates.state.value.awaitingConfirm && updates.state.value.installing)
        assertTrue(updates.openConfirm(app))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(PackageInstaller.ACTION_CONFIRM_INSTALL, opened.action)
        assertEquals(ConfirmPrompt.FLAGS, opened.flags and ConfirmPrompt.FLAGS)

        // Cancelling while awaiting confirmation clears both flags and abandons the session, yet
        // version 910 stays available for another try.
        updates.cancelInstall()
        val cancelled = updates.state.value
        assertFalse(cancelled.installing || cancelled.awaitingConfirm)
        assertEquals(910, cancelled.available?.versionCode)
        assertTrue(app.packageManager.packageInstaller.mySessions.isEmpty())
    }

    @Test
    fun cancelMidDownloadStopsItAndASecondInstallStartsOver() {
        // A much larger served archive (70_000_000L against 1_000_000L in setUp) keeps the
        // download running long enough to cancel it.
        StandIn.serve(APK, 70_000_000L)
        feed(910)
        runBlocking { updates.check(UpdateCheckReason.MANUAL) }
        val (created, finished) = sessions()

        updates.install()
        until { (it.downloadProgress ?: 0f) > 0.1f }
        updates.cancelInstall()
        val cancelled = updates.state.value
        // The wait lets a download that ignored the cancel post late results; the state must not
        // move, and no session or error may appear.
        Thread.sleep(20_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(cancelled, updates.state.value)
        assertTrue(created.isEmpty() && app.packageManager.packageInstaller.mySessions.isEmpty())
        assertEquals(910, cancelled.available?.versionCode)
        assertNull(cancelled.lastError)

        // A second install starts over, and its session is the first ever created, so the
        // cancelled download never opened one.
        updates.install()
        until { finished.isNotEmpty() && !it.installing }
        assertEquals(listOf(true), finished)
        assertEquals(1, created.size)
    }

    @Test
    fun finalStatusClearsTheUpdateOrReportsWhy() {
        feed(910)
        runBlocking { updates.check(UpdateCheckReason.MANUAL) }
        // ABORTED gets a fixed message, while other failures show EXTRA_STATUS_MESSAGE; the update
        // stays available after either.
        status(PackageInstaller.STATUS_FAILURE_ABORTED)
        assertEquals("Install was cancelled.", updates.state.value.lastError)
        status(PackageInstaller.STATUS_FAILURE_CONFLICT) { putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "Conflict") }
        assertEquals("Conflict", updates.state.value.lastError)
        assertEquals(910, updates.state.value.available?.versionCode)

        status(PackageInstaller.STATUS_SUCCESS)
        val done = updates.state.value
        assertNull(done.available)
        assertNull(done.lastError)
        assertFalse(done.installing)
    }

    @Test
    fun verificationRefusesBadArchivesAndFeeds() {
        // Gives the check's error if the feed itself is refused, otherwise the error left once
        // installing ends.
        fun refusal(sha256: String? = null, apkUrl: String = APK): String? {
            feed(910, apkUrl, sha256)
            runBlocking { updates.check(UpdateCheckReason.MANUAL) }
            updates.state.value.lastError?.let { return it }
            updates.install()
            return until { !it.installing }.lastError
        }
        // A well-formed 64-hex checksum that is not the served file's is caught after download.
        assertEquals("Downloaded APK did not match the published checksum.", refusal(sha256 = "ab".repeat(32)))
        // Each archive() call changes one value the package manager reports for the download, so
        // each refusal names its own check.
        archive(packageName = "io.privitra.other")
        assertEquals("APK package io.privitra.other does not match the update feed.", refusal())
        archive(versionCode = 909)
        assertEquals("APK versionCode 909 does not match the update feed.", refusal())
        archive(signer = Signature(ByteArray(32) { 7 }))
        assertEquals("APK is not signed with this install's certificate.", refusal())
        archive()
        // An http URL on the same path, and an https one on another path, are both refused as off
        // the sideload host.
        assertEquals("Update APK URL is not on the sideload host.", refusal(apkUrl = "http://updates.example/voice-android/rel/app-910.apk"))
        assertEquals("Update APK URL is not on the sideload host.", refusal(apkUrl = "https://updates.example/other/app-910.apk"))
        assertEquals(0, app.packageManager.packageInstaller.mySessions.size)
    }

    /** Serves the feed at the app's manifest URL, for the served APK unless told otherwise. */
    private fun feed(versionCode: Int, apkUrl: String = APK, sha256: String? = null) {
        // The version name is 0.1. plus the code, so 910 gives 0.1.910; unless sha256 is given,
        // the published checksum is the served archive's own.
        val manifest = UpdateManifest(1, "io.privitra.voice", versionCode, "0.1.$versionCode", apkUrl,
            sha256 ?: StandIn.sha256(APK), null, "Fixes.")
        StandIn.serve(UpdateEndpoints.MANIFEST_URL, manifest.toJson().toByteArray())
    }

    /** What the package manager reads from the downloaded archive. */
    private fun archive(packageName: String = "io.privitra.voice", versionCode: Long = 910, signer: Signature = this.signer) {
        pm.setPackageArchiveInfo(UpdateInstaller(app).pendingFile().absolutePath, PackageInfo().apply {
            this.packageName = packageName
            longVersionCode = versionCode
            signatures = arrayOf(signer)
        })
    }

    /** The ids of the install sessions created, and whether each finished one succeeded. */
    private fun sessions(): Pair<List<Int>, List<Boolean>> {
        val created = Collections.synchronizedList(mutableListOf<Int>())
        val finished = Collections.synchronizedList(mutableListOf<Boolean>())
        app.packageManager.packageInstaller.registerSessionCallback(object : PackageInstaller.SessionCallback() {
            override fun onCreated(sessionId: Int) { created += sessionId }
            override fun onBadgingChanged(sessionId: Int) {}
            override fun onActiveChanged(sessionId: Int, active: Boolean) {}
            override fun onProgressChanged(sessionId: Int, progress: Float) {}
            override fun onFinished(sessionId: Int, success: Boolean) { finished += success }
        }, Handler(Looper.getMainLooper()))
        return created to finished
    }

    /** The system's install status, broadcast to UpdateInstallReceiver. */
    private fun status(status: Int, extras: Intent.() -> Unit = {}) {
        // Addressed to UpdateInstallReceiver with the installer's status action; idling the main
        // looper runs the receiver before the caller reads state.
        app.sendBroadcast(Intent(app, UpdateInstallReceiver::class.java)
            .setAction(UpdateInstaller.ACTION_INSTALL_STATUS)
            .putExtra(PackageInstaller.EXTRA_STATUS, status).apply(extras))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls every 10 ms, idling the main looper first so posted updates land, and fails with the
     * last state after 30 seconds.
     */
    private fun until(done: (UpdateUiState) -> Boolean): UpdateUiState {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = updates.state.value
            if (done(state)) return state
            check(System.currentTimeMillis() < end) { "timed out at $state" }
            Thread.sleep(10)
        }
    }

    private companion object {
        const val APK = "https://updates.example/voice-android/rel/app-910.apk"
    }
}
