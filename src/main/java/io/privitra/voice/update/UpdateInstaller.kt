/*
 * Downloads an update APK, checks it against the feed manifest and the installed app, and then
 * streams it into a `PackageInstaller` session. The expected order is `download` (fetch with
 * checksum pinning, then `verifyArchive`) followed by `startInstall` on the returned file. The
 * install result comes back as a broadcast with `ACTION_INSTALL_STATUS` to
 * `UpdateInstallReceiver`. `pendingFile`, `deletePending` and `abandonSessions` clear the cached
 * APK and any installer sessions this app left open.
 */
package io.privitra.voice.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import io.privitra.voice.BuildConfig
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/** Verifies a downloaded APK and hands it to the system installer.
 *
 * sha256 and the signer fingerprint encode different properties of the
 * manifest:
 *  - sha256 pins the exact downloaded bytes.
 *  - the signer check requires the incoming build to carry every
 *    certificate of the build that is installed. */
class UpdateInstaller(private val context: Context) {
    /**
     * Any exception from the platform query is reported as "not allowed" rather than thrown.
     */
    fun canInstallPackages(): Boolean = try {
        context.packageManager.canRequestPackageInstalls()
    } catch (e: Exception) {
        false
    }

    /**
     * There is one fixed cache path, so each new download replaces the previous pending APK.
     */
    fun pendingFile(): File = File(context.cacheDir, "update/pending.apk")

    fun download(manifest: UpdateManifest, onProgress: (downloaded: Long, total: Long) -> Unit): File {
        val out = pendingFile()
        UpdateHttp.downloadToFile(
            url = manifest.apkUrl,
            dest = out,
            userAgent = "PriviTraVoice-Android/${BuildConfig.VERSION_NAME}",
            maxBytes = UpdatePolicy.APK_MAX_BYTES,
            apkOnly = true,
            expectedSha256 = manifest.sha256,
            onProgress = onProgress,
        )
        // If verification fails the file stays at `pendingFile`; removing it is up to
        // `deletePending`.
        verifyArchive(out, manifest)
        return out
    }

    fun startInstall(apk: File) {
        if (!apk.isFile || apk.length() <= 0) throw IOException("Downloaded APK is missing.")
        if (!canInstallPackages()) throw IOException("Android is not allowing PriviTra Voice to install packages.")
        val installer = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply {
            setAppPackageName("io.privitra.voice")
            setSize(apk.length())
            // On Android 12 and later this asks for an install without a user prompt; on older
            // versions the system's confirmation flow applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
        }
        val sessionId = installer.createSession(params)
        val session = installer.openSession(sessionId)
        try {
            // The whole APK is written as one split named `base.apk`; `fsync` makes sure the bytes
            // are persisted before `commit`.
            session.openWrite("base.apk", 0, apk.length()).use { output ->
                apk.inputStream().use { input -> input.copyTo(output, bufferSize = 64 * 1024) }
                session.fsync(output)
            }
            val status = Intent(context, UpdateInstallReceiver::class.java).apply {
                action = ACTION_INSTALL_STATUS
            }
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
            // Using `sessionId` as the request code gives each session its own `PendingIntent`
            // instead of reusing one.
            val pending = PendingIntent.getBroadcast(context, sessionId, status, flags)
            session.commit(pending.intentSender)
        } catch (error: Throwable) {
            // Any failure before or during `commit` abandons the session so it is not left
            // half-written; the session handle is closed in every case.
            session.abandon()
            throw error
        } finally {
            session.close()
        }
    }

    fun deletePending() { pendingFile().delete() }

    fun abandonSessions() {
        val installer = context.packageManager.packageInstaller
        installer.mySessions.forEach {
            try {
                // Failures are ignored one session at a time, so one bad session does not stop the
                // rest from being abandoned.
                installer.abandonSession(it.sessionId)
            } catch (e: Exception) {
            }
        }
    }

