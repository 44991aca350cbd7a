/*
 * Pure decisions for when to check for updates and when to offer them, with size and throttle
 * limits as constants.
 */
package io.privitra.voice.update

object UpdatePolicy {
    const val APK_MAX_BYTES = 80L * 1024L * 1024L
    const val ON_OPEN_THROTTLE_MS = 15L * 60L * 1000L
    const val JSON_MAX_BYTES = 16L * 1024L

    fun shouldCheckOnOpen(
        checkOnOpen: Boolean,
        lastCheckAtMs: Long,
        nowMs: Long,
        throttleMs: Long = ON_OPEN_THROTTLE_MS,
    ): Boolean {
        if (!checkOnOpen) return false
        // A value of zero or less means no check has run yet; otherwise at least throttleMs, 15
        // minutes by default, must have passed.
        if (lastCheckAtMs <= 0L) return true
        return nowMs - lastCheckAtMs >= throttleMs
    }

    fun shouldOffer(availableVersionCode: Int, dismissedVersionCode: Int): Boolean =
        availableVersionCode > dismissedVersionCode
}
