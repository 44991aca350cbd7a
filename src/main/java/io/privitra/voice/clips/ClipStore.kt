package io.privitra.voice.clips

import io.privitra.voice.record.WavWriter
import java.io.File
import java.io.IOException

import org.json.JSONObject

/**
 * The offline clip library: one "<id>.json" ([ClipRecord]) plus one audio
 * file per clip, with an optional per-clip ".wav" scratch dump, all inside
 * [dir]. Records are plain JSON files, rewritten via write-temp + rename.
 */
class ClipStore(val dir: File) {
    /** The PCM scratch ".wav" for [id]. */
    fun wav(id: String): File = File(dir, "$id.wav")

    /** The encoded ".m4a" for [id]. */
    fun m4a(id: String): File = File(dir, "$id.m4a")

    /** [record]'s audio file (its [ClipRecord.audio] filename is the truth). */
    fun audio(record: ClipRecord): File = File(dir, record.audio)

    private fun meta(id: String): File = File(dir, "$id.json")

    /** All clips with audio still on disk, newest first. Corrupt records are skipped. */
    fun list(): List<ClipRecord> =
        (dir.listFiles { f -> f.isFile && f.name.endsWith(".json") }.orEmpty())
            .mapNotNull {
                // A record that fails to read or parse is dropped instead of failing the whole
                // listing.
                try {
                    ClipRecord.fromJson(JSONObject(it.readText()))
                } catch (e: Exception) {
                    null
                }
            }
            .filter { audio(it).isFile }
            .sortedByDescending { it.startedAt }

    fun get(id: String): ClipRecord? =
        try {
            // Null covers both a missing file and one that can't be read or parsed.
            meta(id).takeIf(File::isFile)?.let { ClipRecord.fromJson(JSONObject(it.readText())) }
        } catch (e: Exception) {
            null
        }

    /** Persist [record]; writes to ".json.tmp" then renames over the stable name. */
    fun save(record: ClipRecord) {
        // Creates the directory so the first save into a fresh store succeeds.
        dir.mkdirs()
        val tmp = File(dir, "${record.id}.json.tmp")
        tmp.writeText(record.toJson().toString())
        val dst = meta(record.id)
        // If the rename fails, delete the destination and retry once.
        if (!tmp.renameTo(dst)) {
            // renameTo may refuse to replace an existing file on some platforms. Between this
            // delete and the retry no record is on disk; if the retry fails, only the ".tmp" copy
            // is left.
            dst.delete()
            if (!tmp.renameTo(dst)) {
                throw IOException("couldn't write ${dst.name}")
            }
        }
    }

    /** Delete the record, its audio and any scratch/encoded files keyed by [id]. */
    fun delete(id: String) {
        // Read the record before deleting its JSON, because the audio file name lives there. If it
        // can't be read, only the id-keyed audio files below are removed.
        val record = get(id)
        meta(id).delete()
        if (record != null) audio(record).delete()
        m4a(id).delete()
        wav(id).delete()
    }

    /** Total size of the files directly under [dir]. */
    fun bytes(): Long = dir.listFiles()?.sumOf { if (it.isFile) it.length() else 0L } ?: 0L

    /**
     * Ids of scratch ".wav" dumps with no matching ".json" record, last
     * modified before [before] and holding more than a bare header.
     */
    fun orphans(before: Long): List<String> =
        (dir.listFiles { f -> f.isFile && f.name.endsWith(".wav") }.orEmpty())
            .filter { it.lastModified() < before && !meta(it.nameWithoutExtension).isFile &&
                it.length() > WavWriter.HEADER_BYTES }           // header-only dumps hold no audio
            .map { it.nameWithoutExtension }
}
