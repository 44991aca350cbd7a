/*
 * Turns a typed task phrase into a title plus structured fields. One finder runs per field in a
 * fixed order: list, tags, reminder, repeat, priority, time, date. Each accepted span is recorded
 * as a token and then overwritten with spaces of the same length, so later finders cannot reuse
 * that text and the spans still index the original string. The chosen time feeds weekday
 * resolution, and when no date is written the due date comes from repeat weekdays or from the time
 * alone. stripTokens cuts the token spans out of the raw text and cleanTitle tidies the rest into
 * the title, while the reminder helpers convert, dedupe and order minute offsets against a due
 * string.
 */
package io.privitra.voice.quickadd

import java.time.DateTimeException
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Best-effort natural-language parser for the Task Quick Add bar. Everything
 * is optional and independent; vague phrases simply leave a field out.
 *
 * The input is read as local wall-clock; date/time results are floating (no
 * zone). Every date build goes through a range-checked helper. Never throws.
 */
object TaskPhraseParser {
    /**
     * Hit records hold half-open [start, end) spans into the scanned text; TimeHit's h is already
     * on the 24-hour clock.
     */
    private data class TimeHit(val start: Int, val end: Int, val h: Int, val min: Int)
    private data class DateHit(val start: Int, val end: Int, val date: LocalDate)
    /**
     * dows holds the same Sunday=0 weekday numbers that daysCsv spells out as text; both are empty
     * for interval-only repeats.
     */
    private data class RepHit(val start: Int, val end: Int, val type: String,
                              val interval: Int, val daysCsv: String, val dows: List<Int>)
    /**
     * spans keeps one entry per matched tag, duplicates included, so every occurrence is stripped,
     * while names is deduplicated.
     */
    private data class TagHit(val spans: List<Pair<Int, Int>>, val names: List<String>)
    private data class SpanName(val start: Int, val end: Int, val name: String)
    private data class PriHit(val start: Int, val end: Int, val priority: Int)
    private data class RemHit(val start: Int, val end: Int, val minutes: List<Int>)

    /**
     * Upper bound for a reminder offset, 365 × 1440 minutes; negative or larger offsets are
     * dropped.
     */
    private const val MAX_OFFSET_MINUTES = 525600
    /**
     * Cap on reminders kept per task, applied after deduplication.
     */
    private const val REMINDER_MAX = 5
    const val MAX_LIST_NAME_LEN = 100
    private const val MAX_TAG_NAME_LEN = 60

    /**
     * Three-letter weekday keys numbered Sunday=0 to match dow().
     */
    private val WD = mapOf("sun" to 0, "mon" to 1, "tue" to 2, "wed" to 3,
        "thu" to 4, "fri" to 5, "sat" to 6)

    /**
     * Zero-based month indices, as makeDate expects.
     */
    private val MONTHS = mapOf("jan" to 0, "feb" to 1, "mar" to 2, "apr" to 3,
        "may" to 4, "jun" to 5, "jul" to 6, "aug" to 7, "sep" to 8, "oct" to 9,
        "nov" to 10, "dec" to 11)

    /**
     * Values are the same unit names repeatUnitType produces, so both recurrence forms yield one
     * vocabulary.
     */
    private val FREQ = mapOf("hourly" to "hours", "daily" to "days",
        "weekly" to "weeks", "monthly" to "months", "yearly" to "years",
        "annually" to "years")

    // ── tiny helpers ────────────────────────────────────────────────────────

    private fun pad2(n: Int): String = if (n in 0..9) "0$n" else n.toString()

    /**
     * require throws IllegalArgumentException outside years 1..9999; parse catches it and returns
     * the fallback result.
     */
    private fun inRange(d: LocalDate): LocalDate {
        require(d.year in 1..9999) { "date out of range" }
        return d
    }

    private fun addDays(d: LocalDate, n: Int): LocalDate =
        inRange(d.plusDays(n.toLong()))

    /**
     * Year is zero-padded to four digits, so year 5 prints as 0005.
     */
    private fun fmtDate(d: LocalDate): String =
        "${d.year.toString().padStart(4, '0')}-${pad2(d.monthValue)}-${pad2(d.dayOfMonth)}"

    // Month index is 0-based; invalid or out-of-range dates give null.
    private fun makeDate(y: Int, mIdx: Int, day: Int): LocalDate? {
        // Cheap bounds reject obvious junk first; LocalDate.of then rejects impossible days such
        // as April 31, which become null instead of an exception.
        if (mIdx !in 0..11 || day < 1 || day > 31 || y < 1 || y > 9999) return null
        return try { LocalDate.of(y, mIdx + 1, day) } catch (_: DateTimeException) { null }
    }

    private fun dow(d: LocalDate): Int = d.dayOfWeek.value % 7 // Sun..Sat → 0..6

