package io.privitra.voice.engine

import java.io.IOException

/**
 * A downloaded file did not hash to its pinned value — partial, corrupted, or tampered.
 */
class ModelHashMismatchException(val fileName: String) : IOException("$fileName did not match its pinned SHA-256 and was discarded")
