package io.privitra.voice.quickadd

/** One of the user's lists. */
data class ListRow(val id: Int, val title: String, val archived: Boolean)
