package io.privitra.voice.engine

/**
 * Assembles a [Transcript] from what was heard in each speech span.
 *
 * Each span's text is kept as heard; spans are only grouped into paragraphs and separated by gap
 * markers, never rewritten.
 */
object TranscriptLines {

    /** Pause, in seconds, at or above which a new paragraph starts. */
    const val LINE_BREAK_PAUSE = 2.0

    /** Length, in seconds, at or above which a running paragraph is broken to keep it readable. */
    const val LONGEST_LINE = 30.0

    /** Silence, in seconds, at or above which a gap marker is shown. */
    const val GAP_AFTER = 10.0

    /**
     * Time-orders the spans and groups them into lines. Spans whose text is empty after trimming are
     * dropped, so the distance between spoken spans is read from their times alone.
     *
     * @param heard Each span with what was heard in it.
     * @param durationSeconds Length of the audio the transcript covers.
     */
    fun assemble(heard: List<Pair<SpeechSpan, String>>, durationSeconds: Double): Transcript {
        val periods = heard.map { (span, text) -> span to text.trim() }
            .filter { (_, text) -> text.isNotEmpty() }
            .sortedBy { (span) -> span.start }

        val lines = mutableListOf<TranscriptLine>()
        var paragraphStart: Double? = null
        var current = mutableListOf<String>()
        var previousEnd = 0.0

        fun flush() {
            val start = paragraphStart
            if (start != null && current.isNotEmpty()) {
                lines += TranscriptLine(at = start, text = current.joinToString(" "))
            }
            paragraphStart = null
            current = mutableListOf()
        }

        periods.forEach { (span, text) ->
            val start = span.start
            val silence = start - previousEnd
            if (silence >= GAP_AFTER) {
                flush()
                lines += TranscriptLine(at = previousEnd, gapSeconds = silence)
            }
            val begin = paragraphStart
            val brokenByPause = silence >= LINE_BREAK_PAUSE
            val brokenByLength = begin != null && (start - begin) >= LONGEST_LINE
            if (begin == null || brokenByPause || brokenByLength) {
                flush()
                paragraphStart = start
            }
            current += text
            previousEnd = maxOf(previousEnd, span.end)
        }
        flush()

        return Transcript(lines = lines, durationSeconds = maxOf(0.0, durationSeconds))
    }
}
