package io.privitra.voice.flow

/** A clip's record plus the facts worth a badge. No audio loaded. */
data class ClipInfo(
    val id: String,
    val name: String,
    val startedAt: Long,
    val seconds: Double,
    val hasTranscript: Boolean = false,
    /** The clip's calendar date. */
    val date: String? = null,
    val inPriviTra: Boolean = false,
    val uploadKept: Boolean = false,
)
