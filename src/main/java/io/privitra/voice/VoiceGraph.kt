/*
 * Wires the account, the speech model store, the note and task clients, the two outboxes, clip
 * storage and the recorder into one VoiceFlow by wrapping each in the port objects the flow takes.
 * The flow's reads through these ports go straight to the live account and stores. Blocking work
 * goes to one cached thread pool and UI work to the main looper. The note and task outboxes share
 * one lock across queuing, flushing and the startup sweep. Building the graph starts the flow,
 * then sweeps old recordings and rebuilds records for orphaned clips on the pool.
 */
package io.privitra.voice

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import io.privitra.voice.auth.PriviTraAccount
import io.privitra.voice.auth.SiteOrigin
import io.privitra.voice.auth.KeystoreSessionStore
import io.privitra.voice.auth.UrlConnectionHttp
import io.privitra.voice.clips.ClipRecord
import io.privitra.voice.clips.ClipStore
import io.privitra.voice.clips.MediaPlayerPort
import io.privitra.voice.engine.Cancel
import io.privitra.voice.engine.DownloadProgress
import io.privitra.voice.engine.ModelStore
import io.privitra.voice.engine.ParakeetModel
import io.privitra.voice.engine.UrlConnectionFetcher
import io.privitra.voice.flow.ClipNames
import io.privitra.voice.flow.ClipPort
import io.privitra.voice.flow.DueWords
import io.privitra.voice.flow.Gates
import io.privitra.voice.flow.ModelPort
import io.privitra.voice.flow.NotePort
import io.privitra.voice.flow.RecorderPort
import io.privitra.voice.flow.ServicePort
import io.privitra.voice.flow.SignInPort
import io.privitra.voice.flow.TaskPort
import io.privitra.voice.flow.VoiceFlow
import io.privitra.voice.note.PriviTraNoteClient
import io.privitra.voice.note.NoteOutbox
import io.privitra.voice.note.NoteOutcome
import io.privitra.voice.note.NoteSaver
import io.privitra.voice.note.PendingNote
import io.privitra.voice.record.AudioRecordMic
import io.privitra.voice.record.M4aEncoder
import io.privitra.voice.record.Recorder
import io.privitra.voice.record.RecordingResult
import io.privitra.voice.record.RecordingTick
import io.privitra.voice.record.WavWriter
import io.privitra.voice.task.PriviTraTaskClient
import io.privitra.voice.task.PendingTask
import io.privitra.voice.task.SignIn
import io.privitra.voice.task.TaskDraft
import io.privitra.voice.task.TaskDraftBuilder
import io.privitra.voice.task.TaskOutbox
import io.privitra.voice.update.UpdateController
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.concurrent.Executors

/**
 * Builds the objects the screens, the recording service and the widget share.
 */
class VoiceGraph(val app: Context) {

    /**
     * Both HTTP clients, the account's and the model fetcher's, send this same agent string, built
     * from the installed package's version name.
     */
    private val userAgent = "PriviTraVoice-Android/" +
        app.packageManager.getPackageInfo(app.packageName, 0).versionName

    private val http = UrlConnectionHttp(userAgent)
    /**
     * The note client, note saver and task client all take this one account and HTTP client, so
     * sign-in state is shared by every request.
     */
    val account = PriviTraAccount(SiteOrigin.PRODUCTION, KeystoreSessionStore(app), http)

    /** The Parakeet v3 speech model. @see ParakeetModel */
    val model = ModelStore(
        ParakeetModel.V3,
        File(app.filesDir, "models/${ParakeetModel.V3.id}"),
        UrlConnectionFetcher(userAgent),
    )

    private val notes = PriviTraNoteClient(account, http)
    private val saver = NoteSaver(account, notes, M4aEncoder())
    /**
     * Both outboxes are JSON files in app storage; every add, load and flush below runs under
     * outboxLock.
     */
    private val outbox = NoteOutbox(File(app.filesDir, "notes-outbox.json"))
    private val taskOutbox = TaskOutbox(File(app.filesDir, "tasks-outbox.json"))
    private val outboxLock = Any()
    private val tasks = PriviTraTaskClient(account, http)

