/*
 * Checks TranscriptTitle.firstWords: whitespace is collapsed, zero-width spaces are dropped,
 * trailing punctuation is removed, text is cut at eight words or by length with an ellipsis, and
 * blank input gives "Recording".
 */
package io.privitra.voice.engine

import org.junit.Assert.assertEquals
import org.junit.Test

class TranscriptTitleTest {

    @Test
    fun firstEightWordsFlattenedWithoutTrailingPunctuation() {
        assertEquals("Buy milk and eggs", TranscriptTitle.firstWords("  Buy\tmilk\n and e\u200Bggs. "))
        assertEquals(
            "one two three four five six seven eight…",
            TranscriptTitle.firstWords("one two three four five six seven eight, nine ten"),
        )
        assertEquals("Recording", TranscriptTitle.firstWords(" \n\t "))
    }

    @Test
    fun longTitleIsCutAtAWordAndMarked() {
        val word = "abcdefghijklmn"
        // Six 14-letter words are 89 characters and five are 74, so the length cut falls at a word
        // boundary below the eight-word limit.
        val title = TranscriptTitle.firstWords(List(6) { word }.joinToString(" "))
        assertEquals(List(5) { word }.joinToString(" ") + "…", title)
    }
}
