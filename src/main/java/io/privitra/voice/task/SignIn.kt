package io.privitra.voice.task

/** Sign-in state of the account. */
enum class SignIn { CONNECTED, DISCONNECTED, RECONNECT_NEEDED }
