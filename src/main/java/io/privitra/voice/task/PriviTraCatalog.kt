package io.privitra.voice.task

import io.privitra.voice.quickadd.ListRow
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * JSON → domain parsing for the persistent catalogs (lists, tags) and the
 * list/tag resolution rules.
 */
object PriviTraCatalog {
    /** Parses `{ "lists":[{ id, title|name, archived, … }] }`, or a bare array. */
    fun parseLists(json: String?): List<ListRow> =
        json.objects("lists").mapNotNull { el ->
            val id = el.int("id") ?: return@mapNotNull null
            // Items with neither a string "title" nor a string "name", or with a blank one, are
            // dropped, so every row has a non-blank, trimmed title.
            val title = el.str("title") ?: el.str("name") ?: return@mapNotNull null
            if (title.isBlank()) null else ListRow(id, title.trim(), el.bool("archived"))
        }

    /** Parses `{ "tags":[{ id, name, scope, archived }] }`, or a bare array. */
    fun parseTags(json: String?): List<TagRow> =
        json.objects("tags").mapNotNull { el ->
            val id = el.int("id") ?: return@mapNotNull null
            val name = el.str("name") ?: return@mapNotNull null
            if (name.isBlank()) null
            else TagRow(id, name.trim(), el.str("scope") ?: "tasks", el.bool("archived"))
        }

    /**
     * Resolve a spoken list name to a non-archived list: exact name first, then a
     * unique prefix; otherwise fall back to [defaultTitle]; null when nothing matches.
     */
    fun resolveList(
        lists: List<ListRow>,
        spoken: String?,
        defaultTitle: String?,
    ): ListRow? {
        // Archived lists are never returned, not even through the default title.
        val pool = lists.filter { !it.archived }
        if (!spoken.isNullOrBlank()) {
            // An exact match wins before the prefix test, so "work" picks "Work" even when
            // "Workout" also exists.
            pool.firstOrNull { it.title.equals(spoken, ignoreCase = true) }?.let { return it }
            val prefix = pool.filter { it.title.startsWith(spoken, ignoreCase = true) }
            // Two or more prefix matches count as no match and fall through to the default.
            if (prefix.size == 1) return prefix[0]
            // missing or ambiguous spoken list → fall back to the default.
        }
        return defaultTitle
            ?.takeIf { it.isNotBlank() }
            ?.let { t -> pool.firstOrNull { it.title.equals(t, ignoreCase = true) } }
    }

    /**
     * Validate spoken tags against the fetched tag list (names, task scope,
     * non-archived). Unknown or non-task tags are skipped.
     */
    fun resolveTags(tags: List<TagRow>, names: List<String>): List<TagRow> {
        val usable = tags.filter { !it.archived && it.scope.equals("tasks", ignoreCase = true) }
        // Output follows the order of the spoken names, and a name said twice yields the row
        // twice.
        return names.mapNotNull { n -> usable.firstOrNull { it.name.equals(n, ignoreCase = true) } }
    }

    /** `{ <key>:[..] }` or a bare array → its object items (shared list/tag element shape). */
    private fun String?.objects(arrayName: String): List<JSONObject> {
        if (isNullOrBlank()) return emptyList()
        val root = try {
            JSONTokener(this).nextValue()
        } catch (_: JSONException) {
            return emptyList()
        }
        val arr = when (root) {
            is JSONArray -> root
            is JSONObject -> root.optJSONArray(arrayName) ?: return emptyList()
            else -> return emptyList()
        }
        // Non-object array items are skipped rather than failing the whole parse.
        return (0 until arr.length()).mapNotNull { arr.opt(it) as? JSONObject }
    }

    /**
     * Numeric strings are accepted, and longs outside the Int range give null instead of being
     * truncated.
     */
    private fun JSONObject.int(name: String): Int? = when (val v = opt(name)) {
        is Int -> v
        is Long -> if (v in Int.MIN_VALUE..Int.MAX_VALUE) v.toInt() else null
        is String -> v.trim().toIntOrNull()
        else -> null
    }

    private fun JSONObject.str(name: String): String? = opt(name) as? String

    /**
     * Only a JSON boolean true counts, so a string "true" or a missing key reads as false.
     */
    private fun JSONObject.bool(name: String): Boolean = opt(name) == true
}
