/*
 * Turns one array of float samples into trimmed text with a sherpa-onnx transducer. The native
 * recognizer is built once from the store's files and kept until close. Each hear call opens and
 * frees its own stream, so no audio carries between calls.
 */
package io.privitra.voice.engine

import com.k2fsa.sherpa.onnx.FeatureConfig
import com.k2fsa.sherpa.onnx.OfflineModelConfig
import com.k2fsa.sherpa.onnx.OfflineRecognizer
import com.k2fsa.sherpa.onnx.OfflineRecognizerConfig
import com.k2fsa.sherpa.onnx.OfflineTransducerModelConfig

/**
 * A NeMo transducer recognizer run through sherpa-onnx.
 *
 * It is fed one speech span at a time, never the whole recording.
 */
class SherpaParakeet(store: ModelStore) : SpeechRecognizer {

    /**
     * Threads are the core count clamped to 1..4, so 8 cores give 4 and 2 cores give 2.
     */
    private val recognizer = OfflineRecognizer(
        config = OfflineRecognizerConfig(
            featConfig = FeatureConfig(sampleRate = PcmSource.RATE, featureDim = store.model.featureDim),
            modelConfig = OfflineModelConfig(
                transducer = OfflineTransducerModelConfig(
                    encoder = store.file(store.model.encoder).path,
                    decoder = store.file(store.model.decoder).path,
                    joiner = store.file(store.model.joiner).path,
                ),
                tokens = store.file(store.model.tokens).path,
                numThreads = Runtime.getRuntime().availableProcessors().coerceIn(1, 4),
                provider = "cpu",
                modelType = "nemo_transducer",
            ),
            decodingMethod = "greedy_search",
        ),
    )

    override fun hear(samples: FloatArray): String {
        // Empty input returns early, before any native stream is made.
        if (samples.isEmpty()) return ""
        val stream = recognizer.createStream()
        try {
            // The rate passed here matches the feature rate set in the config above.
            stream.acceptWaveform(samples, sampleRate = PcmSource.RATE)
            recognizer.decode(stream)
            // Trim strips whitespace from the edges of the decoded text.
            return recognizer.getResult(stream).text.trim()
        } finally {
            // Frees the native stream; dropping the reference alone would not.
            stream.release()
        }
    }

    override fun close() = recognizer.release()
}
