/*
 * Turns a clip's epoch-millisecond time into display text: a dated clock time for its default
 * name, or a date with year for a renamed clip. Both go through one formatter built on each call
 * from the injected zone and locale.
 */
package io.privitra.voice.flow

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The name a new clip gets from the time it was recorded: its date and clock time ("Dec 16, 14:05",
 * or "Dec 16, 2:05 PM" on a 12-hour phone).
 */
class ClipNames(
    /** Whether the platform is set to a 24-hour clock. */
    private val is24Hour: () -> Boolean = { true },
    private val zone: () -> ZoneId = ZoneId::systemDefault,
    private val locale: Locale = Locale.getDefault(),
) {
    /** The default name for a clip recorded at [ms]. */
    fun name(ms: Long): String {
        // The clock style is read on every call, so a change to the phone's setting applies to the
        // next name made.
        val clock = if (is24Hour()) "HH:mm" else "h:mm a"
        return format(ms, "MMM d, $clock")
    }

    /** The calendar date of [ms], shown beside a clip that was renamed. */
    fun date(ms: Long): String = format(ms, "MMM d, yyyy")

    // The zone supplier is called here on each format, so a later time-zone change affects later
    // names and dates.
    private fun format(ms: Long, pattern: String): String =
        DateTimeFormatter.ofPattern(pattern, locale).withZone(zone()).format(Instant.ofEpochMilli(ms))
            // Plain spaces, not the locale's no-break ones.
            .replace('\u202F', ' ').replace('\u00A0', ' ')
}
