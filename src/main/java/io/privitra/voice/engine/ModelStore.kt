package io.privitra.voice.engine

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.Locale

/**
 * Downloads one pack to a caller-supplied directory. Resumable by construction and verified against a pinned hash
 * before anything is promoted.
 */
class ModelStore(
    val model: SpeechModel,
    val dir: File,
    private val fetcher: Fetcher,
    /** Free bytes visible for [dir], taken from the nearest existing ancestor. */
    private val freeBytes: () -> Long = {
        generateSequence(dir.absoluteFile) { it.parentFile }.first { it.exists() }.usableSpace
    },
) {
    /** Spare space kept on top of what the model needs. */
    private val headroom: Long = 200L * 1024 * 1024

    fun file(name: String): File = File(dir, name)

    /** The partial file a resume appends to. Distinct from the real name so a half-written file is never loaded. */
    private fun part(name: String): File = File(dir, "$name.part")

    /**
     * True only when every pinned file is present at its expected size. Size, not hash; the digest is checked at
     * download time.
     */
    val isReady: Boolean get() = model.files.all { file(it.name).length() == it.bytes }

    /** Bytes currently on disk for the pack, whether finished or partial. */
    val bytesOnDisk: Long
        get() = model.files.sumOf { maxOf(file(it.name).length(), part(it.name).length()) }

    // Deletes the whole directory, including partial files and anything else kept there.
    fun uninstall() {
        dir.deleteRecursively()
    }

    /**
     * Fetches any file that is not already present at its expected length, resuming from where it left off. Checks space
     * first, streams each file to a `.part`, hashes it, and only then promotes it into place.
     *
     * The space budget covers the bytes still to *fetch* plus headroom — not bytes on disk — because a resume's `.part`
     * already occupies space that is no longer reported as free.
     *
     * @throws NotEnoughSpaceException before opening a connection if the pack would not fit.
     * @throws ModelHashMismatchException if a file does not match its pinned digest.
     * @throws java.util.concurrent.CancellationException if [cancel] is set.
     */
    fun download(cancel: Cancel = Cancel(), progress: (DownloadProgress) -> Unit = {}) {
        dir.mkdirs()
        // Only bytes not yet on disk need room: with 500 MB of a 670 MB pack present, 170 MB plus
        // headroom must be free.
        val remaining = model.totalBytes - bytesOnDisk
        val free = freeBytes()
        // When nothing remains to fetch, free space is not checked at all.
        if (remaining > 0 && free < remaining + headroom) {
            throw NotEnoughSpaceException(remaining, free)
        }
        // Files are fetched in list order, and that index drives the progress numbering.
        model.files.forEachIndexed { index, mf ->
            if (file(mf.name).length() != mf.bytes) {
                // A final file of the wrong size is discarded and fetched again.
                file(mf.name).delete()
                fetch(mf, index, cancel, progress)
            }
        }
    }

    private fun fetch(mf: ModelFile, index: Int, cancel: Cancel, progress: (DownloadProgress) -> Unit) {
        val part = part(mf.name)
        var last = 0L
        // Sizes of earlier files make progress pack-wide; for the third file here that is 93,939 +
        // 11,845,275 = 11,939,214.
        val base = model.files.take(index).sumOf { it.bytes }
        var received = part.length()

        // A part already at full size makes no request and goes straight to verification.
        if (received < mf.bytes) {
            cancel.check()
            fetcher.open(model.baseUrl + mf.name, received).use { body ->
                when {
                    received > 0 && body.status == 206 -> Unit // resuming; append
                    // Nothing is written; the size and hash check below decides whether the
                    // partial is kept.
                    received > 0 && body.status == 416 -> Unit // range refused: keep the partial for verification
                    // Resetting to zero also makes the stream below truncate the part instead of
                    // appending the whole file to it.
                    body.status == 200 -> received = 0L // server ignored the range: start over
                    else -> throw IOException("${mf.name}: HTTP ${body.status}")
                }
                if (body.status != 416) {
                    // Appends only when resuming; otherwise the part is overwritten from the
                    // start.
                    FileOutputStream(part, received > 0).use { out ->
                        val buf = ByteArray(64 * 1024)
                        while (true) {
                            cancel.check()
                            val n = body.stream.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n)
                            received += n
                            // Reports at most once per MiB rather than once per 64 KiB read.
                            if (received - last >= 1024 * 1024) {
                                report(progress, mf, index, base, received, verifying = false)
                                last = received
                            }
                        }
                    }
                }
            }
        }
        report(progress, mf, index, base, received, verifying = true)

        // The length test runs first, so a part of the wrong size is never hashed.
        if (part.length() != mf.bytes || sha256(part, cancel) != mf.sha256) {
            // Wrong bytes must never reach the final name, so discard them before failing.
            part.delete()
            throw ModelHashMismatchException(mf.name)
        }
        // renameTo reports failure by returning false; the verified part stays and is reused by
        // the next download.
        if (!part.renameTo(file(mf.name))) throw IOException("${mf.name}: could not move into place")
        report(progress, mf, index, base, mf.bytes, verifying = false)
    }

    private fun report(
        progress: (DownloadProgress) -> Unit,
        mf: ModelFile,
        index: Int,
        base: Long,
        received: Long,
        verifying: Boolean,
    ) {
        progress(
            DownloadProgress(
                fileName = mf.name,
                fileNumber = index + 1,
                fileCount = model.files.size,
                receivedBytes = base + received,
                totalBytes = model.totalBytes,
                verifying = verifying,
            ),
        )
    }

    companion object {
        /** Streams [file] through SHA-256 and returns lowercase hex. */
        fun sha256(file: File, cancel: Cancel = Cancel()): String {
            val digest = MessageDigest.getInstance("SHA-256")
            FileInputStream(file).use { input ->
                val buf = ByteArray(256 * 1024)
                while (true) {
                    cancel.check()
                    val n = input.read(buf)
                    if (n < 0) break
                    digest.update(buf, 0, n)
                }
            }
            // Lowercase, two hex digits per byte, 64 characters in all, matching the pinned
            // strings; the comparison is case-sensitive.
            return digest.digest().joinToString("") { String.format(Locale.ROOT, "%02x", it) }
        }
    }
}
