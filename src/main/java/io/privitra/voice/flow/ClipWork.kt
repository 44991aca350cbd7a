package io.privitra.voice.flow

/** What the rail's waiting on. Drives chip's label and progress bar. */
sealed interface ClipWork {
    /** Checking and saving the file. */
    data object Saving : ClipWork
    /**
     * Only Transcribing and Downloading carry a fraction for the bar, and both start at zero with
     * no time estimate.
     */
    data class Transcribing(
        val fraction: Float = 0f,
        val secondsLeft: Long? = null,
    ) : ClipWork
    data object Uploading : ClipWork
    data class Downloading(
        val fraction: Float = 0f,
        val totalBytes: Long = 0,
        val secondsLeft: Long? = null,
    ) : ClipWork
    /**
     * Waiting on the answer rather than making it — a task read, a note saved. No progress bar.
     */
    data object ReadingTask : ClipWork
    data object SavingNote : ClipWork
}
