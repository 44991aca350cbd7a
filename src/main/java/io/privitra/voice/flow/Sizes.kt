package io.privitra.voice.flow

import java.util.Locale

/** Shows a byte count the way the interface says sizes (decimal units). */
object Sizes {
    fun of(bytes: Long): String {
        // Negative counts clamp to zero, so -5 shows as 0 B.
        val b = maxOf(0L, bytes).toDouble()
        return when {
            // 1,500,000,000 bytes shows as 1.5 GB; Locale.ROOT keeps the dot.
            b >= 1e9 -> String.format(Locale.ROOT, "%.1f GB", b / 1e9)
            b >= 1e6 -> String.format(Locale.ROOT, "%d MB", Math.round(b / 1e6))
            b >= 1e3 -> String.format(Locale.ROOT, "%d KB", Math.round(b / 1e3))
            else -> "${b.toLong()} B"
        }
    }
}
