package io.privitra.voice.flow

/** Clock: the system's current time in milliseconds. */
internal object CurrentTimeMillis : () -> Long {
    /**
     * Wall-clock time, so it can jump when the device clock changes.
     */
    override fun invoke(): Long = System.currentTimeMillis()
}
