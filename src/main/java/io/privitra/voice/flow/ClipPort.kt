package io.privitra.voice.flow

import io.privitra.voice.clips.ClipRecord
import java.io.File

/**
 * Clip storage as the pipeline needs it.
 */
interface ClipPort {
    fun bytes(): Long
    /**
     * A null result means there is no WAV for this id.
     */
    fun wav(id: String): File?
    fun keep(id: String, wav: File): String
    fun list(): List<ClipRecord>
    fun save(record: ClipRecord)
    fun delete(id: String)
    fun audio(record: ClipRecord): File
}
