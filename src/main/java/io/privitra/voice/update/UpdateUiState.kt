/*
 * Holds one immutable snapshot of the update screen: the installed build read from BuildConfig,
 * the check-on-open setting, any fetched manifest or error, and flags for checking, downloading,
 * installing and permission prompts.
 */
package io.privitra.voice.update

import io.privitra.voice.BuildConfig

/**
 * A fresh instance has lastCheckAtMs 0, no manifest or error, and every busy or prompt flag off
 * except checkOnOpen; downloadProgress is nullable, so null stays distinct from 0f.
 */
data class UpdateUiState(
    val installedVersionName: String = BuildConfig.VERSION_NAME,
    val installedVersionCode: Int = BuildConfig.VERSION_CODE,
    val checkOnOpen: Boolean = true,
    val lastCheckAtMs: Long = 0L,
    val lastError: String? = null,
    val available: UpdateManifest? = null,
    val checking: Boolean = false,
    val installing: Boolean = false,
    val awaitingConfirm: Boolean = false,
    val downloadProgress: Float? = null,
    val canInstallPackages: Boolean = false,
    val showOffer: Boolean = false,
    val askInstallPermission: Boolean = false,
)
