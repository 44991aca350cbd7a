package io.privitra.voice.ui

/** A dialog button and what it does. */
data class DialogAction(val text: String, val onClick: () -> Unit)
