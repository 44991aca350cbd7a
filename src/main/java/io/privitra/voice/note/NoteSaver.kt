package io.privitra.voice.note

import io.privitra.voice.auth.PriviTraAccount
import io.privitra.voice.auth.PriviTraAuthException
import io.privitra.voice.auth.ReconnectNeeded
import io.privitra.voice.record.RecordingEncoder
import io.privitra.voice.task.PriviTraApiException
import java.io.File
import java.io.IOException

/**
 * Save one transcript to PriviTra as a Note, with the recording attached when
 * there is one.
 *
 * The steps are ordered:
 *  1. CREATE the note with its `client_id`.
 *  2. Only then ATTACH the audio. If that fails, the note ALREADY EXISTS and
 *     is reported as saved, without its recording.
 *  3. Only after the attachment succeeds, append its reference to the body.
 */
class NoteSaver(
    private val account: PriviTraAccount,
    private val client: PriviTraNoteClient,
    // When present, a WAV recording is re-encoded before upload.
    private val encoder: RecordingEncoder? = null,
) {

    /**
     * Save [note]. Does not throw: every failure is an outcome.
     */
    fun save(note: PendingNote): NoteResult {
        val noteId = try {
            client.create(note.title, note.content, note.clientId)
        } catch (e: Exception) {
            return NoteResult(outcomeFor(e))
        }

        val audioPath = note.recordingPath ?: return NoteResult(NoteOutcome.Saved, noteId)
        val audio = File(audioPath)
        if (!audio.isFile) return NoteResult(NoteOutcome.Saved, noteId)

        val filename = note.recordingName ?: audio.name
        val (upload, uploadName) = upload(audio, filename)
        return try {
            try {
                val attachmentId = client.attach(noteId, upload, uploadName)
                // Only an attachment the server CONFIRMED gets referenced.
                client.append(noteId, TranscriptNote.embed(attachmentId))
                NoteResult(NoteOutcome.Saved, noteId)
            } catch (e: Exception) {
                // The note lives. We just could not attach the audio.
                NoteResult(NoteOutcome.SavedWithoutRecording, noteId)
            }
        } finally {
            if (upload != audio) upload.delete()
        }
    }

    /**
     * Upload [note]'s recording: create the note, attach the audio and
     * reference it in the body. If the attachment fails, the note just
     * created is deleted again. Does not throw; every failure is an outcome.
     */
    fun upload(note: PendingNote): UploadResult {
        val path = note.recordingPath ?: return UploadResult(UploadOutcome.Refused)
        val audio = File(path).takeIf { it.isFile } ?: return UploadResult(UploadOutcome.Refused)
        // The note's client_id: a retry dedups against this same id instead
        // of making a second Note.
        val id = try {
            client.create(note.title, note.content, note.clientId)
        } catch (e: Exception) {
            return UploadResult(UploadOutcome.of(outcomeFor(e)))
        }
        val filename = note.recordingName ?: audio.name
        val (upload, uploadName) = upload(audio, filename)
        return try {
            val attachmentId = client.attach(id, upload, uploadName)
            // Reference the confirmed attachment in the Note's body.
            client.append(id, TranscriptNote.embed(attachmentId))
            UploadResult(UploadOutcome.Uploaded, noteId = id)
        } catch (e: Exception) {
            // The attachment did not land (over the per-file cap, storage
            // full, or plain flakiness): delete the Note we just created,
            // so a failed upload leaves no empty note behind.
            try {
                client.delete(id)
            } catch (_: Exception) {
                // Best effort. The user can remove the stray note themselves.
            }
            val api = e as? PriviTraApiException
            when {
                (api?.status == 413 || api?.code == "attachment_too_large") ->
                    UploadResult(
                        UploadOutcome.TooLarge,
                        limitMb = api?.limitMb,
                    )
                api?.code == "storage_limit" -> UploadResult(UploadOutcome.StorageFull)
                else -> UploadResult(UploadOutcome.of(outcomeFor(e)))
            }
        } finally {
            if (upload != audio) upload.delete()
        }
    }

    /**
     * Whether [noteId] is still on the account. NULL is "cannot tell":
     * unknown must never read as deleted.
     */
    fun exists(noteId: Long): Boolean? = client.exists(noteId)

    /**
     * What will actually be uploaded: an encoded copy of a WAV when an
     * encoder is present, otherwise (or when encoding fails) the recording
     * itself.
     */
    private fun upload(recording: File, name: String): Pair<File, String> {
        val encoder = encoder ?: return recording to name
        if (!recording.name.endsWith(".wav", ignoreCase = true)) return recording to name
        val m4a = File(recording.path.substringBeforeLast('.') + ".m4a")
        return try {
            encoder.encode(recording, m4a)
            if (!m4a.isFile || m4a.length() == 0L) throw IOException("no .m4a written")
            m4a to name.substringBeforeLast('.') + ".m4a"
        } catch (e: Exception) {
            // Never strand a recording over an encoder problem.
            m4a.delete()
            recording to name
        }
    }

    fun outcomeFor(e: Exception): NoteOutcome = when {
        e is ReconnectNeeded -> NoteOutcome.Reconnect
        // An auth failure without a session is "sign in", not "offline".
        e is PriviTraAuthException -> if (account.session == null) {
            NoteOutcome.SignedOut
        } else {
            NoteOutcome.Offline
        }
        e is PriviTraApiException && e.status == 403 -> NoteOutcome.Reconnect
        // 402 tier_limit: Notes are disabled on this tier. Distinct from
        // NoNotes.
        e is PriviTraApiException && e.status == 402 && e.code == "tier_limit" ->
            NoteOutcome.NotesLimit
        // Any other 402: out of note space.
        e is PriviTraApiException && e.status == 402 -> NoteOutcome.NoNotes
        e is PriviTraApiException && !e.retryable -> NoteOutcome.Refused
        else -> NoteOutcome.Offline
    }
}
