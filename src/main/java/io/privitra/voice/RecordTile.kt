package io.privitra.voice

import android.content.ComponentName
import android.content.Context
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import io.privitra.voice.flow.Screen

/**
 * The Quick Settings tile: a tap starts or stops a take away from the app, and its label
 * follows the flow (record, recording, transcribing).
 */
class RecordTile : TileService() {

    override fun onStartListening() {
        val tile = qsTile ?: return
        val screen = graph.flow.screen.value
        val (label, state) = when {
            screen is Screen.Recording -> R.string.tile_recording to Tile.STATE_ACTIVE
            screen.working -> R.string.tile_transcribing to Tile.STATE_UNAVAILABLE
            else -> R.string.tile_record to Tile.STATE_INACTIVE
        }
        tile.label = getString(label)
        tile.state = state
        tile.updateTile()
    }

    override fun onClick() {
        val flow = graph.flow
        if (flow.screen.value is Screen.Recording) flow.stop(away = true) else flow.record(away = true)
    }

    companion object {
        /** Asks the system to listen to the tile again, which redraws it ([onStartListening]). */
        fun refresh(context: Context) {
            requestListeningState(context, ComponentName(context, RecordTile::class.java))
        }
    }
}
