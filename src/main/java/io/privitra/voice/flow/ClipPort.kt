package io.privitra.voice.flow

import io.privitra.voice.clips.ClipRecord
import java.io.File

/**
 * Clip storage as the pipeline needs it.
 */
interface ClipPort {
    fun bytes(): Long
    /** Where the WAV for this id is, or is to be written. */
    fun wav(id: String): File
    fun keep(id: String, wav: File): String
    fun list(): List<ClipRecord>
    fun save(record: ClipRecord)
    fun delete(id: String)
    fun audio(record: ClipRecord): File
}
