package io.privitra.voice.flow

import io.privitra.voice.auth.PriviTraAuthException
import io.privitra.voice.auth.ReconnectNeeded
import io.privitra.voice.note.NoteResult
import io.privitra.voice.note.PendingNote
import io.privitra.voice.note.UploadOutcome
import io.privitra.voice.note.UploadResult
import io.privitra.voice.task.PriviTraApiException
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.json.JSONException

/**
 * Only save, delete, openUrl and keep must be implemented; the other members default to an unknown
 * existence, a refused upload and a no-op keepUpload.
 */
interface NotePort {
    /** Saves the note to Privitra. */
    fun save(note: PendingNote): NoteResult

    /** Deletes a just-saved note that the user undid. */
    @Throws(
        PriviTraAuthException::class,
        ReconnectNeeded::class,
        PriviTraApiException::class,
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableKeyException::class,
        CertificateException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        JSONException::class,
    )
    fun delete(noteId: Long)

    /** The address of the note's page. */
    fun openUrl(noteId: Long): String

    /** Whether the note still exists; `null` when that can't be told. */
    fun exists(noteId: Long): Boolean? = null

    /** Keeps a note locally. */
    fun keep(note: PendingNote)

    /** Tries to upload the note; by default the upload is refused. */
    fun upload(note: PendingNote): UploadResult = UploadResult(UploadOutcome.Refused)

    /** Persists an upload-derived save result on the kept note. */
    fun keepUpload(note: PendingNote) = Unit
}
