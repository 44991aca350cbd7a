package io.privitra.voice.ui

import androidx.compose.runtime.Composable

/** Resolve [VoiceColors] from inside a [VoiceTheme]. */
object VoiceTheme {
    /**
     * Outside a VoiceTheme this returns the light default.
     */
    val colors: VoiceColors
        @Composable get() = LocalVoiceColors.current
}