    private val recordings = File(app.filesDir, "recordings")
    val clips = ClipStore(File(app.filesDir, "clips"))
    private val encoder = M4aEncoder()

    /**
     * Pool threads are created as needed and reused, with no upper bound; this pool runs the
     * flow's io work and the startup sweep.
     */
    private val work = Executors.newCachedThreadPool()
    private val main = Handler(Looper.getMainLooper())

    /** Widget saves, handed to the flow as its away port. */
    val saves = WidgetSaves(app)

    /** User preferences. */
    val prefs = VoicePrefs(app)

    /** Created on first use. */
    val updates: UpdateController by lazy { UpdateController(app) }

    /** Whether the device has at least [MIN_TOTAL_MEMORY] bytes of total memory. */
    private val enoughMemory: Boolean by lazy {
        // Computed once, on first read, and cached for the life of the graph.
        val info = ActivityManager.MemoryInfo()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        am.getMemoryInfo(info)
        info.totalMem >= MIN_TOTAL_MEMORY
    }

    val flow = VoiceFlow(
        gates = object : Gates {
            // These gates are getters, not stored values, so each check reads the account and
            // model as they are at that moment.
            override val signedIn get() = account.signedIn
            override val needsReconnect get() = account.session?.needsReconnect == true
            override val modelReady get() = model.isReady
            override val enoughMemory get() = this@VoiceGraph.enoughMemory
        },
        recorders = {
            val session = Recorder({ AudioRecordMic() })
            object : RecorderPort {
                // Each call of the recorders factory creates a fresh Recorder session. The
                // target's parent directory is created first so the first take can be written into
                // a folder that does not exist yet.
                override fun record(file: File, onTick: (RecordingTick) -> Unit): RecordingResult {
                    file.parentFile?.mkdirs()
                    return session.record(file, onTick)
                }
                override fun stop() = session.stop()
                override fun pause() = session.pause()
                override fun resume() = session.resume()
            }
        },
        transcriber = TranscribeFlow(this),
        notes = object : NotePort {
            override fun save(note: PendingNote) = saver.save(note)
            override fun delete(noteId: Long) = notes.delete(noteId)
            override fun openUrl(noteId: Long) = notes.openUrl(noteId)
            override fun keep(note: PendingNote) {
                // The lock keeps this add from overlapping a flush in sendOutbox or the recordings
                // sweep in init.
                synchronized(outboxLock) { outbox.add(note) }
                OutboxWork.schedule(app)
            }
            override fun upload(note: PendingNote) = saver.upload(note)
            override fun exists(noteId: Long) = saver.exists(noteId)
            override fun keepUpload(note: PendingNote) {
                // A note without a recording path is not queued. The recording is copied to
                // recordings/<note id>.<same extension>, so the sweep in init keeps it while the
                // queued note points at it. If the copy fails, the method returns and the note is
                // not queued.
                val wav = note.recordingPath?.let(::File) ?: return
                recordings.mkdirs()
                val kept = File(recordings, "${note.id}.${wav.extension}")
                try {
                    wav.copyTo(kept, overwrite = true)
                } catch (e: Exception) {
                    return
                }
                keep(note.copy(recordingPath = kept.path))
            }
        },
        tasks = object : TaskPort {
            override fun draft(text: String, clientId: String): TaskDraft {
                try {
                    // A failed catalog refresh is ignored; the draft is then built from whatever
                    // lists and tags the client already holds.
                    tasks.ensureCatalog()
                } catch (e: Exception) {
                }
                // A session that needs reconnecting counts as RECONNECT_NEEDED even though it is
                // still signed in; this check must stay first.
                val access = when {
                    account.session?.needsReconnect == true -> SignIn.RECONNECT_NEEDED
                    account.signedIn -> SignIn.CONNECTED
                    else -> SignIn.DISCONNECTED
                }
                return TaskDraftBuilder.build(
                    raw = text,
                    now = LocalDateTime.now(),
                    lists = tasks.lists,
                    tags = tasks.tags,
                    signIn = access,
                    clientId = clientId,
                )
            }
            override fun create(draft: TaskDraft) = tasks.create(draft)
            override fun keep(draft: TaskDraft) {
                synchronized(outboxLock) { taskOutbox.add(PendingTask.of(draft)) }
                OutboxWork.schedule(app)
            }
            override fun archive(itemId: Int) = tasks.archive(itemId)
            // For example, user id 42 gives "&user=42". A missing id, zero or a negative id adds
            // nothing, so the link is origin/?notif=open&item=<id>.
            override fun openUrl(itemId: Int): String {
                // Adds the signed-in user to the link when the id is known.
                val user = account.session?.userId?.takeIf { it > 0 }
                    ?.let { "&user=$it" }.orEmpty()
                return "${account.origin}/?notif=open&item=$itemId$user"
            }
        },
        model = object : ModelPort {
            override val totalBytes get() = model.model.totalBytes
            override fun download(cancel: Cancel, progress: (DownloadProgress) -> Unit) =
                model.download(cancel, progress)
            override fun delete() = model.uninstall()
        },
        signIn = object : SignInPort {
            override fun begin() = account.beginConnect()
            override fun finish(callbackUrl: String) = account.finishConnect(callbackUrl)
            override fun signOut() = account.disconnect()
        },
        service = object : ServicePort {
            override fun recording() = reach { RecordingService.start(app, RecordingService.Mode.Recording) }
            override fun paused() = reach { RecordingService.start(app, RecordingService.Mode.Paused) }
            override fun working() = reach { RecordingService.start(app, RecordingService.Mode.Transcribing) }
            override fun idle() = reach { RecordingService.stop(app) }
            /** Changes the service, then redraws the tile and the widget. */
            private fun reach(start: () -> Unit) {
                // The service changes and the tile refreshes at once, on the calling thread. The
                // widget refresh is always posted to the main looper.
                start()
                RecordTile.refresh(app)
                main.post { VoiceWidget.refresh(app) }
            }
        },
        clips = object : ClipPort {
            override fun list() = clips.list()
            override fun save(record: ClipRecord) = clips.save(record)
            override fun delete(id: String) = clips.delete(id)
            // Creates the clips directory before handing out the path, so the recorder can write
            // the WAV there.
            override fun wav(id: String) = clips.also { it.dir.mkdirs() }.wav(id)
            override fun keep(id: String, wav: File) = keepAudio(id, wav)
            override fun audio(record: ClipRecord) = clips.audio(record)
            override fun bytes() = clips.bytes()
        },
        io = { work.execute(it) },
        ui = { block ->
            if (Looper.myLooper() == Looper.getMainLooper()) block() else main.post(block)
        },
        browse = { url ->
            CustomTabsIntent.Builder().build().apply {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.launchUrl(app, Uri.parse(url))
        },
        openLink = { url ->
            ContextCompat.startActivity(app, Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null)
        },
        dueWords = { due -> DueWords.of(due, LocalDate.now()) },
        player = MediaPlayerPort(),
        names = ClipNames(is24Hour = { DateFormat.is24HourFormat(app) }),
        widgetSaves = { prefs.widgetSaves.value },
        away = saves,
        sendOutbox = {
            if (sendOutbox()) OutboxWork.schedule(app)
        },
    )

    /**
     * Runs while the graph is being built, after every field above is set, because the flow and
     * the sweep both use them.
     */
    init {
        // Started once for the graph, so a screen created over a running take shows that take.
        flow.start()
        // Sweeps recordings no queued note needs and keeps clips left
        // without a record.
        val now = System.currentTimeMillis()
        // The cutoff time is taken before the task is queued, so both sweeps judge age against the
        // moment the graph was built.
        work.execute {
            // Recordings still referenced by the note outbox are kept.
            val keep: Set<String> = synchronized(outboxLock) {
                outbox.load().mapNotNull { it.recordingPath }.toSet()
            }
            // Files in recordings whose path is not in keep are candidates for removal, judged
            // against now.
            NoteOutbox.sweep(recordings, keep, now)

            var changed = false
            clips.orphans(now).forEach { id ->
                val wav = clips.wav(id)
                // Audio bytes after the 44-byte WAV header, 32000 bytes a second.
                val pcm = (wav.length() - WavWriter.HEADER_BYTES).coerceAtLeast(0)
                // For example, a 32,044-byte WAV leaves 32,000 bytes of audio, which is one
                // second.
                val seconds = pcm / VoiceFlow.BYTES_PER_SECOND
                // Clips shorter than half a second are dropped.
                if (seconds < VoiceFlow.MIN_SECONDS) { wav.delete(); return@forEach }
                // The finish time is estimated by subtracting the clip's length from the file's
                // last-modified time. A one-second clip last modified at t is dated t − 1000 ms.
                val finished = wav.lastModified() - (seconds * 1000).toLong()
                // If encoding falls back to the WAV, the record points at the WAV. If saving the
                // record throws, that clip is skipped and the rest still run.
                try {
                    val kept = keepAudio(id, wav)
                    clips.save(ClipRecord(id, ClipNames(is24Hour = { DateFormat.is24HourFormat(app) }).name(finished), renamed = false, finished, seconds, kept))
                    changed = true
                } catch (e: Exception) {
                }
            }
            // The reload is posted only when at least one record was saved, and it runs on the
            // main looper.
            if (changed) main.post { flow.reload() }
        }
    }

    /**
     * Encodes `wav` to the clip's `.m4a` and deletes the `.wav`.
     *
     * Returns the name of the file that was kept: the `.m4a`, or, when
     * encoding fails, the `.wav`, after removing the partial `.m4a`.
     */
    private fun keepAudio(id: String, wav: File): String {
        // Success needs a non-empty .m4a. A missing or zero-length output is handled like an
        // encoder exception: the partial .m4a is removed and the .wav stays.
        val m4a = clips.m4a(id)
        return try {
            encoder.encode(wav, m4a)
            if (!m4a.isFile || m4a.length() == 0L) throw IOException("no .m4a written")
            wav.delete()
            m4a.name
        } catch (e: Exception) {
            m4a.delete()
            wav.name
        }
    }

    /**
     * Sends the queued notes and tasks when signed in, links saved notes to
     * the clips they were uploaded from, and returns whether anything is
     * still waiting.
     */
    fun sendOutbox(): Boolean {
        // While signed out, nothing is sent and false is returned, so the flow's sendOutbox
        // callback does not schedule OutboxWork.
        if (!account.signedIn) return false
        return synchronized(outboxLock) {
            var changed = false
            // A clip is linked only when the queued id names a clip, the result has a note id, the
            // outcome is Saved or SavedWithoutRecording, and the clip record still exists.
            val sent = outbox.flush(saver).onEach { (note, result) ->
                val id = uploadClip(note.id) ?: return@onEach
                val noteId = result.noteId ?: return@onEach
                if (result.outcome != NoteOutcome.Saved && result.outcome != NoteOutcome.SavedWithoutRecording) return@onEach
                val clip = clips.get(id) ?: return@onEach
                clips.save(clip.copy(noteId = noteId))
                changed = true
            }
            // Lets the clip library show the new links.
            if (changed) main.post { flow.reload() }
            // The lock is still held here, so the task flush cannot overlap a keep or another
            // flush.
            OutboxWork.stillOffline(sent, taskOutbox.flush(tasks::send))
        }
    }

    /**
     * The clip id inside a queued upload's id (`upload_<clip>_<suffix>`),
     * or null when the id is not an upload's.
     */
    private fun uploadClip(id: String): String? {
        // For example, "upload_abc_7" gives "abc" and "upload_a_b_7" gives "a_b", since only the
        // last underscore is cut. "upload_abc" gives "abc" because there is no second underscore.
        if (!id.startsWith("upload_")) return null
        return id.removePrefix("upload_").substringBeforeLast('_')
    }

    private companion object {
        /** Smallest total memory, in bytes, that counts as enough. */
        const val MIN_TOTAL_MEMORY = 3_400_000_000L
    }
}
