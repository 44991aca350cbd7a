package io.privitra.voice.task

import io.privitra.voice.quickadd.TaskRepeat

/**
 * A parsed task draft: the cleaned [title], the [raw] input, the due
 * date, the priority, the repeat rule, the matched tags, the reminders,
 * the resolved list and a client-generated id that is sent as
 * `client_id`.
 */
data class TaskDraft(
    val title: String,
    val raw: String,
    val dueDate: String?,
    val priority: Int?,
    val repeat: TaskRepeat?,
    val tagNames: List<String>,
    val tagIds: List<Int>,
    val tagTitles: List<String>,
    /** Reminder offsets, in minutes. */
    val reminderMinutes: List<Int>,
    /** The reminders JSON sent with the task. */
    val remindersJson: String,
    val listId: Int?,
    val listTitle: String,
    val unknownTag: Boolean,
    /** True when no default list is available. */
    val defaultListMissing: Boolean,
    /** Client-generated id, sent as `client_id`. */
    val clientId: String,
    val signIn: SignIn,
)
