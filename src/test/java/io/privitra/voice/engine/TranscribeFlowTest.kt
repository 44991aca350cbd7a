/*
 * Runs TranscribeFlow, built from the application graph, on WAV files made here. The tests check
 * the transcript's stamped paragraphs, gap lines, duration and the order of progress stages. wav
 * writes 16,000 samples a second: a tone over each burst and zeros elsewhere. The flow is rebuilt
 * for each test after the keystore is installed.
 */
package io.privitra.voice.engine

import io.privitra.voice.TranscribeFlow
import io.privitra.voice.graph
import io.privitra.voice.record.WavWriter
import io.privitra.voice.standin.AndroidKeyStoreStandIn
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.math.PI
import kotlin.math.sin
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A recording through the app's TranscribeFlow: the VAD and recognizer stand-ins behind the engine. */
@RunWith(RobolectricTestRunner::class)
class TranscribeFlowTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var flow: TranscribeFlow

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        flow = TranscribeFlow(RuntimeEnvironment.getApplication().graph)
    }

    /** A WAV of [seconds], silent but for a tone over each burst (start to end, in seconds). */
    private fun wav(seconds: Double, vararg bursts: Pair<Double, Double>): File {
        // 16,000 samples a second, so 24 s gives 384,000 samples.
        val samples = ShortArray((seconds * 16000).toInt())
        for ((from, to) in bursts) {
            for (i in (from * 16000).toInt() until (to * 16000).toInt()) {
                // A 220 Hz sine at amplitude 9000, which fits in a Short.
                samples[i] = (9000 * sin(2 * PI * 220 * i / 16000)).toInt().toShort()
            }
        }
        // The fixed name allows one WAV per test.
        return tmp.newFile("take.wav").also { file -> WavWriter(file).use { it.write(samples) } }
    }

    @Test
    fun burstsBecomeStampedParagraphsAndGaps() {
        // 1 and 2.5 s share a paragraph (a pause under 2 s), 6 s starts one, and 13 s of silence is a gap.
        val file = wav(24.0, 1.0 to 2.0, 2.5 to 3.5, 6.0 to 7.0, 20.0 to 21.0)
        val seen = mutableListOf<TranscribeProgress>()
        val transcript = flow.transcribe(file, Cancel()) { seen += it }

        val lines = transcript.lines
        // The lines are a paragraph at 1 s, a paragraph at 6 s, a gap and a paragraph at 20 s.
        assertEquals(listOf(false, false, true, false), lines.map { it.isGap })
        // Each stamp is allowed 0.25 s either way. The gap is stamped where the 6 to 7 s burst
        // ends.
        listOf(1.0, 6.0, 7.0, 20.0).zip(lines).forEach { (at, line) -> assertEquals(at, line.at, 0.25) }
        // 7 s to 20 s gives 13 s, give or take 0.5 s.
        assertEquals(13.0, lines[2].gapSeconds!!, 0.5)
        assertTrue(lines.filter { !it.isGap }.all { it.text.isNotBlank() })
        assertEquals(24.0, transcript.durationSeconds, 0.0)

        assertEquals(TranscribeProgress.Stage.FindingSpeech, seen.first().stage)
        assertTrue(seen.any { it.stage == TranscribeProgress.Stage.Loading })
        // Each of the four bursts is heard as its own piece, even though the first two share a
        // paragraph.
        assertEquals(listOf(1, 2, 3, 4), seen.filter { it.stage == TranscribeProgress.Stage.Hearing }.map { it.piece }.distinct())
        // The last reading is Hearing at 1.0 for the fourth of four pieces.
        assertEquals(TranscribeProgress(TranscribeProgress.Stage.Hearing, 1.0, 4, 4), seen.last())
    }

    @Test
    fun silenceGivesNoSpeech() {
        // Three seconds of zeros give an empty transcript.
        assertTrue(flow.transcribe(wav(3.0), Cancel()) {}.isEmpty)
    }

    @Test
    fun cancelLeavesTheRecordingAsItWas() {
        val file = wav(4.0, 1.0 to 2.0)
        val before = file.readBytes()
        // Cancel is set before transcribe starts, so the flow throws at once and the WAV bytes
        // stay the same.
        val cancel = Cancel().apply { cancel() }
        assertThrows(CancellationException::class.java) { flow.transcribe(file, cancel) {} }
        assertArrayEquals(before, file.readBytes())
    }
}
