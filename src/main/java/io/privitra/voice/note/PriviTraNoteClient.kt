package io.privitra.voice.note

import io.privitra.voice.auth.PriviTraAccount
import io.privitra.voice.auth.Http
import io.privitra.voice.task.PriviTraApiException
import io.privitra.voice.task.PriviTraTaskClient

import java.io.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The PriviTra notebook client (vault notes API): create a note in the
 * "Transcriptions" folder, upload the recording, check that a note still
 * exists, append to it and delete it.
 */
class PriviTraNoteClient(
    private val account: PriviTraAccount,
    private val http: Http,
) {
    /** Create the note; returns its id. */
    fun create(title: String, content: String, clientId: String): Long {
        val body = JSONObject().put("title", title).put("folder", FOLDER)
            .put("content", content).put("client_id", clientId)
        val id = noteId(call("POST", "/api/vault/notes", body.toString()))
        // noteId yields 0 for a missing, non-integer or unparseable id, so a success response
        // without a positive id is still treated as a failure, with status 0.
        if (id <= 0L) throw PriviTraApiException(0, "no_note_id")
        return id
    }

    /** Upload the recording; returns the attachment's stored name, or [name]
     *  if the response carries none. */
    fun attach(noteId: Long, file: File, name: String): String {
        val url = "${account.origin}/api/vault/notes/$noteId/attachments"
        val resp = http.upload(url, account.accessToken(), "file", file, name, mimeOf(name))
        if (!resp.ok) {
            // Upload errors also carry the size cap parsed from the error text, null if the text
            // states none.
            throw PriviTraApiException(resp.status, PriviTraTaskClient.errorCode(resp.body), limitMb(resp.body))
        }
        // Embed the name the server stored, not the local one.
        return storedName(resp.body) ?: name
    }

    /**
     * Whether a note still exists on the server. true = it does; false = it's
     * gone (404); null = the check failed or gave another status — "could not
     * tell", distinct from a real 404.
     */
    fun exists(noteId: Long): Boolean? {
        return try {
            val resp = http.send("GET", "${account.origin}/api/vault/notes/$noteId", account.accessToken(), null)
            when {
                resp.ok -> true
                resp.status == 404 -> false
                else -> null
            }
        } catch (e: Exception) {
            null // transport failure — could not tell, so not a "gone" answer
        }
    }

    /**
     * Append a block to an existing note: one edits op with append == true
     * and new == the block.
     */
    fun append(noteId: Long, block: String) {
        val edit = JSONObject().put("append", true).put("new", block)
        call("PUT", "/api/vault/notes/$noteId", edits(edit))
    }

    /** Delete a note. */
    fun delete(noteId: Long) {
        call("DELETE", "/api/vault/notes/$noteId", null)
    }

    /** The note's web pop-out URL. */
    fun openUrl(noteId: Long): String = "${account.origin}/?popout=$noteId"

    private fun call(method: String, path: String, json: String?): String {
        val resp = http.send(method, account.origin + path, account.accessToken(), json)
        if (!resp.ok) {
            throw PriviTraApiException(resp.status, PriviTraTaskClient.errorCode(resp.body))
        }
        return resp.body
    }

    companion object {
        private const val FOLDER = "Transcriptions"

        /** The body wrapper a PUT /api/vault/notes/{id} edit rides in. */
        fun edits(edit: JSONObject): String = JSONObject().put("edits", JSONArray().put(edit)).toString()

        /** The stored filename out of an upload response
         *  (`vault_attachment.filename`), null if absent. */
        fun storedName(json: String): String? {
            val root = obj(json) ?: return null
            // The filename may sit under "vault_attachment" or at the top level; a non-object
            // "vault_attachment" falls back to the root too.
            val att = root.opt("vault_attachment") as? JSONObject ?: root
            return (att.opt("filename") as? String)?.takeIf { it.isNotEmpty() }
        }

        fun noteId(json: String): Long {
            val root = obj(json) ?: return 0L
            // Same shape rule as storedName: "vault_note" if present as an object, else the root.
            val note = root.opt("vault_note") as? JSONObject ?: root
            // org.json gives Int or Long depending on magnitude; a numeric string or a fractional
            // number yields 0.
            return when (val idv = note.opt("id")) {
                is Int -> idv.toLong()
                is Long -> idv
                else -> 0L
            }
        }

        /** The size cap in MB from an error string such as "…; max 100MB". */
        fun limitMb(json: String): Int? {
            val root = obj(json) ?: return null
            val err = root.opt("error") as? String ?: return null
            // Case-insensitive, spaces optional: "too large; Max 25 mb" gives 25. Digits that
            // overflow Int give null.
            val m = Regex("max\\s*(\\d+)\\s*MB", RegexOption.IGNORE_CASE).find(err)
            return m?.groupValues?.get(1)?.toIntOrNull()
        }

        /**
         * A name without a dot has an empty extension and so gets "application/octet-stream".
         * Matching is case-insensitive: "Memo.M4A" gives "audio/mp4".
         */
        fun mimeOf(name: String): String = when (name.substringAfterLast('.', "").lowercase()) {
            "mp3" -> "audio/mpeg"
            "m4a", "mp4" -> "audio/mp4"
            "aac" -> "audio/aac"
            "amr" -> "audio/amr"
            "3gp" -> "audio/3gpp"
            "wav" -> "audio/wav"
            "ogg", "oga", "opus" -> "audio/ogg"
            "webm" -> "audio/webm"
            "flac" -> "audio/flac"
            else -> "application/octet-stream"
        }

        private fun obj(json: String): JSONObject? = try {
            // A blank body, a non-object top-level value such as an array, or malformed JSON all
            // give null instead of throwing.
            if (json.isBlank()) null else JSONTokener(json).nextValue() as? JSONObject
        } catch (e: JSONException) { null }
    }
}
