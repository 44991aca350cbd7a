package io.privitra.voice.flow

/** A playback head for a kept note: where it is and whether it's playing. */
data class Playback(
    val playing: Boolean = false,
    val positionSeconds: Double = 0.0,
    val speed: Float = 1f,
) {
    /**
     * The default speed 1f is the first entry.
     */
    companion object {
        /** The playback speeds offered, in order: 1×, 1.5×, 2×. */
        val SPEEDS = listOf(1f, 1.5f, 2f)
    }
}
