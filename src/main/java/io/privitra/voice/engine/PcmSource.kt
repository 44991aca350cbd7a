package io.privitra.voice.engine

import java.io.Closeable

/**
 * Decoded audio as 16 kHz mono float samples.
 */
interface PcmSource : Closeable {

    val sampleCount: Long

    /**
     * Reads starting at [start] into [out]. Returns the count written, 0 at end of stream.
     */
    fun read(start: Long, out: FloatArray): Int

    companion object {
        /**
         * Samples per second, so 32,000 samples last two seconds.
         */
        const val RATE = 16_000
    }
}
