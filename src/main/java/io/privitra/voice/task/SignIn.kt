package io.privitra.voice.task

/** Sign-in state of the account. */
internal enum class SignIn { CONNECTED, DISCONNECTED, RECONNECT_NEEDED }
