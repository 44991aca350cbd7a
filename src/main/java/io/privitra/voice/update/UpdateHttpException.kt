package io.privitra.voice.update

import java.io.IOException

/** An HTTP failure carrying the status code. */
class UpdateHttpException(val code: Int, message: String) : IOException(message)
