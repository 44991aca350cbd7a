package io.privitra.voice.engine

import java.io.IOException

/**
 * The pack did not fit, reported before a single byte of it was fetched.
 *
 * [neededBytes] and [freeBytes] say precisely how much room is missing.
 */
class NotEnoughSpaceException(val neededBytes: Long, val freeBytes: Long) :
    IOException("the model needs $neededBytes more bytes and $freeBytes are free")
