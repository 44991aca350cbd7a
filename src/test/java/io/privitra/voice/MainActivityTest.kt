/*
 * Smoke tests of MainActivity under Robolectric. They cover the empty home and the way into
 * Settings, resource lookups by fixed ids, a fed take that becomes a named clip, and the level
 * meter under the animator scale. Each test builds the activity fresh and checks the flow and clip
 * store in the app graph as well as the screen. The mic is a ShadowAudioRecord source set per
 * test.
 */
package io.privitra.voice

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import io.privitra.voice.flow.ClipNames
import io.privitra.voice.flow.Screen
import io.privitra.voice.standin.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun keystore() = AndroidKeyStoreStandIn.install()

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun opensOnTheEmptyHomeAndSettingsOpenFromIt() {
        start()
        waitFor { shows(app.getString(R.string.list_empty_title)) }
        assertTrue(shows(app.getString(R.string.record)))
        tap(app.getString(R.string.settings))
        waitFor { app.graph.flow.screen.value == Screen.Settings }
        assertTrue(shows(app.getString(R.string.settings_account)))
    }

    @Test
    fun resourcesLoadByTheFirstCommitsIds() {
        // Resources are looked up by literal ids rather than R fields, so this fails if the
        // generated ids change.
        assertEquals("PriviTra Voice", app.getString(0x7f0a0001))
        val widget = LayoutInflater.from(app).inflate(0x7f08000b, null)
        assertNotNull(widget.findViewById<View>(0x7f06005c))
        assertNotNull(app.getDrawable(0x7f05001c))
    }

    @Test
    fun aTakeFedToTheMicBecomesANamedClipOfItsLength() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Two seconds of a loud tone, then nothing more until the take is stopped.
        var left = 32_000
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                val n = minOf(sizeInShorts, left)
                // A square wave of 10 samples at +8000 and then 10 at −8000, a 20-sample period,
                // which is 800 Hz at 16 kHz.
                for (i in 0 until n) audioData[offsetInShorts + i] = if (i % 20 < 10) 8000 else -8000
                left -= n
                // Once the source is drained it returns 0 after a 5 ms sleep, so reading does not
                // spin while the test waits to tap Stop.
                if (n == 0) Thread.sleep(5)
                return n
            }
        })
        start()
        waitFor { shows(app.getString(R.string.record)) }
        tap(app.getString(R.string.record))
        waitFor { left == 0 }
        tap(app.getString(R.string.stop))
        val flow = app.graph.flow
        waitFor { flow.recordings.value.isNotEmpty() }
        val clip = flow.recordings.value.single()
        // 32 000 samples at 16 kHz is 2.0 s.
        assertEquals(2.0, clip.seconds, 0.01)
        // The name is what ClipNames gives for the clip's start time under the device's 12/24-hour
        // setting.
        assertEquals(ClipNames(is24Hour = { DateFormat.is24HourFormat(app) }).name(clip.startedAt), clip.name)
        // Either container is accepted for the saved audio.
        assertTrue(app.graph.clips.list().single().audio.let { it.endsWith(".m4a") || it.endsWith(".wav") })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun withAnimationsOffTheLevelMeterHoldsStill() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A silent mic, in real time: the meter follows a level of nothing.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(a: ShortArray, at: Int, size: Int, blocking: Boolean) =
                size.also { a.fill(0, at, at + it); Thread.sleep(it / 16L) }
        })
        val view = start().window.decorView
        tap(app.getString(R.string.record))
        /** The pixel in the middle of the meter, 24 dp + 4 dp under the "Recording" line. */
        fun meter(): Int {
            waitFor { shows(app.getString(R.string.stop)) }
            val line = nodes().first { app.getString(R.string.recording) == it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The pixel sits at the horizontal middle, 28 dp converted to pixels by density below
            // the line's bottom edge.
            return bitmap.getPixel(view.width / 2, (line.boundsInWindow.bottom + 28 * app.resources.displayMetrics.density).toInt())
        }
        val moving = meter()
        // A scale of 0 turns animator-driven animation off from here on.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val seconds = (app.graph.flow.screen.value as Screen.Recording).seconds
        // Waits until the take has run more than 0.3 s longer, so the meter has time under the new
        // scale before the second read.
        waitFor { (app.graph.flow.screen.value as Screen.Recording).seconds > seconds + 0.3 }
        assertNotEquals(moving, meter())
        tap(app.getString(R.string.stop))
    }
}
