package io.privitra.voice.record

import io.privitra.voice.engine.PcmSource
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder.LITTLE_ENDIAN

/**
 * Streams 16kHz mono PCM16 samples into a RIFF/WAVE file without holding the
 * take in RAM: a fresh file with a placeholder header on construction, [write]
 * appends straight to disk, [flush] fixes the size fields up so the file is a
 * valid WAV while recording continues, and [close] fixes them one last time.
 *
 * RIFF sizes cap at ~4 GB (~37 h of mono/16k); a [write] that would cross it
 * throws [RecordingFull] instead of writing a corrupt header.
 */
class WavWriter(val file: File) : Closeable {
    /** Samples written so far (mono). */
    var sampleCount = 0L
        /**
         * Advanced only after raf.write returns, so the header never counts a block whose write
         * threw.
         */
        private set

    private val raf = RandomAccessFile(file, "rw")
    /**
     * Scratch buffer reused across writes and grown only when needed: 1600 samples need 3200
     * bytes.
     */
    private var bytes = ByteArray(0)

    init {
        // Fresh take: truncate and write a placeholder header. Sizes stay 0
        // until the first flush.
        try {
            // "rw" opens an existing file without truncating it, so old bytes past the new data
            // would otherwise remain.
            raf.setLength(0)
            raf.write(header(0))
        } catch (e: Throwable) {
            // The caller never gets this object, so the handle must be closed here.
            raf.close()
            throw e
        }
    }

    /** Seconds of audio written so far. */
    val seconds: Double get() = sampleCount / PcmSource.RATE.toDouble()

    /** Appends [count] samples (block prefix of [samples]) to the file. */
    @Throws(IOException::class)
    fun write(samples: ShortArray, count: Int = samples.size) {
        require(count in 0..samples.size)
        // Checked before any byte is written. 4294967259 bytes at 32000 bytes/s is about 134218 s,
        // roughly 37.3 h.
        if (dataBytes() + 2L * count > MAX_DATA_BYTES) throw RecordingFull()
        if (bytes.size < count * 2) bytes = ByteArray(count * 2)
        ByteBuffer.wrap(bytes, 0, count * 2).order(LITTLE_ENDIAN).let { buf ->
            for (i in 0 until count) buf.putShort(samples[i])
        }
        // flush() leaves the file pointer after the header, so seek back to
        // end-of-data before appending.
        raf.seek(dataBytes() + HEADER_BYTES)
        raf.write(bytes, 0, count * 2)
        sampleCount += count
    }

    /**
     * Fixes the header sizes to current content and syncs the file to disk,
     * leaving the writer open. Call periodically so a live/crashed recording
     * is immediately readable.
     */
    @Throws(IOException::class)
    fun flush() {
        // The header is rewritten in place, leaving the file pointer at byte 44.
        raf.seek(0)
        raf.write(header(dataBytes()))
        // Durability, not just page-cache visibility.
        raf.fd.sync()
    }

    @Throws(IOException::class)
    override fun close() {
        try {
            // The finally still releases the handle if the header write or sync fails, and the
            // error still propagates.
            flush()
        } finally {
            raf.close()
        }
    }

    private fun dataBytes() = sampleCount * 2

    class RecordingFull : IOException("the recording reached the WAV size limit")

    companion object {
        /** The 44-byte PCM header (16 kHz mono 16-bit). */
        fun header(dataBytes: Long): ByteArray {
            val h = ByteBuffer.allocate(HEADER_BYTES.toInt()).order(LITTLE_ENDIAN)
            h.put("RIFF".toByteArray(Charsets.US_ASCII))
            // Values above Int.MAX_VALUE wrap to negative but keep the unsigned bit pattern: at
            // the limit, 36 + 4294967259 = 0xFFFFFFFF, written as -1.
            h.putInt((36 + dataBytes).toInt()) // RIFF chunk size = file size − 8
            h.put("WAVE".toByteArray(Charsets.US_ASCII))
            h.put("fmt ".toByteArray(Charsets.US_ASCII))
            h.putInt(16) // fmt chunk size (PCM)
            h.putShort(1) // format: PCM
            h.putShort(1) // channels
            h.putInt(PcmSource.RATE) // sample rate
            // 16000 samples/s × 1 channel × 2 bytes; block align is 1 × 2.
            h.putInt(32000) // byte rate
            h.putShort(2) // block align
            h.putShort(16) // bits per sample
            h.put("data".toByteArray(Charsets.US_ASCII))
            h.putInt(dataBytes.toInt())
            return h.array()
        }

        const val HEADER_BYTES = 44L

        /** The RIFF chunk size (36 + data bytes) must fit the unsigned 32-bit
         *  size field. */
        const val MAX_DATA_BYTES = 0xFFFF_FFFFL - 36
    }
}
