/*
 * Names three kinds of block: microphone permission, storage space and memory.
 */
package io.privitra.voice.flow

enum class Block {
    MicPermission,
    NoSpace,
    LowMemory,
}
