package io.privitra.voice.record

import io.privitra.voice.engine.PcmSource
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The capture loop. Opens a [MicSource], reads fixed-size sample blocks, and
 * writes them through [WavWriter] straight to a growing WAV file until [stop].
 *
 * The header is flushed periodically (every ~[flushEverySeconds] of audio) so
 * the file on disk stays a valid WAV while recording continues.
 */
class Recorder(
    private val openMic: () -> MicSource,
    private val flushEverySeconds: Double = 1.0,
) {
    /**
     * Set from other threads and polled by the loop. They are never reset, so after stop or cancel
     * a later record() on this instance exits without reading.
     */
    private val stopping = AtomicBoolean(false)
    private val cancelling = AtomicBoolean(false)
    private val pausing = AtomicBoolean(false)

    /** Request a graceful stop: the loop finishes the block in hand, fixes up
     *  the WAV header, and returns. Safe from any thread. */
    fun stop() = stopping.set(true)

    /** Pause capture: the header is flushed and the microphone paused. */
    fun pause() = pausing.set(true)

    /** Resume capture after [pause]. */
    fun resume() = pausing.set(false)

    /** Drop the in-flight file instead of handing it over (discard). */
    fun cancel() {
        // Order matters: cancelling must already be true when the loop sees stopping, or the exit
        // could reach the cancel check first and keep the file as Stopped.
        cancelling.set(true)
        stopping.set(true)
    }

    /**
     * Record into [file] until stopped, failed, or cancelled; blocking.
     * [onTick] runs on the recording thread after each block (drive the
     * waveform from it; must be cheap and thread-safe for the caller).
     */
    fun record(file: File, onTick: (RecordingTick) -> Unit = {}): RecordingResult {
        // Constructed outside the try, so a file that can't be opened throws out of record()
        // instead of becoming a RecordingResult.
        val writer = WavWriter(file)
        var reason = RecordingResult.Reason.Stopped
        var error: String? = null
        try {
            openMic().use { mic ->
                mic.start()
                val block = ShortArray(BLOCK)
                // Counted in samples: 1.0 s gives 16000, so the header is rewritten and synced
                // every 10 blocks of 1600.
                val flushThreshold = (flushEverySeconds * PcmSource.RATE).toLong()
                var sinceFlush = 0L
                while (!stopping.get()) {
                    if (pausing.get()) {
                        // Make the file valid up to here and park the
                        // microphone. Stop/cancel can arrive mid-pause.
                        try {
                            writer.flush()
                        } catch (e: IOException) {
                            reason = RecordingResult.Reason.StorageFailed
                            error = e.message
                            break
                        }
                        mic.pause()
                        // Stop during a pause is noticed within about PAUSE_POLL_MS (50 ms).
                        while (pausing.get() && !stopping.get()) Thread.sleep(PAUSE_POLL_MS)
                        // The microphone stays paused here; use() closes it on the way out.
                        if (stopping.get()) break
                        mic.resume()
                        continue
                    }
                    val n = mic.read(block)
                    if (n < 0) {
                        reason = RecordingResult.Reason.MicFailed
                        error = "mic read failed ($n)"
                        break
                    }
                    // Checked after the read, so a block read after cancel is never written or
                    // ticked.
                    if (cancelling.get()) {
                        // Discarded: the block is not written.
                        break
                    }
                    // A zero-sample read writes nothing and emits no tick.
                    if (n == 0) continue
                    try {
                        writer.write(block, n)
                        sinceFlush += n
                        if (sinceFlush >= flushThreshold) {
                            writer.flush()
                            sinceFlush = 0L
                        }
                    } catch (e: WavWriter.RecordingFull) {
                        reason = RecordingResult.Reason.Full
                        break
                    } catch (e: IOException) {
                        reason = RecordingResult.Reason.StorageFailed
                        error = e.message
                        break
                    }
                    // Only reached after a successful write, so ticks never report unwritten
                    // audio.
                    onTick(RecordingTick(writer.seconds, Level.of(block, n)))
                }
            }
        } catch (e: Exception) {
            // Failure opening, driving or closing the microphone.
            if (reason == RecordingResult.Reason.Stopped) {
                // Only a clean Stopped is replaced, so a failure recorded inside the loop keeps
                // its own reason and error.
                reason = RecordingResult.Reason.MicFailed
                error = e.message ?: e.javaClass.simpleName
            }
        } finally {
            // Always fix up the RIFF/data sizes so the partial file is a valid
            // WAV. A failed close turns an otherwise clean stop into a
            // storage failure.
            try {
                writer.close()
            } catch (e: IOException) {
                // As above, the first failure wins over a close error.
                if (reason == RecordingResult.Reason.Stopped) {
                    reason = RecordingResult.Reason.StorageFailed
                    error = e.message
                }
            }
        }
        // Discard must leave nothing on disk.
        if (cancelling.get()) {
            file.delete()
            // Cancelled overrides whatever reason and error the loop recorded.
            return RecordingResult(file, writer.seconds, RecordingResult.Reason.Cancelled)
        }
        return RecordingResult(file, writer.seconds, reason, error)
    }

    companion object {
        /** Samples per read: 100ms at 16kHz — small enough for a responsive
         *  waveform and a bounded stop latency, large enough that the loop
         *  wakes ~10×/s rather than hundreds of times a second. */
        const val BLOCK = 1_600

        /** Pause-poll cadence: responsive stop without chatty wakeups. */
        const val PAUSE_POLL_MS = 50L
    }
}
