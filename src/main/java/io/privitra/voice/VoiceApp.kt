package io.privitra.voice

import android.app.Application
import android.content.Context

/**
 * Holds the one [VoiceGraph] the screens, the recording service, the tile and the widget share.
 */
class VoiceApp : Application() {
    val graph: VoiceGraph by lazy { VoiceGraph(this) }
}

/** The app's shared [VoiceGraph]. */
val Context.graph: VoiceGraph get() = (applicationContext as VoiceApp).graph
