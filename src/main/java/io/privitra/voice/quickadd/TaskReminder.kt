/*
 * Immutable record of a reminder type string, with minutes, days and time defaulting to zero or
 * empty.
 */
package io.privitra.voice.quickadd

data class TaskReminder(val type: String, val minutes: Int = 0, val days: Int = 0, val time: String = "")
