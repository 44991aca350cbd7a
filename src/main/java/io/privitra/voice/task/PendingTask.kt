/*
 * Converts a staged task to and from a JSON object and builds one from a TaskDraft by copying its
 * resolved fields. toJson writes each nullable field as JSONObject.NULL, and fromJson reads those
 * fields back with isNull checks, so a null survives the round trip.
 */
package io.privitra.voice.task

import io.privitra.voice.quickadd.TaskRepeat
import org.json.JSONArray
import org.json.JSONObject

/**
 * A staged task in a JSON-serializable form. It carries the same
 * resolved fields the draft was staged with, including the
 * [TaskDraft.clientId], which is sent as `client_id`.
 */
data class PendingTask(
    val title: String,
    val dueDate: String?,
    val priority: Int?,
    val repeat: TaskRepeat?,
    val remindersJson: String,
    val listId: Int?,
    val tagIds: List<Int>,
    val clientId: String,
) {
    /**
     * Null fields are written as JSONObject.NULL so their keys stay present. The reminders value
     * is put in as a plain string, so it serializes as a JSON string, not a nested array.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("title", title)
        .put("due_date", dueDate ?: JSONObject.NULL)
        .put("priority", priority ?: JSONObject.NULL)
        .put("repeat", repeat?.let {
            JSONObject().put("type", it.type).put("interval", it.interval).put("days", it.days)
        } ?: JSONObject.NULL)
        .put("reminders", remindersJson)
        .put("list_id", listId ?: JSONObject.NULL)
        .put("tag_ids", JSONArray(tagIds))
        .put("client_id", clientId)

    companion object {
        // A missing title or client_id makes getString throw JSONException. A missing tag_ids
        // gives an empty list, and a missing reminders key gives an empty string through
        // optString.
        fun fromJson(o: JSONObject): PendingTask {
            val tagArr = o.optJSONArray("tag_ids") ?: JSONArray()
            return PendingTask(
                title = o.getString("title"),
                dueDate = if (o.isNull("due_date")) null else o.getString("due_date"),
                priority = if (o.isNull("priority")) null else o.getInt("priority"),
                repeat = o.optJSONObject("repeat")?.let {
                    // Reads back the same three keys that toJson writes for the repeat object.
                    TaskRepeat(it.getString("type"), it.getInt("interval"), it.getString("days"))
                },
                remindersJson = o.optString("reminders"),
                listId = if (o.isNull("list_id")) null else o.getInt("list_id"),
                tagIds = (0 until tagArr.length()).map { tagArr.getInt(it) },
                clientId = o.getString("client_id"),
            )
        }

        /** Snapshot of a staged draft's resolved fields. */
        fun of(draft: TaskDraft) = PendingTask(
            title = draft.title,
            dueDate = draft.dueDate,
            priority = draft.priority,
            repeat = draft.repeat,
            remindersJson = draft.remindersJson,
            listId = draft.listId,
            tagIds = draft.tagIds,
            clientId = draft.clientId,
        )
    }
}
