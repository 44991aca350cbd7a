package io.privitra.voice.record

/**
 * The microphone as the service takes it: 16 kHz mono PCM in 16-bit frames.
 *
 * The platform implementation is [AudioRecordMic].
 */
interface MicSource : AutoCloseable {

    /** Start recording; called before any [read]. */
    fun start()

    /**
     * Read up to `buf.size` frames. Blocks until the OS has filled the buffer, which paces the
     * recording loop at real time.
     *
     * @return frames read, or a negative `AudioRecord` error code
     */
    fun read(buf: ShortArray): Int

    /** Stop taking audio from the microphone for a while, without closing this source. */
    fun pause() {}

    /** Take audio from the microphone again after [pause]. */
    fun resume() {}
}
