package io.privitra.voice.engine

/**
 * Voice activity detection over captured audio: windows go in as they arrive, and closed
 * utterances come out through [drain].
 */
interface VoiceActivity : AutoCloseable {
    /** Feeds one capture window. */
    fun accept(window: FloatArray)

    /**
     * End of the recording: closes the current utterance, if one is open, so that it is delivered
     * through [drain] like any other.
     */
    fun flush()

    /**
     * Utterances that closed since the last drain, as pairs of capture sample offsets.
     */
    fun drain(): List<Pair<Long, Long>>
}