    fun verifyArchive(apk: File, manifest: UpdateManifest) {
        // A `null` result means the package manager could not parse the file as an APK.
        val info = archiveInfo(apk) ?: throw IOException("Downloaded file is not an APK.")
        info.applicationInfo?.apply {
            sourceDir = apk.absolutePath
            publicSourceDir = apk.absolutePath
        }
        // Checks run in this order: package name, exact feed `versionCode`, newer than installed,
        // then signer. The first mismatch throws.
        if (info.packageName != manifest.packageName) {
            throw IOException("APK package ${info.packageName} does not match the update feed.")
        }
        val versionCode = info.packageVersionCode()
        if (versionCode != manifest.versionCode.toLong()) {
            throw IOException("APK versionCode $versionCode does not match the update feed.")
        }
        // Only versionCode values above the installed VERSION_CODE are accepted, so equal or lower
        // ones are rejected.
        if (versionCode <= BuildConfig.VERSION_CODE) throw IOException("APK is not newer than the installed app.")
        val incoming = signingCerts(info)
        val installed = signingCerts(installedInfo())
        if (!sameSigner(incoming, installed)) throw IOException("APK is not signed with this install's certificate.")
    }

    /**
     * An unparsable archive yields an empty set, which `sameSigner` never accepts.
     */
    internal fun archiveSigners(apk: File): Set<String> = archiveInfo(apk)?.let(::signingCerts) ?: emptySet()

    internal fun installedSigners(): Set<String> = signingCerts(installedInfo())

    private fun archiveInfo(apk: File): PackageInfo? = context.packageManager.getPackageArchiveInfo(
        apk.absolutePath,
        archiveFlags(Build.VERSION.SDK_INT),
    )

    private fun installedInfo(): PackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
    } else {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
    }

    /**
     * From Android 9 on this is `longVersionCode`; before that, the int `versionCode` is widened
     * to `Long`.
     */
    private fun PackageInfo.packageVersionCode(): Long =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) longVersionCode else @Suppress("DEPRECATION") versionCode.toLong()

    private fun signingCerts(info: PackageInfo): Set<String> {
        val signing = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.signingInfo else null
        val rawSignatures = if (signing != null) {
            // Certificate history is used only for a single signer; with multiple signers the
            // APK's content signers are used. Each certificate becomes a SHA-256 hex string, and
            // duplicates collapse in the set.
            val signers = if (signing.hasMultipleSigners()) {
                signing.apkContentsSigners
            } else {
                signing.signingCertificateHistory ?: signing.apkContentsSigners
            }
            signers?.map { it.toByteArray() }.orEmpty()
        } else {
            @Suppress("DEPRECATION")
            info.signatures?.map { it.toByteArray() }.orEmpty()
        }
        return rawSignatures.map { raw ->
            MessageDigest.getInstance("SHA-256").digest(raw).toHexLower()
        }.toSet()
    }

    companion object {
        const val ACTION_INSTALL_STATUS = "io.privitra.voice.update.INSTALL_STATUS"

        /**
         * An empty installed set always fails. For example, installed `{A}` with incoming `{A,B}`
         * passes, while installed `{A,B}` with incoming `{A}` fails.
         */
        fun sameSigner(incoming: Set<String>, installed: Set<String>): Boolean =
            installed.isNotEmpty() && incoming.containsAll(installed)

        /**
         * The SDK level is passed in rather than read from `Build`, so any level can be evaluated.
         * Android 9 requests both the new and the legacy signature data.
         */
        fun archiveFlags(sdkInt: Int): Int = when {
            sdkInt >= Build.VERSION_CODES.Q -> PackageManager.GET_SIGNING_CERTIFICATES
            sdkInt == Build.VERSION_CODES.P -> PackageManager.GET_SIGNING_CERTIFICATES or PackageManager.GET_SIGNATURES
            else -> @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES
        }
    }
}
