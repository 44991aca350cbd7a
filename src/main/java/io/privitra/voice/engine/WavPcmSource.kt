/*
 * Opens a WAV file and walks its RIFF chunks once, at construction, to check the format chunk and
 * find the data chunk. After that it serves reads from any position, turning 16-bit little-endian
 * samples into floats. The file stays open until close. Every read reuses one byte buffer, so
 * reads must not overlap.
 */
package io.privitra.voice.engine

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads a 16 kHz mono 16-bit PCM WAV straight off its file, holding no more than the
 * span a caller asks for.
 */
class WavPcmSource(file: File) : PcmSource {

    private val raf = RandomAccessFile(file, "r")
    private val dataStart: Long
    override val sampleCount: Long

    init {
        try {
            val head = ByteArray(12)
            raf.readFully(head)
            if (String(head, 0, 4, Charsets.US_ASCII) != "RIFF" || String(head, 8, 4, Charsets.US_ASCII) != "WAVE") {
                throw IOException("${file.name} is not a WAV file")
            }
            var pos = 12L
            var hasFormat = false
            var start = -1L
            var length = 0L
            val chunk = ByteArray(8)
            while (pos + 8 <= raf.length()) {
                raf.seek(pos)
                raf.readFully(chunk)
                val id = String(chunk, 0, 4, Charsets.US_ASCII)
                // The size is read as unsigned 32-bit, so values above 2^31 stay positive.
                val size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN)
                    .int.toLong() and 0xffffffffL
                when (id) {
                    "fmt " -> {
                        val f = ByteArray(16).also { raf.readFully(it) }.let {
                            ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN)
                        }
                        // Checks the format body at offsets 0, 2, 4 and 14: PCM format 1, one
                        // channel, a rate of PcmSource.RATE and 16 bits per sample.
                        if (!(f.getShort(0) == 1.toShort() && f.getShort(2) == 1.toShort() &&
                                f.getInt(4) == PcmSource.RATE && f.getShort(14) == 16.toShort())
                        ) {
                            throw IOException("${file.name}: expected 16 kHz mono 16-bit PCM, got format ${f.getShort(0)}, ${f.getShort(2)} ch, ${f.getInt(4)} Hz, ${f.getShort(14)} bit")
                        }
                        hasFormat = true
                    }
                    "data" -> { start = pos + 8; length = size; break }
                }
                // Chunks are padded to an even length, so a chunk of size 7 moves the position on
                // by 8 + 7 + 1 = 16 bytes.
                pos += 8 + size + (size and 1)
            }
            // A data chunk found before the fmt chunk ends the loop with hasFormat still false, so
            // it fails here.
            if (!hasFormat || start < 0) throw IOException("${file.name} has no PCM data")
            // The header's data size is trusted only when it is set and fits within the file.
            val available = raf.length() - start
            dataStart = start
            // With 1001 bytes after start and a size of 0 or over 1001, this gives 500 samples and
            // drops the odd byte.
            sampleCount = (if (length == 0L || length > available) available else length) / 2
        } catch (error: Throwable) {
            // The caller gets no object to close on failure, so the handle is closed here.
            raf.close()
            throw error
        }
    }

    /**
     * The buffer only grows and is never shrunk.
     */
    private var bytes = ByteArray(0)

    override fun read(start: Long, out: FloatArray): Int {
        if (start >= sampleCount) return 0
        // With sampleCount 1000, start 990 and an out array of 32, this reads 10 samples.
        val count = minOf(out.size.toLong(), sampleCount - start).toInt()
        if (bytes.size < count * 2) bytes = ByteArray(count * 2)
        raf.seek(dataStart + start * 2)
        raf.readFully(bytes, 0, count * 2)
        val data = ByteBuffer.wrap(bytes, 0, count * 2).order(ByteOrder.LITTLE_ENDIAN)
        // Dividing by 32768 maps -32768..32767 onto -1.0 up to just under 1.0.
        for (i in 0 until count) out[i] = data.getShort(i * 2) / 32768f
        return count
    }

    override fun close() = raf.close()
}
