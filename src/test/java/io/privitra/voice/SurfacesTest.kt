/*
 * Checks the app's other ways in: the home-screen widget, the Quick Settings tile and the
 * foreground recording service, all on the same flow in the app graph that the activity uses.
 * setUp feeds the mic a tone at the pace real audio would arrive, so a take's length follows
 * wall-clock time and hear() only waits. Tests start takes from a surface, assert the flow's
 * screen and recordings, and then read that surface's label or notification back. tearDown clears
 * the source so it does not carry into other tests.
 */
package io.privitra.voice

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.pm.ServiceInfo
import android.service.quicksettings.Tile
import android.view.View
import android.widget.TextView
import io.privitra.voice.auth.signIn
import io.privitra.voice.flow.Screen
import io.privitra.voice.standin.AndroidKeyStoreStandIn
import io.privitra.voice.standin.StandIn
import io.privitra.voice.ui.noticeText
import kotlin.math.PI
import kotlin.math.sin
import org.junit.After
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
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowAudioRecord

/** The widget [id]'s label, as the home screen shows it. */
private fun ShadowAppWidgetManager.label(id: Int) =
    getViewFor(id)!!.findViewById<TextView>(R.id.widget_label)!!.text.toString()

/** Taps the widget [id]'s button. */
private fun ShadowAppWidgetManager.tap(id: Int) =
    getViewFor(id)!!.findViewById<View>(R.id.widget_button)!!.performClick()

/** The widget, the Quick Settings tile and the recording service, on the app's one graph. */
@RunWith(RobolectricTestRunner::class)
class SurfacesTest {

