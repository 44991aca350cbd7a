package io.privitra.voice.engine

/**
 * A finished transcript.
 *
 * @param lines Timed paragraphs and gap markers in the order they occurred.
 * @param durationSeconds Length of the audio the transcript covers.
 */
data class Transcript(
    val lines: List<TranscriptLine>,
    val durationSeconds: Double,
) {
    /**
     * The spoken words of the transcript, without gap markers, one paragraph per line separated by
     * blank lines.
     */
    val spokenText: String
        get() = lines
            .filter { !it.isGap && it.text.isNotEmpty() }
            .joinToString(separator = "\n\n") { it.text }

    /** True when nothing was spoken. */
    val isEmpty: Boolean get() = lines.none { !it.isGap && it.text.isNotEmpty() }
}
