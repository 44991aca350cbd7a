package io.privitra.voice.task

import io.privitra.voice.quickadd.ListRow
import io.privitra.voice.quickadd.SpokenTaskNormalizer
import io.privitra.voice.quickadd.TaskPhraseParser
import java.time.LocalDateTime
import java.util.UUID

/**
 * Turns spoken text plus the PriviTra catalog (lists and tags) into a [TaskDraft].
 *
 * Parsing runs over the cleaned and normalized sentence, never over the raw spoken text.
 *
 *   • Tags are resolved case-insensitively against the catalog; archived tags do not resolve, and
 *     parsed tags that did not resolve are kept in the title.
 *   • Remind-at-due: when requested, a reminder offset of 0 is added when there is a due date and
 *     it is not already present.
 */
object TaskDraftBuilder {

    /**
     * Unless one is passed, each call draws a fresh clientId: "voice_" plus a UUID without dashes
     * (32 hex digits).
     */
    fun build(
        raw: String?,
        now: LocalDateTime,
        lists: List<ListRow>,
        tags: List<TagRow>,
        signIn: SignIn,
        remindAtDue: Boolean = false,
        defaultList: String? = null,
        clientId: String = "voice_" + UUID.randomUUID().toString().replace("-", ""),
    ): TaskDraft {
        // A null raw becomes an empty string here.
        val cleaned = cleanup(raw)

        // Normalize the spoken sentence first, then parse the normalized text.
        val processed = SpokenTaskNormalizer.apply(cleaned, now, lists)
        val parsed = SpokenTaskNormalizer.withOnTime(
            TaskPhraseParser.parse(processed.text, now),
            processed.remindOnTime,
        )
        var title = TaskTitle.from(processed.text, parsed).capitalized()

        // Remind-at-due: synthesize a remindAt-0 offset iff due present && not already present.
        var offsets: List<Int> = parsed.reminderMinutes
        if (remindAtDue && !parsed.dueDate.isNullOrEmpty() && 0 !in offsets) {
            // The synthesized 0 goes first, and the other offsets keep their parsed order.
            offsets = listOf(0) + offsets
        }
        val reminders = TaskPhraseParser.serializeReminders(
            TaskPhraseParser.remindersForDue(offsets, parsed.dueDate),
        )

        // Re-append any parsed tag that did not resolve to a live tag, unless the title already
        // contains it (case-insensitive).
        // A name that matches only an archived tag counts as unresolved, so it stays in the title.
        val unresolvedParsedTags = parsed.tags.filter { parsedTag ->
            tags.none { it.name.equals(parsedTag, ignoreCase = true) && !it.archived }
        }
        val resolvedTags = PriviTraCatalog.resolveTags(tags, parsed.tags)
        unresolvedParsedTags.forEach { tag ->
            if (!title.contains(tag, ignoreCase = true)) title += " $tag"
        }

        val list = PriviTraCatalog.resolveList(lists, parsed.list, defaultList)
        // The default list is suggested only when nothing resolved, a non-blank default was named
        // and the account is connected.
        val suggestList = list == null && !defaultList.isNullOrBlank() && signIn == SignIn.CONNECTED

        // The draft stores the raw text, not the cleaned one, with null stored as "".
        return TaskDraft(
            title,
            raw ?: "",
            parsed.dueDate,
            parsed.priority,
            parsed.repeat,
            parsed.tags,
            resolvedTags.map { it.id },
            resolvedTags.map { it.name },
            offsets,
            reminders,
            list?.id,
            list?.title ?: "",
            unresolvedParsedTags.isNotEmpty(),
            suggestList,
            clientId,
            signIn,
        )
    }

    /** Trims, drops a single trailing period and capitalizes. */
    internal fun cleanup(raw: String?): String {
        var text = (raw ?: "").trim()
        // Only one period is dropped: "Wait.." becomes "Wait.", and "Call mom ." becomes "Call
        // mom".
        if (text.endsWith(".")) text = text.dropLast(1).trimEnd()
        return text.capitalized()
    }

    private fun String.capitalized(): String {
        if (isEmpty()) return this
        // Only the first character is uppercased; the rest is kept as is.
        return this[0].uppercaseChar() + substring(1)
    }
}
