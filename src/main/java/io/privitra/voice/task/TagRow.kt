package io.privitra.voice.task

/** One tag: id and name, plus its scope and archived flag. */
data class TagRow(
    val id: Int,
    val name: String,
    val scope: String,
    val archived: Boolean,
)
