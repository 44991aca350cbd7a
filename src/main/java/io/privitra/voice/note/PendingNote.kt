package io.privitra.voice.note

import org.json.JSONObject

/**
 * A transcript waiting to become a Note. Everything needed to finish the
 * save later is kept here, so it can be written to disk first.
 *
 * Plain data + a JSONObject mapping.
 */
data class PendingNote(
    /** Which recording this is the transcript OF (the queue key). */
    val id: String,
    val title: String,
    val content: String,
    /**
     * The idempotency key sent to the server. Stored, never regenerated: a
     * retry must land on the note the first attempt created, not a second one.
     */
    val clientId: String,
    /** The recording to attach, or null for a text-only note. */
    val recordingPath: String? = null,
    val recordingName: String? = null,
) {

    fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("title", title)
        .put("content", content)
        .put("client_id", clientId)
        .put("recording_path", recordingPath ?: JSONObject.NULL)
        .put("recording_name", recordingName ?: JSONObject.NULL)

    companion object {
        fun fromJson(o: JSONObject): PendingNote = PendingNote(
            id = o.getString("id"),
            title = o.getString("title"),
            content = o.getString("content"),
            clientId = o.getString("client_id"),
            recordingPath = if (o.isNull("recording_path")) null
                else o.optString("recording_path").takeIf { it.isNotEmpty() },
            recordingName = if (o.isNull("recording_name")) null
                else o.optString("recording_name").takeIf { it.isNotEmpty() },
        )

        /** The idempotency key for a recording's transcript Note. */
        fun clientIdFor(recordingId: String) = "voice_transcript_$recordingId"
    }
}
