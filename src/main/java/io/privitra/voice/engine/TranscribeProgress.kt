/*
 * One progress report; piece and pieces stay zero outside Hearing.
 */
package io.privitra.voice.engine

data class TranscribeProgress(
    val stage: Stage,
    val fraction: Double,
    val piece: Int = 0,
    val pieces: Int = 0,
) {
    enum class Stage { FindingSpeech, Loading, Hearing }
}
