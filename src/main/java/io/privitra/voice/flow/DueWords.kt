package io.privitra.voice.flow

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * A due timestamp, phrased: "tomorrow" and not "2026-06-19", with the time of day when it has one.
 */
object DueWords {

    fun of(due: String, today: LocalDate, locale: Locale = Locale.getDefault()): String {
        // The value is an ISO local date-time when character 10 is 'T'. Only the first 16
        // characters are parsed, so seconds and any offset are dropped, and anything shorter
        // throws.
        val hasClock = due.length > 10 && due[10] == 'T'
        val date: LocalDate
        val clock: String?
        if (hasClock) {
            val t = LocalDateTime.parse(due.substring(0, 16))
            date = t.toLocalDate()
            // The localized clock may use narrow or regular no-break spaces; plain spaces replace them.
            clock = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
                .withLocale(locale).format(t)
                .replace('\u202F', ' ').replace('\u00A0', ' ')
        } else {
            // Only the first 10 characters are read, so trailing text is ignored.
            date = LocalDate.parse(due.take(10))
            clock = null
        }
        // Past dates give a negative diff and, like those 7 or more days ahead, fall through to
        // the month-day forms.
        val diff = ChronoUnit.DAYS.between(today, date)
        val day = when {
            diff == 0L -> "today"
            diff == 1L -> "tomorrow"
            diff in 2..6 -> date.dayOfWeek.getDisplayName(TextStyle.FULL, locale)
            // The year is left out only when it matches today's year.
            date.year == today.year -> DateTimeFormatter.ofPattern("MMM d", locale).format(date)
            else -> DateTimeFormatter.ofPattern("MMM d, yyyy", locale).format(date)
        }
        return if (clock != null) "$day at $clock" else day
    }
}
