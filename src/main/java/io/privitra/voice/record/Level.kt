package io.privitra.voice.record

import kotlin.math.log10
import kotlin.math.sqrt

/**
 * The level of a run of 16-bit frames on the scale the meter draws: the floor at 0, full scale at 1,
 * and in between on a dB scale rather than a linear one.
 */
internal object Level {

    /** Below this a frame is silence as far as the meter is concerned; 60 dB is three orders of magnitude. */
    const val FLOOR_DB = -60.0

    /** The [0 … 1] level of the first [count] of [samples]; 0 for nothing to measure. */
    fun of(samples: ShortArray, count: Int = samples.size): Float {
        if (count <= 0) return 0f

        // Doubles, so a long sum of squares keeps its precision.
        var sum = 0.0
        for (i in 0 until count) {
            // Dividing by 32768 scales samples into [-1, 1), so a full-scale signal has an RMS
            // near 1, or 0 dB.
            val s = samples[i] / 32768.0
            sum += s * s
        }
        val rms = sqrt(sum / count)
        // log10(0) is negative infinity, so pure silence returns 0 before the log.
        if (rms <= 0.0) return 0f
        // RMS 0.01 is -40 dB, giving (−40 + 60) / 60 ≈ 0.33. RMS 0.001 is -60 dB, giving 0.
        return (((20 * log10(rms)) - FLOOR_DB) / -FLOOR_DB).coerceIn(0.0, 1.0).toFloat()
    }
}
