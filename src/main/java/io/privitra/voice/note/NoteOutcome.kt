package io.privitra.voice.note

/** How a note save went. */
enum class NoteOutcome {
    /** Saved, recording attached. */
    Saved,
    /** Saved, but without the recording. */
    SavedWithoutRecording,
    /** The account's note limit is reached. */
    NotesLimit,
    /** This account has no PriviTra notebook. */
    NoNotes,
    /** The session needs re-authorization. */
    Reconnect,
    /** Signed out. */
    SignedOut,
    /** Connectivity failure. */
    Offline,
    /** Any other rejection — the recording is not kept. */
    Refused,
    /**
     * keep is true for NotesLimit, NoNotes, Reconnect, SignedOut and Offline. Both saved outcomes
     * and Refused drop the recording.
     */
    ;

    /** Whether the recording must be kept for a later replay. */
    val keep: Boolean get() = this != Saved && this != SavedWithoutRecording && this != Refused
}
