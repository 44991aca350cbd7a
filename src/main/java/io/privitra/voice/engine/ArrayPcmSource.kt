/*
 * Serves an in-memory sample array as a PcmSource, copying windows of it by absolute sample
 * offset.
 */
package io.privitra.voice.engine

/** A source over samples already in memory. */
class ArrayPcmSource(private val samples: FloatArray) : PcmSource {

    override val sampleCount: Long
        get() = samples.size.toLong()

    override fun read(start: Long, out: FloatArray): Int {
        if (start >= samples.size) return 0
        // With 10 samples, start 8 and a 4-slot buffer, this copies 2 samples.
        val n = minOf(out.size.toLong(), samples.size - start).toInt()
        System.arraycopy(samples, start.toInt(), out, 0, n)
        return n
    }

    override fun close() = Unit
}
