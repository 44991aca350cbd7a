/*
 * Immutable record of a token's kind and text, with integer start and end positions.
 */
package io.privitra.voice.quickadd

data class TaskToken(val kind: String, val start: Int, val end: Int, val text: String)
