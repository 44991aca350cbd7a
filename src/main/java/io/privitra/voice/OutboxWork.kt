package io.privitra.voice

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import io.privitra.voice.note.NoteResult
import io.privitra.voice.note.PendingNote
import io.privitra.voice.task.PendingTask
import io.privitra.voice.task.TaskOutcome
import kotlin.concurrent.thread

/**
 * Sends the outboxes again once the network is back: [schedule] waits for a network and runs
 * [VoiceGraph.sendOutbox] on it, until nothing is left waiting.
 */
object OutboxWork {

    private var waiting: ConnectivityManager.NetworkCallback? = null

    /** Arranges a retry of the outbox when a network is available. Waiting already, it does nothing. */
    @Synchronized
    fun schedule(context: Context) {
        if (waiting != null) return
        val app = context.applicationContext
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                thread {
                    // Still waiting after the try: keep the callback for the next network.
                    if (!app.graph.sendOutbox()) done(connectivity, this)
                }
            }
        }
        waiting = callback
        connectivity.registerDefaultNetworkCallback(callback)
    }

    @Synchronized
    private fun done(connectivity: ConnectivityManager, callback: ConnectivityManager.NetworkCallback) {
        if (waiting !== callback) return
        waiting = null
        connectivity.unregisterNetworkCallback(callback)
    }

    /** Whether any note or task stayed queued after a flush. */
    fun stillOffline(
        notes: List<Pair<PendingNote, NoteResult>>,
        tasks: List<Pair<PendingTask, TaskOutcome>>,
    ): Boolean = notes.any { it.second.outcome.keep } || tasks.any { it.second.keep }
}
