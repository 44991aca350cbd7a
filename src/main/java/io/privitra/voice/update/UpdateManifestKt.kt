@file:JvmName("UpdateManifestKt")

package io.privitra.voice.update

fun ByteArray.toHexLower(): String = joinToString("") { b ->
    "%02x".format(b.toInt() and 0xff)
}
