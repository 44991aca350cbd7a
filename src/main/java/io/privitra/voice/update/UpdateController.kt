package io.privitra.voice.update

import android.content.Context
import android.content.Intent
import android.os.Build
import io.privitra.voice.BuildConfig
import io.privitra.voice.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Owns check -> cache -> offer -> download -> PackageInstaller.
 */
class UpdateController(private val app: Context) {

    private val settings = UpdateSettings(app)
    private val installer = UpdateInstaller(app)
    /**
     * SupervisorJob keeps one failed check or install from cancelling the scope, so later launches
     * still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The installed version is BuildConfig's, as in the user-agent string and in the isNewerThan
     * filters below, so cached offers and the check agree about the current version.
     */
    private val checker = UpdateChecker(
        installedPackage = UpdateEndpoints.PACKAGE_NAME,
        installedVersionCode = BuildConfig.VERSION_CODE,
        deviceSdk = Build.VERSION.SDK_INT,
        readManifest = { UpdateHttp.getText(UpdateEndpoints.MANIFEST_URL, UpdateEndpoints.USER_AGENT_PREFIX + BuildConfig.VERSION_NAME) },
    )
    private val mutex = Mutex()
    private var installJob: Job? = null
    private val permissionGate = InstallPermissionGate()

    // System confirm prompt waiting to be opened from an Activity.
    @Volatile
    private var confirmIntent: Intent? = null

    /**
     * readState() reads settings and installer, so this property must stay declared after them;
     * moved above, it would read uninitialized fields during construction.
     */
    private val _state = MutableStateFlow(readState())
    val state: StateFlow<UpdateUiState> = _state.asStateFlow()

    /** Re-read device state; a freshly granted install permission resumes the install. */
    fun refreshDeviceState() {
        val canInstall = installer.canInstallPackages()
        _state.update { it.copy(canInstallPackages = canInstall) }
        if (permissionGate.onReturn(canInstall)) install()
    }

    /** Clears the pending install-permission request. */
    fun consumeInstallPermissionAsk() = _state.update { it.copy(askInstallPermission = false) }

    fun setCheckOnOpen(enabled: Boolean) {
        settings.checkOnOpen = enabled
        _state.update { it.copy(checkOnOpen = enabled) }
    }

    /** Called on app open. */
    fun maybeCheckOnOpen() {
        if (!UpdatePolicy.shouldCheckOnOpen(settings.checkOnOpen, settings.lastCheckAtMs, System.currentTimeMillis())) {
            applyCachedOffer()
            return
        }
        scope.launch { check(UpdateCheckReason.OPEN) }
    }

    fun checkNow() {
        scope.launch { check(UpdateCheckReason.MANUAL) }
    }

    suspend fun check(reason: UpdateCheckReason) {
        mutex.withLock {
            // An install holds this mutex for its whole download, so a check queued behind it sees
            // installing and returns without touching state.
            if (_state.value.installing) return // never clobber an install in flight
            _state.update { it.copy(lastError = null, checking = true) }
            val result = try {
                checker.check()
            } catch (e: Throwable) {
                UpdateCheckResult.Failed(e.message ?: "Could not check for updates.")
            }
            // Recorded on failure too, so a failing server does not trigger a new check on every
            // app open.
            settings.lastCheckAtMs = System.currentTimeMillis()
            when (result) {
                is UpdateCheckResult.Available -> {
                    settings.setAvailable(result.remote)
                    settings.lastError = null
                    // A manual check updates `available` but never raises the offer prompt.
                    val offer = UpdatePolicy.shouldOffer(result.remote.versionCode, settings.dismissedVersionCode)
                            && reason != UpdateCheckReason.MANUAL
                    _state.update {
                        it.copy(checking = false, available = result.remote, lastCheckAtMs = settings.lastCheckAtMs,
                            lastError = null, showOffer = offer)
                    }
                }
                is UpdateCheckResult.UpToDate -> {
                    settings.setAvailable(null)
                    settings.lastError = null
                    // No newer version exists, so any downloaded package is discarded.
                    installer.deletePending()
                    _state.update {
                        it.copy(checking = false, available = null, lastCheckAtMs = settings.lastCheckAtMs,
                            lastError = null, showOffer = false)
                    }
                }
                is UpdateCheckResult.Failed -> {
                    settings.lastError = result.message
                    _state.update { it.copy(checking = false, lastCheckAtMs = settings.lastCheckAtMs, lastError = result.message) }
                }
            }
        }
    }

