package io.privitra.voice.task

/**
 * A PriviTra HTTP failure, carrying the HTTP status and the backend's
 * machine-readable error code.
 */
class PriviTraApiException(
    val status: Int,
    val code: String,
    val limitMb: Int? = null,
) : Exception("$status $code") {
    /**
     * Retrying the identical payload gets the identical rejection
     * (400 validation / 402 quota / 404 missing resource).
     */
    val isTerminal: Boolean
        get() = status == 400 || status == 402 || status == 404

    /**
     * Transient — worth another attempt (no status, 401, 408, 429 or any 5xx).
     */
    val retryable: Boolean
        get() = status == 0 || status == 401 || status == 408 || status == 429 || status >= 500
}
