package io.privitra.voice.note

/** The result of [NoteSaver.upload]. */
enum class UploadOutcome {
    Uploaded,
    /** The attachment was over PriviTra's per-file cap. */
    TooLarge,
    StorageFull,
    /** Notes are disabled on this tier. */
    NotesLimit,
    /** Out of note space. */
    NoNotes,
    Reconnect,
    SignedOut,
    /** Server busy or unreachable: the upload can be retried. */
    Offline,
    Refused,
    ;

    companion object {
        /** Maps a [NoteOutcome] onto the matching upload outcome. */
        fun of(outcome: NoteOutcome): UploadOutcome = when (outcome) {
            NoteOutcome.NotesLimit -> NotesLimit
            NoteOutcome.NoNotes -> NoNotes
            NoteOutcome.Reconnect -> Reconnect
            NoteOutcome.SignedOut -> SignedOut
            NoteOutcome.Offline -> Offline
            NoteOutcome.Refused -> Refused
            NoteOutcome.Saved, NoteOutcome.SavedWithoutRecording -> Uploaded
        }
    }
}
