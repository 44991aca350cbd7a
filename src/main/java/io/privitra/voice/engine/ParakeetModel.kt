/*
 * Pins the single speech model pack: its source repository, which file fills each model role, and
 * each file's exact size and SHA-256. ModelStore uses these values to budget space, skip finished
 * files and reject bad downloads.
 */
package io.privitra.voice.engine

/**
 * The Parakeet TDT v3 pack, int8.
 */
object ParakeetModel {

    /**
     * ModelStore fetches files in this list order and offsets progress by the sizes of the files
     * before each one, so the large encoder is fetched last.
     */
    val V3: SpeechModel = SpeechModel(
        id = "parakeet-v3",
        huggingFaceRepo = "csukuangfj/sherpa-onnx-nemo-parakeet-tdt-0.6b-v3-int8",
        tokens = "tokens.txt",
        encoder = "encoder.int8.onnx",
        decoder = "decoder.int8.onnx",
        joiner = "joiner.int8.onnx",
        featureDim = 128,
        // Each file with its expected size and pinned SHA-256.
        files = listOf(
            ModelFile(
                name = "tokens.txt",
                bytes = 93_939,
                sha256 = "d58544679ea4bc6ac563d1f545eb7d474bd6cfa467f0a6e2c1dc1c7d37e3c35d",
            ),
            ModelFile(
                name = "decoder.int8.onnx",
                bytes = 11_845_275,
                sha256 = "179e50c43d1a9de79c8a24149a2f9bac6eb5981823f2a2ed88d655b24248db4e",
            ),
            ModelFile(
                name = "joiner.int8.onnx",
                bytes = 6_355_277,
                sha256 = "3164c13fc2821009440d20fcb5fdc78bff28b4db2f8d0f0b329101719c0948b3",
            ),
            ModelFile(
                name = "encoder.int8.onnx",
                bytes = 652_184_281,
                sha256 = "acfc2b4456377e15d04f0243af540b7fe7c992f8d898d751cf134c3a55fd2247",
            ),
        ),
    )
}
