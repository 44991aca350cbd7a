/*
 * Reads the feed text through readManifest, parses it into an UpdateManifest, and turns it into
 * one UpdateCheckResult. The checks run in order: read or parse errors, then package mismatch,
 * then minSdk, then the version comparison.
 */
package io.privitra.voice.update

class UpdateChecker(
    private val installedPackage: String,
    private val installedVersionCode: Int,
    private val deviceSdk: Int,
    private val readManifest: () -> String,
) {
    fun check(): UpdateCheckResult {
        val manifest =
            try {
                UpdateManifest.parse(readManifest())
            } catch (e: UpdateHttpException) {
                // HTTP failures are caught before the general Throwable branch, so they get their
                // own fallback message.
                return UpdateCheckResult.Failed(e.message ?: "Could not reach the update feed.")
            } catch (e: Throwable) {
                return UpdateCheckResult.Failed(e.message ?: "Could not read the update feed.")
            }
        if (manifest.packageName != installedPackage) {
            return UpdateCheckResult.Failed("Update feed is for ${manifest.packageName}.")
        }
        // A null minSdk skips this check, but deviceSdk 26 against minSdk 28 fails.
        manifest.minSdk?.let { required ->
            if (deviceSdk < required) {
                return UpdateCheckResult.Failed(
                    "This phone is below minSdk $required required by ${manifest.versionName}.",
                )
            }
        }
        return if (manifest.isNewerThan(installedVersionCode)) {
            UpdateCheckResult.Available(manifest)
        } else {
            // UpToDate still carries the feed's manifest.
            UpdateCheckResult.UpToDate(manifest)
        }
    }
}
