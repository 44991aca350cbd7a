/*
 * Checks how TranscriptNote formats a recording's header line and file name, and how it turns
 * edited or typed text into note content.
 */
package io.privitra.voice.note

import io.privitra.voice.engine.Transcript
import io.privitra.voice.engine.TranscriptLine
import java.time.ZoneOffset
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class TranscriptNoteTest {
    @Test
    fun recordedLineAndAttachmentNameCarryTheTime() {
        // 60 000 ms in UTC is 12:01 AM on Thursday, 1 January 1970, and 65.0 seconds reads as 1
        // min 5 s.
        assertEquals(
            "*Recorded Thursday, January 1, 1970, 12:01 AM · 1 min 5 s*",
            TranscriptNote.recordedLine(60_000L, 65.0, Locale.US, ZoneOffset.UTC),
        )
        assertEquals("1970-01-01_00-01-00.m4a", TranscriptNote.recordingName(60_000L, ".m4a", ZoneOffset.UTC))
    }

    @Test
    fun editedParagraphsReplaceTheLinesAndKeepTheirTimes() {
        val heard = Transcript(listOf(TranscriptLine(0.0, "hello there"), TranscriptLine(5.0, "second one")), 8.0)
        assertEquals(
            "*Recorded*\n\n**0:00**\nHello there\n\n**0:05**\nthe second\n",
            TranscriptNote.content(heard, "Hello\nthere\n\n  the second \n", "*Recorded*"),
        )
        // One edited paragraph against two heard lines: the counts differ, so no times are
        // written.
        assertEquals("*Recorded*\n\njust one\n", TranscriptNote.content(heard, "just\none", "*Recorded*"))
        assertEquals("a b\n\nc\n", TranscriptNote.typedContent("a\nb\n \nc"))
    }
}
