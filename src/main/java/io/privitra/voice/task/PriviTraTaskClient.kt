package io.privitra.voice.task

import io.privitra.voice.auth.PriviTraAccount
import io.privitra.voice.auth.PriviTraAuthException
import io.privitra.voice.auth.Http
import io.privitra.voice.quickadd.ListRow
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The PriviTra writer — caches the lists and tags catalogs and creates the
 * dictated task.
 *
 * Endpoints:
 *   - lists   → `GET /api/lists`
 *   - tags    → `GET /api/tags`
 *   - create  → `POST /api/lists/:id/items` + JSON, or `POST /api/items` (no list)
 *   - tags attach → `PUT /api/items/:id/tags/:tagId`
 *   - archive → `POST /api/items/:id/archive`
 */
class PriviTraTaskClient(
    private val account: PriviTraAccount,
    private val http: Http,
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    /** Cached catalogs — fetched together in one refresh pass. */
    @Volatile var lists: List<ListRow> = emptyList(); private set
    @Volatile var tags: List<TagRow> = emptyList(); private set

    // Stamped only after both fetches succeed, so a failed tags fetch leaves the cache stale and
    // the next ensureCatalog fetches again.
    private var cacheAtMs: Long = 0

    /**
     * Re-fetch real lists + tags and stamp the cache time. Failures propagate.
     */
    fun refreshCatalog() {
        val token = account.accessToken()
        lists = PriviTraCatalog.parseLists(
            call("GET", "/api/lists", token, null),
        )
        tags = PriviTraCatalog.parseTags(
            call("GET", "/api/tags", token, null),
        )
        cacheAtMs = now()
    }

    /** Refresh when the cache is older than [CATALOG_TTL_MS] or no lists are cached. */
    fun ensureCatalog() {
        // An empty lists result forces a refetch on every call, whatever the age.
        if (now() - cacheAtMs < CATALOG_TTL_MS && lists.isNotEmpty()) return
        refreshCatalog()
    }

    /**
     * Create the task from a [TaskDraft] and attach its tags. Returns the real
     * [CreatedTask] only after PriviTra accepts it.
     */
    fun create(draft: TaskDraft): CreatedTask = create(PendingTask.of(draft))

    /**
     * Create the task and attach tags from a self-contained [PendingTask]
     * (`listId == null` → `POST /api/items`). Tags are best-effort: one failing
     * to attach does not fail the task. Throws [PriviTraAuthException] /
     * [PriviTraApiException] on task-creation failure.
     */
    fun create(task: PendingTask): CreatedTask {
        val token = account.accessToken()
        // Missing optional fields are sent as explicit defaults: due_date JSON null, priority 0,
        // repeat fields "" or 0.
        val body = JSONObject()
            .put("title", task.title)
            .put("due_date", task.dueDate ?: JSONObject.NULL)
            .put("priority", task.priority ?: 0)
            .put("repeat_type", task.repeat?.type ?: "")
            .put("repeat_interval", task.repeat?.interval ?: 0)
            .put("repeat_days", task.repeat?.days ?: "")
            .put("reminders", task.remindersJson)
            .put("client_id", task.clientId)
        val path = if (task.listId != null) "/api/lists/${task.listId}/items" else "/api/items"
        // If creation fails, this throws before any tag is attached.
        val created = parseCreated(call("POST", path, token, body.toString()))
        for (tagId in task.tagIds) {
            try {
                call("PUT", "/api/items/${created.id}/tags/$tagId", token, null)
            } catch (_: PriviTraApiException) {
                // Tag attach is best-effort — a single failure never fails the task.
            } catch (_: PriviTraAuthException) {
                // Same for an auth failure mid-attach.
            }
        }
        return created
    }

    /**
     * POST the task and fold any failure into a [TaskOutcome].
     */
    fun send(task: PendingTask): TaskOutcome = try {
        create(task)
        TaskOutcome.Created
    } catch (e: Exception) {
        // Any exception is mapped, not only PriviTraApiException and PriviTraAuthException.
        TaskOutcome.of(e, account)
    }

    /** Archive the item with the given id. */
    fun archive(itemId: Int) {
        call("POST", "/api/items/$itemId/archive", account.accessToken(), "{}")
    }

    private fun call(method: String, path: String, token: String, json: String?): String {
        val r = http.send(method, account.origin + path, token, json)
        // Only status and code are set here, so limitMb stays null for these exceptions.
        if (!r.ok) throw PriviTraApiException(r.status, errorCode(r.body))
        return r.body
    }

    companion object {
        /** Catalog cache lifetime: five minutes. */
        const val CATALOG_TTL_MS = 5 * 60 * 1000L

        /** Machine-readable error code from a `{error, code}` body, else "". */
        fun errorCode(body: String): String {
            val o = obj(body) ?: return ""
            // A string "code" is preferred over "error", and non-string values are ignored.
            return (o.opt("code") as? String) ?: (o.opt("error") as? String) ?: ""
        }

        /** Unwraps `data`, then `item`, if present → id + list_id + title. */
        fun parseCreated(json: String): CreatedTask {
            // An unreadable success body still yields a CreatedTask with id 0, list id 0 and an
            // empty title.
            val o = obj(json) ?: JSONObject()
            val data = (o.opt("data") as? JSONObject) ?: o
            val item = (data.opt("item") as? JSONObject) ?: data
            return CreatedTask(
                id = item.int("id"),
                listId = item.int("list_id"),
                title = (item.opt("title") as? String).orEmpty(),
            )
        }

        /**
         * Unlike the catalog parser, a missing, non-numeric, string or out-of-range value becomes
         * 0, not null.
         */
        private fun JSONObject.int(name: String): Int = when (val v = opt(name)) {
            is Int -> v
            is Long -> if (v in Int.MIN_VALUE..Int.MAX_VALUE) v.toInt() else 0
            else -> 0
        }

        private fun obj(json: String): JSONObject? = try {
            // A blank body or a top-level value that is not an object gives null.
            if (json.isBlank()) null else JSONTokener(json).nextValue() as? JSONObject
        } catch (_: JSONException) {
            null
        }
    }
}
