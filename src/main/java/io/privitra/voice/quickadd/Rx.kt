package io.privitra.voice.quickadd

import java.util.regex.Pattern

/**
 * Unicode character classes for \w, \b and \s, or 0 where the platform rejects the flag,
 * leaving those classes ASCII-only.
 */
private val unicodeClasses: Int =
    try {
        // This compile only checks whether the flag is accepted. The pattern itself is thrown
        // away.
        Pattern.compile("a", Pattern.UNICODE_CHARACTER_CLASS)
        Pattern.UNICODE_CHARACTER_CLASS
    } catch (e: RuntimeException) {
        0
    }

/** Compiles a pattern with Unicode classes where supported, case-insensitive (Unicode-aware) unless [ci] is false. */
fun rx(pattern: String, ci: Boolean = true): Regex {
    // UNICODE_CASE only changes case-insensitive matching, so it is set with CASE_INSENSITIVE.
    // Unicode classes apply even when ci is false.
    val flags = (if (ci) Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE else 0) or unicodeClasses
    return Pattern.compile(pattern, flags).toRegex()
}
