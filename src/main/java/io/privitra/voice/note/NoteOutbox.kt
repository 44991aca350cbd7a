package io.privitra.voice.note

import io.privitra.voice.outbox.JsonOutbox

import java.io.File

/** The pending-note queue. */
class NoteOutbox(file: File) {
    private val box = JsonOutbox(file, PendingNote::id, PendingNote::toJson, { PendingNote.fromJson(it) })

    fun load(): List<PendingNote> = box.load()
    fun add(note: PendingNote) = box.add(note)
    fun remove(id: String) = box.remove(id)

    /**
     * An item stays queued or not according to its outcome's keep flag. The last callback deletes
     * the item's recording file when it has a path.
     */
    fun flush(saver: NoteSaver): List<Pair<PendingNote, NoteResult>> =
        box.flush({ saver.save(it) }, { it.outcome.keep }, { it.recordingPath?.let(::File)?.delete() })

    companion object {
        /**
         * Orphan-recording cleanup: delete files in [dir] that no pending item
         * references ([held]) and that were last modified before [before].
         * Returns the names deleted.
         */
        fun sweep(dir: File, held: Set<String>, before: Long): List<String> {
            val deleted = mutableListOf<String>()
            // listFiles returns null when dir is missing or not a directory; that is treated as
            // empty.
            for (f in dir.listFiles() ?: emptyArray()) {
                // held is matched against the full path, not the bare name. before is in epoch
                // milliseconds, as lastModified is. Files that fail to delete are not reported.
                if (f.isFile && f.path !in held && f.lastModified() < before && f.delete()) {
                    deleted.add(f.name)
                }
            }
            return deleted
        }
    }
}
