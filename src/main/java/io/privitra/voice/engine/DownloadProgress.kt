package io.privitra.voice.engine

/** Progress across the whole pack. */
data class DownloadProgress(
    val fileName: String,
    /** 1-based index of the file currently being worked on. */
    val fileNumber: Int,
    val fileCount: Int,
    val receivedBytes: Long,
    val totalBytes: Long,
    /** True once every byte is in and the pinned hash is being checked. */
    val verifying: Boolean,
)
