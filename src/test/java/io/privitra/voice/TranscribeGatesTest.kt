/*
 * Walks a clip's path to a transcript through MainActivity and the app graph, together with the
 * gates in front of it: too little memory, a missing model, no speech, cancel, the model's
 * download and deletion, and a refused mic. memory() sets the device's total RAM, modelOnPhone()
 * fakes an installed model by file sizes alone, and clip() writes a WAV with tone bursts standing
 * where speech is. watch() collects every screen the flow sets, so tests can assert on passing
 * work states such as progress, or act at a chosen moment. The scope is cancelled after each test,
 * so its collectors stop.
 */
package io.privitra.voice

import android.app.ActivityManager
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import io.privitra.voice.clips.ClipRecord
import io.privitra.voice.engine.ParakeetModel
import io.privitra.voice.flow.Block
import io.privitra.voice.flow.ClipWork
import io.privitra.voice.flow.Notice
import io.privitra.voice.flow.Screen
import io.privitra.voice.flow.Sizes
import io.privitra.voice.note.NoteOutbox
import io.privitra.voice.record.WavWriter
import io.privitra.voice.standin.AndroidKeyStoreStandIn
import io.privitra.voice.standin.StandIn
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Through MainActivity: a clip's gates, typing, the model's download and removal, the mic's block. */
@RunWith(RobolectricTestRunner::class)
class TranscribeGatesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val graph get() = app.graph
    private val flow get() = graph.flow
    /**
     * Unconfined starts each collector at once inside launch and resumes it on whichever thread
     * sets the screen, so watch() is already subscribed when the next line runs.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private fun s(id: Int, vararg args: Any) = app.getString(id, *args)

    @Before
    fun setUp() = AndroidKeyStoreStandIn.install()

    @After
    fun tearDown() = scope.cancel()

    /**
     * totalMem is in bytes from decimal gigabytes, so 2.0 gives 2 000 000 000. These tests expect
     * 2.0 to block transcription and 4.0 to let it through.
     */
    private fun memory(gb: Double) = shadowOf(app.getSystemService(ActivityManager::class.java))
        .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = (gb * 1e9).toLong() })

    /** Every screen from now on, each handed to [on] as it is set (on the main thread). */
    private fun watch(on: (Screen) -> Unit = {}) = mutableListOf<Screen>().also { seen ->
        scope.launch { flow.screen.collect { seen += it; on(it) } }
    }

    /** A clip in the library, silent but for a tone over each burst (from, to in seconds). */
    private fun clip(name: String, seconds: Double, vararg bursts: Pair<Double, Double>): String {
        // 16 000 samples per second, so 3.0 s gives 48 000 samples.
        val samples = ShortArray((seconds * 16000).toInt())
        // The burst 1.0 to 2.0 fills samples 16 000 until 32 000 with a 220 Hz tone at amplitude
        // 9000; all other samples stay 0.
        for ((from, to) in bursts) for (i in (from * 16000).toInt() until (to * 16000).toInt())
            samples[i] = (9000 * sin(2 * PI * 220 * i / 16000)).toInt().toShort()
        // The id is the lowercased name, so "Standup" gives "standup", and it also names the WAV
        // file.
        val id = name.lowercase()
        graph.clips.dir.mkdirs()
        WavWriter(graph.clips.wav(id)).use { it.write(samples) }
        // Saved without a transcript or text.
        graph.clips.save(ClipRecord(id, name, true, 1_700_000_000_000L, seconds, "$id.wav"))
        return id
    }

    /** The model's files at their pinned sizes: readiness reads sizes only, the recognizer stand-in no bytes. */
    private fun modelOnPhone() = graph.model.dir.also { it.mkdirs() }.let { dir ->
        ParakeetModel.V3.files.forEach { RandomAccessFile(File(dir, it.name), "rw").use { f -> f.setLength(it.bytes) } }
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Taps the clip's row. */
    private fun open(name: String, activity: MainActivity = start()) = activity.also {
        waitFor { shows(name) }
        tap(name)
        waitFor { flow.screen.value is Screen.Clip }
    }

    /** Types [text] into the field on screen; [field] reads it. */
    private fun type(text: String) =
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    /**
     * Returns the text of the first editable field on screen, or null when no field is shown.
     */
    private fun field() = nodes().firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text }

    private fun work(s: Screen) = (s as? Screen.Clip)?.work
    private fun transcript() = (flow.screen.value as Screen.Clip).transcript

    @Test
    fun lowMemoryBlocksTranscriptionAndATypedNoteIsKeptForTheServer() {
        memory(2.0)
        clip("Standup", 3.0, 1.0 to 2.0)
        open("Standup")
        tap(s(R.string.transcribe))
        // With 2 GB total, Transcribe goes straight to the low-memory block instead of staying on
        // the clip page.
        assertEquals(Screen.Blocked(Block.LowMemory), flow.screen.value)
        assertTrue(shows(s(R.string.blocked_memory_title)))

        // The keyboard is the way past the block.
        tap(s(R.string.use_keyboard))
        type("Buy milk")
        tap(s(R.string.note))
        // Signed out, the typed note waits in the outbox for the server.
        val outbox = NoteOutbox(File(app.filesDir, "notes-outbox.json"))
        waitFor { outbox.load().isNotEmpty() }
        // The typed text is kept as the note's content with a trailing newline.
        assertEquals("Buy milk\n", outbox.load().single().content)
        assertEquals(Notice.Kind.NeedsSignIn, flow.notice.value!!.kind)
    }

    @Test
    fun theModelIsOfferedFirstThenTheClipTranscribesWithProgressAndKeepsItsText() {
        memory(4.0)
        val id = clip("Walk", 8.0, 1.0 to 2.0, 5.0 to 6.5)
        open("Walk")
        tap(s(R.string.transcribe))
        waitFor { shows(s(R.string.download_title)) }
        // "Not now" closes the offer and sets offerModel to false.
        tap(s(R.string.not_now))
        assertEquals(false, (flow.screen.value as Screen.Clip).offerModel)

        modelOnPhone()
        val seen = watch()
        tap(s(R.string.transcribe))
        waitFor { transcript() != null }
        // Progress must have been seen strictly between 0 and 1, not only at the ends.
        assertTrue(seen.any { (work(it) as? ClipWork.Transcribing)?.fraction?.let { f -> f > 0f && f < 1f } == true })
        val text = transcript()!!
        // The transcript fills the editable field and is then saved as the clip's text.
        waitFor { field() == text }
        waitFor { graph.clips.get(id)!!.text == text }
        // The two bursts, 1–2 s and 5–6.5 s, give two transcript lines.
        assertEquals(2, graph.clips.get(id)!!.transcript!!.lines.size)

        // An edit is kept when the page is left.
        type("Edited walk")
        tap(s(R.string.back))
        waitFor { graph.clips.get(id)!!.text == "Edited walk" }
    }

    @Test
    fun silenceSaysNoSpeechAndCancelLeavesTheClipAsItWas() {
        memory(4.0)
        modelOnPhone()
        clip("Quiet", 3.0)
        val id = clip("Talk", 30.0, 1.0 to 3.0, 10.0 to 12.0, 20.0 to 22.0)
        val activity = open("Quiet")
        tap(s(R.string.transcribe))
        // A clip of pure silence ends in the NoSpeech notice, with no transcript.
        waitFor { flow.notice.value?.kind == Notice.Kind.NoSpeech }
        assertNull(transcript())

        tap(s(R.string.back))
        val before = graph.clips.get(id)
        open("Talk", activity)
        // Cancelled at the first reading on the bar.
        val seen = watch { if (((work(it) as? ClipWork.Transcribing)?.fraction ?: 0f) > 0f) flow.cancel() }
        tap(s(R.string.transcribe))
        // seen.size > 2 makes sure work states were actually seen before the page went back to no
        // work.
        waitFor { seen.size > 2 && work(flow.screen.value) == null }
        assertNull(transcript())
        assertNull(flow.notice.value)
        // The stored record equals the one read before, so a cancel leaves no partial text behind.
        assertEquals(before, graph.clips.get(id))
    }

    @Test
    fun aClipTranscribingWhileAnotherEndsKeepsItsCancelAndTheService() {
        memory(4.0)
        modelOnPhone()
        val first = clip("Short", 3.0, 1.0 to 2.0)
        // Many times longer, so that it is still working when the first ends.
        val second = clip("Long", 300.0, *Array(30) { it * 10 + 1.0 to it * 10 + 3.0 })
        open("Short")
        // Both start before the main looper runs again, so the first ends while the second works.
        flow.transcribe()
        flow.back()
        flow.openClip(second)
        flow.transcribe()
        // Drains the stop records already queued, so the check below sees only stops made during
        // the long clip's work.
        while (shadowOf(app).nextStoppedService != null) Unit
        var stoppedWhileWorking: Boolean? = null
        watch {
            val firstDone = flow.recordings.value.first { c -> c.id == first }.hasTranscript
            // The first time the long clip shows as transcribing after the short one has its
            // transcript, this records whether the service was stopped meanwhile and then cancels.
            if (firstDone && stoppedWhileWorking == null && work(it) is ClipWork.Transcribing) {
                stoppedWhileWorking = shadowOf(app).nextStoppedService != null
                flow.cancel()
            }
        }
        waitFor { work(flow.screen.value) == null }
        // false means the short clip's end did not stop the service while the long clip was still
        // working.
        assertEquals(false, stoppedWhileWorking)
        assertNull(transcript())
        // The cancel leaves the long clip without text.
        assertNull(graph.clips.get(second)!!.text)
    }

    @Test
    fun aDownloadOfOtherBytesShowsProgressThenModelFailedWithNoFileLeft() {
        memory(4.0)
        StandIn.start().reset()
        // Each model file is served at its pinned length under the model's base URL.
        ParakeetModel.V3.let { m -> m.files.forEach { StandIn.serve(m.baseUrl + it.name, it.bytes) } }
        clip("Call", 3.0, 1.0 to 2.0)
        open("Call")
        tap(s(R.string.transcribe))
        val seen = watch()
        tap(s(R.string.download_action))
        // The wait allows 60 s for the whole download to run.
        waitFor(60_000) { flow.notice.value?.kind == Notice.Kind.ModelFailed }
        assertTrue(seen.any { ((work(it) as? ClipWork.Downloading)?.fraction ?: 0f) > 0f })
        assertEquals(Notice.Action.TryAgain, flow.notice.value!!.action)
        assertTrue(shows(s(R.string.try_again)))
        // The failed download leaves the model dir empty.
        assertEquals(emptyList<String>(), graph.model.dir.list()!!.toList())
    }

    @Test
    fun settingsShowsTheModelOnThePhoneAndDeletesItAfterTheConfirm() {
        modelOnPhone()
        start()
        tap(s(R.string.settings))
        // Settings shows the model's total size formatted by Sizes.of.
        val size = s(R.string.settings_model_size, Sizes.of(ParakeetModel.V3.totalBytes))
        waitFor { shows(size) }
        val delete = s(R.string.settings_model_delete)
        tap(delete)
        waitFor { shows(s(R.string.settings_model_delete_body, Sizes.of(ParakeetModel.V3.totalBytes))) }
        // The dialog's button: the last of the two that say it.
        nodes().last { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == delete } &&
            SemanticsActions.OnClick in n.config }.config[SemanticsActions.OnClick].action!!()
        waitFor { flow.notice.value?.kind == Notice.Kind.ModelDeleted }
        assertTrue(graph.model.dir.list().orEmpty().isEmpty())
        // The size line disappears once the model is gone.
        waitFor { !shows(size) }
    }

    @Test
    fun aRefusedMicShowsItsBlockAndItsFixOpensTheAppsSettingsPage() {
        val activity = start()
        tap(s(R.string.record))
        val asked = shadowOf(activity).lastRequestedPermission
        @Suppress("DEPRECATION") // how the system answers the launcher
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor { shows(s(R.string.blocked_mic_title)) }
        assertEquals(Screen.Blocked(Block.MicPermission), flow.screen.value)

        tap(s(R.string.blocked_mic_action))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        // The settings intent points at this app's details page through a package: URI.
        assertEquals("package:${app.packageName}", started.dataString)
    }
}
