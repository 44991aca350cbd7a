/*
 * Immutable record that pairs a repeat type string with an integer interval and a days string.
 */
package io.privitra.voice.quickadd

data class TaskRepeat(val type: String, val interval: Int, val days: String)
