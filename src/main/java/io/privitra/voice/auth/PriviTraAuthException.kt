package io.privitra.voice.auth

/** Sign-in failed, PriviTra couldn't be reached, or there is no session to call it with. */
class PriviTraAuthException(message: String, cause: Throwable? = null) : Exception(message, cause)
