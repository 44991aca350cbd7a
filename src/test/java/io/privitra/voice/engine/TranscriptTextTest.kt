/*
 * Pins TranscriptText's output: clock times, spans in spoken units, and the markdown body with
 * bold stamps, escaped speech and italic gap lines.
 */
package io.privitra.voice.engine

import org.junit.Assert.assertEquals
import org.junit.Test

class TranscriptTextTest {

    @Test
    fun timerAndSpansReadInUnits() {
        // Seconds are floored, so 65.9 s reads 1:05, and 3,725 s gains an hour field as 1:02:05.
        assertEquals(listOf("0:00", "1:05", "1:02:05"), listOf(0.0, 65.9, 3725.0).map(TranscriptText::time))
        assertEquals(
            listOf("5 s", "1 min 5 s", "2 min", "1 h", "1 h 1 min"),
            listOf(5.0, 65.0, 120.0, 3600.0, 3660.0).map(TranscriptText::span),
        )
    }

    @Test
    fun markdownStampsLinesEscapesSpeechAndMarksGaps() {
        val transcript = Transcript(
            listOf(
                TranscriptLine(5.0, "*big* _news_ [link] `x` #tag"),
                TranscriptLine(10.0, gapSeconds = 75.0),
                TranscriptLine(85.0, "1. first"),
            ),
            90.0,
        )
        // A title, then each line as a bold stamp over its text. Markdown signs in speech are
        // backslashed, "1." included so it isn't read as a list, and the 75 s gap reads "1 min 15
        // s".
        assertEquals(
            "Title\n\n**0:05**\n\\*big\\* \\_news\\_ \\[link\\] \\`x\\` \\#tag\n\n*Gap, 1 min 15 s*\n\n" +
                "**1:25**\n1\\. first\n",
            TranscriptText.markdown(transcript, "Title"),
        )
    }
}
