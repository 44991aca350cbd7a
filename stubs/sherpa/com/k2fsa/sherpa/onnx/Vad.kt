// A stand-in for sherpa-onnx's voice activity detector (com.k2fsa.sherpa.onnx), which no registry
// serves. It holds only what io.privitra.voice.engine.SherpaVoiceActivity calls, and it loads no
// model: it finds speech by the energy of each window instead of running Silero VAD.
package com.k2fsa.sherpa.onnx

import android.content.res.AssetManager
import kotlin.math.log10
import kotlin.math.sqrt

/**
 * Silero settings. [threshold] is the speech score (0..1) a window must reach; durations are in
 * seconds; [windowSize] is the samples scored at a time. [model] names the asset the real
 * detector loads, which this stand-in does not read.
 */
data class SileroVadModelConfig(
    val model: String,
    val threshold: Float,
    val minSilenceDuration: Float,
    val minSpeechDuration: Float,
    val maxSpeechDuration: Float,
    val windowSize: Int,
)

data class VadModelConfig(
    val sileroVadModelConfig: SileroVadModelConfig,
    val sampleRate: Int,
    val numThreads: Int,
    val provider: String,
)

/** One closed stretch of speech: its first sample, counted from the first sample accepted, and its audio. */
class SpeechSegment(val start: Int, val samples: FloatArray)

/**
 * Finds speech in the audio it is fed, window by window, and queues each closed stretch as a
 * [SpeechSegment] for [front] and [pop].
 *
 * A window is speech when its loudness, mapped from -60 dBFS (0) to -10 dBFS (1), reaches the
 * threshold. A stretch closes after [SileroVadModelConfig.minSilenceDuration] of silence, at the
 * end of its last speech window; it is cut at [SileroVadModelConfig.maxSpeechDuration]; and one
 * shorter than [SileroVadModelConfig.minSpeechDuration] is dropped.
 */
class Vad(assetManager: AssetManager, private val config: VadModelConfig) {

    /**
     * numThreads and provider from the config are never read here, whereas the real detector
     * passes them to its ONNX Runtime session.
     */
    private val silero = config.sileroVadModelConfig
    private val window = silero.windowSize
    private val minSilenceWindows = windows(silero.minSilenceDuration)
    private val minSpeechSamples = silero.minSpeechDuration * config.sampleRate
    private val maxSpeechWindows = windows(silero.maxSpeechDuration).coerceAtLeast(1)

    /** Samples waiting for a full window. */
    private val pending = FloatArray(window)
    private var filled = 0
    /** Samples scored so far. */
    private var scored = 0

    /** The open stretch: its first sample and its windows, trailing silence included. */
    private var start = -1
    private val open = ArrayList<FloatArray>()
    private var silent = 0

    private val segments = ArrayDeque<SpeechSegment>()

    private fun windows(seconds: Float) = Math.round(seconds * config.sampleRate / window)

    fun acceptWaveform(samples: FloatArray) {
        for (s in samples) {
            pending[filled++] = s
            if (filled == window) {
                score(pending.copyOf())
                filled = 0
            }
        }
    }

    private fun score(w: FloatArray) {
        val rms = sqrt(w.fold(0.0) { acc, s -> acc + s * s } / w.size)
        val level = ((20 * log10(maxOf(rms, 1e-9)) + 60) / 50).coerceIn(0.0, 1.0)
        val speech = level >= silero.threshold
        if (start < 0) {
            if (speech) {
                start = scored
                open += w
                silent = 0
            }
        } else {
            open += w
            silent = if (speech) 0 else silent + 1
            if (silent >= minSilenceWindows || open.size >= maxSpeechWindows) close()
        }
        scored += window
    }

    /** Queues the open stretch up to its last speech window, when it is long enough. */
    private fun close() {
        val kept = open.size - silent
        if (kept * window >= minSpeechSamples) {
            val audio = FloatArray(kept * window)
            for (i in 0 until kept) System.arraycopy(open[i], 0, audio, i * window, window)
            segments.addLast(SpeechSegment(start, audio))
        }
        start = -1
        open.clear()
        silent = 0
    }

    /** Ends the audio: an open stretch closes; samples short of a window are dropped. */
    fun flush() {
        if (start >= 0) close()
        filled = 0
    }

    fun empty(): Boolean = segments.isEmpty()

    fun front(): SpeechSegment = segments.first()

    fun pop() {
        segments.removeFirst()
    }

    fun release() {
        // This drops only the queued and open audio, and the detector stays usable, whereas the
        // real release frees the native detector.
        segments.clear()
        open.clear()
    }
}
