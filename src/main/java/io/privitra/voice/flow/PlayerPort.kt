package io.privitra.voice.flow

import java.io.File

/**
 * Plays a kept note back. Keeping this behind an interface lets the session run
 * without a real player; [None] does nothing.
 */
interface PlayerPort {
    /** Opens [file], reporting the position through [onPosition] and the end through [onEnded]. */
    fun load(file: File, onPosition: (Double) -> Unit, onEnded: () -> Unit)

    fun play(speed: Float)

    fun pause()

    /**
     * Seconds as a Double, matching Playback.positionSeconds.
     */
    fun seek(seconds: Double)

    fun release()

    /**
     * Every call does nothing, so onPosition and onEnded are never invoked and playback never
     * reports an end.
     */
    object None : PlayerPort {
        override fun load(file: File, onPosition: (Double) -> Unit, onEnded: () -> Unit) = Unit

        override fun play(speed: Float) = Unit

        override fun pause() = Unit

        override fun seek(seconds: Double) = Unit

        override fun release() = Unit
    }
}
