/*
 * Bundles one parsed task: title, date and time parts, due date, reminders, priority, repeat,
 * tags, list and tokens.
 */
package io.privitra.voice.quickadd

data class ParsedTask(
    val title: String,
    val datePart: String?,
    val timePart: String?,
    val dueDate: String?,
    val reminderMinutes: List<Int>,
    val priority: Int?,
    val repeat: TaskRepeat?,
    val tags: List<String>,
    val list: String?,
    val tokens: List<TaskToken>,
)
