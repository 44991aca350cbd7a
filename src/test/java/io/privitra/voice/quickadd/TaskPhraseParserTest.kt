/*
 * Checks that TaskPhraseParser cuts repeat, time, reminders, tags and list out of a phrase, dates
 * them from a fixed now, and turns reminder minutes into reminders.
 */
package io.privitra.voice.quickadd

import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TaskPhraseParserTest {
    /** Wednesday 5 March 2025, 09:00. */
    private val now = LocalDateTime.of(2025, 3, 5, 9, 0)

    @Test
    fun everyFieldIsCutFromTheTitle() {
        val p = TaskPhraseParser.parse("water plants every mon and fri at 7pm remind me 1 hour and 10 min before #home >Chores", now)
        assertEquals("water plants", p.title)
        assertEquals(TaskRepeat("weeks", 1, "1,5"), p.repeat)
        // The first Monday or Friday after Wednesday 5 March is Friday the 7th, at 19:00.
        assertEquals("2025-03-07T19:00", p.dueDate)
        assertEquals(listOf(60, 10), p.reminderMinutes)
        assertEquals(listOf("home"), p.tags)
        assertEquals("Chores", p.list)
    }

    @Test
    fun timesNeedAMarkerAndRollToTomorrowOncePast() {
        assertNull(TaskPhraseParser.parse("buy 3 apples", now).dueDate)
        // The colon marks 8:30 as a time, and since 08:30 has passed at 09:00 it moves to the 6th.
        assertEquals("2025-03-06T08:30", TaskPhraseParser.parse("standup 8:30", now).dueDate)
        assertEquals("2025-03-05T15:00", TaskPhraseParser.parse("call at 3pm", now).dueDate)
        assertEquals("2025-03-12", TaskPhraseParser.parse("report next wednesday", now).dueDate)
    }

    @Test
    fun remindersFollowTheDueKind() {
        assertEquals(
            "[{\"type\":\"offset\",\"minutes\":90},{\"type\":\"offset\",\"minutes\":1440}]",
            TaskPhraseParser.serializeReminders(TaskPhraseParser.remindersForDue(listOf(1440, 90), "2025-03-06T17:00")),
        )
        // A date-only due gets day reminders: 2880 minutes becomes 2 days at 09:00, and 90 yields
        // nothing.
        assertEquals(
            listOf(TaskReminder("day", days = 2, time = "09:00")),
            TaskPhraseParser.remindersForDue(listOf(90, 2880), "2025-03-06"),
        )
    }
}