    /** Mask a matched span with spaces so later passes keep valid indices. */
    private fun maskSpan(s: String, start: Int, end: Int): String =
        s.substring(0, start) + " ".repeat(end - start) + s.substring(end)

    /**
     * end0 is exclusive, matching substring and the span fields.
     */
    private fun MatchResult.start0(): Int = range.first
    private fun MatchResult.end0(): Int = range.last + 1

    /**
     * A group that did not take part counts as absent; g turns it into an empty string.
     */
    private fun MatchResult.has(i: Int) = groups[i]?.value != null
    private fun MatchResult.g(i: Int): String = groups[i]?.value ?: ""

    /** Earliest start wins; ties broken by longest span. */
    private fun <T> earliestLongest(cands: List<T>, start: (T) -> Int, end: (T) -> Int): T? =
        cands.sortedWith(compareBy<T> { start(it) }.thenByDescending { end(it) - start(it) })
            .firstOrNull()

    // ── tokens & stripping ──────────────────────────────────────────────────

    private val LEADING_COMMA = rx("""^\s*,""", false)
    /**
     * Matches a tail made only of whitespace and sentence punctuation, which stripTokens drops
     * after the last token.
     */
    private val ONLY_TERMINATORS = rx("""^[\s.!?]*$""", false)
    /**
     * A dangling 'for' or 'by' left once a closing date or time is removed, as in 'pay rent by
     * friday' → 'pay rent'.
     */
    private val DATE_LEAD_IN = rx("""\s+(?:for|by)$""")

    /**
     * Rebuilds the text with each omitted token replaced by one space; spans must index text.
     * Example: 'buy milk tomorrow, please' with the date at 9..17 gives 'buy milk ' plus a space,
     * then the tail ', please' triggers comma handling, yielding 'buy milk, please'.
     */
    fun stripTokens(text: String, tokens: List<TaskToken>, omitKinds: Collection<String>): String {
        val keep = omitKinds.toHashSet()
        val omit = tokens.filter { it.kind in keep }.sortedBy { it.start }
        val out = StringBuilder()
        fun appendPiece(piece: String) {
            var p = piece
            // A piece starting with a comma is glued to the previous word: trailing spaces in out
            // are removed and the piece's own leading spaces trimmed.
            if (LEADING_COMMA.containsMatchIn(p)) {
                while (out.isNotEmpty() && out.last().isWhitespace()) out.setLength(out.length - 1)
                p = p.trimStart()
            }
            out.append(p)
        }
        var idx = 0
        for (t in omit) { appendPiece(text.substring(idx, t.start)); out.append(' '); idx = t.end }
        val tail = text.substring(idx)
        val last = omit.lastOrNull()
        // A punctuation-only tail after the last token is discarded, so 'call bob tomorrow.'
        // becomes 'call bob' without a stray period.
        val safeTail = last != null && ONLY_TERMINATORS.containsMatchIn(tail)
        appendPiece(if (safeTail) "" else tail)
        val stripped = out.toString()
        // Only when the text ended on a date or time token is a dangling 'for'/'by' stripped;
        // elsewhere those words stay as title content.
        val endedOnDate = safeTail && (last?.kind == "date" || last?.kind == "time")
        return cleanTitle(stripped, endedOnDate)
    }

    // ── reminders ───────────────────────────────────────────────────────────

    fun remindersForDue(reminderMinutes: List<Int>, dueDate: String?): List<TaskReminder> {
        // No due date or no offsets gives no reminders.
        if (dueDate.isNullOrEmpty() || reminderMinutes.isEmpty()) return emptyList()
        // A 'T' means the due string carries a time, so offsets can count from that moment;
        // date-only dues take whole-day reminders only.
        val floating = dueDate.contains('T')
        val seen = HashSet<String>()
        val out = ArrayList<TaskReminder>()
        for (m in reminderMinutes) {
            if (m < 0 || m > MAX_OFFSET_MINUTES) continue
            // For date-only dues only multiples of 1440 survive: 2880 becomes a day reminder 2
            // days before at 09:00, while 90 is skipped.
            val r: TaskReminder = if (floating) TaskReminder("offset", m)
                else if (m % 1440 == 0) TaskReminder("day", days = m / 1440, time = "09:00")
                else continue
            // Duplicate keys are skipped, and at most REMINDER_MAX survive in input order.
            if (!seen.add(reminderKey(r))) continue
            out.add(r)
            if (out.size >= REMINDER_MAX) break
        }
        return out
    }

    /**
     * Builds the JSON by hand after canonical ordering; an empty list serializes to an empty
     * string, not '[]'.
     */
    fun serializeReminders(arr: Iterable<TaskReminder>): String {
        val list = canonicalReminders(arr)
        if (list.isEmpty()) return ""
        return list.joinToString(",", "[", "]") { r ->
            if (r.type == "day")
                "{\"type\":\"day\",\"days\":${r.days},\"time\":\"${r.time}\"}"
            else
                "{\"type\":\"offset\",\"minutes\":${r.minutes}}"
        }
    }

