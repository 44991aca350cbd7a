/*
 * Rewrites a raw spoken task string through a fixed sequence of regex passes and returns the
 * trimmed text with a flag that is set when the text opened with "remind me to". Number words
 * become digits first, so the later clock, at-hour and ordinal passes only have to match digits,
 * and am/pm dots are collapsed before bare hours are checked for a missing meridiem. The current
 * time anchors ordinal days to a concrete month, and the optional list rows decide whether a
 * trailing "in/on <word>" becomes a ">" list reference. withOnTime takes that flag and a parsed
 * task and prepends a zero-minute reminder when a due date exists.
 */
package io.privitra.voice.quickadd

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.util.Locale

/**
 * Normalizes spoken task text into the quick-add grammar before it is parsed:
 * number words become digits, spoken clock times, ordinal days, tags and lists
 * are rewritten into the forms the parser understands.
 */
object SpokenTaskNormalizer {
    /**
     * Holds the 59 values 1 through 59; compound tens are keyed with a single space, e.g. "forty
     * two" to 42.
     */
    private val NUMBERS: Map<String, Int> = buildNumbers()
    /**
     * Words that stop a bare "in/on <word>" from being read as a list name; they are compared
     * trimmed and lowercased.
     */
    private val LIST_DATE_TOKENS: Set<String> =
        setOf(
            "today", "tod", "tomorrow", "tmrw", "tmr", "tonight", "sunday", "monday",
            "tuesday", "wednesday", "thursday", "friday", "saturday", "sun", "mon", "tue",
            "tues", "wed", "weds", "thu", "thur", "thurs", "fri", "sat",
            "january", "february", "march", "april", "may", "june", "july", "august",
            "september", "october", "november", "december", "jan", "feb", "mar", "apr",
            "jun", "jul", "aug", "sep", "sept", "oct", "nov", "dec",
        )
    /**
     * Indexed by monthValue - 1 when an ordinal day is rewritten as "<Month> <day>".
     */
    private val MONTH_NAMES: Array<String> =
        arrayOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")

    /**
     * Compound tens come first in the alternation, so "twenty one" is taken as one match rather
     * than as "twenty" and then "one".
     */
    private val NUMBER_WORDS = rx("\\b(?:(?:fifty|forty|thirty|twenty)[\\s-]+(?:one|two|three|four|five|six|seven|eight|nine)\\b|fifty|forty|thirty|twenty|nineteen|eighteen|seventeen|sixteen|fifteen|fourteen|thirteen|twelve|eleven|ten|nine|eight|seven|six|five|four|three|two|one)\\b")
    private val AM_PM_DOTS = rx("\\b(a|p)\\.?\\s*m\\.?\\b")
    /**
     * Joins "7 30" into "7:30" only when the next word is missing, is a time or date word, a
     * connector or a priority word; "call 7 30 tonight" is rewritten, but "buy 3 10 apples" is
     * not.
     */
    private val CLOCK_PHRASE = rx("\\b(1[0-2]|0?[1-9])\\s+([0-5]\\d)\\b(?!\\s+(?!(?:[ap]m|today|tonight|tomorrow|tmrw|on|at|in|by|next|this|every|and|with|remind|high|low|med|medium|top|priority|repeat|(?:sun|mon|tue|wed|thu|fri|sat)[a-z]*)\\b)\\p{L})")
    /**
     * Matches "at 9" or "at 9:15" only when no further digit, colon or am/pm follows, so times
     * that already carry a meridiem are left alone.
     */
    private val BARE_AT_HOUR = rx("\\b(at\\s+)(\\d{1,2})(?::(\\d{2}))?(?![\\d:])(?!\\s*[ap]\\.?\\s*m\\b)")
    private val EVENING_CUE = rx("\\b(?:dinner|supper|movie|film|tonight|evening|theater|theatre)\\b")
    private val MORNING_CUE = rx("\\b(?:stand[\\s-]?up|breakfast|morning|brunch)\\b")
    private val LEAD_IN = rx("^(?:(remind\\s+me\\s+to)|i\\s+need\\s+to|add(?:\\s+a)?\\s+task(?:\\s+to)?|to\\s+do|task)\\s+")
    private val ORDINAL_DAY = rx("\\b(?:on\\s+)?the\\s+(\\d{1,2})(?:st|nd|rd|th)\\b")
    private val TAG_PHRASE = rx("\\b(?:tag(?:ged)?|hashtag)\\s+([A-Za-z][\\w-]*)\\b")
    private val LIST_PHRASE = rx("\\b(?:(?:on|in|to)\\s+(?:(?:my|the)\\s+)?(.+?)\\s+list|list\\s+([A-Za-z][\\w-]*)|(?:in|on)\\s+([A-Za-z][\\w-]*))\\s*$")

