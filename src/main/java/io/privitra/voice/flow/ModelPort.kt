/*
 * Reports the model's total size, downloads it with a cancel and a progress callback, and deletes
 * it.
 */
package io.privitra.voice.flow

import io.privitra.voice.engine.Cancel
import io.privitra.voice.engine.DownloadProgress
import java.io.IOException
import java.security.NoSuchAlgorithmException

/** The speech model. */
interface ModelPort {
    val totalBytes: Long
    /**
     * Both exceptions are declared so that Java callers must handle them.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun download(cancel: Cancel, progress: (DownloadProgress) -> Unit)
    fun delete()
}
