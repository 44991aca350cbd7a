package io.privitra.voice.note

/** What an upload attempt came back as. */
data class UploadResult(
    val outcome: UploadOutcome,
    val noteId: Long? = null,
    val limitMb: Int? = null,
)
