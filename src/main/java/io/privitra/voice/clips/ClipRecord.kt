package io.privitra.voice.clips

import io.privitra.voice.engine.Transcript
import io.privitra.voice.engine.TranscriptLine
import org.json.JSONArray
import org.json.JSONObject

/**
 * One clip's library record — metadata only, persisted as JSON beside its
 * audio file.
 *
 * [text], [transcript] and [noteId] are optional and stored as JSON null when
 * absent.
 */
data class ClipRecord(
    val id: String,
    val name: String,
    val renamed: Boolean,
    val startedAt: Long,         // sort key for the library (newest first)
    val seconds: Double,         // duration
    val audio: String,           // audio file name inside the store's directory
    val transcript: Transcript? = null,
    val text: String? = null,
    val noteId: Long? = null,
    val uploadKept: Boolean = false,
) {
    /** Encode as disk JSON: snake_case keys, format version 1 under "v". */
    fun toJson(): JSONObject = JSONObject()
        .put("v", 1)
        .put("id", id)
        .put("name", name)
        .put("renamed", renamed)
        .put("started_at", startedAt)
        .put("seconds", seconds)
        .put("audio", audio)
        .put("transcript", transcript?.let { transcriptJson(it) } ?: JSONObject.NULL)
        .put("text", text ?: JSONObject.NULL)
        .put("note_id", noteId ?: JSONObject.NULL)
        .put("upload_kept", uploadKept)

    companion object {
        /** Decode a stored record. */
        fun fromJson(o: JSONObject): ClipRecord {
            // id, name, started_at and audio are required and throw JSONException when missing;
            // every other field falls back to a default. "v" is not read back.
            return ClipRecord(
                id = o.getString("id"),
                name = o.getString("name"),
                renamed = o.optBoolean("renamed", false),
                startedAt = o.getLong("started_at"),
                seconds = o.optDouble("seconds", 0.0),
                audio = o.getString("audio"),
                transcript = (o.opt("transcript") as? JSONObject)?.transcriptOf(),
                text = if (o.isNull("text")) null else o.optString("text"),
                noteId = if (o.isNull("note_id") || !o.has("note_id"))
                    null else o.getLong("note_id"),
                uploadKept = o.optBoolean("upload_kept", false),
            )
        }

        // The mapping between a Transcript and its stored JSON form.
        private fun transcriptJson(t: Transcript) = JSONObject()
            .put("duration", t.durationSeconds)
            .put("lines", JSONArray().apply {
                // "gap" is written only when gapSeconds is set, so a missing key decodes back to
                // null.
                t.lines.forEach { put(JSONObject().put("at", it.at).put("text", it.text)
                    .apply { it.gapSeconds?.let { g -> put("gap", g) } }) }
            })

        // A transcript with no "lines" array decodes as empty, and a missing "duration" as 0.0.
        private fun JSONObject.transcriptOf(): Transcript {
            val lines = optJSONArray("lines") ?: JSONArray()
            return Transcript(
                lines = (0 until lines.length()).map { i ->
                    val l = lines.getJSONObject(i)
                    // "at" is required, so one line without it fails the whole record's decode.
                    TranscriptLine(
                        at = l.getDouble("at"), text = l.optString("text"),
                        // The "gap" key is optional.
                        gapSeconds = if (l.has("gap")) l.getDouble("gap") else null,
                    )
                },
                durationSeconds = optDouble("duration", 0.0),
            )
        }
    }
}
