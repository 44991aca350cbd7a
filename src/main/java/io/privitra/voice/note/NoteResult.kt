/*
 * Carries a note save's outcome and an optional note id, which defaults to null.
 */
package io.privitra.voice.note

data class NoteResult(val outcome: NoteOutcome, val noteId: Long? = null)