    // Getters, so each use reads the current application and its graph.
    private val app get() = RuntimeEnvironment.getApplication()
    private val flow get() = app.graph.flow

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The mic hears a tone in real time, so a take lasts as long as the test waits.
        var at = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(buf: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                // Sleeps size/16 ms first, since 16 kHz is 16 samples per ms, so 1 600 samples
                // take about 100 ms.
                Thread.sleep(size / 16L)
                // A 220 Hz sine at amplitude 9000. `at` counts samples across reads, so the wave
                // stays continuous from one read to the next.
                for (i in offset until offset + size) buf[i] = (9000 * sin(2 * PI * 220 * at++ / 16000)).toInt().toShort()
                return size
            }
        })
    }

    @After
    fun tearDown() = ShadowAudioRecord.clearSource()

    /** Lets the take run for about [ms] of audio. */
    private fun hear(ms: Long) {
        // Polls until the wall clock passes the deadline, which with the source above is about
        // [ms] of audio.
        val end = System.currentTimeMillis() + ms
        waitFor { System.currentTimeMillis() >= end }
    }

    @Test
    fun widgetTapsRecordAndStopAwayAndItsLabelFollows() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(VoiceWidget::class.java, R.layout.voice_widget)
        assertEquals("Record", widgets.label(id))

        widgets.tap(id)
        waitFor { flow.screen.value is Screen.Recording }
        // The label catches up with the flow later, so it is polled on its own.
        waitFor { widgets.label(id) == "Recording" }
        hear(1200)
        widgets.tap(id)
        // Stopped away: kept as a clip without opening its page, and the widget says it was saved.
        waitFor { flow.recordings.value.size == 1 }
        waitFor { widgets.label(id) == "Saved" }
        // Stopping away leaves the flow on Ready instead of opening the clip page.
        assertEquals(Screen.Ready, flow.screen.value)
        // After about 1.2 s of audio the take must be at least 1 s long.
        assertTrue(flow.recordings.value.single().seconds >= 1.0)
        // Kept as a clip, not a note: the button's description says only that it was saved.
        assertFalse("note" in widgets.getViewFor(id)!!.findViewById<View>(R.id.widget_button)!!.contentDescription)
    }

    @Test
    fun theAppOpenedOrRecreatedMidTakeShowsTheTakeAndKeepsItWhole() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(VoiceWidget::class.java, R.layout.voice_widget)
        widgets.tap(id)
        waitFor { flow.screen.value is Screen.Recording }
        hear(1000)
        // An activity built mid-take must show the running take, not the home screen.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { shows(app.getString(R.string.stop)) }
        assertTrue(flow.screen.value is Screen.Recording)
        // The widget's second tap ends the same take the activity was showing.
        widgets.tap(id)
        waitFor { flow.recordings.value.size == 1 }
        assertTrue(flow.recordings.value.single().seconds >= 1.0)

        // A take started in the app goes on through a rotation, and Stop keeps it.
        tap(app.getString(R.string.record))
        waitFor { flow.screen.value is Screen.Recording }
        hear(1000)
        // recreate() destroys and rebuilds the activity as a rotation would, and the take must
        // keep running through it.
        activity.recreate()
        waitFor { shows(app.getString(R.string.stop)) }
        tap(app.getString(R.string.stop))
        // A second recording appears only if the rebuilt activity's Stop reached the take that was
        // already running.
        waitFor { flow.recordings.value.size == 2 }
    }

    @Test
    fun tileTapsRecordAndStopAndItsLabelFollows() {
        val tile = Robolectric.buildService(RecordTile::class.java).create().get()
        fun shown(): Pair<String, Int> {
            // onStartListening refreshes qsTile from the flow, so it is called before each read.
            tile.onStartListening()
            return tile.qsTile.label.toString() to tile.qsTile.state
        }
        assertEquals("Record" to Tile.STATE_INACTIVE, shown())

        tile.onClick()
        waitFor { flow.screen.value is Screen.Recording }
        assertEquals("Recording" to Tile.STATE_ACTIVE, shown())
        hear(800)
        tile.onClick()
        waitFor { flow.recordings.value.size == 1 }
        assertEquals("Record" to Tile.STATE_INACTIVE, shown())
    }

    @Test
    fun recordingRunsTheServiceInTheForegroundUntilTheTakeEnds() {
        val shadowApp = shadowOf(app)
        // record(away = true) starts RecordingService, and the test then builds that service from
        // the same intent.
        flow.record(away = true)
        val started = shadowApp.nextStartedService
        assertEquals(RecordingService::class.java.name, started.component!!.className)
        // startCommand(0, 1): flags 0 and start id 1.
        val service = Robolectric.buildService(RecordingService::class.java, started).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Recording", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        // The foreground start must declare the microphone type.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE, service.foregroundServiceType)

        waitFor { flow.screen.value is Screen.Recording }
        hear(800)
        flow.pauseRecording()
        // A pause sends the service another start intent, delivered here by hand as start id 2,
        // and the notification title follows it.
        service.onStartCommand(shadowApp.nextStartedService, 0, 2)
        assertEquals("Recording paused", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))

        flow.stop(away = true)
        waitFor { flow.recordings.value.size == 1 }
        // Ending the take stops the service.
        assertEquals(RecordingService::class.java.name, shadowApp.nextStoppedService.component!!.className)
    }

    @Test
    fun withWidgetSavesOnAndSignedInAWidgetTakeEndsAsANote() {
        // A fresh site for this test, because the take ends up there as a note.
        StandIn.start().reset()
        app.graph.account.signIn()
        app.graph.prefs.setWidgetSaves(true)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(VoiceWidget::class.java, R.layout.voice_widget)

        widgets.tap(id)
        waitFor { flow.screen.value is Screen.Recording }
        hear(2500)
        widgets.tap(id)
        // Recording, transcribing and uploading run in turn here, so the wait allows 60 s.
        waitFor(60_000) { StandIn.site.notes.isNotEmpty() }
        waitFor { widgets.label(id) == "Saved" }
        // Noted, not kept: no clip is left in the library; a notification says what was told.
        assertEquals(emptyList<Any>(), flow.recordings.value)
        val told = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification's title is the same text the in-app notice shows.
        assertEquals(noticeText(app.resources, flow.notice.value!!), told.extras.getString(Notification.EXTRA_TITLE))
    }
}
