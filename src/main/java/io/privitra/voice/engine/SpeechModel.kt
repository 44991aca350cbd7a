package io.privitra.voice.engine

/**
 * Where one speech model lives: on Hugging Face, in exactly these named files.
 */
data class SpeechModel(
    val id: String,
    /** Repository id on huggingface.co. */
    val huggingFaceRepo: String,
    /** Relative to the repo root. */
    val tokens: String,
    val encoder: String,
    val decoder: String,
    val joiner: String,
    val featureDim: Int,
    val files: List<ModelFile>,
) {
    /**
     * Model files resolve against the main branch, so what is downloaded follows that branch.
     */
    val baseUrl: String get() = "https://huggingface.co/$huggingFaceRepo/resolve/main/"
    /**
     * The sum of the listed sizes, or 0 for an empty list.
     */
    val totalBytes: Long get() = files.sumOf { it.bytes }
}
