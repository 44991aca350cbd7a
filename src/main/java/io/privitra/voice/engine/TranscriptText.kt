package io.privitra.voice.engine

import java.util.Locale

/**
 * Renders an assembled [Transcript] as text.
 */
object TranscriptText {

    /**
     * A timestamp in whole seconds, with hours only when there are any.
     */
    fun time(seconds: Double): String {
        val total = maxOf(0.0, seconds).toLong()
        val hours = total / 3600
        val minutes = (total / 60) % 60
        val secs = total % 60
        return if (hours > 0) {
            "%d:%02d:%02d".format(Locale.ROOT, hours, minutes, secs)
        } else {
            "%d:%02d".format(Locale.ROOT, minutes, secs)
        }
    }

    /**
     * A spoken length, rounded to whole seconds: hours and minutes when it runs an hour or more,
     * otherwise minutes and seconds.
     */
    fun span(seconds: Double): String {
        val total = Math.round(maxOf(0.0, seconds))
        val hours = total / 3600
        val minutes = total / 60 % 60
        val secs = total % 60
        val rest = if (minutes > 0) " " + minutes + " min" else ""
        return when {
            hours > 0 -> hours.toString() + " h" + rest
            minutes > 0 -> minutes.toString() + " min" + if (secs > 0) " " + secs + " s" else ""
            else -> secs.toString() + " s"
        }
    }

    /** The words of a gap marker. */
    fun gap(seconds: Double): String = "Gap, " + span(seconds)

    /**
     * The transcript as markdown: bold time stamps, blank lines between lines, escaped body, gap
     * markers in italics.
     *
     * @param firstLine A first line, when known.
     * @return Markdown ending in a single newline.
     */
    fun markdown(transcript: Transcript, firstLine: String? = null): String {
        val out = StringBuilder()
        if (!firstLine.isNullOrBlank()) {
            out.append(firstLine.trim()).append("\n\n")
        }
        transcript.lines.forEach { line ->
            if (line.isGap) {
                out.append('*').append(gap(line.gapSeconds!!)).append("*\n\n")
            } else {
                out.append("**").append(time(line.at)).append("**\n")
                    .append(escape(line.text)).append("\n\n")
            }
        }
        return out.toString().trimEnd() + "\n"
    }

    /**
     * Makes transcribed speech safe inside markdown, so that speech is not read as markup.
     */
    fun escape(text: String): String {
        if (text.isEmpty()) return ""
        val out = StringBuilder(text.length + 8)
        text.forEach { ch ->
            if ("\\`*_[]<>#|~".contains(ch)) out.append('\\')
            out.append(ch)
        }
        // Line-leading syntax is neutralised beyond punctuation.
        out[0]
            .takeIf { it in "-+=" }
            ?.let { out.insert(0, '\\') }
        val numberedListLength = numberedAt(out.toString())
        if (numberedListLength > 0) out.insert(numberedListLength, '\\')
        return out.toString()
    }

    /** Length of a leading `1.`/`1)` ordered-list marker, or zero when there is none. */
    private fun numberedAt(line: String): Int {
        var digits = 0
        while (digits < line.length && line[digits].isDigit()) digits++
        return when {
            digits == 0 -> 0
            digits + 1 >= line.length -> 0
            line[digits] != '.' && line[digits] != ')' -> 0
            line[digits + 1] != ' ' -> 0
            else -> digits
        }
    }
}
