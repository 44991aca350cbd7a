/*
 * Turns the package installer's status broadcast into a call on the update controller held by the
 * app graph, and drops any broadcast with another action.
 */
package io.privitra.voice.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import io.privitra.voice.graph

/**
 * Receives [UpdateInstaller.ACTION_INSTALL_STATUS] from a committed session and hands
 * PackageInstaller's status to the app's [UpdateController]: a pending user action to
 * [UpdateController.onConfirmNeeded], every other status to [UpdateController.onInstallStatus].
 */
class UpdateInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != UpdateInstaller.ACTION_INSTALL_STATUS) return
        val updates = context.graph.updates
        // A missing status reads as STATUS_FAILURE, so a broadcast without extras still reaches
        // onInstallStatus as a failure.
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
        // The typed getParcelableExtra exists from API 33 (TIRAMISU); older releases use the
        // deprecated untyped form.
        val confirm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getParcelableExtra(Intent.EXTRA_INTENT)
        }
        // If the status asks for user action but no confirm intent came with it, the broadcast
        // falls through to onInstallStatus.
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION && confirm != null) {
            updates.onConfirmNeeded(confirm)
        } else {
            updates.onInstallStatus(status, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE))
        }
    }
}
