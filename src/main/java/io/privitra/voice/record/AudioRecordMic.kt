package io.privitra.voice.record

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import io.privitra.voice.engine.PcmSource

/**
 * The phone microphone as a [MicSource] - plain [AudioRecord] on the voice recognition source:
 * 16 kHz, mono, 16-bit PCM.
 *
 * Construction bails out when the phone won't record in that shape: the decoder and the engines
 * read a single fixed one.
 *
 * @throws IllegalStateException the hardware will not give a 16 kHz mono mic, or the mic didn't open
 */
internal class AudioRecordMic : MicSource {

    private val record: AudioRecord

    init {
        val min = AudioRecord.getMinBufferSize(PcmSource.RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // getMinBufferSize returns a negative error code when the platform can't record in this
        // shape. check() then throws IllegalStateException, as the class promises.
        check(min > 0) { "this phone can't record 16 kHz mono ($min)" }
        // At least half a second of 16-bit frames, so a slow reader doesn't let the OS overrun.
        val buf = maxOf(min, 16000)
        record = AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, PcmSource.RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buf)
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            // The constructor is about to throw, so no caller will hold this object to close it.
            // The native recorder has to be freed here.
            record.release()
            error("the mic didn't open (in use by another app?)")
        }
    }

    override fun start() {
        record.startRecording()
        // startRecording() can leave the recorder stopped without throwing, so only the state
        // shows the failure.
        if (record.recordingState != AudioRecord.RECORDSTATE_RECORDING)
            error("the mic didn't start (in use by another app?)")
    }

    override fun read(buf: ShortArray): Int = record.read(buf, 0, buf.size)

    override fun pause() {
        // Pausing before start, or pausing twice, does nothing.
        if (record.recordingState == AudioRecord.RECORDSTATE_RECORDING) record.stop()
    }

    override fun resume() = start()

    override fun close() {
        try {
            // release() runs even when stop() throws.
            if (record.recordingState == AudioRecord.RECORDSTATE_RECORDING) record.stop()
        } finally {
            record.release()
        }
    }
}