    fun canonicalReminders(arr: Iterable<TaskReminder>): List<TaskReminder> {
        val seen = HashSet<String>()
        return arr.filter { seen.add(reminderKey(it)) }
            // offsets first by minutes, then day-forms by days, then time desc
            .sortedWith { a, b ->
                when {
                    a.type != b.type -> if (a.type == "offset") -1 else 1
                    a.type == "offset" -> a.minutes.compareTo(b.minutes)
                    a.days != b.days -> a.days.compareTo(b.days)
                    else -> b.time.compareTo(a.time)
                }
            }
    }

    /**
     * Identifies a reminder by kind plus the fields that matter for it; both dedupe passes above
     * use it.
     */
    private fun reminderKey(r: TaskReminder): String =
        if (r.type == "day") "d${r.days}@${r.time}" else "m${r.minutes}"

    /**
     * Raw text as title with every other field null or empty, in the same argument order parseImpl
     * uses.
     */
    private fun fallback(text: String) = ParsedTask(text, null, null, null, emptyList(),
        null, null, emptyList(), null, emptyList())

    // ── lists & tags ────────────────────────────────────────────────────────

    private val LIST_RE = rx("""(^|\s)>(?:"([^"\n]*)"|([\p{L}\p{N}_-]+(?:\.[\p{L}\p{N}_-]+)*))""", false)
    /**
     * Group 1 captures the start of text or the whitespace before the sigil so spans can skip it;
     * a '#' inside a word does not start a tag.
     */
    private val TAG_RE = rx("""(^|\s)#([\p{L}\p{N}_-]+)""", false)
    /**
     * Trailing dashes and underscores are trimmed from bare names, so '#urgent--' yields 'urgent'.
     */
    private val TRAILING_NAME_JUNK = rx("[-_]+$", false)
    private val LETTER = rx("\\p{L}", false)

    /**
     * Returns the first '>' reference that yields a usable name; later ones stay in the title.
     * Group 2 is a quoted name, group 3 a bare dotted name like '>work.home'.
     */
    private fun findList(text: String): SpanName? {
        for (m in LIST_RE.findAll(text)) {
            val bare = !m.has(2)
            var name = if (bare) m.g(3) else m.g(2)
            // Quoted names are only trimmed; bare names lose trailing dashes or underscores,
            // though the span still covers them.
            name = if (bare) name.replace(TRAILING_NAME_JUNK, "") else name.trim()
            if (name.isEmpty()) continue
            if (name.length > MAX_LIST_NAME_LEN) continue
            // A name must contain a letter, so '>123' is ignored.
            if (!LETTER.containsMatchIn(name)) continue
            // The span starts at '>' after the leading whitespace, leaving that space in the
            // title.
            return SpanName(m.start0() + m.g(1).length, m.end0(), name)
        }
        return null
    }

    private fun findTags(text: String): TagHit {
        val spans = ArrayList<Pair<Int, Int>>()
        val names = ArrayList<String>()
        val dedupe = HashSet<String>()
        for (m in TAG_RE.findAll(text)) {
            val raw = m.g(2)
            val name = raw.replace(TRAILING_NAME_JUNK, "")
            if (name.isEmpty()) continue
            if (name.length > MAX_TAG_NAME_LEN) continue
            if (!LETTER.containsMatchIn(name)) continue
            val start = m.start0() + m.g(1).length
            // The span covers '#' plus the raw name, including any trimmed trailing junk.
            spans.add(start to (start + 1 + raw.length))
            // Case-insensitive dedupe keeps the first spelling: '#Work #work' gives one name
            // 'Work' but two spans.
            val key = name.uppercase()
            if (dedupe.add(key)) names.add(name)
        }
        return TagHit(spans, names)
    }

    // ── reminders ───────────────────────────────────────────────────────────

    private val TRIG = rx("""\b(?:remind(?:\s+me)?|reminders?|notify(?:\s+me)?|alert(?:\s+me)?)\b""")
    /**
     * One offset term anchored at the scan point: a count (digits or a/an) with a unit, or 'on
     * time', which leaves group 1 empty and counts as 0 minutes.
     */
    private val TERM = rx("""^\s*(?:(\d+|an\b|a\b)\s*(minutes|minute|mins|min|hours|hour|hrs|hr|days|day|weeks|week|wks|wk|m|h|d|w)\b|on[\s-]?time\b)""")
    /**
     * Optional separators between terms; findReminder's loop also chains terms separated only by
     * spaces.
     */
    private val SEP = rx("""^\s*(?:(?:,|&|and\b)\s*)+""")
    /**
     * Optional closing phrase folded into the reminder span.
     */
    private val TERM_END = rx("""^\s*(?:before|prior|ahead(?:\s+of\s+time)?|early|in\s+advance)\b""")
    private val AN = rx("""^an?$""")

