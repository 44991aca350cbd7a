package io.privitra.voice.flow

/**
 * Wraps a display name in curly quotes for use inside a sentence.
 *
 * Names longer than [MAX] are truncated here and end with an ellipsis.
 */
object Quoted {
    const val MAX = 60

    fun name(raw: String): String {
        val name = raw.trim()
        // A 70-char name keeps 59 chars plus "…", so 60 inside the quotes.
        if (name.length <= MAX) return "“$name”"
        // Never split a surrogate pair — a lone half becomes a broken glyph.
        var end = MAX - 1
        // A high surrogate at end - 1 would lose its low half, so both are dropped.
        if (name[end - 1].isHighSurrogate()) end -= 1
        return "“${name.substring(0, end).trimEnd()}…”"
    }
}
