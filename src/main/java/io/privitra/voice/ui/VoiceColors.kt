package io.privitra.voice.ui

import androidx.compose.ui.graphics.Color

/**
 * Voice's own palette extension: the few colors M3's roles can't express here — the
 * live-mic red and the notice chrome.
 */
data class VoiceColors(
    val dark: Boolean,
    val ink3: Color,
    val hair2: Color,
    val liveMic: Color,
    val noticeCard: Color,
    val noticeHairline: Color?,
    val noticeText: Color,
    val noticeAction: Color,
)
