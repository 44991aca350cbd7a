package io.privitra.voice.outbox

import java.io.File
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

/**
 * An on-disk outbox: one file holding a JSON array of entries. Each entry ([T]) has a stable
 * [idOf] and a [toJson]/[fromJson] pair. [flush] replays the queued entries in order.
 */
class JsonOutbox<T>(
    private val file: File,
    private val idOf: (T) -> String,
    private val toJson: (T) -> JSONObject,
    private val fromJson: (JSONObject) -> T,
) {
    /** The queued entries. An unreadable or corrupt file is set aside (renamed to `.bad`) and
     *  read as empty. Any entry that fails to decode sets aside the whole file. */
    fun load(): List<T> {
        if (!file.isFile) return emptyList()
        return try {
            val arr = JSONArray(file.readText(Charsets.UTF_8))
            (0 until arr.length()).map { fromJson(arr.getJSONObject(it)) }
        } catch (e: Exception) {
            // Renaming moves the corrupt file out of the way, so the next add writes a fresh array
            // instead of failing on every load.
            file.renameTo(File(file.path + ".bad"))
            emptyList()
        }
    }

    /** Queues an entry, replacing any queued entry with the same [idOf]. */
    fun add(item: T) {
        // A replaced entry moves to the end of the queue, so re-adding an id puts it behind
        // everything else. Each call reads and rewrites the whole file.
        write(load().filter { idOf(it) != idOf(item) } + item)
    }

    /** Drops the entry with this id (a no-op if absent). */
    fun remove(id: String) {
        write(load().filter { idOf(it) != id })
    }

    /**
     * Replays the outbox in order, handing each entry to [send]. If [stays] is true for the
     * result, the entry stays queued and the replay stops; otherwise the entry is removed and
     * handed to [left]. Returns each attempted entry with its result, in order.
     */
    fun <R> flush(
        send: (T) -> R,
        stays: (R) -> Boolean,
        left: (T) -> Unit = {},
    ): List<Pair<T, R>> {
        val sent = mutableListOf<Pair<T, R>>()
        for (entry in load()) {
            val attempt = send(entry)
            sent.add(entry to attempt)
            // Stopping before remove keeps the failed entry first, so later entries never go ahead
            // of it.
            if (stays(attempt)) break
            // Removal comes only after send returned, so an entry whose send finished but whose
            // removal never happened is sent again on the next flush.
            remove(idOf(entry))
            left(entry)
        }
        return sent
    }

    private fun write(items: List<T>) {
        file.parentFile?.mkdirs()
        val arr = JSONArray()
        for (it in items) arr.put(toJson(it))
        // Write to a temp file, then rename over the target; if the rename fails, delete the
        // target and try once more.
        val tmp = File(file.path + ".tmp")
        tmp.writeText(arr.toString(), Charsets.UTF_8)
        // File.renameTo may refuse to replace an existing file on some platforms, hence the delete
        // and retry.
        if (!tmp.renameTo(file)) {
            file.delete()
            if (!tmp.renameTo(file)) throw IOException("couldn't write ${file.name}")
        }
    }
}
