package io.privitra.voice.update

/**
 * Every outcome of a check; Failed carries text instead of the exception.
 */
sealed class UpdateCheckResult {
    /** A newer build is in the feed. */
    data class Available(val remote: UpdateManifest) : UpdateCheckResult()

    /** Already on the latest; [remote] is the feed's manifest. */
    data class UpToDate(val remote: UpdateManifest) : UpdateCheckResult()

    /** Could not check; [message] says why. */
    data class Failed(val message: String) : UpdateCheckResult()
}
