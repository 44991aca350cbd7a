package io.privitra.voice.flow

import java.time.LocalDate
import java.util.Locale
import kotlin.math.max

/**
 * The chips' words. English only, but they go through here so that is one line to change.
 */
object ChipWords {

    /** The due phrase from [DueWords], with its first letter title-cased. */
    fun due(due: String, today: LocalDate = LocalDate.now(), locale: Locale = Locale.getDefault()): String =
        DueWords.of(due, today, locale).replaceFirstChar { it.titlecase(locale) }

    // A chip says 45 min / 2 h / 1 day.
    fun span(minutes: Int): String {
        // Negative input is clamped, so -5 reads "0 min".
        val m = max(0, minutes)
        return when {
            // Days are shown only for whole multiples: 2880 gives "2 days", but 1500 gives "25 h".
            m >= 1440 && m % 1440 == 0 -> { val d = m / 1440; if (d == 1) "1 day" else "$d days" }
            // 90 gives "1 h 30 min".
            m >= 60 -> { val h = m / 60; val r = m % 60; if (r == 0) "$h h" else "$h h $r min" }
            else -> "$m min"
        }
    }

    /**
     * The repeat unit in the singular, pluralized with its count when the interval is above one.
     */
    fun every(type: String, interval: Int): String {
        val unit = when (type) {
            "months" -> "month"; "days" -> "day"; "hours" -> "hour"; "weeks" -> "week"; "years" -> "year"; "minutes" -> "minute"
            else -> type.trimEnd('s')
        }
        // An interval of 0 or below also stays singular.
        return if (interval > 1) "$interval ${unit}s" else unit
    }
}
