package io.privitra.voice.flow

import io.privitra.voice.engine.Cancel
import io.privitra.voice.engine.TranscribeProgress
import io.privitra.voice.engine.Transcript
import java.io.File
import java.io.IOException

/** The speech engine as the flow sees it. */
interface TranscribePort {
    /**
     * Only IOException is declared; cancel and progress go straight to the engine.
     */
    @Throws(IOException::class)
    fun transcribe(
        file: File, cancel: Cancel,
        progress: (TranscribeProgress) -> Unit,
    ): Transcript
}
