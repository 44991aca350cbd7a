package io.privitra.voice.flow

/** Conditions the host answers. */
interface Gates {
    /**
     * Interface vals may be getters, so answers can change between reads.
     */
    val modelReady: Boolean
    val signedIn: Boolean
    val needsReconnect: Boolean
    val enoughMemory: Boolean
}