    /**
     * E.g. ('an', 'hour') → 60, ('2', 'd') → 2880, ('1', 'wk') → 10080.
     */
    private fun termMinutes(numStr: String, unit: String): Int {
        val num = if (AN.containsMatchIn(numStr)) 1 else numStr.toInt()
        // units start with m, h, d or w; anything not m/h/d counts as weeks.
        val mult = when (unit[0].lowercaseChar()) {
            'm' -> 1; 'h' -> 60; 'd' -> 1440; else -> 10080
        }
        return num * mult
    }

    /**
     * 'on time' adds 0; an explicit count that yields 0, such as '0 min', adds nothing.
     */
    private fun pushMinutes(minutes: MutableList<Int>, m: MatchResult) {
        val mins = if (m.has(1)) termMinutes(m.g(1), m.g(2)) else 0
        if (m.has(1) && mins == 0) return
        minutes.add(mins)
    }

    /**
     * Same range filter, dedupe and cap as remindersForDue, applied to raw minutes in first-seen
     * order.
     */
    private fun dedupeMinutes(mins: List<Int>): List<Int> {
        val seen = HashSet<Int>()
        val out = ArrayList<Int>()
        for (m in mins) {
            if (m < 0 || m > MAX_OFFSET_MINUTES) continue
            if (!seen.add(m)) continue
            out.add(m)
            if (out.size >= REMINDER_MAX) break
        }
        return out
    }

    /**
     * Only the first trigger word is tried; if no term directly follows it, no reminder is found.
     * Trace for 'remind me 1 hour and 10 min before': ' 1 hour' → 60, scan 7; ' and ' plus '10
     * min' → 10, scan 18; ' before' then extends the span. Result minutes [60, 10].
     */
    private fun findReminder(text: String): RemHit? {
        val trig = TRIG.find(text) ?: return null
        val rest = text.substring(trig.end0())
        val first = TERM.find(rest) ?: return null
        val minutes = ArrayList<Int>()
        pushMinutes(minutes, first)
        var scan = first.end0()
        while (true) {
            val tail = rest.substring(scan)
            val sep = SEP.find(tail)
            val afterSep = tail.substring(sep?.end0() ?: 0)
            val next = TERM.find(afterSep) ?: break
            pushMinutes(minutes, next)
            // scan is an offset into rest; separator and term lengths are both added so the next
            // tail starts after them.
            scan += (sep?.end0() ?: 0) + next.end0()
        }
        // Adding where rest began converts back to an offset in text.
        var end = trig.end0() + scan
        val afterTerms = rest.substring(scan)
        TERM_END.find(afterTerms)?.let { end += it.end0() }
        return RemHit(trig.start0(), end, minutes)
    }

    // ── recurrence ──────────────────────────────────────────────────────────

    private const val NUM = """(?:(\d+|other)\s+)?"""
    private const val LEAD = """(?:repeat(?:s|ing)?\s+)?"""
    /**
     * Weekday alternatives are non-capturing, so the group numbers read in findRepeat stay fixed;
     * NUM supplies group 1 where it appears.
     */
    private const val RWD = """(?:sun(?:day)?|mon(?:day)?|tue(?:s(?:day)?)?|wed(?:s|nesday)?|thu(?:r(?:s(?:day)?)?)?|fri(?:day)?|sat(?:urday)?)s?"""
    private const val RWD_LIST = """$RWD(?:\s*(?:,|&|and)\s*$RWD)*"""

    private val LETTERS_RUN = rx("[a-z]+")
    /**
     * Group 1 is the optional count, group 2 the weekday list: 'every 2 weeks on mon and thu' →
     * interval 2, days 1,4.
     */
    private val REP_WEEKS_ON = rx("""\b${LEAD}every\s+$NUM(?:weeks?|wks?)\s+on\s+($RWD_LIST)\b""")
    private val REP_EVERY_DOW = rx("""\b${LEAD}every\s+($RWD_LIST)\b""")
    private val REP_WEEKDAYS = rx("""\b${LEAD}every\s+weekdays?\b""")
    /**
     * Group 1 is the count, group 2 the unit, group 3 the single word 'everyday', which means
     * daily.
     */
    private val REP_EVERY_UNIT = rx("""\b$LEAD(?:every\s+$NUM(min(?:ute)?s?|hrs?|hours?|days?|w(?:ee)?ks?|mo(?:nth)?s?|y(?:ea)?rs?)\b|(everyday)\b)""")
    private val REP_FREQ = rx("""\brepeat(?:s|ing)?\s+(hourly|daily|weekly|monthly|yearly|annually)\b""")

