package io.privitra.voice.task

import io.privitra.voice.quickadd.ParsedTask
import io.privitra.voice.quickadd.TaskPhraseParser
import io.privitra.voice.quickadd.TaskToken
import io.privitra.voice.quickadd.rx

/**
 * Derives the clean title from the original sentence by cutting the spans the parser recognized,
 * without whitespace-normalizing the rest, so double spaces and newlines inside the sentence
 * survive.
 */
object TaskTitle {
    // Token kinds cut out of the title; `lead` marks a dangling preposition before a date or time.
    private val CUT_KINDS = listOf("date", "time", "reminder", "priority", "repeat", "tag", "list", "lead")

    // A preposition left dangling right before a cut date/time token is cut as well, so titles
    // don't end in "on", "at" and the like.
    private val DANGLING_LEAD = rx("\\b(on|at|by|to|until|till|before|for|from)\\s*$")

    // Punctuation left behind around a cut-out span is tidied up.
    private val SPACE_BEFORE_PUNCT = rx("\\s+([,;:.!?])(?=\\s|\$)", false)
    /**
     * A run like ", ;" collapses to its first mark, so "milk, , eggs" becomes "milk, eggs".
     */
    private val REPEATED_PUNCT = rx("([,;:])(?:\\s*[,;:])+", false)
    private val COMMA_BEFORE_STOP = rx("[,;:]\\s*([.!?])", false)
    private val STOPS_ACROSS_CUT = rx("([.!?])(?:\\s+[.!?])+", false)
    /**
     * A trailing "!" or "?" survives, and a leading "." followed by a word character, as in
     * ".net", is kept.
     */
    private val EDGE_PUNCT = rx("^(?:[\\s,;:!?]|\\.(?!\\w))+|[\\s,;:.]+$", false)

    fun from(text: String, parsed: ParsedTask): String {
        // Cut a dangling lead in front of each date/time token unless it overlaps a token already.
        val tokens = parsed.tokens.toMutableList()
        parsed.tokens
            .filter { it.kind == "date" || it.kind == "time" }
            .forEach { token ->
                val match = DANGLING_LEAD.find(text.substring(0, token.start)) ?: return@forEach
                val lead = match.groups[1] ?: return@forEach
                val leadStart = lead.range.first
                val leadEnd = lead.range.last + 1
                // Ranges are half-open, so a lead that only touches a token's edge does not count
                // as overlapping.
                val overlapsToken = tokens.any { it.start < leadEnd && it.end > leadStart }
                if (overlapsToken) return@forEach
                tokens.add(TaskToken("lead", leadStart, leadEnd, lead.value))
            }
        val body = TaskPhraseParser.stripTokens(text, tokens, CUT_KINDS)
        val clean = body
            .replace(STOPS_ACROSS_CUT, "$1")
            .replace(SPACE_BEFORE_PUNCT, "$1")
            .replace(REPEATED_PUNCT, "$1")
            .replace(COMMA_BEFORE_STOP, "$1")
            .replace(EDGE_PUNCT, "")
            .trim()
        // When the cuts leave nothing, the parser's own title is used.
        return clean.ifEmpty { parsed.title }
    }
}
