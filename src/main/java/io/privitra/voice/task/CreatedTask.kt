package io.privitra.voice.task

/**
 * A task as PriviTra returned it after creation: id, owning list and title.
 */
data class CreatedTask(
    val id: Int,
    val listId: Int,
    val title: String,
)