    /**
     * Maps the captured unit by prefix: 'mins' → minutes, 'hrs' → hours, 'mos' → months; anything
     * left, such as 'yrs', falls to years.
     */
    private fun repeatUnitType(u: String): String {
        val l = u.lowercase()
        return when {
            l.startsWith("min") -> "minutes"; l.startsWith("h") -> "hours"
            l.startsWith("d") -> "days"; l.startsWith("w") -> "weeks"
            l.startsWith("mo") -> "months"; else -> "years"
        }
    }

    /**
     * No count means 1 and 'other' means 2; counts outside 1..999 return null and drop the
     * candidate.
     */
    private fun repeatInterval(numStr: String?): Int? {
        if (numStr.isNullOrEmpty()) return 1
        if (numStr.equals("other", ignoreCase = true)) return 2
        val n = numStr.toIntOrNull() ?: return null
        if (n < 1 || n >= 1000) return null
        return n
    }

    /**
     * Reads each letter run by its first three letters, so 'thurs' → 4 and 'and' is ignored; the
     * sorted set yields unique days in ascending order.
     */
    private fun listDows(text: String): List<Int> {
        val out = sortedSetOf<Int>()
        for (m in LETTERS_RUN.findAll(text)) {
            val word = if (m.value.length >= 3) m.value.substring(0, 3) else m.value
            WD[word.lowercase()]?.let { out.add(it) }
        }
        return out.toList()
    }

    /**
     * All recurrence forms compete, and at equal starts the longer span wins: for 'every 2 weeks
     * on mon' the weeks-on match beats the shorter 'every 2 weeks'.
     */
    private fun findRepeat(text: String): RepHit? {
        val cands = ArrayList<RepHit>()

        REP_WEEKS_ON.findAll(text).forEach { m ->
            val interval = repeatInterval(if (m.has(1)) m.g(1) else null)
            val dows = listDows(m.g(2))
            if (interval != null && dows.isNotEmpty())
                cands.add(RepHit(m.start0(), m.end0(), "weeks", interval,
                    dows.joinToString(","), dows))
        }

        REP_EVERY_DOW.findAll(text).forEach { m ->
            val dows = listDows(m.g(1))
            if (dows.isNotEmpty())
                cands.add(RepHit(m.start0(), m.end0(), "weeks", 1,
                    dows.joinToString(","), dows))
        }

        // Weekdays are Monday..Friday in the Sunday=0 numbering.
        REP_WEEKDAYS.findAll(text).forEach { m ->
            cands.add(RepHit(m.start0(), m.end0(), "weeks", 1, "1,2,3,4,5", listOf(1, 2, 3, 4, 5)))
        }

        REP_EVERY_UNIT.findAll(text).forEach { m ->
            val interval = repeatInterval(if (m.has(1)) m.g(1) else null)
            if (interval != null)
                cands.add(RepHit(m.start0(), m.end0(),
                    if (m.has(3)) "days" else repeatUnitType(m.g(2)), interval, "", emptyList()))
        }

        REP_FREQ.findAll(text).forEach { m ->
            cands.add(RepHit(m.start0(), m.end0(), FREQ.getValue(m.g(1).lowercase()), 1, "", emptyList()))
        }

        return earliestLongest(cands, { it.start }, { it.end })
    }

    // ── priority ────────────────────────────────────────────────────────────

    private val PRI_LEVEL_FIRST = rx("""\b(?:with\s+)?(high(?:est)?|top|med(?:ium)?|low)[\s-]+priority\b""")
    /**
     * Accepts 'priority: high' or 'priority high'; against the level-first form, the earliest and
     * then longest match wins.
     */
    private val PRI_WORD_FIRST = rx("""\bpriority[:\s]\s*(high(?:est)?|top|med(?:ium)?|low)\b""")

    /**
     * low → 1, med/medium → 2; high, highest and top all → 3.
     */
    private fun priorityValue(word: String): Int = when (word.lowercase()) {
        "low" -> 1; "med", "medium" -> 2; else -> 3
    }

    private fun findPriority(text: String): PriHit? {
        val cands = ArrayList<PriHit>()
        PRI_LEVEL_FIRST.findAll(text).forEach { m ->
            cands.add(PriHit(m.start0(), m.end0(), priorityValue(m.g(1))))
        }
        PRI_WORD_FIRST.findAll(text).forEach { m ->
            cands.add(PriHit(m.start0(), m.end0(), priorityValue(m.g(1))))
        }
        return earliestLongest(cands, { it.start }, { it.end })
    }

    // ── time ────────────────────────────────────────────────────────────────

    private val TIME_WORD = rx("""\b(noon|midday|midnight)\b""")
    /**
     * Groups: 1 the '@' or 'at' prefix, 2 the hour, 3 the minutes, 4 am/pm with optional dots; the
     * lookahead stops 'am' matching the start of a longer word.
     */
    private val TIME_CLOCK = rx("""(?:(@|\bat)[ \t]*)?\b(\d{1,2})(?::(\d{2}))?(?:[ \t]*(a\.?m\.?|p\.?m\.?)(?![\p{L}\p{N}]))?""")

