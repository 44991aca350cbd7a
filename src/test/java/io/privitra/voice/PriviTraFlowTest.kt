/*
 * Runs whole app jobs through MainActivity and the real app graph against StandIn's site. The jobs
 * are OAuth sign-in and sign-out, uploading clips as notes (one of them kept while the site is
 * down and sent later), and turning a transcript into a note and a task, each undone. Tests assert
 * on the screen and also on the site's stored notes, items and tokens. clip() writes clips
 * straight into the store, so tests skip recording.
 */
package io.privitra.voice

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import io.privitra.voice.auth.OAuthCallbackActivity
import io.privitra.voice.auth.signIn
import io.privitra.voice.clips.ClipRecord
import io.privitra.voice.engine.Transcript
import io.privitra.voice.engine.TranscriptLine
import io.privitra.voice.flow.Screen
import io.privitra.voice.record.WavWriter
import io.privitra.voice.standin.AndroidKeyStoreStandIn
import io.privitra.voice.standin.StandIn
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.util.ReflectionHelpers

/** The jobs the app joins above its PriviTra clients, through MainActivity, the real VoiceGraph and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PriviTraFlowTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Started and reset when the test object is built, so each test begins with no notes, items or
     * tokens on the site.
     */
    private val site = StandIn.start().apply { reset() }.site

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2_000, 0) }
        // OutboxWork waits JVM-wide; a wait left by an earlier test's app would hide this one's.
        ReflectionHelpers.setStaticField(OutboxWork::class.java, "waiting", null)
    }

    /**
     * The controller of the running activity, kept so later intents can be handed to it with
     * newIntent.
     */
    private lateinit var main: ActivityController<MainActivity>

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().also { main = it }

    private fun string(id: Int, vararg args: Any) = app.getString(id, *args)

    /** A two-second clip on disk, with [text] as its transcript when given. */
    private fun clip(id: String, name: String, text: String? = null) {
        val clips = app.graph.clips.also { it.dir.mkdirs() }
        // 32 000 samples at 16 kHz is 2 s, matching the 2.0 in the record. The wave swings between
        // ±8000 every 10 samples.
        WavWriter(clips.wav(id)).use { w -> w.write(ShortArray(32_000) { if (it % 20 < 10) 8000 else -8000 }) }
        // When text is given, the transcript is one line at 0 s over the full 2 s, and the same
        // text is kept as the clip's text.
        clips.save(ClipRecord(id, name, true, System.currentTimeMillis(), 2.0, "$id.wav",
            text?.let { Transcript(listOf(TranscriptLine(0.0, it)), 2.0) }, text))
    }

    @Test
    fun signInFromSettingsShowsTheEmailAndSignOutSignsOut() {
        val main = start()
        tap(string(R.string.settings))
        tap(string(R.string.signin_action))
        var view: Intent? = null
        // Keeps the started activity once seen, because nextStartedActivity consumes it.
        waitFor { view = view ?: shadowOf(app).nextStartedActivity; view != null }
        assertEquals(Intent.ACTION_VIEW, view!!.action)
        val authorize = URL(view!!.dataString).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 302 and its Location header can be read. That
        // Location is the callback URI handed to OAuthCallbackActivity.
        authorize.instanceFollowRedirects = false
        assertEquals(302, authorize.responseCode)
        Robolectric.buildActivity(OAuthCallbackActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(authorize.getHeaderField("Location")))).setup()
        // The callback activity starts the next activity, and delivering that intent to the main
        // activity finishes the sign-in there.
        main.newIntent(shadowOf(app).nextStartedActivity)
        waitFor { shows(site.email) }
        assertTrue(app.graph.account.signedIn)

        tap(string(R.string.settings_sign_out))
        waitFor { shows(string(R.string.settings_signed_out)) }
        // Sign-out must revoke every token the site issued, not only clear the local account.
        assertTrue(!app.graph.account.signedIn && site.tokens.all { it.revoked })
    }

    @Test
    fun anUploadLinksItsClipAndOneKeptWhileTheServerIsDownIsSentWhenItIsBack() {
        // Signed in before start(), so the first upload reaches the site.
        app.graph.account.signIn()
        clip("a", "Morning walk")
        clip("b", "Evening walk")
        val main = start()
        tap("Morning walk")
        tap(string(R.string.upload))
        waitFor { shows(string(R.string.in_privitra)) }
        val note = site.notes.single()
        assertEquals(1, note.attachments.size)
        // The note's content ends with an embed of its one attachment's file name and a newline.
        assertTrue(note.content.endsWith("![[${note.attachments[0].filename}]]\n"))
        // The upload stores the site's note id on the clip, which links the two.
        assertEquals(note.id, app.graph.clips.get("a")!!.noteId)

        // The second clip through its link (MainActivity's clip links).
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("voice:clip/b")))
        waitFor { (app.graph.flow.screen.value as? Screen.Clip)?.clip?.id == "b" }
        StandIn.down()
        tap(string(R.string.upload))
        // With the site down, the upload is kept instead of failing, and the notice names the
        // clip.
        waitFor { shows(string(R.string.notice_note_kept, "“Evening walk”")) }
        StandIn.up()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Waits for the app to register a network callback, then reports a network as available on
        // every callback; that is what sends the kept note.
        waitFor { connectivity.networkCallbacks.isNotEmpty() }
        connectivity.networkCallbacks.toList().forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitFor { app.graph.clips.get("b")?.noteId != null && shows(string(R.string.in_privitra)) }
        assertEquals(2, site.notes.size)
        // The second note on the site is the one kept for clip b, and its id is now on that clip.
        assertEquals(site.notes[1].id, app.graph.clips.get("b")!!.noteId)
        assertTrue(site.notes[1].attachments.size == 1)
    }

    @Test
    fun aClipsTranscriptBecomesANoteAndATaskAndUndoTakesEachBack() {
        app.graph.account.signIn()
        val groceries = site.addList("Groceries")
        // The transcript carries a time, a priority and a list name for the task preview to pick
        // out.
        clip("c", "Shopping", "buy milk tomorrow at 5 pm high priority on my groceries list")
        start()
        tap("Shopping")
        tap(string(R.string.note))
        waitFor { site.notes.isNotEmpty() && app.graph.flow.notice.value != null }
        val note = site.notes.single()
        assertEquals(listOf("Transcriptions", "voice_transcript_c_1"), listOf(note.folder, note.clientId))
        assertTrue(note.content.startsWith("*Recorded ") && "buy milk tomorrow" in note.content)
        assertTrue(shows(string(R.string.notice_note_saved, "“${note.title}”")))
        tap(string(R.string.undo))
        // Undo deletes the note from the site outright.
        waitFor { site.notes.isEmpty() }

        tap(string(R.string.task))
        waitFor { app.graph.flow.screen.value is Screen.TaskPreview }
        assertTrue(shows("Buy milk") && shows(string(R.string.chip_priority_high)) && shows("Groceries"))
        tap(string(R.string.create))
        waitFor { site.items.isNotEmpty() && app.graph.flow.notice.value != null }
        val item = site.items.single()
        // "high priority" becomes priority 3, and the list id is the one addList returned for
        // Groceries.
        assertEquals(listOf<Any?>("Buy milk", groceries, 3, "voice_task_c_2"), listOf(item.title, item.listId, item.priority, item.clientId))
        tap(string(R.string.undo))
        // Undoing a task archives the item rather than deleting it.
        waitFor { item.archived }
    }
}
