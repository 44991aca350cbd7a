package io.privitra.voice.flow

import io.privitra.voice.clips.ClipRecord

/** Sort comparator: most recently started first. */
internal class StartedAtDescending : Comparator<ClipRecord> {
    /**
     * Swapping the arguments reverses the order, so a later startedAt sorts first.
     */
    override fun compare(first: ClipRecord, second: ClipRecord): Int =
        compareValues(second.startedAt, first.startedAt)
}
