package io.privitra.voice.engine

/**
 * The whole pipeline: find the speech, hear each piece, put it back together.
 *
 * The two engines are opened through functions so the VAD is closed before
 * the recognizer is loaded, and the two are never held at the same time.
 */
class Transcriber(
    private val openVad: () -> VoiceActivity,
    private val openRecognizer: () -> SpeechRecognizer,
) {
    fun transcribe(
        source: PcmSource,
        cancel: Cancel = Cancel(),
        progress: (TranscribeProgress) -> Unit = {},
    ): Transcript {
        val duration = source.sampleCount / PcmSource.RATE.toDouble()

        // use closes the VAD here, even if find throws, before the recognizer is opened.
        val spans = openVad().use { vad ->
            SpeechFinder.find(source, vad, cancel) {
                progress(TranscribeProgress(TranscribeProgress.Stage.FindingSpeech, it))
            }
        }
        // With no speech the recognizer is never loaded.
        if (spans.isEmpty()) return Transcript(emptyList(), duration)

        cancel.check()
        progress(TranscribeProgress(TranscribeProgress.Stage.Loading, 0.0))

        val words = openRecognizer().use { recognizer ->
            // Progress by where we are in the speech, not by piece count — pieces
            // vary in length enough that counting them is a lie about time left.
            val totalSpeech = spans.sumOf { it.end - it.start }

            var heard = 0.0
            // For spans of 2 s and 6 s, progress is 0 before the first and 0.25 before the second.
            spans.mapIndexed { i, span ->
                // Checked between pieces.
                cancel.check()
                progress(TranscribeProgress(
                    TranscribeProgress.Stage.Hearing, heard / totalSpeech, i + 1, spans.size))

                val text = recognizer.hear(SpeechFinder.slice(source, span))
                heard += span.end - span.start
                span to text
            }
        }

        // Reported after use has closed the recognizer.
        progress(TranscribeProgress(TranscribeProgress.Stage.Hearing, 1.0, spans.size, spans.size))
        return TranscriptLines.assemble(words, duration)
    }
}
