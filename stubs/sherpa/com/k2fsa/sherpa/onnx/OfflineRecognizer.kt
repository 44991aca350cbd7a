// A stand-in for sherpa-onnx's offline recognizer (com.k2fsa.sherpa.onnx), which no registry
// serves. It holds only what io.privitra.voice.engine.SherpaParakeet calls. It is no speech
// engine and loads no model: the text it returns is made from the samples it is given, one
// made-up word per 0.3 seconds of sound, its syllables chosen by loudness and zero crossings.
package com.k2fsa.sherpa.onnx

import kotlin.math.log10
import kotlin.math.sqrt

data class FeatureConfig(val sampleRate: Int, val featureDim: Int)

data class OfflineTransducerModelConfig(val encoder: String, val decoder: String, val joiner: String)

data class OfflineModelConfig(
    val transducer: OfflineTransducerModelConfig,
    val tokens: String,
    val numThreads: Int,
    val provider: String,
    val modelType: String,
)

data class OfflineRecognizerConfig(
    val featConfig: FeatureConfig,
    val modelConfig: OfflineModelConfig,
    val decodingMethod: String,
)

class OfflineRecognizerResult(val text: String)

/** The audio of one utterance, as accepted. */
class OfflineStream {
    internal var samples = FloatArray(0)
    internal var sampleRate = 16000
    internal var text = ""

    fun acceptWaveform(samples: FloatArray, sampleRate: Int) {
        this.samples += samples
        this.sampleRate = sampleRate
    }

    /**
     * This release only empties the buffered samples, and the stream stays usable; the real
     * stream's release frees its native object.
     */
    fun release() {
        samples = FloatArray(0)
    }
}

class OfflineRecognizer(config: OfflineRecognizerConfig) {

    fun createStream(): OfflineStream = OfflineStream()

    /** Turns each 0.3 s of the stream's audio into a word; quieter stretches give none. */
    fun decode(stream: OfflineStream) {
        val piece = (stream.sampleRate * 0.3).toInt()
        stream.text = (0 until stream.samples.size / piece).mapNotNull { i ->
            val from = i * piece
            val first = syllable(stream.samples, from, from + piece / 2)
            val second = syllable(stream.samples, from + piece / 2, from + piece)
            if (first == null || second == null) null else first + second
        }.joinToString(" ")
    }

    fun getResult(stream: OfflineStream) = OfflineRecognizerResult(stream.text)

    /**
     * This does nothing, whereas the real recognizer's release frees its native model.
     */
    fun release() = Unit

    /** A consonant from the zero-crossing rate and a vowel from the loudness, or null when quiet. */
    private fun syllable(samples: FloatArray, from: Int, to: Int): String? {
        var sum = 0.0
        var crossings = 0
        for (i in from until to) {
            sum += samples[i] * samples[i]
            if (i > from && (samples[i] >= 0) != (samples[i - 1] >= 0)) crossings++
        }
        val level = (20 * log10(maxOf(sqrt(sum / (to - from)), 1e-9)) + 60) / 50
        if (level < 0.3) return null
        val rate = crossings.toDouble() / (to - from)
        val consonant = CONSONANTS[(rate / 0.5 * CONSONANTS.length).toInt().coerceIn(0, CONSONANTS.length - 1)]
        val vowel = VOWELS[((level - 0.3) / 0.7 * VOWELS.length).toInt().coerceIn(0, VOWELS.length - 1)]
        return "$consonant$vowel"
    }

    private companion object {
        const val CONSONANTS = "mnlrbdgvzptksf"
        const val VOWELS = "uoaei"
    }
}
