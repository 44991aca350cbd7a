package io.privitra.voice.engine

import java.io.Closeable
import java.io.InputStream

/**
 * Where the model bytes come from.
 */
interface Fetcher {

    /**
     * Reads [url], asking for the bytes starting at [from] (a resume). A server that ignores the request simply answers
     * 200 with the whole file; a caller detects that from [Body.status] rather than assuming it.
     */
    fun open(url: String, from: Long): Body

    /** One HTTP response: its status and a stream that is valid only until [close]. Closing also runs [onClose]. */
    class Body(
        val status: Int,
        val stream: InputStream,
        private val onClose: () -> Unit = {},
    ) : Closeable {
        override fun close() {
            // onClose sits in finally so it still runs when closing the stream throws; that
            // exception then propagates after it.
            try {
                stream.close()
            } finally {
                onClose()
            }
        }
    }
}
