package io.privitra.voice.record

import java.io.File
import java.io.IOException

/**
 * Encodes the WAV file [wav] written by [WavWriter] into [out].
 */
fun interface RecordingEncoder {
    /**
     * Failure is reported as IOException, which Java callers must handle as a checked exception.
     */
    @Throws(IOException::class)
    fun encode(wav: File, out: File)
}
