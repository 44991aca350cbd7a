package io.privitra.voice.engine

/**
 * One rendered paragraph, or a gap marker standing in for a stretch without speech.
 *
 * @param at Seconds from the start of the recording.
 * @param text What was heard.
 * @param gapSeconds Length of an ignored stretch, when this line is a gap marker.
 */
data class TranscriptLine(
    val at: Double,
    val text: String = "",
    val gapSeconds: Double? = null,
) {
    /** True when this line stands in for an ignored stretch rather than holding words. */
    val isGap: Boolean get() = gapSeconds != null
}
