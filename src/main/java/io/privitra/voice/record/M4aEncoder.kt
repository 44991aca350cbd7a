package io.privitra.voice.record

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import io.privitra.voice.engine.PcmSource
import io.privitra.voice.engine.WavPcmSource
import java.io.File
import java.io.IOException
import java.nio.ByteOrder
import kotlin.math.min

/**
 * Encodes a finished recording - a WAV read back through [WavPcmSource] - into an M4A on disk:
 * [MediaCodec] feeding [MediaMuxer], AAC-LC at 16 kHz mono in an MPEG-4 container. What this app
 * writes is what its own [M4aDecoder] reads.
 *
 * @property bitRate bits per second of the AAC stream.
 */
class M4aEncoder(private val bitRate: Int = BIT_RATE) : RecordingEncoder {

    /**
     * Writes [wav] as an M4A at [out]. The WAV is only read.
     *
     * When it throws, [out] is deleted rather than left behind half written.
     *
     * @throws IOException the encoder hands over no buffer, gives audio before its format, or gives
     *   no audio
     */
    override fun encode(wav: File, out: File) {
        WavPcmSource(wav).use { source ->
            val format = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC, PcmSource.RATE, 1,
            ).apply {
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
                // The limit is in bytes: CHUNK 16-bit frames × 2 = 8192.
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, CHUNK * 2)
            }

            val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            var muxer: MediaMuxer? = null
            var track = -1
            var started = false
            try {
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                codec.start()

                // Creating the muxer creates the file at out. If this throws, the catch still
                // deletes it.
                muxer = MediaMuxer(out.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                val buf = FloatArray(CHUNK)
                val info = MediaCodec.BufferInfo()
                var framesQueued = 0L
                var inputDone = false

                while (true) {
                    if (!inputDone) {
                        val slot = codec.dequeueInputBuffer(TIMEOUT_US)
                        if (slot >= 0) {
                            val inBuf = codec.getInputBuffer(slot) ?: throw IOException("no encoder input buffer")
                            inBuf.clear()
                            inBuf.order(ByteOrder.LITTLE_ENDIAN)
                            // Capacity is counted in 16-bit frames, not bytes.
                            val capacity = inBuf.remaining() / 2
                            val want = min(buf.size, capacity)
                            // A buffer smaller than CHUNK gets a shorter array, so no more is read
                            // than fits.
                            val win = if (want == buf.size) buf else FloatArray(want)
                            val read = source.read(framesQueued, win)
                            // Presentation time is derived from frames actually fed, so the muxed
                            // track has no gaps and no overlap.
                            val pts = framesQueued * 1_000_000L / PcmSource.RATE
                            // Nothing left to read ends the stream. The end-of-stream buffer's
                            // time lies just past the last frame: 16,000 frames fed gives
                            // 1,000,000 µs.
                            if (read <= 0) {
                                codec.queueInputBuffer(slot, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputDone = true
                            } else {
                                // These are little-endian 16-bit samples, in the byte order set
                                // above.
                                for (i in 0 until read) inBuf.putShort(toShort(win[i]))
                                // The size is in bytes, two per frame.
                                codec.queueInputBuffer(slot, 0, read * 2, pts, 0)
                                framesQueued += read
                            }
                        }
                    }

                    when (val res = codec.dequeueOutputBuffer(info, TIMEOUT_US)) {
                        MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                            // addTrack must come before start(). Nothing is written until then.
                            track = muxer.addTrack(codec.outputFormat)
                            muxer.start()
                            started = true
                        }
                        in 0..Int.MAX_VALUE -> {
                            val outBuf = codec.getOutputBuffer(res) ?: throw IOException("no encoder output buffer")
                            // Codec-config buffers are not written as samples. The muxer gets that
                            // data from the output format passed to addTrack.
                            if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0) {
                                // A sample before the format was announced has no track to go to.
                                if (!started) throw IOException("encoder gave audio before its format")
                                outBuf.position(info.offset)
                                outBuf.limit(info.offset + info.size)
                                muxer.writeSampleData(track, outBuf, info)
                            }
                            codec.releaseOutputBuffer(res, false)
                            // Checked after the release, because the final buffer may also carry
                            // audio.
                            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                        }
                    }
                }
                // End of stream without a format means no track was ever added. The flag is cleared
                // before stopping so the cleanup below doesn't stop the muxer a second time.
                if (!started) throw IOException("encoder gave no audio")
                started = false
                muxer.stop()
            } catch (e: Exception) {
                out.delete()
                throw e
            } finally {
                // stop() throws if the codec never started. That is swallowed so release() still
                // runs.
                try { codec.stop() } catch (_: IllegalStateException) { }
                codec.release()
                muxer?.let {
                    if (started) {
                        try { it.stop() } catch (_: IllegalStateException) { }
                    }
                    it.release()
                }
            }
        }
    }

    private companion object {
        /** The default AAC bit rate. */
        const val BIT_RATE = 32_000

        // Most frames fed per input buffer; a smaller buffer gets fewer.
        const val CHUNK = 4096

        const val TIMEOUT_US = 10_000L

        /**
         * Clamping keeps out-of-range input from wrapping: 1.0f gives 32768, which is stored as
         * 32767.
         */
        fun toShort(f: Float): Short = (f * 32768f).toInt().coerceIn(-32768, 32767).toShort()
    }
}
