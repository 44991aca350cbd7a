package io.privitra.voice.flow

import io.privitra.voice.auth.ReconnectNeeded
import io.privitra.voice.clips.ClipRecord
import io.privitra.voice.engine.Cancel
import io.privitra.voice.engine.NotEnoughSpaceException
import io.privitra.voice.engine.PcmSource
import io.privitra.voice.engine.TranscribeProgress
import io.privitra.voice.engine.Transcript
import io.privitra.voice.note.NoteOutcome
import io.privitra.voice.note.NoteResult
import io.privitra.voice.note.PendingNote
import io.privitra.voice.note.TranscriptNote
import io.privitra.voice.note.UploadOutcome
import io.privitra.voice.note.UploadResult
import io.privitra.voice.record.RecordingResult
import io.privitra.voice.task.CreatedTask
import io.privitra.voice.task.PriviTraApiException
import io.privitra.voice.task.TaskDraft
import io.privitra.voice.task.TaskOutcome
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The Voice flow state machine.
 *
 * The UI only renders [screen] and [notice] and forwards taps as calls.
 * Everything a platform must supply comes through a port; background work
 * runs through [io] and reports back through [ui].
 */
class VoiceFlow(
    private val gates: Gates,
    private val recorders: () -> RecorderPort,
    private val transcriber: TranscribePort,
    private val notes: NotePort,
    private val tasks: TaskPort,
    private val model: ModelPort,
    private val signIn: SignInPort,
    private val service: ServicePort,
    private val clips: ClipPort,
    /** Runs work in the background. */
    private val io: (() -> Unit) -> Unit,
    /** Runs work back on the UI thread. */
    private val ui: (() -> Unit) -> Unit,
    /** Opens the sign-in page. */
    private val browse: (String) -> Unit,
    /** Opens a PriviTra page. */
    private val openLink: (String) -> Unit,
    /** The platform's spelling of a task's due date, for the "Task added" notice. */
    private val dueWords: (String) -> String,
    private val player: PlayerPort = PlayerPort.None,
    private val names: ClipNames = ClipNames(),
    private val clock: () -> Long = System::currentTimeMillis,
    private val ids: () -> String = { UUID.randomUUID().toString().replace("-", "").take(16) },
    /** Whether a take started away is transcribed and noted at once instead of kept. */
    private val widgetSaves: () -> Boolean = { false },
    /** Where notices are told while the app is not being watched. */
    private val away: AwayPort = AwayPort.None,
    /** Sends whatever was kept in the outbox, once signed in. */
    private val sendOutbox: () -> Unit = {},
) {
    private val screenState = MutableStateFlow<Screen>(Screen.Ready)
    val screen: StateFlow<Screen> = screenState

    private val noticeState = MutableStateFlow<Notice?>(null)
    val notice: StateFlow<Notice?> = noticeState

    private val recordingsState = MutableStateFlow<List<ClipInfo>>(emptyList())
    val recordings: StateFlow<List<ClipInfo>> = recordingsState

    private val bytesState = MutableStateFlow(0L)
    val recordingsBytes: StateFlow<Long> = bytesState

    /** True when the person is signed in ([Gates.signedIn]). */
    private val signedInState = MutableStateFlow(false)
    val signedIn: StateFlow<Boolean> = signedInState

    // -- What the flow is working on ------------------------------------

    /** The recording in hand between cutting and keeping. */
    private class Take(
        val id: String,
        val file: File,
        val recordedAt: Long,
        /** Typed rather than spoken; there is no recording behind it. */
        val typed: Boolean = false,
        /** Transcribed and noted straight away instead of kept as a clip. */
        val oneShot: Boolean = false,
    ) {
        var transcript: Transcript? = null
        var text: String = ""
        var attempt: Int = 0

        // Stopped from away; the kept clip is then not opened.
        var stoppedAway: Boolean = false

        /**
         * Pre-increment: the first call gives attempt 1, and each retry gets a new key.
         */
        fun nextClientId(kind: String) = "voice_${kind}_${id}_${++attempt}"
    }

    /** The notice on show, and what its buttons do. */
    private class Live(
        val notice: Notice,
        /** Taking the action back. */
        val undo: (() -> Unit)?,
        /** The notice's button. */
        val action: (() -> Unit)?,
        /** What retiring the notice settles ([retire]). */
        val finish: (() -> Unit)?,
        /** Opening the saved item; when null, the notice's link is opened instead. */
        val open: (() -> Unit)?,
    )

    // -- Working state -----------------------------------------------------

    /** The take in hand — its audio on disk until kept or discarded. */
    private var take: Take? = null

    /** The recorder open right now. */
    private var recorder: RecorderPort? = null

    /** The running take was cancelled rather than stopped ([cancel]). */
    private var cancelRecording = false

    /** The work a clip is doing, by clip id. */
    private val clipWork = HashMap<String, ClipWork>()

    /** The clip whose edited transcript is not yet on disk. */
    private var dirty: String? = null

    /** Attempts so far, by clip id, for fresh client ids. */
    private val clipAttempts = HashMap<String, Int>()

    /** The clip a blocked screen was reached from. */
    private var blockedFrom: String? = null

    /** Clips deleted but still open to undo. */
    private val hidden = HashSet<String>()

    private val records = LinkedHashMap<String, ClipRecord>()
    // The clip id whose audio the player holds, or null when none is loaded.
    private var loaded: String? = null

    // -- Cancellation ------------------------------------------------------

    private var transcribeCancel: Cancel? = null
    private var downloadCancel: Cancel? = null

    /** The clip the open task preview came from; null for a take. */
    private var taskFrom: String? = null

    /** The open notice and its callbacks. */
    private var live: Live? = null
    // The first notice gets id 1.
    private var noticeSeq = 0L

    private var current: Screen
        get() = screenState.value
        set(value) { screenState.value = value }

    fun home(): Screen = Screen.Ready

    /** The first thing every presentation calls. */
    fun start() {
        signedInState.value = gates.signedIn
        current = home()
        reload()
        flushOutbox()
    }

    /** Foregrounded again. */
    fun resume() {
        signedInState.value = gates.signedIn
        // Other screens would lose work in progress if the list were reloaded under them.
        if (current == Screen.Ready || current is Screen.Settings) reload()
        flushOutbox()
    }

    fun reload() {
        io {
            val list = try {
                clips.list()
            } catch (e: Exception) {
                // A failed read leaves the list empty.
                emptyList()
            }
            val bytes = clips.bytes()
            ui {
                // Edits made while this read was in flight are more current
                // than the data it read.
                val editing = dirty
                // The list is rebuilt from what was read, so clips removed on disk disappear from
                // the list too.
                records.clear()
                for (clip in list) records[clip.id] = clip
                val open = current
                if (editing != null && open is Screen.Clip && open.clip.id == editing) {
                    // The edit is applied again only if the clip is still among those read.
                    records[editing]?.let { records[editing] = it.copy(text = open.transcript) }
                }
                bytesState.value = bytes
                publish()
                if (open is Screen.Clip) {
                    // Only the clip's info is replaced. The transcript being edited and the
                    // playback stay as they were.
                    records[open.clip.id]?.let { current = open.copy(clip = info(it)) }
                }
            }
        }
    }

    private fun publish() {
        // Hidden clips stay in records until their delete is settled. The list is shown newest
        // first.
        recordingsState.value = records.values
            .filter { it.id !in hidden }
            .sortedByDescending { it.startedAt }
            .map(::info)
    }

    private fun info(r: ClipRecord) = ClipInfo(
        r.id, r.name, r.startedAt, r.seconds,
        hasTranscript = !r.text.isNullOrBlank(),
        date = if (r.renamed) names.date(r.startedAt) else null,
        inPriviTra = r.noteId != null,
        uploadKept = r.uploadKept,
    )

    private fun clipScreen(r: ClipRecord, playback: Playback = Playback()) = Screen.Clip(
        clip = info(r),
        transcript = r.text,
        playback = playback,
        // Returning to the page shows the work still under way.
        work = clipWork[r.id],
    )

    private fun setWork(id: String, work: ClipWork?) {
        if (work == null) clipWork.remove(id) else clipWork[id] = work
        val open = current
        if (open is Screen.Clip && open.clip.id == id) current = open.copy(work = work)
    }

    private fun nextAttempt(id: String): Int {
        // The first call for a clip returns 1.
        val attempt = (clipAttempts[id] ?: 0) + 1
        clipAttempts[id] = attempt
        return attempt
    }

    /** Estimated seconds left, measured against clock time; null until a
     *  reading can be believed or once the work is done. */
    private fun secondsLeft(startedMs: Long, fraction: Float): Long? {
        if (fraction < 0.05f || fraction >= 1f) return null
        // Time left scales the time spent by the share still to do. For example, 20 000 ms elapsed
        // at 0.25 gives 20 × 0.75 / 0.25 = 60 seconds.
        return ((clock() - startedMs) / 1000.0 * (1 - fraction) / fraction).roundToLong()
    }

    /** How much disk the recordings hold, read in the background. */
    private fun refreshBytes() = io {
        val bytes = clips.bytes()
        ui { bytesState.value = bytes }
    }

    private fun canRecord(): Boolean {
        val s = current
        return s == Screen.Ready || s is Screen.Settings ||
            (s is Screen.Clip && s.work == null && !s.offerModel && !s.renaming)
    }

    // -- Recording ---------------------------------------------------------

    /** The user started it; the mic opens only here.
     *
     *  A take started [away] is transcribed and noted straight away when
     *  [widgetSaves] is on and the person is signed in. */
    fun record(away: Boolean = false) {
        if (!canRecord()) return
        leaveClip()
        retire()
        // Being signed in is read when recording starts. A take started signed out is kept as a
        // clip even if sign-in happens later.
        val oneShot = away && widgetSaves() && gates.signedIn
        val id = ids()
        val taken = Take(id, clips.wav(id), clock(), oneShot = oneShot)
        val rec = recorders()
        take = taken
        recorder = rec
        cancelRecording = false
        current = Screen.Recording()
        service.recording()
        io {
            val result = rec.record(taken.file) { level ->
                ui {
                    // A take that is no longer in hand, or is paused, does
                    // not repaint the screen.
                    val s = current
                    // Level readings from an older take, or arriving after a pause, are ignored.
                    if (take === taken && s is Screen.Recording && !s.paused) {
                        current = Screen.Recording(level.seconds, level.level)
                    }
                }
            }
            ui { recorded(taken, result) }
        }
    }

    fun pauseRecording() {
        val s = current as? Screen.Recording ?: return
        if (s.paused) return
        recorder?.pause()
        // A paused take shows a flat level until it resumes.
        current = s.copy(level = 0f, paused = true)
        service.paused()
    }

    fun resumeRecording() {
        val s = current as? Screen.Recording ?: return
        if (!s.paused) return
        recorder?.resume()
        current = s.copy(paused = false)
        service.recording()
    }

    /** The user stopped it. A take stopped [away] is kept without opening its page. */
    fun stop(away: Boolean = false) {
        if (current !is Screen.Recording) return
        // This is set before stop() so that recorded() knows whether to open the page.
        take?.stoppedAway = away
        recorder?.stop()
    }

    /** Cancels whatever the current screen is working on. */
    fun cancel() {
        when (val s = current) {
            is Screen.Recording -> {
                // This is set before stopping so that recorded() sees the take as cancelled.
                cancelRecording = true
                recorder?.stop()
            }
            is Screen.Transcribing -> transcribeCancel?.cancel()
            is Screen.Clip -> when (s.work) {
                is ClipWork.Transcribing -> transcribeCancel?.cancel()
                is ClipWork.Downloading -> downloadCancel?.cancel()
                else -> Unit
            }
            else -> Unit
        }
    }

    private fun recorded(t: Take, result: RecordingResult) {
        recorder = null
        // Whatever happened, the microphone is not open any more.
        if (result.seconds < MIN_SECONDS || !t.file.isFile) {
            service.idle()
            t.file.delete()
            current = home()
            // A cancelled take says nothing about having failed.
            if (!cancelRecording && result.reason != RecordingResult.Reason.Stopped) {
                show(failureKind(result.reason))
            }
            return
        }
        // A cancelled take keeps its file until the notice retires. Only then does finish delete
        // it.
        if (cancelRecording) {
            // Set aside until the notice retires; undo keeps it after all.
            service.idle()
            current = home()
            show(
                kind = Notice.Kind.RecordingCancelled,
                undo = { keepTake(t, result.seconds, open = true) },
                finish = { t.file.delete() },
            )
            return
        }
        // A one-shot take skips keeping and goes straight to transcription.
        if (t.oneShot) {
            transcribe(t)
        } else {
            keepTake(t, result.seconds, open = !t.stoppedAway)
        }
        // The part that was recorded is still kept, but the failure is said.
        if (result.reason != RecordingResult.Reason.Stopped) {
            show(failureKind(result.reason))
        }
    }

    private fun failureKind(reason: RecordingResult.Reason) =
        when (reason) {
            RecordingResult.Reason.Full -> Notice.Kind.RecordingFull
            RecordingResult.Reason.StorageFailed -> Notice.Kind.StorageFailed
            else -> Notice.Kind.MicFailed
        }

    /**
     * Keeps the recording as a clip, named from its recording time, and (if
     * [open]) opens its page while it is saved in the background.
     *
     * When the page is not opened and [announce] is set, a "Recording saved"
     * notice says where it went.
     */
    private fun keepTake(t: Take, seconds: Double, open: Boolean, announce: Boolean = true) {
        service.idle()
        val name = names.name(t.recordedAt)
        val clip = ClipInfo(t.id, name, t.recordedAt, seconds)
        // Set directly, without setWork, so that the new page opens already showing Saving.
        clipWork[t.id] = ClipWork.Saving
        current = if (open) Screen.Clip(clip, work = ClipWork.Saving) else home()
        io {
            val record = try {
                ClipRecord(t.id, name, false, t.recordedAt, seconds, clips.keep(t.id, t.file))
                    .also { clips.save(it) }
            } catch (e: Exception) {
                null
            }
            ui {
                clipWork.remove(t.id)
                // The page may have been left while the save ran. Only a page still showing this
                // clip is refreshed or sent home.
                val showing = current is Screen.Clip && (current as Screen.Clip).clip.id == t.id
                if (record == null) {
                    if (showing) current = home()
                    show(Notice.Kind.StorageFailed)
                    return@ui
                }
                records[record.id] = record
                publish()
                refreshBytes()
                if (showing) {
                    current = clipScreen(record)
                } else if (!open && announce) {
                    show(
                        Notice.Kind.RecordingSaved,
                        subject = name,
                        openUrl = CLIP_LINK + record.id,
                        onOpen = { openClip(record.id) },
                    )
                    // This tells the away surface about the save as a success.
                    noticeState.value?.let { away.told(it, true) }
                }
            }
        }
    }

    // -- Transcription -----------------------------------------------------

    /** A one-shot take: transcribe it and save it as a note straight away. */
    private fun transcribe(t: Take) {
        take = t
        val cancel = Cancel().also { transcribeCancel = it }
        val startedMs = clock()
        current = Screen.Transcribing()
        service.working()
        io {
            val result: Result<Transcript> = try {
                Result.success(
                    transcriber.transcribe(t.file, cancel) { progress ->
                        val at = overall(progress)
                        ui {
                            // A late callback may arrive after the flow has
                            // moved on; only the same take still transcribing
                            // is updated.
                            if (take === t && current is Screen.Transcribing) {
                                current = Screen.Transcribing(at, secondsLeft(startedMs, at))
                            }
                        }
                    },
                )
            } catch (e: Exception) {
                Result.failure(e)
            }
            ui { transcribed(t, cancel, result) }
        }
    }

    private fun transcribed(
        t: Take,
        cancel: Cancel,
        result: Result<Transcript>,
    ) {
        transcribeCancel = null
        service.idle()
        val transcript = result.getOrNull()
        when {
            // Cancelled: the take is kept as a clip.
            cancel.requested -> keepTake(t, t.file.length() / BYTES_PER_SECOND, open = false)
            transcript == null -> {
                // Failed: the take is kept as a clip, quietly, and the failure said.
                keepTake(t, t.file.length() / BYTES_PER_SECOND, open = false, announce = false)
                show(Notice.Kind.TranscribeFailed)
                noticeState.value?.let { away.told(it, false) }
            }
            // No speech means the audio is deleted at once, with no undo.
            transcript.isEmpty -> {
                current = home()
                t.file.delete()
                show(Notice.Kind.NoSpeech)
                noticeState.value?.let { away.told(it, false) }
            }
            else -> {
                t.transcript = transcript
                t.text = transcript.spokenText
                current = transcriptScreen(t)
                note()
            }
        }
    }

    // -- Typing ------------------------------------------------------------

    /** Typing is offered only where this device cannot run the model. */
    fun canType(): Boolean {
        val s = current
        return s is Screen.Blocked &&
            (s.why == Block.LowMemory || s.why == Block.NoSpace)
    }

    /** Take a note by typing; needs neither the mic nor the model. */
    fun type() {
        if (!canType()) return
        retire()
        val id = ids()
        val taken = Take(id, clips.wav(id), clock(), typed = true)
        take = taken
        // A typed note has no clip to go back to.
        blockedFrom = null
        current = Screen.Transcript("", typed = true)
    }

    private fun transcriptScreen(t: Take) = Screen.Transcript(t.text, typed = t.typed)

    fun edit(text: String) {
        when (val s = current) {
            is Screen.Transcript -> {
                // Text cannot change while it is being saved or drafted.
                if (s.busy != null) return
                take?.text = text
                current = s.copy(text = text)
            }
            // A clip's transcript is edited in place and written on leaving ([persist]).
            is Screen.Clip -> if (s.work == null && s.transcript != null) {
                // Marking the clip dirty keeps the edit alive through a reload until persist
                // writes it.
                dirty = s.clip.id
                current = s.copy(transcript = text)
            }
            else -> Unit
        }
    }

    /** Writes the open clip's edited transcript to disk. */
    fun persist() {
        val id = dirty ?: return
        // dirty is cleared first. Nothing is written if the edited clip is no longer the open
        // page.
        dirty = null
        val open = (current as? Screen.Clip)?.takeIf { it.clip.id == id }
        val transcript = open?.transcript ?: return
        val record = records[id] ?: return
        val updated = record.copy(text = transcript)
        records[id] = updated
        publish()
        // The in-memory record already holds the text, and a failed write is not reported.
        io { runCatching { clips.save(updated) } }
    }

    /** Throws the transcript away, open to undo until the notice retires. */
    fun discard() {
        val s = current as? Screen.Transcript ?: return
        val t = take ?: return
        if (s.busy != null) return
        current = home()
        show(
            kind = Notice.Kind.TranscriptDiscarded,
            undo = { backToTranscript(t) },
            finish = { t.file.delete() },
        )
    }

    // -- Note --------------------------------------------------------------

    /** The transcript as a note, from either surface ([TranscriptNote]). */
    fun note() {
        when (val s = current) {
            is Screen.Transcript -> noteFromTake(s)
            is Screen.Clip -> noteFromClip(s)
            else -> Unit
        }
    }

    private fun noteFromTake(s: Screen.Transcript) {
        val t = take ?: return
        // Busy or blank transcripts are ignored, so a double tap cannot send twice.
        if (s.busy != null || TranscriptNote.isBlank(s.text)) return
        val transcript = t.transcript
        val note = when {
            t.typed -> PendingNote(
                id = "${t.id}-${t.attempt + 1}",
                title = TranscriptNote.title(TYPED, s.text),
                content = TranscriptNote.typedContent(s.text),
                clientId = t.nextClientId("typed"),
            )
            transcript == null -> return
            else -> PendingNote(
                id = "${t.id}-${t.attempt + 1}",
                title = TranscriptNote.title(transcript, s.text),
                content = TranscriptNote.content(
                    transcript,
                    s.text,
                    TranscriptNote.recordedLine(t.recordedAt, transcript.durationSeconds),
                ),
                clientId = t.nextClientId("transcript"),
            )
        }
        // Retiring here settles the previous notice before the save starts.
        retire()
        current = s.copy(busy = Busy.SavingNote)
        io { val result = notes.save(note); ui { notedFromTake(t, note, result) } }
    }

    private fun notedFromTake(t: Take, note: PendingNote, result: NoteResult) {
        when (result.outcome) {
            // Saved: the audio goes once the notice retires.
            NoteOutcome.Saved,
            NoteOutcome.SavedWithoutRecording,
            -> {
                val id = result.noteId ?: 0L
                current = home()
                show(
                    kind = Notice.Kind.NoteSaved,
                    subject = note.title,
                    undo = { undoNote(id) { backToTranscript(t) } },
                    openUrl = notes.openUrl(id),
                    finish = { t.file.delete() },
                )
            }
            // Kept in the outbox; the audio is no longer needed.
            NoteOutcome.Offline -> {
                // The audio is deleted in the same background step, after the note has been kept.
                io { notes.keep(note); t.file.delete() }
                current = home()
                show(Notice.Kind.NoteKept, subject = note.title)
            }
            // Kept in the outbox until the person signs in again.
            NoteOutcome.Reconnect,
            NoteOutcome.SignedOut,
            -> {
                io { notes.keep(note); t.file.delete() }
                current = home()
                show(
                    kind = Notice.Kind.NeedsSignIn,
                    subject = note.title,
                    action = Notice.Action.SignInAgain,
                    onAction = ::beginSignIn,
                )
            }
            NoteOutcome.NotesLimit -> {
                current = transcriptScreen(t)
                show(Notice.Kind.NotesLimit)
            }
            NoteOutcome.NoNotes -> {
                current = transcriptScreen(t)
                show(Notice.Kind.NoNotes)
            }
            NoteOutcome.Refused -> {
                current = transcriptScreen(t)
                show(Notice.Kind.NoteRefused)
            }
        }
        // Only one-shot takes report away. Saved and outbox outcomes count as success, and every
        // other outcome counts as not.
        if (t.oneShot) noticeState.value?.let {
            away.told(
                it,
                result.outcome == NoteOutcome.Saved ||
                    result.outcome == NoteOutcome.SavedWithoutRecording ||
                    result.outcome == NoteOutcome.Offline,
            )
        }
    }

    /** Goes [back], then deletes the note in the background, saying so if that fails. */
    private fun undoNote(id: Long, back: () -> Unit) {
        back()
        io {
            try {
                notes.delete(id)
            } catch (failed: Exception) {
                ui { show(Notice.Kind.UndoFailed) }
            }
        }
    }

    private fun backToTranscript(t: Take) {
        take = t
        current = transcriptScreen(t)
    }

    // -- Task --------------------------------------------------------------

    /** The transcript as a single new task, previewed before it is created. */
    fun task() {
        when (val s = current) {
            is Screen.Transcript -> taskFromTake(s)
            is Screen.Clip -> taskFromClip(s)
            else -> Unit
        }
    }

    private fun taskFromTake(s: Screen.Transcript) {
        val t = take ?: return
        if (s.busy != null || TranscriptNote.isBlank(s.text)) return
        retire()
        taskFrom = null
        current = s.copy(busy = Busy.ReadingTask)
        val key = t.nextClientId("task")
        io {
            val result = runCatching { tasks.draft(s.text, key) }.getOrNull()
            ui {
                // The draft is used only if the same take is still on its transcript screen.
                // Otherwise the result is dropped.
                if (take === t && current is Screen.Transcript) {
                    if (result == null) {
                        current = transcriptScreen(t)
                        show(Notice.Kind.TaskFailed)
                    } else {
                        current = Screen.TaskPreview(result)
                    }
                }
            }
        }
    }

    fun create() {
        val s = current as? Screen.TaskPreview ?: return
        if (s.creating) return
        // The take and origin are captured at the tap, so changes made while creating do not move
        // the result.
        val t = take
        val from = taskFrom
        current = s.copy(creating = true)
        io {
            val result: Result<CreatedTask> = try {
                Result.success(tasks.create(s.draft))
            } catch (e: Exception) {
                Result.failure(e)
            }
            ui { created(t, from, s.draft, result) }
        }
    }

    private fun taskOrigin(from: String?): Screen = from?.let(records::get)?.let(::clipScreen) ?: home()

    private fun created(t: Take?, from: String?, draft: TaskDraft, result: Result<CreatedTask>) {
        result.getOrNull()?.let { made ->
            current = taskOrigin(from)
            show(
                kind = Notice.Kind.TaskAdded,
                subject = made.title.ifEmpty { draft.title },
                due = draft.dueDate?.let(dueWords),
                undo = { undoTask(t, from, draft, made.id) },
                openUrl = tasks.openUrl(made.id),
                // A take's audio goes once the task is settled; a clip stays.
                finish = { if (from == null) t?.file?.delete() },
            )
            return
        }
        val error = result.exceptionOrNull()
        // Errors that worthKeeping accepts put the draft in the task outbox instead of reopening
        // the preview.
        if (error != null && TaskOutcome.worthKeeping(error)) {
            // Kept to be created later.
            io { tasks.keep(draft) }
            current = taskOrigin(from)
            show(Notice.Kind.TaskKept, subject = draft.title, finish = { if (from == null) t?.file?.delete() })
            return
        }
        current = Screen.TaskPreview(draft)
        when (error) {
            is ReconnectNeeded ->
                show(Notice.Kind.NeedsSignIn, action = Notice.Action.SignInAgain, onAction = ::beginSignIn)
            is PriviTraApiException ->
                show(if (error.status == 403) Notice.Kind.NeedsSignIn else Notice.Kind.TaskFailed)
            else -> show(Notice.Kind.TaskFailed)
        }
    }

    private fun undoTask(t: Take?, from: String?, draft: TaskDraft, itemId: Int) {
        take = t
        taskFrom = from
        current = Screen.TaskPreview(draft)
        io {
            try {
                tasks.archive(itemId)
            } catch (failed: Exception) {
                ui { show(Notice.Kind.UndoFailed) }
            }
        }
    }

    // -- Navigation --------------------------------------------------------

    fun back() {
        when (val s = current) {
            // Back to where the preview came from.
            is Screen.TaskPreview -> taskFrom?.let { current = taskOrigin(it) }
                ?: take?.let(::backToTranscript)
            is Screen.Clip -> when {
                s.renaming -> cancelRename()
                s.offerModel -> declineModel()
                else -> {
                    leaveClip()
                    current = home()
                }
            }
            Screen.Settings -> current = home()
            // Back to the clip the block was reached from, if it is still there.
            is Screen.Blocked -> current = blockedFrom?.let(records::get)?.let(::clipScreen) ?: home()
            else -> Unit
        }
        // The origin is only remembered while the blocked screen is showing.
        if (current !is Screen.Blocked) blockedFrom = null
    }

    // -- Clips -------------------------------------------------------------

    fun openClip(id: String) {
        // Recording and transcribing keep the screen.
        when (current) {
            is Screen.Recording, is Screen.Transcribing -> return
            else -> Unit
        }
        val r = records[id] ?: return
        leaveClip()
        current = clipScreen(r)
    }

    /** Writes unsaved edits and releases the player. */
    private fun leaveClip() {
        persist()
        if (loaded != null) {
            player.release()
            loaded = null
        }
    }

    /** The open clip's audio, name and transcript, for sharing. */
    fun openedForShare(): Triple<File, String, String?>? {
        val (s, r) = opened() ?: return null
        return Triple(
            clips.audio(r),
            r.name,
            s.transcript?.takeUnless(String::isBlank),
        )
    }

    fun told(kind: Notice.Kind, subject: String? = null) = show(kind, subject)

    private fun opened(): Pair<Screen.Clip, ClipRecord>? {
        val s = current as? Screen.Clip ?: return null
        return (records[s.clip.id] ?: return null).let { s to it }
    }

    fun playPause() {
        val (s, r) = opened() ?: return
        if (s.playback.playing) {
            player.pause()
            current = s.copy(playback = s.playback.copy(playing = false))
            return
        }
        if (loaded != r.id) {
            // Only one clip's audio is held by the player at a time.
            if (loaded != null) player.release()
            val id = r.id
            player.load(
                file = clips.audio(r),
                // Only the page it was loaded for may move.
                onPosition = { seconds ->
                    val open = current
                    if (loaded == id && open is Screen.Clip && open.clip.id == id) {
                        current = open.copy(playback = open.playback.copy(positionSeconds = seconds))
                    }
                },
                onEnded = {
                    val open = current
                    if (loaded == id && open is Screen.Clip && open.clip.id == id) {
                        current = open.copy(playback = open.playback.copy(playing = false, positionSeconds = 0.0))
                    }
                },
            )
            loaded = id
        }
        // Ended plays again from the start; anything else resumes.
        val at = if (s.playback.positionSeconds >= s.clip.seconds - 0.25) 0.0 else s.playback.positionSeconds
        player.seek(at)
        player.play(s.playback.speed)
        current = s.copy(playback = s.playback.copy(playing = true, positionSeconds = at))
    }

    fun seek(seconds: Double) {
        val (s, _) = opened() ?: return
        // A negative clip length clamps the range to 0..0.
        val at = seconds.coerceIn(0.0, maxOf(0.0, s.clip.seconds))
        // An unloaded clip only stores the position. play() seeks to it when the clip is loaded.
        if (loaded == s.clip.id) player.seek(at)
        current = s.copy(playback = s.playback.copy(positionSeconds = at))
    }

    fun skip(by: Double) {
        val (s, _) = opened() ?: return
        seek(s.playback.positionSeconds + by)
    }

    fun nextSpeed() {
        val (s, _) = opened() ?: return
        val i = Playback.SPEEDS.indexOf(s.playback.speed)
        // A speed not in SPEEDS gives indexOf -1, and (−1 + 1) % size wraps to the first speed.
        // The last speed also wraps to the first.
        val next = Playback.SPEEDS[(i + 1) % Playback.SPEEDS.size]
        // A paused clip keeps the new speed in its state, and play uses it on the next start.
        if (s.playback.playing) player.play(next)
        current = s.copy(playback = s.playback.copy(speed = next))
    }

    /** Opens the rename box on the open clip. */
    fun beginRename() {
        val (s, _) = opened() ?: return
        if (s.work != null) return
        current = s.copy(renaming = true)
    }

    fun cancelRename() {
        val s = current as? Screen.Clip ?: return
        current = s.copy(renaming = false)
    }

    /**
     * Keep [name] for this clip.
     *
     * Both the stored record and the open page change. An empty or unchanged
     * name just closes the box.
     */
    fun rename(name: String) {
        val (s, r) = opened() ?: return
        // Runs of whitespace collapse to one space, so "  a \n b " becomes "a b".
        val tidied = name.replace(Regex("\\s+"), " ").trim()
        if (tidied.isEmpty() || tidied == r.name) {
            current = s.copy(renaming = false)
            return
        }
        // A name typed back to the generated one counts as not renamed.
        val updated = r.copy(name = tidied, renamed = tidied != names.name(r.startedAt))
        records[r.id] = updated
        publish()
        current = s.copy(clip = info(updated), renaming = false)
        io { runCatching { clips.save(updated) } }
    }

    fun deleteClip() {
        val (s, r) = opened() ?: return
        if (s.work != null) return
        leaveClip()
        // The clip is hidden rather than deleted, so undo can bring it back from memory.
        hidden.add(r.id)
        publish()
        current = home()
        // Hidden until the notice retires; undo brings it back.
        show(
            kind = Notice.Kind.RecordingDeleted,
            subject = r.name,
            undo = { hidden.remove(r.id); publish(); openClip(r.id) },
            finish = {
                hidden.remove(r.id)
                records.remove(r.id)
                publish()
                io {
                    // The files go only after the notice retires, and the size is read again
                    // afterwards.
                    clips.delete(r.id)
                    val bytes = clips.bytes()
                    ui { bytesState.value = bytes }
                }
            },
        )
    }

    // -- Transcribing a clip ------------------------------------------------

    fun transcribe() {
        val (s, r) = opened() ?: return
        if (s.work != null) return
        retire()
        persist()
        when {
            // Memory first: a model the device cannot hold is not worth fetching.
            !gates.enoughMemory -> block(r.id, Block.LowMemory)
            !gates.modelReady -> current = s.copy(offerModel = true)
            else -> transcribeClip(r)
        }
    }

    fun declineModel() {
        val s = current as? Screen.Clip ?: return
        current = s.copy(offerModel = false)
    }

    private fun block(from: String, why: Block) {
        leaveClip()
        blockedFrom = from
        current = Screen.Blocked(why)
    }

    private fun transcribeClip(r: ClipRecord) {
        val cancel = Cancel().also { transcribeCancel = it }
        val startedMs = clock()
        setWork(r.id, ClipWork.Transcribing())
        service.working()
        io {
            val result: Result<Transcript> = try {
                Result.success(
                    transcriber.transcribe(clips.audio(r), cancel) { progress ->
                        val at = overall(progress)
                        ui {
                            // Only while this clip is still transcribing.
                            if (clipWork[r.id] is ClipWork.Transcribing)
                                setWork(r.id, ClipWork.Transcribing(at, secondsLeft(startedMs, at)))
                        }
                    },
                )
            } catch (e: Exception) {
                Result.failure(e)
            }
            ui {
                // Only this transcription's own end clears the handle and idles the service; a
                // later one on another clip keeps both.
                if (transcribeCancel === cancel) {
                    transcribeCancel = null
                    service.idle()
                }
                setWork(r.id, null)
                val transcript = result.getOrNull()
                when {
                    // Cancelling a clip's transcription leaves its old transcript and shows no
                    // notice.
                    cancel.requested -> Unit
                    transcript == null -> {
                        show(
                            Notice.Kind.TranscribeFailed,
                            action = Notice.Action.TryAgain,
                            onAction = { retryTranscribe(r.id) },
                        )
                    }
                    transcript.isEmpty -> show(Notice.Kind.NoSpeech)
                    else -> {
                        // The latest record, which may have changed while
                        // the engine ran.
                        val updated = (records[r.id] ?: r)
                            .copy(transcript = transcript, text = transcript.spokenText)
                        records[updated.id] = updated
                        publish()
                        val open = current
                        if (open is Screen.Clip && open.clip.id == updated.id)
                            current = open.copy(clip = info(updated), transcript = updated.text)
                        io { runCatching { clips.save(updated) } }
                    }
                }
            }
        }
    }

    private fun retryTranscribe(id: String) {
        // The clip is opened first if needed, because transcribe() only works on the open clip.
        if (!(current is Screen.Clip && (current as Screen.Clip).clip.id == id)) openClip(id)
        transcribe()
    }

    // -- Where clips go ------------------------------------------------------

    /** The clip's transcript as a note. */
    private fun noteFromClip(s: Screen.Clip) {
        val r = records[s.clip.id] ?: return
        val transcript = s.transcript ?: return
        if (s.work != null || TranscriptNote.isBlank(transcript)) return
        retire()
        persist()
        // One counter per clip is shared by notes, tasks and uploads, so every request gets its
        // own key. A first note uses "_1", and a task after it uses "_2".
        val attempt = nextAttempt(r.id)
        // With a spoken transcript the note carries the recorded line;
        // without one it is plain typed content.
        val spoken = r.transcript
        val note = PendingNote(
            id = "clip_${r.id}_$attempt",
            title = TranscriptNote.title(spoken ?: TYPED, transcript),
            content = if (spoken != null) {
                TranscriptNote.content(spoken, transcript, TranscriptNote.recordedLine(r.startedAt, r.seconds))
            } else {
                TranscriptNote.typedContent(transcript)
            },
            clientId = "voice_transcript_${r.id}_$attempt",
        )
        val id = r.id
        setWork(id, ClipWork.SavingNote)
        io {
            val result = notes.save(note)
            ui {
                setWork(id, null)
                when (result.outcome) {
                    NoteOutcome.Saved, NoteOutcome.SavedWithoutRecording -> {
                        val noteId = result.noteId ?: 0L
                        show(
                            Notice.Kind.NoteSaved,
                            subject = note.title,
                            undo = { undoNote(noteId) {} },
                            openUrl = notes.openUrl(noteId),
                        )
                    }
                    NoteOutcome.Offline -> { io { notes.keep(note) }; show(Notice.Kind.NoteKept, subject = note.title) }
                    NoteOutcome.Reconnect,
                    NoteOutcome.SignedOut,
                    -> {
                        io { notes.keep(note) }
                        show(
                            Notice.Kind.NeedsSignIn,
                            subject = note.title,
                            action = Notice.Action.SignInAgain,
                            onAction = ::beginSignIn,
                        )
                    }
                    NoteOutcome.NotesLimit -> show(Notice.Kind.NotesLimit)
                    NoteOutcome.NoNotes -> show(Notice.Kind.NoNotes)
                    NoteOutcome.Refused -> show(Notice.Kind.NoteRefused)
                }
            }
        }
    }

    /** A task drafted from the clip's transcript, with a fresh key per attempt. */
    private fun taskFromClip(s: Screen.Clip) {
        val r = records[s.clip.id] ?: return
        val transcript = s.transcript ?: return
        if (s.work != null || TranscriptNote.isBlank(transcript)) return
        retire()
        persist()
        val id = r.id
        val key = "voice_task_${id}_${nextAttempt(id)}"
        setWork(id, ClipWork.ReadingTask)
        io {
            val result = runCatching { tasks.draft(transcript, key) }.getOrNull()
            ui {
                setWork(id, null)
                // The draft is shown only if the clip's page is still open. Otherwise it is
                // dropped without a notice.
                if (current is Screen.Clip && (current as Screen.Clip).clip.id == id) {
                    when {
                        result == null -> show(Notice.Kind.TaskFailed)
                        else -> {
                            leaveClip()
                            // Clearing the take makes back from the preview return to this clip
                            // instead of an old transcript.
                            take = null
                            taskFrom = id
                            current = Screen.TaskPreview(result)
                        }
                    }
                }
            }
        }
    }

    /** Uploads the clip's audio as a new note, with its transcript when there is one. */
    fun upload() {
        val (s, r) = opened() ?: return
        // A clip already uploaded, or waiting in the outbox, is not uploaded again.
        if (s.work != null || r.noteId != null || r.uploadKept) return
        retire()
        persist()
        // A blank transcript counts as none.
        val transcript = s.transcript?.takeUnless(TranscriptNote::isBlank)
        val heard = r.transcript
        val recorded = TranscriptNote.recordedLine(r.startedAt, r.seconds)
        val file = clips.audio(r)
        val attempt = nextAttempt(r.id)
        val content = when {
            transcript != null && heard != null -> TranscriptNote.content(heard, transcript, recorded)
            // Typed text with no spoken transcript goes after the recorded line and a blank line.
            transcript != null -> recorded.trim() + "\n\n" + TranscriptNote.typedContent(transcript)
            else -> recorded.trim() + "\n"
        }
        val note = PendingNote(
            "upload_${r.id}_$attempt",
            r.name,
            content,
            "voice_upload_${r.id}_$attempt",
            file.path,
            TranscriptNote.recordingName(r.startedAt, file.extension.ifEmpty { "m4a" }),
        )
        val id = r.id
        setWork(id, ClipWork.Uploading)
        io { val result = notes.upload(note); ui { uploaded(id, note, result) } }
    }

    private fun uploaded(id: String, note: PendingNote, result: UploadResult) {
        setWork(id, null)
        // If the clip was deleted meanwhile, no notice is shown.
        val r = records[id] ?: return
        val name = r.name
        when (result.outcome) {
            // An upload reported without a note id leaves the record unchanged and shows nothing.
            UploadOutcome.Uploaded -> result.noteId?.let { noteId ->
                uploadedUpdate(id, r.copy(noteId = noteId))
                show(
                    kind = Notice.Kind.Uploaded,
                    subject = name,
                    // Undoing forgets the note on the clip and deletes it.
                    undo = {
                        records[id]?.let { uploadedUpdate(id, it.copy(noteId = null)) }
                        undoNote(noteId) {}
                    },
                    openUrl = notes.openUrl(noteId),
                )
            }
            UploadOutcome.TooLarge -> show(
                Notice.Kind.UploadTooLarge,
                subject = name,
                limitMb = result.limitMb ?: FREE_FILE_MB,
            )
            UploadOutcome.StorageFull -> show(Notice.Kind.UploadStorageFull)
            UploadOutcome.Offline -> {
                // uploadKept blocks a second upload while this one waits in the outbox.
                uploadedUpdate(id, r.copy(uploadKept = true))
                io { notes.keepUpload(note) }
                show(Notice.Kind.NoteKept, subject = name)
            }
            UploadOutcome.Reconnect,
            UploadOutcome.SignedOut,
            ->
                show(Notice.Kind.NeedsSignIn, action = Notice.Action.SignInAgain, onAction = ::beginSignIn)
            UploadOutcome.NotesLimit -> show(Notice.Kind.NotesLimit)
            UploadOutcome.NoNotes -> show(Notice.Kind.NoNotes)
            UploadOutcome.Refused -> show(Notice.Kind.NoteRefused)
        }
    }

    /** Stores the updated record, refreshes the list and open page, and saves it. */
    private fun uploadedUpdate(id: String, updated: ClipRecord) {
        records[id] = updated
        publish()
        val open = current
        if (open is Screen.Clip && open.clip.id == id) current = open.copy(clip = info(updated))
        io { runCatching { clips.save(updated) } }
    }

    /** Opens the clip's uploaded note, or forgets it if the note no longer exists. */
    fun openInPriviTra() {
        val (_, r) = opened() ?: return
        val noteId = r.noteId ?: return
        val id = r.id
        io {
            val exists = notes.exists(noteId)
            ui {
                // Only a definite "gone" forgets the note. Any other answer opens the link.
                if (exists == false) {
                    val cleared = records[id] ?: return@ui
                    val updated = cleared.copy(noteId = null)
                    records[id] = updated
                    publish()
                    val open = current
                    if (open is Screen.Clip && open.clip.id == id) {
                        current = open.copy(clip = info(updated))
                    }
                    io { runCatching { clips.save(updated) } }
                } else {
                    openLink(notes.openUrl(noteId))
                }
            }
        }
    }

    // -- Notices -----------------------------------------------------------

    /** One notice at a time, each with its own id. */
    private fun show(
        kind: Notice.Kind,
        subject: String? = null,
        due: String? = null,
        undo: (() -> Unit)? = null,
        openUrl: String? = null,
        action: Notice.Action? = null,
        onAction: (() -> Unit)? = null,
        finish: (() -> Unit)? = null,
        onOpen: (() -> Unit)? = null,
        limitMb: Int? = null,
    ) {
        // Whatever the previous notice was guarding is settled now.
        retire()
        noticeSeq += 1
        // Ids only grow, starting at 1, so a tap on an older notice never matches a newer one.
        val notice = Notice(noticeSeq, kind, subject?.let(Quoted::name), due, undo != null, openUrl, action, limitMb)
        live = Live(notice, undo, onAction, finish, onOpen)
        noticeState.value = notice
    }

    /**
     * Undoes only the notice that was asked about: a late tap from an earlier
     * one must not reverse a different action taken since. Away from a resting
     * screen the notice is settled instead ([resting]).
     */
    fun undo(id: Long) {
        // This local name hides the screen property. resting() still reads the screen.
        val current = live ?: return
        if (current.notice.id != id) return
        live = null
        noticeState.value = null
        away.gone(id)
        // The notice is cleared before its callback runs. An undo that shows a notice of its own,
        // such as keepTake, then finds nothing to retire, so this notice's finish (deleting the
        // audio) never runs after its undo.
        val action = if (resting()) current.undo else current.finish
        action?.invoke()
    }

    /** The notice's link ([Notice.openUrl]). */
    fun open(id: Long) {
        val current = live?.takeIf { it.notice.id == id } ?: return
        val url = current.notice.openUrl ?: return
        val target = current.open
        // Retiring settles the notice before the link opens.
        retire()
        if (target != null) target()
        else openLink(url)
    }

    /** Opens a clip from a [CLIP_LINK] link; false for any other link. */
    fun openLinked(url: String): Boolean {
        if (!url.startsWith(CLIP_LINK)) return false
        // "voice:clip/abc" opens the clip "abc". An unknown id does nothing.
        openClip(url.removePrefix(CLIP_LINK))
        return true
    }

    /** The notice's button. Away from a resting screen the notice is settled instead ([resting]). */
    fun act(id: Long) {
        val current = live?.takeIf { it.notice.id == id } ?: return
        live = null
        noticeState.value = null
        away.gone(id)
        val action = if (resting()) current.action else current.finish
        action?.invoke()
    }

    fun dismiss(id: Long) {
        // Dismissing settles the notice, just as a new notice would.
        if (live?.notice?.id == id) retire()
    }

    /** Clears the notice and settles whatever it was guarding. */
    private fun retire() {
        val current = live ?: return
        live = null
        noticeState.value = null
        away.gone(current.notice.id)
        // live is cleared first, so a finish that leads back into show or retire cannot run this
        // same finish twice.
        current.finish?.invoke()
    }

    /** Whether the screen is at rest, with nothing under way on it. */
    private fun resting() = current == Screen.Ready || current is Screen.Blocked ||
        current is Screen.Settings ||
        (current is Screen.Clip && (current as Screen.Clip).work == null &&
            !(current as Screen.Clip).offerModel && !(current as Screen.Clip).renaming)

    // -- Model setup -------------------------------------------------------

    /** Downloads the model, then transcribes the open clip. */
    fun download() {
        val (s, r) = opened() ?: return
        if (s.work != null) return
        val id = r.id
        val cancel = Cancel().also { downloadCancel = it }
        val startedMs = clock()
        current = s.copy(offerModel = false)
        setWork(id, ClipWork.Downloading(totalBytes = model.totalBytes))
        io {
            val err = try {
                model.download(cancel) { progress ->
                    val at = if (progress.totalBytes > 0) progress.receivedBytes.toFloat() / progress.totalBytes else 0f
                    ui {
                        // Progress is only shown while this download is still the current one.
                        // Late readings after it ended or was replaced are dropped.
                        if (downloadCancel === cancel)
                            setWork(id, ClipWork.Downloading(at, progress.totalBytes, secondsLeft(startedMs, at)))
                    }
                }
                null
            } catch (e: Exception) {
                e
            }
            ui {
                if (downloadCancel === cancel) downloadCancel = null
                setWork(id, null)
                val open = (current as? Screen.Clip)?.clip?.id == id
                when {
                    err == null -> {
                        if (open) {
                            // Memory is checked again after the download before transcribing.
                            if (gates.enoughMemory) records[id]?.let(::transcribeClip)
                            else block(id, Block.LowMemory)
                        }
                    }
                    // A cancel the user asked for, or a coroutine cancellation, ends quietly with
                    // no notice.
                    cancel.requested || err is CancellationException -> Unit
                    // Retrying cannot make room.
                    err is NotEnoughSpaceException ->
                        if (open) block(id, Block.NoSpace)
                    else -> show(
                        Notice.Kind.ModelFailed,
                        action = Notice.Action.TryAgain,
                        // Retries only while the same clip is open.
                        onAction = { if ((current as? Screen.Clip)?.clip?.id == id) download() },
                    )
                }
            }
        }
    }

    fun cancelDownload() {
        downloadCancel?.cancel()
    }

    /** The blocked screen's button: typing instead, where the model cannot run. */
    fun fix() {
        when ((current as? Screen.Blocked)?.why) {
            Block.LowMemory, Block.NoSpace -> type()
            else -> Unit
        }
    }

    fun micRefused() {
        if (!canRecord()) return
        leaveClip()
        blockedFrom = null
        current = Screen.Blocked(Block.MicPermission)
    }

    fun micAllowed() {
        if ((current as? Screen.Blocked)?.why == Block.MicPermission) current = home()
    }

    // -- Sign-in -----------------------------------------------------------

    fun beginSignIn() {
        io {
            val url = try {
                signIn.begin()
            } catch (e: Exception) {
                null
            }
            ui {
                if (url != null) {
                    browse(url)
                } else {
                    show(Notice.Kind.SignInFailed)
                }
            }
        }
    }

    /** Completes sign-in from the returning redirect. */
    fun finishSignIn(callbackUrl: String) {
        io {
            val ok = try {
                signIn.finish(callbackUrl)
                true
            } catch (e: Exception) {
                false
            }
            ui {
                // Sign-in state is read again even after a failure.
                signedInState.value = gates.signedIn
                if (!ok) show(Notice.Kind.SignInFailed)
                else flushOutbox()
            }
        }
    }

    fun openSettings() {
        // Settings opens only from the home or blocked screen.
        if (current == Screen.Ready || current is Screen.Blocked) {
            blockedFrom = null
            current = Screen.Settings
        }
    }

    fun signOut() {
        // Only from Settings.
        if (current != Screen.Settings) return
        io {
            try {
                signIn.signOut()
            } catch (e: Exception) {
            }
            ui { signedInState.value = gates.signedIn }
        }
    }

    fun deleteModel() {
        // Only from Settings.
        if (current != Screen.Settings) return
        io { model.delete(); ui { show(Notice.Kind.ModelDeleted) } }
    }

    /** Sends what waited in the outbox, when signed in. */
    private fun flushOutbox() {
        if (!gates.signedIn) return
        io { sendOutbox() }
    }

    companion object {
        /**
         * Takes shorter than half a second are dropped.
         */
        const val MIN_SECONDS = 0.5

        /** Bytes per second of recorded audio; a take's length is measured from its file size. */
        const val BYTES_PER_SECOND = PcmSource.RATE * 2.0

        /** Title source for a note without a spoken transcript. */
        private val TYPED = Transcript(emptyList(), 0.0)

        /** Link scheme for opening a clip from a notice. */
        const val CLIP_LINK = "voice:clip/"

        /** Upload size limit when the service names none. */
        const val FREE_FILE_MB = 5

        /** Overall progress across the transcription stages. */
        fun overall(p: TranscribeProgress): Float {
            val base = when (p.stage) {
                TranscribeProgress.Stage.FindingSpeech -> 0f to 0.10f
                TranscribeProgress.Stage.Loading -> 0.10f to 0.15f
                TranscribeProgress.Stage.Hearing -> 0.15f to 1.0f
            }
            // Each stage fills its own slice of the bar. Hearing at fraction 0.5 gives 0.15 + 0.85
            // × 0.5 = 0.575, and Loading at 1.0 gives 0.15.
            return (base.first + (base.second - base.first) * p.fraction.toFloat()).coerceIn(0f, 1f)
        }
    }
}
