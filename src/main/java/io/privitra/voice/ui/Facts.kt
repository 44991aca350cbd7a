package io.privitra.voice.ui

import io.privitra.voice.flow.ClipInfo
import io.privitra.voice.update.UpdateUiState

/** Plain data the root hands to the screens. */
data class Facts(
    val modelBytes: Long = 670_000_000,
    val modelOnPhoneBytes: Long = 0,
    val email: String = "",
    val reducedMotion: Boolean = false,
    val updates: UpdateUiState = UpdateUiState(),
    val signedIn: Boolean = true,
    val recordings: List<ClipInfo> = emptyList(),
    val recordingsBytes: Long = 0,
    /** Whether the widget saves directly. Default off. */
    val widgetSaves: Boolean = false,
)