    /**
     * Picks the earliest candidate; sortedBy is stable, so at equal starts a word time, added
     * first, wins.
     */
    private fun findTime(s: String): TimeHit? {
        val cands = ArrayList<TimeHit>()

        TIME_WORD.findAll(s).forEach { m ->
            cands.add(TimeHit(m.start0(), m.end0(),
                if (m.g(1).equals("midnight", ignoreCase = true)) 0 else 12, 0))
        }

        TIME_CLOCK.findAll(s).forEach { m ->
            val atPrefix = m.has(1)
            var hour = m.g(2).toInt()
            val minute = if (m.has(3)) m.g(3).toInt() else 0
            val meridiem = if (m.has(4)) m.g(4).replace(".", "").lowercase() else null
            val hasColon = m.has(3)
            // A bare number is not a time: '3 apples' is skipped, while 'at 3', '3pm' and '3:00'
            // qualify.
            if (!atPrefix && meridiem == null && !hasColon) return@forEach // bare "3"
            if (minute > 59) return@forEach
            // Without a meridiem the hour is read as 24-hour and must be 0..23, so 'at 18:30' is
            // kept and 'at 25' is rejected.
            when {
                meridiem != null -> {
                    if (hour < 1 || hour > 12) return@forEach
                    // 12-hour to 24-hour: 12am → 0, 12pm → 12, 7pm → 19, 7am → 7.
                    hour = if (meridiem == "am") (if (hour == 12) 0 else hour)
                           else (if (hour == 12) 12 else hour + 12)
                }
                else -> if (hour > 23) return@forEach
            }
            cands.add(TimeHit(m.start0(), m.end0(), hour, minute))
        }

        return cands.sortedBy { it.start }.firstOrNull()
    }

    // ── dates ───────────────────────────────────────────────────────────────

    private val DATE_RELATIVE = rx("""\b(today|tod|tomorrow|tmrw|tmr)\b""")
    private val DATE_NEXT_WEEK = rx("""\bnext\s+week\b""")
    private val DATE_WEEKDAY = rx("""\b(?:(next|this)\s+)?(sun(?:day)?|mon(?:day)?|tue(?:s(?:day)?)?|wed(?:s|nesday)?|thu(?:r(?:s(?:day)?)?)?|fri(?:day)?|sat(?:urday)?)\b""")
    private val DATE_IN = rx("""\bin\s+(\d+|an|a)\s+(days?|weeks?|months?)\b""")
    private val DATE_MONTH_NAME = rx("""\b(jan(?:uary)?|feb(?:ruary)?|mar(?:ch)?|apr(?:il)?|may|jun(?:e)?|jul(?:y)?|aug(?:ust)?|sep(?:t(?:ember)?)?|oct(?:ober)?|nov(?:ember)?|dec(?:ember)?)\s+(\d{1,2})(?:st|nd|rd|th)?(?:,?\s+(\d{4}))?\b""")
    /**
     * Slash dates are read month first: 3/4 is March 4.
     */
    private val DATE_SLASH = rx("""\b(\d{1,2})/(\d{1,2})(?:/(\d{2}|\d{4}))?\b""", false)
    private val DATE_ISO = rx("""\b(\d{4})-(\d{1,2})-(\d{1,2})\b""", false)

    /**
     * Returns the nearest date falling on any of dows, never before today. Example: today
     * Wednesday (3), dows [1, 5] → diffs 5 and 2, so Friday in 2 days.
     */
    private fun soonestDow(dows: List<Int>, now: LocalDateTime, time: TimeHit?): LocalDate {
        val today = now.toLocalDate()
        val todayDow = dow(today)
        var best: Int? = null
        for (d in dows) {
            // ((d-todayDow) % 7 + 7) % 7 — always non-negative in Kotlin.
            var diff = ((d - todayDow) % 7 + 7) % 7
            // Today only counts when a time later than now is given.
            if (diff == 0 && (time == null ||
                time.h * 60 + time.min <= now.hour * 60 + now.minute)) diff = 7
            if (best == null || diff < best) best = diff
        }
        // With an empty list best stays null and today is returned.
        return addDays(today, best ?: 0)
    }

    /** Next Sunday strictly after today. */
    private fun daysToComingSunday(today: LocalDate): Int {
        // Wednesday (3) → 4 days; Sunday (0) → (7-0)%7 = 0, replaced by 7.
        val untilSunday = (7 - dow(today)) % 7
        return if (untilSunday != 0) untilSunday else 7
    }

    /**
     * 'next' means that weekday in the week starting the coming Sunday: on a Wednesday 'next
     * friday' is 4 + 5 = 9 days out, while 'friday' or 'this friday' is 2 days out.
     */
    private fun resolveWeekday(prefix: String?, d: Int, now: LocalDateTime, time: TimeHit?): LocalDate {
        val today = now.toLocalDate()
        return if (prefix != null && prefix.equals("next", ignoreCase = true)) {
            val weekStart = addDays(today, daysToComingSunday(today))
            addDays(weekStart, d)
        } else {
            soonestDow(listOf(d), now, time)
        }
    }