    fun dismissOffer() {
        val remote = _state.value.available ?: return
        settings.dismissedVersionCode = remote.versionCode
        _state.update { it.copy(showOffer = false) }
        // The manifest stays cached.
    }

    fun install() {
        val remote = _state.value.available ?: return
        // The installing flag is set synchronously below, before the coroutine starts, so a
        // repeated tap returns here.
        if (_state.value.installing) return
        // Ask for the install permission here; the install resumes once it is granted (see refreshDeviceState).
        if (!permissionGate.onInstall(installer.canInstallPackages())) {
            _state.update { it.copy(askInstallPermission = true, lastError = app.getString(R.string.update_allow_resume)) }
            return
        }
        _state.update { it.copy(installing = true, downloadProgress = 0f, lastError = null, showOffer = false) }
        installJob = scope.launch {
            mutex.withLock {
                try {
                    val apk = installer.download(remote) { done, total ->
                        // A cancelled install stops its download at the next progress step.
                        ensureActive()
                        val fraction = if (total > 0) (done.toFloat() / total).coerceIn(0f, 1f) else null
                        _state.update { it.copy(downloadProgress = fraction) }
                    }
                    ensureActive()
                    // Forced to 1f so the bar completes even when the total was unknown.
                    _state.update { it.copy(downloadProgress = 1f) }
                    installer.startInstall(apk)
                } catch (e: CancellationException) {
                    // Cancelled: the state stays as cancelInstall left it.
                    throw e
                } catch (e: Throwable) {
                    _state.update { it.copy(installing = false, downloadProgress = null, lastError = e.message ?: "Install failed.") }
                }
            }
        }
    }

    /** Stores the system confirm intent and marks the confirm prompt as pending. */
    fun onConfirmNeeded(confirm: Intent) {
        confirmIntent = confirm
        // Installing stays true while the prompt waits, which keeps checks from running in the
        // meantime.
        _state.update { it.copy(awaitingConfirm = true, installing = true) }
    }

    /** Starts the system confirm prompt through ConfirmPrompt. */
    fun openConfirm(context: Context): Boolean {
        // Returns false when no prompt is stored or the activity cannot be started.
        val intent = confirmIntent ?: return false
        return try {
            context.startActivity(ConfirmPrompt.startIntent(intent))
            true
        } catch (_: Exception) {
            false
        }
    }

    /** Stops any in-flight download and clears the prompt, but keeps `available`
     *  so the update stays offered. */
    fun cancelInstall() {
        // The download is cancelled first, then any sessions already created are abandoned.
        installJob?.cancel()
        installJob = null
        installer.abandonSessions()
        confirmIntent = null
        _state.update { it.copy(installing = false, awaitingConfirm = false, downloadProgress = null, lastError = null) }
    }

    /** Called when the system install resolves. */
    fun onInstallStatus(status: Int, message: String?) {
        // The stored prompt is dropped on every outcome, success or not.
        confirmIntent = null
        _state.update { it.copy(awaitingConfirm = false) }
        when (status) {
            android.content.pm.PackageInstaller.STATUS_SUCCESS -> {
                // The applied update must not be re-offered.
                installer.deletePending()
                settings.setAvailable(null)
                _state.update { it.copy(installing = false, downloadProgress = null, available = null, lastError = null) }
            }
            android.content.pm.PackageInstaller.STATUS_FAILURE_ABORTED ->
                _state.update { it.copy(installing = false, downloadProgress = null, lastError = "Install was cancelled.") }
            else -> _state.update { it.copy(installing = false, downloadProgress = null, lastError = message ?: "Install failed.") }
        }
    }

    private fun applyCachedOffer() {
        // A cached manifest not newer than the installed version, e.g. one left over from an applied
        // update, is not shown.
        val remote = settings.cachedAvailable()?.takeIf { it.isNewerThan(BuildConfig.VERSION_CODE) }
        val offer = remote != null && UpdatePolicy.shouldOffer(remote.versionCode, settings.dismissedVersionCode)
        // The offer stays hidden while an install is running.
        _state.update { it.copy(available = remote, showOffer = offer && !it.installing) }
    }

    private fun readState(): UpdateUiState {
        val remote = settings.cachedAvailable()?.takeIf { it.isNewerThan(BuildConfig.VERSION_CODE) }
        return UpdateUiState(
            checkOnOpen = settings.checkOnOpen,
            lastCheckAtMs = settings.lastCheckAtMs,
            lastError = settings.lastError,
            available = remote,
            canInstallPackages = installer.canInstallPackages(),
            showOffer = remote != null && UpdatePolicy.shouldOffer(remote.versionCode, settings.dismissedVersionCode),
        )
    }
}
