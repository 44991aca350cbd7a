package io.privitra.voice.flow

import io.privitra.voice.record.RecordingResult
import io.privitra.voice.record.RecordingTick
import java.io.File

/** Records the microphone into a file and calls [onTick] as it goes. */
interface RecorderPort {
    /**
     * pause and resume default to doing nothing, so a recorder lacking them keeps recording
     * through a pause.
     */
    fun record(file: File, onTick: (RecordingTick) -> Unit): RecordingResult

    /** Ends recording. */
    fun stop()

    /** Suspends recording without closing the file. */
    fun pause() = Unit

    /** Resumes a recording that was paused. */
    fun resume() = Unit
}