    /**
     * Collects candidates from every date form and returns the earliest, then longest; time
     * matters only for weekday resolution, which is why the time pass runs first.
     */
    private fun findDate(s: String, now: LocalDateTime, time: TimeHit?): DateHit? {
        val today = now.toLocalDate()
        val cands = ArrayList<DateHit>()

        DATE_RELATIVE.findAll(s).forEach { m ->
            val r = m.g(1).lowercase()
            val d = if (r == "today" || r == "tod") today else addDays(today, 1)
            cands.add(DateHit(m.start0(), m.end0(), d))
        }

        DATE_NEXT_WEEK.findAll(s).forEach { m ->
            val weekStart = addDays(today, daysToComingSunday(today))
            // Monday after the coming Sunday: from a Wednesday, 4 + 1 = 5 days ahead.
            cands.add(DateHit(m.start0(), m.end0(), addDays(weekStart, 1)))
        }

        DATE_WEEKDAY.findAll(s).forEach { m ->
            val d = WD[m.g(2).substring(0, 3).lowercase()] ?: return@forEach
            val prefix = if (m.has(1)) m.g(1) else null
            cands.add(DateHit(m.start0(), m.end0(), resolveWeekday(prefix, d, now, time)))
        }

        DATE_IN.findAll(s).forEach { m ->
            val n = if (AN.containsMatchIn(m.g(1))) 1 else m.g(1).toInt()
            // Months use plusMonths, which clamps to the month's last day: from the last day of
            // January, 'in 1 month' lands on the last day of February.
            val d = when (m.g(2)[0].lowercaseChar()) {
                'd' -> addDays(today, n)
                'w' -> addDays(today, n * 7)
                else -> inRange(today.plusMonths(n.toLong())) // months: calendar, not 30-day
            }
            cands.add(DateHit(m.start0(), m.end0(), d))
        }

        DATE_MONTH_NAME.findAll(s).forEach { m ->
            val mIdx = MONTHS.getValue(m.g(1).substring(0, 3).lowercase())
            val day = m.g(2).toInt()
            // Without a year the current year is used and rolled to the next if the date has
            // passed: late in the year, 'mar 5' means March 5 of next year; today itself is kept.
            var y = if (m.has(3)) m.g(3).toInt() else today.year
            var d = makeDate(y, mIdx, day) ?: return@forEach
            if (!m.has(3) && d.isBefore(today)) {
                y += 1; d = makeDate(y, mIdx, day) ?: return@forEach
            }
            cands.add(DateHit(m.start0(), m.end0(), d))
        }

        DATE_SLASH.findAll(s).forEach { m ->
            val mo = m.g(1).toInt() - 1
            val day = m.g(2).toInt()
            var y = when {
                !m.has(3) -> today.year
                // Two-digit years are read as 2000 plus the value.
                m.g(3).length == 2 -> 2000 + m.g(3).toInt()
                else -> m.g(3).toInt()
            }
            var d = makeDate(y, mo, day) ?: return@forEach
            if (!m.has(3) && d.isBefore(today)) {
                y += 1; d = makeDate(y, mo, day) ?: return@forEach
            }
            cands.add(DateHit(m.start0(), m.end0(), d))
        }

        // ISO dates always carry a year, so no roll-forward applies.
        DATE_ISO.findAll(s).forEach { m ->
            val d = makeDate(m.g(1).toInt(), m.g(2).toInt() - 1, m.g(3).toInt()) ?: return@forEach
            cands.add(DateHit(m.start0(), m.end0(), d))
        }

        return earliestLongest(cands, { it.start }, { it.end })
    }

    // ── cleanTitle ──────────────────────────────────────────────────────────

    private val EXTRA_SPACE = rx("""\s+""", false)
    /**
     * Matches one run of -,@: or a bare 'at'/'on' at either edge.
     */
    private val EDGE_JUNK = rx("""^(?:[-,@:]+|(?:at|on)\b)\s*|\s*(?:[-,@:]+|\b(?:at|on))$""")

    /**
     * Collapses whitespace, then repeats edge stripping until nothing changes, since one removal
     * can expose another: 'dentist on -' → 'dentist on' → 'dentist'.
     */
    private fun cleanTitle(text: String, endedOnDate: Boolean = false): String {
        var s = EXTRA_SPACE.replace(text, " ").trim()
        var prev: String? = null
        while (s != prev) {
            prev = s
            s = EDGE_JUNK.replace(s, "").trim()
            if (endedOnDate) s = DATE_LEAD_IN.replace(s, "").trim()
        }
        return s
    }

    // ── main ────────────────────────────────────────────────────────────────

