package io.privitra.voice

import io.privitra.voice.engine.Cancel
import io.privitra.voice.engine.SherpaParakeet
import io.privitra.voice.engine.SherpaVoiceActivity
import io.privitra.voice.engine.TranscribeProgress
import io.privitra.voice.engine.Transcriber
import io.privitra.voice.engine.Transcript
import io.privitra.voice.engine.WavPcmSource
import io.privitra.voice.flow.TranscribePort
import io.privitra.voice.record.M4aDecoder
import java.io.File

/**
 * The flow's speech engine: the VAD from the app's assets, then the model [VoiceGraph.model]
 * holds, one after the other ([Transcriber]).
 */
class TranscribeFlow(private val graph: VoiceGraph) : TranscribePort {

    private val transcriber = Transcriber(
        openVad = { SherpaVoiceActivity(graph.app.assets) },
        openRecognizer = { SherpaParakeet(graph.model) },
    )

    /** Reads a `.wav` as it is; an `.m4a` is first decoded to a WAV in the cache, removed after. */
    override fun transcribe(file: File, cancel: Cancel, progress: (TranscribeProgress) -> Unit): Transcript {
        if (!file.extension.equals("m4a", ignoreCase = true)) return transcribeWav(file, cancel, progress)
        val wav = File.createTempFile("transcribe", ".wav", graph.app.cacheDir)
        try {
            M4aDecoder.toWav(file, wav)
            return transcribeWav(wav, cancel, progress)
        } finally {
            wav.delete()
        }
    }

    private fun transcribeWav(wav: File, cancel: Cancel, progress: (TranscribeProgress) -> Unit): Transcript =
        WavPcmSource(wav).use { transcriber.transcribe(it, cancel, progress) }
}
