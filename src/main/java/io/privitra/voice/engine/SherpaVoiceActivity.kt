/*
 * Adapts the sherpa-onnx Silero VAD to VoiceActivity. Windows go in through accept, and finished
 * speech segments come out of drain as pairs of start sample and length in samples. Flush closes
 * any speech still open at the end.
 */
package io.privitra.voice.engine

import android.content.res.AssetManager
import com.k2fsa.sherpa.onnx.SileroVadModelConfig
import com.k2fsa.sherpa.onnx.SpeechSegment
import com.k2fsa.sherpa.onnx.Vad
import com.k2fsa.sherpa.onnx.VadModelConfig

/** Silero VAD via sherpa-onnx, loaded from the app's assets. */
class SherpaVoiceActivity(assets: AssetManager) : VoiceActivity {

    companion object {
        const val VAD_ASSET = "silero_vad.onnx"
    }

    /**
     * Window size and longest span come from SpeechFinder, so the windows it feeds match the size
     * the model is configured for.
     */
    private val vad = Vad(
        assetManager = assets,
        config = VadModelConfig(
            sileroVadModelConfig = SileroVadModelConfig(
                model = VAD_ASSET,
                threshold = 0.5f,
                minSilenceDuration = 0.3f,
                minSpeechDuration = 0.25f,
                maxSpeechDuration = SpeechFinder.LONGEST_SPAN,
                windowSize = SpeechFinder.WINDOW,
            ),
            sampleRate = PcmSource.RATE,
            numThreads = 1,
            provider = "cpu",
        ),
    )

    override fun accept(window: FloatArray) = vad.acceptWaveform(window)

    override fun drain(): List<Pair<Long, Long>> = buildList {
        while (!vad.empty()) {
            val s: SpeechSegment = vad.front()
            add(s.start.toLong() to s.samples.size.toLong())
            // Popping only after copying hands each segment out exactly once.
            vad.pop()
        }
    }

    override fun flush() = vad.flush()

    override fun close() = vad.release()
}