    /** Parse a quick-add phrase into title + due date/time + reminders + priority + repeat + tags + list. */
    fun parse(text: String?, now: LocalDateTime): ParsedTask {
        // Null input is parsed as an empty string.
        val input = text ?: ""
        // Any Exception or a StackOverflowError from the regex or date code yields the fallback,
        // so callers still get the raw text as title.
        return try {
            parseImpl(input, now)
        } catch (e: Exception) {
            fallback(input)
        } catch (e: StackOverflowError) {
            fallback(input)
        }
    }

    /**
     * Each pass masks its span in working so later patterns cannot reuse that text, and spans stay
     * valid for text because masking keeps the length. Example: once 'every monday' is taken as a
     * repeat, the date pass no longer sees 'monday'.
     */
    private fun parseImpl(text: String, now: LocalDateTime): ParsedTask {
        val tokens = ArrayList<TaskToken>()
        var working = text

        // `> name`
        val listHit = findList(text)
        var listName: String? = null
        if (listHit != null) {
            tokens.add(TaskToken("list", listHit.start, listHit.end,
                text.substring(listHit.start, listHit.end)))
            working = maskSpan(working, listHit.start, listHit.end)
            listName = listHit.name
        }

        // `#tag`
        val tagHit = findTags(working)
        // Tags are searched in working, so a '#' inside a quoted list name is already blanked.
        tagHit.spans.forEach { (s, e) ->
            tokens.add(TaskToken("tag", s, e, text.substring(s, e)))
            working = maskSpan(working, s, e)
        }

        // reminders
        var reminderMinutes: List<Int> = emptyList()
        val rh = findReminder(working)
        if (rh != null) {
            tokens.add(TaskToken("reminder", rh.start, rh.end, text.substring(rh.start, rh.end)))
            working = maskSpan(working, rh.start, rh.end)
            // The reminder span is stripped from the title even if no minutes survive the filter.
            reminderMinutes = dedupeMinutes(rh.minutes)
        }

        // recurrence
        var repeat: TaskRepeat? = null
        val rp = findRepeat(working)
        if (rp != null) {
            tokens.add(TaskToken("repeat", rp.start, rp.end, text.substring(rp.start, rp.end)))
            working = maskSpan(working, rp.start, rp.end)
            // TaskRepeat gets the CSV days; rp.dows is kept for the due-date fallback below.
            repeat = TaskRepeat(rp.type, rp.interval, rp.daysCsv)
        }

        // priority
        var priority: Int? = null
        val pr = findPriority(working)
        if (pr != null) {
            tokens.add(TaskToken("priority", pr.start, pr.end, text.substring(pr.start, pr.end)))
            working = maskSpan(working, pr.start, pr.end)
            priority = pr.priority
        }

        // time
        val tm = findTime(working)
        // E.g. hour 9, minute 5 → '09:05'.
        val timeStr = tm?.let { "${pad2(it.h)}:${pad2(it.min)}" }
        if (tm != null) {
            tokens.add(TaskToken("time", tm.start, tm.end, text.substring(tm.start, tm.end)))
            working = maskSpan(working, tm.start, tm.end)
        }

        // date
        val dh = findDate(working, now, tm)
        var dateStr: String? = null
        if (dh != null) {
            dateStr = fmtDate(dh.date)
            // The date span is not masked, since no pass follows it.
            tokens.add(TaskToken("date", dh.start, dh.end, text.substring(dh.start, dh.end)))
        } else if (rp != null && rp.dows.isNotEmpty()) {
            dateStr = fmtDate(soonestDow(rp.dows, now, tm))
        } else if (tm != null) {
            // A time alone lands today if still ahead, else tomorrow: at 15:00, 'at 9am' gives
            // tomorrow and '5pm' today.
            val nowMin = now.hour * 60 + now.minute
            val targetTime = tm.h * 60 + tm.min
            val today = now.toLocalDate()
            val d = if (targetTime > nowMin) today else addDays(today, 1)
            dateStr = fmtDate(d)
        }

        // Tokens were added in pass order; sorting puts the returned list in text order.
        tokens.sortBy { it.start }

        // Date and time join as YYYY-MM-DDTHH:MM, the 'T' that remindersForDue checks for; a found
        // time always has a date by this point.
        val dueDate: String? = when {
            dateStr == null -> null
            timeStr == null -> dateStr
            else -> "${dateStr}T$timeStr"
        }

        // Remove every token's text from the title; keep the raw text if nothing is left.
        var title = stripTokens(text, tokens,
            listOf("date", "time", "reminder", "priority", "repeat", "tag", "list"))
        // If stripping left nothing, as with 'tomorrow at 5pm', the raw text becomes the title.
        if (title.isEmpty()) title = text

        return ParsedTask(
            title, dateStr, timeStr, dueDate,
            reminderMinutes, priority, repeat,
            tagHit.names, listName, tokens,
        )
    }
}
