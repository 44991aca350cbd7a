package io.privitra.voice.flow

/** The service's state as the flow reports it. */
interface ServicePort {
    /**
     * Only paused has a default; implementations must supply the other three.
     */
    fun recording()
    fun paused() = recording()     // paused is reported as recording unless overridden
    fun idle()
    fun working()
}
