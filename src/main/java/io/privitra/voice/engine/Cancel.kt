package io.privitra.voice.engine

import java.util.concurrent.CancellationException

/**
 * Cooperative cancellation, polled at safe points during the downloader's blocking reads/writes.
 */
class Cancel {
    /**
     * Volatile so a cancel() from another thread is seen at the reading thread's next check().
     */
    @Volatile
    var requested: Boolean = false
        private set

    fun cancel() {
        requested = true
    }

    /** Throws at a safe point if cancellation was requested, so a stop reads as [CancellationException], not success. */
    fun check() {
        if (requested) throw CancellationException("cancelled")
    }
}
