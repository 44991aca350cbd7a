package io.privitra.voice.engine

/** One file of the pack, with the expected size known before a byte arrives so free space can be budgeted up front. */
data class ModelFile(val name: String, val bytes: Long, val sha256: String)
