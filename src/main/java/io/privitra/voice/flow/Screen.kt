package io.privitra.voice.flow

import io.privitra.voice.task.TaskDraft

/** The screen the activity renders: a single visible state, never a combination. */
sealed interface Screen {
    /** Idle, nothing in progress. */
    data object Ready : Screen

    /** Capturing audio: elapsed [seconds], input [level], and whether it is [paused]. */
    data class Recording(
        val seconds: Double = 0.0, val level: Float = 0f,
        val paused: Boolean = false,
    ) : Screen

    /** Turning the audio into text: [fraction] done and, when known, [secondsLeft]. */
    data class Transcribing(val fraction: Float = 0f, val secondsLeft: Long? = null) : Screen

    /** A task draft to confirm; [creating] while the task is being created. */
    data class TaskPreview(val draft: TaskDraft, val creating: Boolean = false) : Screen

    /** A transcript; [busy] names an in-flight job, [typed] is the typing mode. */
    data class Transcript(
        val text: String, val busy: Busy? = null,
        val typed: Boolean = false,
    ) : Screen

    /**
     * One clip from the library: its transcript, its playback state, and
     * [work] when a job is running on it.
     */
    data class Clip(
        val clip: ClipInfo,
        val transcript: String? = null,
        val playback: Playback = Playback(),
        val work: ClipWork? = null,
        /** Offers the model download. */
        val offerModel: Boolean = false,
        /** The title editor is open. */
        val renaming: Boolean = false,
    ) : Screen

    /** The settings screen. */
    data object Settings : Screen

    /** A blocked state and its reason. */
    data class Blocked(val why: Block) : Screen
}
