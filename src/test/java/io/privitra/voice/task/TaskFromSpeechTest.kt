/*
 * Builds task drafts from spoken sentences against StandIn's lists and tags, creates them through
 * PriviTraTaskClient and reads back what the site stored. Each test signs in, loads the catalog,
 * builds with a fixed Wednesday and then creates.
 */
package io.privitra.voice.task

import io.privitra.voice.auth.signIn
import io.privitra.voice.auth.standInAccount
import io.privitra.voice.auth.testHttp
import io.privitra.voice.standin.StandIn
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskFromSpeechTest {
    /**
     * reset() empties the shared site before lists and tags are added, so ids count from 1 and
     * items.single() sees only this test's item.
     */
    private val site = StandIn.start().apply { reset() }.site
    private val groceries = site.addList("Groceries")
    private val home = site.addTag("home").also { site.addList("Work"); site.addTag("work") }
    private val tasks = PriviTraTaskClient(standInAccount().apply { signIn() }, testHttp)
    /** A Wednesday morning. */
    private val now = LocalDateTime.of(2025, 3, 5, 9, 0)

    private fun draft(spoken: String, clientId: String): TaskDraft {
        // The catalog must be loaded first, since build matches spoken list and tag names against
        // tasks.lists and tasks.tags.
        tasks.ensureCatalog()
        return TaskDraftBuilder.build(spoken, now, tasks.lists, tasks.tags, SignIn.CONNECTED, clientId = clientId)
    }

    @Test
    fun aListTaskIsCreatedAndUndoArchivesIt() {
        val draft = draft("buy milk tomorrow at 5 pm high priority on my groceries list", "voice_task_a_1")
        assertEquals("Buy milk", draft.title)
        assertEquals("2025-03-06T17:00", draft.dueDate)
        assertEquals(3, draft.priority)
        assertEquals(groceries, draft.listId)
        val created = tasks.create(draft)
        val item = site.items.single()
        // The draft's clientId reaches the server as the item's client_id.
        assertEquals(listOf(groceries, created.id, "voice_task_a_1"), listOf(item.listId, item.id, item.clientId))
        tasks.archive(created.id)
        assertTrue(item.archived)
    }

    @Test
    fun aTaggedTaskWithAReminderIsCreatedWithItsTag() {
        val draft = draft("call the plumber on friday at 10 am tagged home remind me 30 minutes before", "voice_task_b_1")
        assertEquals("Call the plumber", draft.title)
        assertEquals("2025-03-07T10:00", draft.dueDate)
        assertEquals(listOf(home), draft.tagIds)
        // "30 minutes before" is stored on the server as one offset reminder of 30 minutes.
        assertEquals(listOf(30), draft.reminderMinutes)
        assertNull(draft.listId)
        tasks.create(draft)
        val item = site.items.single()
        assertEquals(listOf(home), item.tagIds)
        assertEquals("[{\"type\":\"offset\",\"minutes\":30}]", item.reminders)
        assertNull(item.listId)
    }
}
