package io.privitra.voice.clips

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Handler
import android.os.Looper
import io.privitra.voice.flow.PlayerPort
import java.io.File

/**
 * [PlayerPort] backed by [MediaPlayer]: each load releases the previous player
 * and prepares a new one; while playing, the position is reported on [main]
 * every [TICK_MS] ms.
 */
class MediaPlayerPort(private val main: Handler = Handler(Looper.getMainLooper())) : PlayerPort {
    private var mp: MediaPlayer? = null
    private var onPosition: (Double) -> Unit = {}
    private val tick = object : Runnable {
        override fun run() {
            val p = mp ?: return
            // The loop stops itself once playback stops; play() posts it again.
            if (!p.isPlaying) return
            onPosition(p.currentPosition / 1000.0)
            main.postDelayed(this, TICK_MS)
        }
    }

    override fun load(file: File, onPosition: (Double) -> Unit, onEnded: () -> Unit) {
        // Only one player is held at a time. If loading fails after this, mp stays null and play,
        // pause and seek do nothing.
        release()
        this.onPosition = onPosition
        // If setup or prepare fails, the player is released and nothing is loaded.
        val p = MediaPlayer()
        try {
            p.setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build())
            p.setDataSource(file.path)
            p.prepare()
        } catch (e: Exception) {
            p.release()
            return
        }
        // Stops position ticks once the clip reaches its end.
        p.setOnCompletionListener {
            main.removeCallbacks(tick)
            onEnded()
        }
        mp = p
    }

    override fun play(speed: Float) {
        mp?.let {
            try {
                it.playbackParams = PlaybackParams().setSpeed(speed)
                // Start the player if it isn't already playing, e.g. to replay
                // after the clip has ended.
                if (!it.isPlaying) it.start()
            } catch (e: Exception) { it.start() }
            // Removing first means repeated play calls never run two tick loops at once.
            main.removeCallbacks(tick)
            main.post(tick)
        }
    }

    override fun pause() {
        main.removeCallbacks(tick)
        if (mp?.isPlaying == true) mp?.pause()
    }

    /**
     * Seconds to milliseconds, truncated: 1.5 becomes 1500.
     */
    override fun seek(seconds: Double) { mp?.seekTo((seconds * 1000).toInt()) }

    override fun release() {
        main.removeCallbacks(tick)
        mp?.release()
        mp = null
    }

    /**
     * 200 ms gives five position updates per second.
     */
    private companion object { const val TICK_MS = 200L }
}
