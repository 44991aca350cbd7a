/*
 * Drives MainActivity under Robolectric through the clip library: recording takes, listing them,
 * the clip page's player, renaming, sharing, saving a copy, copying text, deleting with undo, and
 * the startup sweep of leftover files. Each test reads the app's one graph for the flow's screen
 * and the clip store, and steers the UI only through Compose semantics actions found by label. The
 * fake mic hands out `left` samples and then nothing, so take() can wait for the count to reach
 * zero before pressing Stop. setUp fixes every MediaPlayer at 25 s and keeps the last one created
 * in `player`.
 */
package io.privitra.voice

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.text.format.DateFormat
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import io.privitra.voice.clips.ClipRecord
import io.privitra.voice.clips.ClipStore
import io.privitra.voice.engine.TranscriptText
import io.privitra.voice.flow.ClipNames
import io.privitra.voice.flow.Screen
import io.privitra.voice.note.NoteOutbox
import io.privitra.voice.note.PendingNote
import io.privitra.voice.standin.AndroidKeyStoreStandIn
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class ClipLibraryTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use builds the File from the current filesDir.
     */
    private val dir get() = File(app.filesDir, "clips")
    /**
     * Read fresh on every use, so asserts see the flow's latest screen rather than one captured
     * earlier.
     */
    private val screen get() = app.graph.flow.screen.value
    /**
     * The last MediaPlayer created, set by the create listener so tests can check its play state
     * and position.
     */
    private var player: MediaPlayer? = null
    /**
     * Samples the fake mic still has to hand out, at 16 000 per second of audio.
     */
    private var left = 0
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        // Every player reports a 25 000 ms duration, matching the 25 s take in the first test.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(25_000, 0) }
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
    }

    private fun start() { activity = Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private fun s(id: Int, vararg args: Any) = app.getString(id, *args)

    /** Taps the clickable node whose text or description is exactly [label], once it is on screen. */
    private fun press(label: String) {
        // Assigned inside waitFor, so the search repeats until composition shows a clickable node
        // with that exact text or description.
        var node: SemanticsNode? = null
        waitFor {
            node = nodes().firstOrNull { n -> SemanticsActions.OnClick in n.config &&
                (n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                    n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).contains(label) }
            node != null
        }
        node!!.config[SemanticsActions.OnClick].action!!()
        waitFor { true }
    }

    /** Records [seconds] of audio and waits for its page, saved. */
    private fun take(seconds: Int): ClipRecord {
        // For a 25 s take this is 400 000 samples, and each read subtracts what it returns until
        // the count reaches zero.
        left = seconds * 16_000
        press(s(R.string.record))
        waitFor { left == 0 }
        press(s(R.string.stop))
        // Waits for a Clip page with no work running, which means the take is saved.
        // list().first() then returns it, because the newest clip is listed first.
        waitFor { (screen as? Screen.Clip)?.work == null && screen is Screen.Clip }
        return app.graph.clips.list().first()
    }

    @Test
    fun takesListNewestFirstAndTheOpenClipPlaysSeeksSkipsChangesSpeedAndRenames() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Each read fills up to `left` samples with a constant 4000. Once nothing is left it
            // returns 0 after a 5 ms sleep, so the record loop does not spin.
            override fun readInShortArray(a: ShortArray, at: Int, size: Int, blocking: Boolean) =
                minOf(size, left).also { a.fill(4000, at, at + it); left -= it; if (it == 0) Thread.sleep(5) }
        })
        start()
        waitFor { shows(s(R.string.record)) }
        val first = take(25)
        assertEquals(25.0, first.seconds, 0.01)
        // A blank or unchanged name just closes the box; a new one is kept in the clip's record.
        for (name in listOf(" ", null, "Standup")) {
            press(s(R.string.rename))
            waitFor { shows(s(R.string.rename_title)) }
            // A null name skips typing, so the field keeps the current name.
            name?.let { nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(it)) }
            press(s(R.string.save))
            assertFalse((screen as Screen.Clip).renaming)
            // " " trims to empty and becomes null, so the old name stays; null also keeps it;
            // "Standup" replaces it.
            assertEquals(name?.trim()?.ifEmpty { null } ?: first.name, (screen as Screen.Clip).clip.name)
        }
        // The store's write can lag behind the screen, so the stored name is polled.
        waitFor { app.graph.clips.get(first.id)?.name == "Standup" }
        assertTrue(app.graph.clips.get(first.id)!!.renamed)
        press(s(R.string.back))
        val second = take(2)
        press(s(R.string.back))
        waitFor { shows("Standup") && shows(second.name) }
        val rows = nodes().filter { SemanticsActions.OnClick in it.config }
            .map { it.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString(" ") }
        // Newest first: the 2 s take's row index must be at least 0 and below the Standup row's
        // index. A missing row gives -1 and falls outside the range.
        assertTrue(rows.indexOfFirst { second.name in it } in 0 until rows.indexOfFirst { "Standup" in it })

        tap("Standup")
        assertEquals(first.id, (screen as Screen.Clip).clip.id)
        press(s(R.string.play))
        waitFor { shows(s(R.string.pause)) }
        assertTrue(player!!.isPlaying)
        press(s(R.string.pause))
        assertFalse(player!!.isPlaying)
        // The slider seeks; the skips move 10 s from there, on the screen and in the player.
        fun at(seconds: Int) {
            waitFor { shows(TranscriptText.time(seconds.toDouble())) }
            // The player position is in ms, so 12 s must read 12 000.
            assertEquals(seconds * 1000, player!!.currentPosition)
        }
        nodes().first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!(12f)
        at(12)
        press(s(R.string.back_10))
        // 12 − 10 = 2 s, and forward then brings it back to 12.
        at(2)
        press(s(R.string.forward_10))
        at(12)
        // zipWithNext gives the pairs (1×, 1.5×), (1.5×, 2×) and (2×, 1×). Each press on the
        // button labelled with the current speed must show the next one, ending back at 1×.
        listOf("1×", "1.5×", "2×", "1×").zipWithNext { was, next ->
            press(s(R.string.speed_says, was))
            waitFor { shows(s(R.string.speed_says, next)) }
        }
    }

    @Test
    fun aClipIsSharedSavedAsACopyCopiedAndDeletedWithUndo() {
        // 3000 bytes of a counting pattern, so the saved copy can be compared byte for byte.
        val audio = File(dir.apply { mkdirs() }, "c1.m4a").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        // The clip is in the store before start(), so the activity finds it on its first listing.
        ClipStore(dir).save(ClipRecord("c1", "Standup", true, 1_700_000_000_000, 25.0, audio.name, text = "Buy milk"))
        start()
        waitFor { shows("Standup") }
        tap("Standup")

        press(s(R.string.share))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The stream is a content URI, not a file path, and the transcript goes along as
        // EXTRA_TEXT.
        assertEquals(Uri.parse("content://io.privitra.voice.files/clips/c1.m4a"), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        assertEquals("Buy milk", send.getStringExtra(Intent.EXTRA_TEXT))

        press(s(R.string.save_copy))
        val ask = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, ask.action)
        // Here the suggested title is the clip's name with the audio file's .m4a extension.
        assertEquals("Standup.m4a", ask.getStringExtra(Intent.EXTRA_TITLE))
        val target = Uri.parse("content://documents/copy.m4a")
        val out = ByteArrayOutputStream()
        // The shadow resolver routes writes for target into `out`, which must then match the
        // clip's bytes.
        shadowOf(app.contentResolver).registerOutputStream(target, out)
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, Intent().setData(target))
        waitFor { shows(s(R.string.notice_copy_saved, "“Standup”")) }
        assertArrayEquals(audio.readBytes(), out.toByteArray())

        press(s(R.string.copy))
        waitFor { shows(s(R.string.notice_transcript_copied)) }
        assertEquals("Buy milk", app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)

        // Undo brings the clip back; once the notice retires, its files go.
        press(s(R.string.delete))
        waitFor { shows(s(R.string.notice_recording_deleted, "“Standup”")) }
        // Right after Delete the clip is gone from the list but its audio is still on disk, which
        // is what lets Undo bring it back.
        assertTrue(app.graph.flow.recordings.value.isEmpty() && audio.isFile)
        press(s(R.string.undo))
        waitFor { (screen as? Screen.Clip)?.clip?.id == "c1" }
        press(s(R.string.delete))
        // Waits up to 15 s for the notice to retire and for both the audio and the c1.json record
        // to be removed.
        waitFor(15_000) { !audio.exists() && !File(dir, "c1.json").exists() }
        assertTrue(app.graph.flow.recordings.value.isEmpty())
    }

    @Test
    fun theStartupSweepKeepsAnOrphanedTakeAndDropsRecordingsNoQueuedNoteNeeds() {
        val at = 1_700_000_000_000
        // 48 044 bytes is a 44-byte WAV header plus 48 000 bytes, that is 24 000 16-bit samples,
        // or 1.5 s at 16 kHz, as the assertion below expects.
        File(dir.apply { mkdirs() }, "orphan.wav").apply { writeBytes(ByteArray(48_044)); setLastModified(at) }
        val recordings = File(app.filesDir, "recordings").apply { mkdirs() }
        // old.wav has no outbox entry and must be swept away; n1.wav backs a queued note and must
        // survive.
        val old = File(recordings, "old.wav").apply { writeBytes(ByteArray(100)); setLastModified(at) }
        val queued = File(recordings, "n1.wav").apply { writeBytes(ByteArray(100)); setLastModified(at) }
        NoteOutbox(File(app.filesDir, "notes-outbox.json")).add(PendingNote("n1", "t", "c", "k", queued.path))
        start()
        waitFor { app.graph.flow.recordings.value.isNotEmpty() }
        val clip = app.graph.clips.list().single()
        assertEquals(1.5, clip.seconds, 0.001)
        // The name comes from the start time, which is the file's modified time minus its 1 500 ms
        // length.
        assertEquals(ClipNames({ DateFormat.is24HourFormat(app) }).name(at - 1500), clip.name)
        waitFor { shows(clip.name) }
        assertFalse(old.exists())
        assertTrue(queued.exists())
    }
}
