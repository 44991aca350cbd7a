package io.privitra.voice.note

import io.privitra.voice.engine.Transcript
import io.privitra.voice.engine.TranscriptLine
import io.privitra.voice.engine.TranscriptText
import io.privitra.voice.engine.TranscriptTitle
import java.text.DateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Build a PriviTra Note out of a finished [Transcript].
 */
object TranscriptNote {

    /** Notes the transcription creates. */
    const val FOLDER = "Transcriptions"

    /**
     * The note title, taken from the edited text when there is one, else
     * from what was spoken.
     */
    fun title(
        transcript: Transcript,
        edited: String? = null,
    ): String = TranscriptTitle.firstWords(edited ?: transcript.spokenText)

    /**
     * The note body.
     *
     * When [edited] no longer says what was heard, its paragraphs replace the
     * transcript's text: line by line, keeping the timestamps, when the
     * paragraph count matches the non-empty lines, otherwise as plain
     * paragraphs under [recordedLine].
     */
    fun content(
        transcript: Transcript,
        edited: String?,
        recordedLine: String,
    ): String {
        if (edited != null && normalize(edited) != normalize(transcript.spokenText)) {
            val paragraphs = editedParagraphs(edited)
            val blocks = transcript.lines.count { !it.isGap && it.text.isNotEmpty() }
            if (paragraphs.size == blocks) {
                // Same number of blocks: replace the text 1:1 and keep the
                // timestamps.
                var next = 0
                val kept = transcript.lines.mapNotNull { line ->
                    when {
                        line.isGap -> line
                        line.text.isEmpty() -> null // a blank line drops out
                        else -> TranscriptLine(line.at, paragraphs[next++])
                    }
                }
                return TranscriptText.markdown(Transcript(kept, transcript.durationSeconds), recordedLine)
            }
            // A different number of blocks cannot be paired with timestamps
            // honestly, so the paragraphs go in without them.
            val builder = StringBuilder("${recordedLine.trim()}\n\n")
            paragraphs.forEach { builder.append(TranscriptText.escape(it)).append("\n\n") }
            return builder.toString().trimEnd() + "\n"
        }
        return TranscriptText.markdown(transcript, recordedLine)
    }

    /** A note written by hand on the phone: just its paragraphs. */
    fun typedContent(text: String): String =
        editedParagraphs(text).joinToString("\n\n") { TranscriptText.escape(it) } + "\n"

    /** True when [edited] has nothing to say (spaces do not count). */
    fun isBlank(edited: String): Boolean = editedParagraphs(edited).isEmpty()

    /**
     * The recording line inside the body: a full date, a short time and the
     * recording's span.
     */
    fun recordedLine(
        recordedAtMs: Long,
        durationSeconds: Double,
        locale: Locale = Locale.getDefault(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): String {
        val tz = TimeZone.getTimeZone(zone)
        val date = DateFormat.getDateInstance(DateFormat.FULL, locale)
            .apply { timeZone = tz }
            .format(Date(recordedAtMs))
        val time = DateFormat.getTimeInstance(DateFormat.SHORT, locale)
            .apply { timeZone = tz }
            .format(Date(recordedAtMs))
        val span = TranscriptText.span(durationSeconds)
        // PLAIN spaces, not the locale's: U+202F and U+00A0 from the date
        // and time formats become ordinary spaces.
        return plainSpaces("*Recorded " + date + ", " + time + " · " + span + "*")
    }

    /** The attachment filename, stamped with the recording time. */
    fun recordingName(
        recordedAtMs: Long,
        extension: String,
        // The zone the stamp is written in.
        zone: ZoneId = ZoneId.systemDefault(),
    ): String {
        val stamp = STAMP.withZone(zone).format(Instant.ofEpochMilli(recordedAtMs))
        return "$stamp.${extension.trimStart('.')}"
    }

    /** The reference line for an attachment in the note body. */
    fun embed(storedName: String): String = "![[" + storedName + "]]\n"

    private val STAMP: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss", Locale.ROOT)

    /**
     * The non-empty paragraphs of the user's own text, each with its words
     * joined by single spaces.
     */
    private fun editedParagraphs(text: String): List<String> =
        text.replace("\r\n", "\n").replace('\r', '\n')
            .split(Regex("\\n\\s*\\n"))
            .map { block ->
                block.split('\n')
                    .joinToString(" ") { it.trim() }
                    .trim()
            }
            .filter { it.isNotEmpty() }

    /** Edit-detection must not flag a reflow or a re-typed blank line. */
    private fun normalize(text: String): String =
        editedParagraphs(text).joinToString("\n\n")

    private fun plainSpaces(s: String): String =
        s.replace('\u202F', ' ').replace('\u00A0', ' ')
}