    fun apply(raw: String?, now: LocalDateTime, lists: List<ListRow>? = null): SpokenNormalizeResult {
        var text = raw.orEmpty()
        // Hyphens become spaces to fit the map keys, so "twenty-five" becomes 25. Runs of several
        // spaces miss the map and the original words are kept.
        text = NUMBER_WORDS.replace(text) { m ->
            NUMBERS[m.value.lowercase(Locale.ROOT).replace('-', ' ')]?.toString() ?: m.value
        }
        text = AM_PM_DOTS.replace(text) { m -> m.groupValues[1].lowercase(Locale.ROOT) + "m" }
        text = CLOCK_PHRASE.replace(text) { m -> m.groupValues[1] + ":" + m.groupValues[2].padStart(2, '0') }
        text = BARE_AT_HOUR.replace(text) { m ->
            val hour = m.groupValues[2].toIntOrNull() ?: return@replace m.value
            val prefix = m.groupValues[1]
            val minutes = if (m.groups[3] != null) ":" + m.groupValues[3] else ""
            when {
                // "at 12" becomes "at noon", "at 12:15" becomes "at 12:15pm", and hours 0 or above
                // 12 are left unchanged.
                hour == 12 && m.groups[3] == null -> prefix + "noon"
                hour == 12 -> prefix + "12" + minutes + "pm"
                hour in 1..11 -> prefix + hour + minutes + bareHourMeridiem(text, hour)
                else -> m.value
            }
        }
        var remindOnTime = false
        // The lead-in is matched only at the start, and only the "remind me to" form sets the
        // flag.
        val leadCleaned = LEAD_IN.replace(text) { m ->
            if (m.groups[1] != null) remindOnTime = true
            ""
        }
        if (leadCleaned != text) text = leadCleaned.trimStart()
        text = ORDINAL_DAY.replace(text) { m ->
            val day = m.groupValues[1].toIntOrNull()
            if (day == null || day !in 1..31) return@replace m.value
            // For example, if today is the 20th, "the 5th" resolves to the 5th of next month.
            val due = nextDayOfMonth(now.toLocalDate(), day)
            MONTH_NAMES[due.monthValue - 1] + " " + due.dayOfMonth
        }
        text = TAG_PHRASE.replace(text) { m -> "#" + m.groupValues[1] }
        // For example, "on my weekend chores list" becomes >"weekend chores", "list errands"
        // becomes >errands, and "in work" becomes >work only when an unarchived list is titled
        // "work".
        text = LIST_PHRASE.replace(text) { m ->
            val explicit = m.groups[1]?.value.orEmpty().isNotEmpty() || m.groups[2]?.value.orEmpty().isNotEmpty()
            val bare = m.groups[1]?.value.orEmpty().ifEmpty { m.groups[2]?.value.orEmpty() }
            val name = bare.ifEmpty { m.groups[3]?.value.orEmpty() }.trim()
            // Phrases naming a "list" always file; a bare "in/on <word>" only when it is not a
            // date word and matches a live list.
            if (!explicit && (isListDateToken(name) || !matchesLiveList(lists, name))) m.value else ">" + (if (name.contains(' ')) "\"$name\"" else name)
        }
        return SpokenNormalizeResult(text.trim(), remindOnTime)
    }

    /**
     * The 0 check avoids a duplicate, so the reminder minutes [15] become [0, 15], but [0, 15]
     * stays as it is.
     */
    fun withOnTime(parsed: ParsedTask, remindOnTime: Boolean): ParsedTask =
        if (remindOnTime && !parsed.dueDate.isNullOrEmpty() && 0 !in parsed.reminderMinutes) {
            parsed.copy(reminderMinutes = listOf(0) + parsed.reminderMinutes)
        } else {
            parsed
        }

    private fun nextDayOfMonth(today: LocalDate, day: Int): LocalDate {
        val month = YearMonth.from(today)
        if (day <= month.lengthOfMonth()) {
            val inMonth = month.atDay(day)
            // A day that is already past in the current month, or that does not exist in it, falls
            // through to the next month.
            if (!inMonth.isBefore(today)) return inMonth
        }
        val next = month.plusMonths(1)
        // The day is clamped to the next month's length, so "the 31st" asked for from the 20th of
        // a 30-day month lands on the 31st of the next month if that month has one, or else on its
        // last day.
        return next.atDay(minOf(day, next.lengthOfMonth()))
    }

    /**
     * Returns false for null or empty lists or an empty name; titles match without regard to case.
     */
    private fun matchesLiveList(lists: List<ListRow>?, name: String): Boolean =
        !lists.isNullOrEmpty() &&
            name.isNotEmpty() &&
            lists.any { list -> !list.archived && list.title.equals(name, ignoreCase = true) }

    private fun bareHourMeridiem(text: String, hour: Int): String {
        // Hours 7-11 read as morning unless an evening cue is present; everything else is pm.
        val morning = hour in 7..11 && !EVENING_CUE.containsMatchIn(text) && (MORNING_CUE.containsMatchIn(text) || hour > 8)
        return if (morning) "am" else "pm"
    }

    private fun isListDateToken(name: String): Boolean = name.trim().lowercase(Locale.ROOT) in LIST_DATE_TOKENS

    /**
     * Index 0 of ones and tens is blank so that each array index equals its digit.
     */
    private fun buildNumbers(): Map<String, Int> {
        val ones = arrayOf("", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine")
        val teens = arrayOf("ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen")
        val tens = arrayOf("", "", "twenty", "thirty", "forty", "fifty")
        return buildMap {
            for (value in 1..9) put(ones[value], value)
            for (value in 0..9) put(teens[value], 10 + value)
            for (ten in 2..5) {
                put(tens[ten], ten * 10)
                for (value in 1..9) put("${tens[ten]} ${ones[value]}", ten * 10 + value)
            }
        }
    }
}
