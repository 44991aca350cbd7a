package io.privitra.voice.record

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import io.privitra.voice.engine.PcmSource
import java.io.File
import java.io.IOException
import java.nio.ByteOrder
import kotlin.math.max

/**
 * Decodes a backlog recording into the WAV the engines are fed - [MediaCodec] plus [MediaExtractor]
 * of a 16 kHz AAC file into what [WavPcmSource] reads, with the channels averaged down to mono.
 * 16 kHz is what [M4aEncoder] produces; any other rate is refused.
 */
object M4aDecoder {

    private const val TIMEOUT_US = 10_000L

    /**
     * Writes [input] (an M4A on disk) out as 16-bit mono WAV at [out]. On failure [out] is deleted.
     *
     * @throws IOException if the file has no audio track, the rate isn't 16 kHz, or the decoder
     *   hands over no buffer
     */
    fun toWav(input: File, out: File) {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        try {
            extractor.setDataSource(input.path)
            // Only the first audio track is decoded; other tracks are ignored.
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: throw IOException("${input.name} has no audio")
            extractor.selectTrack(track)

            val format = extractor.getTrackFormat(track)
            // The !! cannot fail: this track was picked because its MIME type is present and
            // starts with "audio/".
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec.configure(format, null, null, 0)
            codec.start()

            WavWriter(out).use { wav ->
                val info = MediaCodec.BufferInfo()
                var ss = ShortArray(0)
                var inputDone = false
                // This starts from the container's count. A format change from the decoder
                // replaces it before any output is averaged.
                var channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)

                while (true) {
                    if (!inputDone) {
                        // The 10 ms timeouts keep the loop alternating between feeding and
                        // draining, so neither side blocks forever.
                        val slot = codec.dequeueInputBuffer(TIMEOUT_US)
                        if (slot >= 0) {
                            val buf = codec.getInputBuffer(slot) ?: throw IOException("no decoder input buffer")
                            val size = extractor.readSampleData(buf, 0)
                            if (size < 0) {
                                // An empty buffer flagged end of stream tells the decoder that
                                // input is over. Its output later carries the same flag, which
                                // ends the loop.
                                codec.queueInputBuffer(slot, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputDone = true
                            } else {
                                codec.queueInputBuffer(slot, 0, size, extractor.sampleTime, 0)
                                extractor.advance()
                            }
                        }
                    }

                    // Other negative codes, such as try-again-later, fall through and the loop
                    // polls again.
                    when (val res = codec.dequeueOutputBuffer(info, TIMEOUT_US)) {
                        MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                            val out = codec.outputFormat
                            channels = out.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                            val rate = out.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                            // There is no resampling, so a rate other than 16 kHz is refused
                            // rather than written at the wrong speed.
                            if (rate != PcmSource.RATE) {
                                throw IOException("${input.name} is $rate Hz, not 16000")
                            }
                        }
                        in 0..Int.MAX_VALUE -> {
                            val buf = codec.getOutputBuffer(res) ?: throw IOException("no decoder output buffer")
                            if (info.size > 0) {
                                // The codec's buffer can be larger than this sample, so reading is
                                // limited to offset..offset+size.
                                buf.position(info.offset)
                                buf.limit(info.offset + info.size)
                                val samples = buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                                // max(1, …) avoids dividing by zero if the count is 0. 2048 stereo
                                // shorts give 1024 frames.
                                val frames = samples.remaining() / max(1, channels)
                                // ss only grows and is reused. Only its first `frames` entries are
                                // written out.
                                if (ss.size < frames) ss = ShortArray(frames)
                                // Average the interleaved channels of each frame into one sample.
                                for (f in 0 until frames) {
                                    var acc = 0
                                    // Summing in an Int cannot overflow for small channel counts.
                                    // For example, (32767 + 32767) / 2 = 32767.
                                    for (c in 0 until channels) acc += samples.get()
                                    ss[f] = (acc / max(1, channels)).toShort()
                                }
                                wav.write(ss, frames)
                            }
                            codec.releaseOutputBuffer(res, false)
                            // This is checked after the release, because the last buffer can carry
                            // audio as well as the flag.
                            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // By here use() has closed the writer, so the partial file can be deleted.
            out.delete()
            throw e
        } finally {
            codec?.let {
                try { it.stop() } catch (_: IllegalStateException) { }   // stop() may itself fail; release() must still run
                it.release()
            }
            extractor.release()
        }
    }
}
