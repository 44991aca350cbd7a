package io.privitra.voice.engine

/**
 * Titles recordings from their first words.
 */
object TranscriptTitle {

    /** Longest title, in characters. */
    const val MAX_CHARS = 80

    /** How many leading words stand in for the title. */
    const val FIRST_WORDS = 8

    /**
     * The first words of what was heard, marked when the recording ran on.
     *
     * Control characters and whitespace are flattened to spaces before splitting.
     *
     * @param spoken The committed transcript text.
     * @return The title, or `Recording` when nothing was heard.
     */
    fun firstWords(spoken: String): String {
        val words = plain(spoken).split(' ').filter { it.isNotEmpty() }
        if (words.isEmpty()) return "Recording"

        val wanted = words.take(FIRST_WORDS).joinToString(" ").trimEnd(' ', ',', ';', ':', '.', '!', '?', '-')
        val clipped = if (words.size > FIRST_WORDS) wanted + "…" else wanted
        return cap(clipped)
    }

    /** Speech with control characters and whitespace flattened to single spaces. */
    private fun plain(text: String): String {
        val flattened = buildString(text.length) {
            text.forEach { ch ->
                when {
                    Character.isISOControl(ch) || ch.isWhitespace() -> append(' ')
                    ch in "\u200B\u200C\u200D\u2060\uFEFF" -> Unit
                    else -> append(ch)
                }
            }
        }
        return flattened.split(' ').filter { it.isNotEmpty() }.joinToString(" ")
    }

    /** Clips a title longer than [MAX_CHARS], at a word boundary when one lies past the middle. */
    private fun cap(title: String): String {
        if (title.length <= MAX_CHARS) return title
        val clipped = title.substring(0, MAX_CHARS - 1).let { cut ->
            val lastSpace = cut.lastIndexOf(' ')
            if (lastSpace > MAX_CHARS / 2) cut.substring(0, lastSpace) else cut
        }
        return clipped.trimEnd(' ', ',', ';', ':', '.', '!', '?', '-') + "…"
    }
}
