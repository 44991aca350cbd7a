package io.privitra.voice.ui

/**
 * Callbacks for the notice on screen, bundled so they ride in on one
 * parameter. Each defaults to a no-op.
 */
class NoticeActions(
    val undo: (Long) -> Unit = {},
    val open: (Long) -> Unit = {},
    val act: (Long) -> Unit = {},
    val dismiss: (Long) -> Unit = {},
)
