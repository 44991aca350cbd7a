package io.privitra.voice.update

import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Tracks the install-permission round-trip so install remembers that it left
 * the app to grant "install unknown apps", and resumes exactly once.
 */
class InstallPermissionGate {
    private var resumeOnGrant = false

    /**
     * Called on an install request. Returns true if we can proceed now;
     * false means the permission is missing and the install should resume
     * once it is granted.
     */
    fun onInstall(canInstall: Boolean): Boolean {
        // A request that can proceed clears any pending resume; only a blocked request arms it.
        resumeOnGrant = !canInstall
        return canInstall
    }

    /**
     * Called on returning to the app: permission now granted and we were
     * waiting for it, proceed. Resets so one grant resumes one install.
     */
    fun onReturn(canInstall: Boolean): Boolean {
        val proceed = resumeOnGrant && canInstall
        // Cleared even when still denied, so returning without the grant drops the pending
        // install.
        resumeOnGrant = false
        return proceed
    }

    companion object {
        /** Settings intent for this package's install permission. */
        fun permissionIntent(packageName: String): Intent =
            Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:$packageName"),
            )
    }
}
