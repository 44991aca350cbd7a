package io.privitra.voice.engine

/**
 * Finds the speech in a recording, as time-stamped spans.
 *
 * Each span is later handed to the recognizer on its own.
 */
object SpeechFinder {

    /** Samples fed to the VAD per step; matches its window size. */
    const val WINDOW = 512

    /** Longest speech span the VAD emits, in seconds. */
    const val LONGEST_SPAN = 25f

    /**
     * @param cancel checked every 65536 samples.
     * @param progress fraction scanned so far.
     */
    fun find(
        source: PcmSource, vad: VoiceActivity, cancel: Cancel,
        progress: (Double) -> Unit = {},
    ): List<SpeechSpan> {
        val spans = ArrayList<SpeechSpan>()
        val window = FloatArray(WINDOW)
        var at = 0L
        var consumed = 0L

        // A final stretch shorter than one window is never fed to the VAD.
        while (at + WINDOW <= source.sampleCount) {
            // consumed is always a multiple of 512, so this fires on the first window and then
            // every 128 windows (65536 samples).
            if (consumed and 0xFFFF == 0L) {
                cancel.check()
                progress(at.toDouble() / source.sampleCount)
            }
            // A short read ends the scan, but the flush below still closes any open span.
            if (source.read(at, window) < WINDOW) break

            vad.accept(window)
            addSpans(vad, spans)
            at += WINDOW
            consumed = at
        }

        // Flush so speech running up to the last full window still closes a span.
        vad.flush()
        addSpans(vad, spans)
        progress(1.0)

        // Pad each span so the edges of words are not clipped.
        return pad(spans, duration = source.sampleCount / PcmSource.RATE.toDouble())
    }

    private fun addSpans(vad: VoiceActivity, spans: MutableList<SpeechSpan>) {
        val sampleRate = PcmSource.RATE.toDouble()
        for ((start, length) in vad.drain()) {
            // Converts samples to seconds. Start 32000 with length 8000 gives 2.0 to 2.5.
            spans += SpeechSpan(start / sampleRate, (start + length) / sampleRate)
        }
    }

    /**
     * Widen each span, without overlapping its neighbours.
     *
     * Precondition: [spans] is non-overlapping and sorted by start, which is
     * what [find] produces.
     */
    fun pad(spans: List<SpeechSpan>, duration: Double, pad: Double = 0.15): List<SpeechSpan> = spans.indices.map { i ->
        val left = if (i == 0) 0.0 else (spans[i - 1].end + spans[i].start) / 2
        // Neighbours split the gap at its midpoint. For spans 1.0–2.0 and 2.1–3.0 with pad 0.15,
        // both meet at 2.05 rather than overlapping at 1.95–2.15.
        val right = if (i == spans.lastIndex) duration else (spans[i].end + spans[i + 1].start) / 2
        SpeechSpan(maxOf(left, spans[i].start - pad), minOf(right, spans[i].end + pad))
    }

    /** The audio for one span, cut straight from the source. */
    fun slice(source: PcmSource, span: SpeechSpan): FloatArray {
        // Rounds to the nearest sample and clamps into the recording, so padding past either end
        // is cut off.
        fun at(seconds: Double) = Math.round(seconds * PcmSource.RATE).coerceIn(0, source.sampleCount)

        val start = at(span.start)
        val end = at(span.end).coerceAtLeast(start)
        val cut = FloatArray((end - start).toInt())
        val read = source.read(start, cut)
        // If the source returns fewer samples than asked, the result is trimmed to what was read.
        return if (read == cut.size) cut else cut.copyOf(read)
    }
}
