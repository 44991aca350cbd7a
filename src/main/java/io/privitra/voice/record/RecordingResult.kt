package io.privitra.voice.record

import java.io.File

/** Why a capture loop handed the file over. */
data class RecordingResult(
    /** The session WAV — finalized (header fixed) before handing over, so a
     *  failed take is still a valid file up to the last written block. */
    val file: File,
    /** Audio written, in seconds. */
    val seconds: Double,
    /** What ended the recording. */
    val reason: Reason,
    /** Human-readable cause for [MicFailed]/[StorageFailed]. */
    val error: String? = null,
) {
    /**
     * Stopped is also the starting value, so it is reported only when no failure was recorded.
     */
    enum class Reason {
        /** [Recorder.stop] was called and the header fixed up. */
        Stopped,

        /** Discarded: the file was deleted. */
        Cancelled,

        /** The microphone couldn't open/start, or it errored mid-take — the
         *  take's audio is complete up to the failure. */
        MicFailed,

        /** A disk write failed (e.g. full device). */
        StorageFailed,

        /** The recording hit the WAV format's ~37-hour data ceiling and was
         *  stopped at the last block. */
        Full,
    }
}
