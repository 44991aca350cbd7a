package io.privitra.voice.engine

/** A region of a recording that is speech, in seconds from its start. */
data class SpeechSpan(val start: Double, val end: Double)
