package io.privitra.voice.auth

/** Signals that the user must reconnect PriviTra. */
class ReconnectNeeded : Exception("reconnect PriviTra in Voice")
