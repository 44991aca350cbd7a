package io.privitra.voice.flow

data class Notice(
    val id: Long,
    val kind: Kind,
    val subject: String? = null,
    val due: String? = null,
    val canUndo: Boolean = false,
    val openUrl: String? = null,
    val action: Action? = null,
    /** The per-file size ceiling in MB, when the notice names one. Null otherwise. */
    val limitMb: Int? = null,
) {
    /**
     * error defaults to false, so a kind added without it is treated as a non-error and gets a
     * timed hold.
     */
    enum class Kind(val error: Boolean = false) {
        RecordingCancelled,
        TranscriptDiscarded,
        NoSpeech,
        NoteSaved,
        NoteSavedWithoutRecording,
        NoteKept,
        TaskAdded,
        MicFailed(error = true),
        StorageFailed(error = true),
        RecordingFull,
        TranscribeFailed(error = true),
        NotesLimit(error = true),
        NoNotes(error = true),
        NoteRefused(error = true),
        NeedsSignIn(error = true),
        TaskKept,
        TaskFailed(error = true),
        UndoFailed(error = true),
        SignInFailed(error = true),
        ModelFailed(error = true),
        ModelDeleted,
        RecordingSaved,
        RecordingDeleted,
        Uploaded,
        // Uploading an oversized recording was refused.
        UploadTooLarge(error = true),
        // Uploading was refused because the device has no usable storage.
        UploadStorageFull(error = true),
        // The transcription result was put on the clipboard.
        TranscriptCopied,
        // The transcription result was saved out to a document.
        CopySaved,
    }

    /**
     * Derived from the kind alone, so two notices of the same kind always agree.
     */
    val error: Boolean get() = kind.error

    // The button a notice can carry; `null` leaves the notice plain.
    enum class Action { SignInAgain, TryAgain }

    /**
     * Null for every error kind; other notices stay 10,000 ms or 6,000 ms.
     */
    val staysMs: Long? get() = when {
        error -> null
        // Undoable, linked, or carrying an action button — the line is only useful
        // while you can still read and press it, so it gets the long hold.
        canUndo || openUrl != null || action != null -> 10_000L
        else -> 6_000L
    }
}
