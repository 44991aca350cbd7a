/*
 * Tests NoteSaver and NoteOutbox against the StandIn site with a signed-in account. Each instance
 * resets the site, signs in and writes a 3,244-byte take.wav in the app's files dir. note builds a
 * PendingNote with the client id "voice_" plus the id, pointing at that recording unless given
 * null. save attaches the recording as it is, upload sends an encoded copy, and the outbox keeps
 * notes until the site answers.
 */
package io.privitra.voice.note

import io.privitra.voice.auth.signIn
import io.privitra.voice.auth.standInAccount
import io.privitra.voice.auth.testHttp
import io.privitra.voice.record.RecordingEncoder
import io.privitra.voice.standin.StandIn
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NoteSaverTest {
    private val site = StandIn.start().apply { reset() }.site
    private val account = standInAccount().apply { signIn() }
    private val client = PriviTraNoteClient(account, testHttp)
    private val dir = RuntimeEnvironment.getApplication().filesDir
    /**
     * Bytes count up and wrap, so a byte-for-byte comparison catches reordering or truncation.
     */
    private val wav = File(dir, "take.wav").apply { writeBytes(ByteArray(3244) { it.toByte() }) }

    private fun note(id: String, recording: File? = wav) =
        PendingNote(id, "Hello", "*Recorded*\n\nhello\n", "voice_$id", recording?.path, recording?.name)

    @Test
    fun aSavedNoteEmbedsItsRecordingAndUndoDeletesIt() {
        val result = NoteSaver(account, client).save(note("t1-1"))
        assertEquals(NoteOutcome.Saved, result.outcome)
        val saved = site.notes.single()
        assertEquals("Transcriptions", saved.folder)
        val audio = saved.attachments.single()
        // The attachment link is appended after the body, under the file's name.
        assertEquals("*Recorded*\n\nhello\n![[take.wav]]\n", saved.content)
        assertArrayEquals(wav.readBytes(), audio.bytes)
        // The noteId from the result is what delete takes, and it removes the note from the site.
        client.delete(result.noteId!!)
        assertTrue(site.notes.isEmpty())
    }

    @Test
    fun anUploadSendsTheEncodedCopyAndKeepsTheRecording() {
        // A plain copy stands in for M4aEncoder, which Robolectric can't run.
        val saver = NoteSaver(account, client, RecordingEncoder { from, to -> from.copyTo(to) })
        val result = saver.upload(note("upload_c1_1"))
        assertEquals(UploadOutcome.Uploaded, result.outcome)
        // The uploaded attachment is named after the encoded copy.
        assertEquals("take.m4a", site.notes.single().attachments.single().filename)
        assertTrue(site.notes.single().content.endsWith("![[take.m4a]]\n"))
        assertTrue(wav.isFile)
        // The encoded copy is gone after the upload while the WAV stays.
        assertFalse(File(dir, "take.m4a").exists())
        assertEquals(true, saver.exists(result.noteId!!))
        site.notes.clear()
        // exists asks the site, so clearing the site's notes turns it false.
        assertEquals(false, saver.exists(result.noteId!!))
    }

    @Test
    fun aTooLargeUploadSaysTheLimitAndLeavesNoNote() {
        // A 0 MiB limit refuses any attachment; the result carries the limit and no note is
        // created.
        site.maxAttachmentMb = 0
        val result = NoteSaver(account, client).upload(note("upload_c1_2"))
        assertEquals(UploadResult(UploadOutcome.TooLarge, limitMb = 0), result)
        assertTrue(site.notes.isEmpty())
    }

    @Test
    fun theOutboxKeepsANoteWhileTheServerIsDownAndSendsItOnceUp() {
        val outbox = NoteOutbox(File(dir, "notes-outbox.json"))
        val saver = NoteSaver(account, client)
        outbox.add(note("t2-1", recording = null))
        StandIn.down()
        try {
            // While the server is down, flush reports Offline and the note stays in the outbox
            // file.
            assertEquals(NoteOutcome.Offline, outbox.flush(saver).single().second.outcome)
        } finally {
            // finally brings the server back even if the assertion fails, so the rest of the test
            // sees it up.
            StandIn.up()
        }
        assertEquals(listOf("t2-1"), outbox.load().map { it.id })
        assertEquals(NoteOutcome.Saved, outbox.flush(saver).single().second.outcome)
        // A flush that saves a note removes it from the file.
        assertTrue(outbox.load().isEmpty())
        // The client id reaches the site as "voice_t2-1".
        assertEquals("voice_t2-1", site.notes.single().clientId)
    }
}
