package io.privitra.voice.engine

/** Turns one span of speech into words. Recognizes ONE utterance — not a meeting. */
interface SpeechRecognizer : AutoCloseable {
    /**
     * Takes samples at 16 kHz, as cut by SpeechFinder.slice, and returns the recognized text.
     */
    fun hear(samples: FloatArray): String
}
