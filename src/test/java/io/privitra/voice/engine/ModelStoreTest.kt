/*
 * Tests ModelStore's download, verification, resume, cancel and uninstall against files the
 * StandIn server serves. fetcher wraps a real UrlConnectionFetcher and records each request's
 * start offset and response status in asked, so tests can assert exactly which requests went out.
 * pack serves four files of chosen sizes and pins each to the SHA-256 of the bytes served. dir is
 * a fresh folder for each test and starts absent.
 */
package io.privitra.voice.engine

import io.privitra.voice.standin.StandIn
import java.io.File
import java.util.concurrent.CancellationException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** Model downloads from the stand-in model host, over https, through [UrlConnectionFetcher]. */
class ModelStoreTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var dir: File

    /** What each request asked for and how it was answered. */
    private val asked = mutableListOf<Pair<Long, Int>>()
    private val fetcher = object : Fetcher {
        private val real = UrlConnectionFetcher("test")
        // The pair is recorded after open returns, so a request that throws is not listed.
        override fun open(url: String, from: Long) = real.open(url, from).also { asked += from to it.status }
    }

    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
        // The folder is not created here; download or the test creates it.
        dir = File(tmp.root, "models/test")
    }

    /** A pack of the four files the recognizer loads, served with the given sizes; its pins are those of the served bytes. */
    private fun pack(vararg sizes: Long): SpeechModel {
        val names = listOf("tokens.txt", "decoder.onnx", "joiner.onnx", "encoder.onnx")
        val base = "https://huggingface.co/test/tiny/resolve/main/"
        val files = names.zip(sizes.toList()).map { (name, size) ->
            StandIn.serve(base + name, size)
            ModelFile(name, size, StandIn.sha256(base + name))
        }
        return SpeechModel("tiny", "test/tiny", names[0], names[3], names[1], names[2], 80, files)
    }

    @Test
    fun parakeetWithOtherBytesFailsOnTheHashAndLeavesNoPartialFile() {
        val model = ParakeetModel.V3
        // The files are served at their pinned sizes, but the download fails tokens.txt's pin, so
        // it stops at the first file.
        model.files.forEach { StandIn.serve(model.baseUrl + it.name, it.bytes) }
        val seen = mutableListOf<DownloadProgress>()
        val failure = assertThrows(ModelHashMismatchException::class.java) {
            ModelStore(model, dir, UrlConnectionFetcher("test")).download { seen += it }
        }
        assertEquals(model.files[0].name, failure.fileName)
        // The last reading is the verifying step for file 1 of 4, at that file's full 93,939
        // bytes.
        assertEquals(DownloadProgress("tokens.txt", 1, 4, 93_939, model.totalBytes, verifying = true), seen.last())
        // The failed file's partial is removed and no later file was started, leaving the folder
        // empty.
        assertEquals(emptyList<String>(), dir.list()!!.toList())
    }

    @Test
    fun packWhoseBytesMatchItsPinsInstallsAndReadsReady() {
        val model = pack(300, 1_500_000, 200, 2_500_000)
        val store = ModelStore(model, dir, fetcher)
        val seen = mutableListOf<DownloadProgress>()
        store.download { seen += it }
        assertTrue(store.isReady)
        assertEquals(model.files.map { it.name }.toSet(), dir.list()!!.toSet())
        // Every file reports progress, in order.
        assertEquals(listOf(1, 2, 3, 4), seen.map { it.fileNumber }.distinct())
        // Mid-file readings come once per MiB; the last reading is the whole pack.
        assertTrue(seen.any { !it.verifying && it.fileNumber == 4 && it.receivedBytes < model.totalBytes })
        assertEquals(model.totalBytes, seen.last().receivedBytes)
        // Each file is fetched once from offset 0 with status 200, so nothing was resumed.
        assertEquals(List(4) { 0L to 200 }, asked)
    }

    @Test
    fun uninstallEmptiesTheFolder() {
        val model = pack(10, 20, 30, 40)
        val store = ModelStore(model, dir, fetcher)
        dir.mkdirs()
        // The files are written straight into place at their pinned sizes, plus a leftover .part,
        // and isReady is already true.
        model.files.forEach { store.file(it.name).writeBytes(ByteArray(it.bytes.toInt())) }
        File(dir, "encoder.onnx.part").writeBytes(ByteArray(5))
        assertTrue(store.isReady)
        // uninstall also removes the .part file and then the folder itself.
        store.uninstall()
        assertFalse(store.isReady)
        assertEquals(0L, store.bytesOnDisk)
        assertFalse(dir.exists())
    }

    @Test
    fun partialFileResumesWithARangeRequest() {
        val model = pack(1_500_000)
        val url = model.baseUrl + "tokens.txt"
        dir.mkdirs()
        // The first 700,000 of the 1,500,000 served bytes are saved as the partial.
        File(dir, "tokens.txt.part").writeBytes(StandIn.bytes(url).copyOf(700_000))
        val store = ModelStore(model, dir, fetcher)
        store.download()
        // One request from offset 700,000 answered 206, and the joined file equals the served
        // bytes.
        assertEquals(listOf(700_000L to 206), asked)
        assertArrayEquals(StandIn.bytes(url), store.file("tokens.txt").readBytes())
    }

    @Test
    fun refusedRangeDiscardsThePartial() {
        // The host's file is shorter than the pin, so the range past its end is refused.
        val model = pack(1_000).let { it.copy(files = listOf(it.files[0].copy(bytes = 2_000))) }
        dir.mkdirs()
        File(dir, "tokens.txt.part").writeBytes(ByteArray(1_500))
        assertThrows(ModelHashMismatchException::class.java) { ModelStore(model, dir, fetcher).download() }
        // A range from 1,500 on a 1,000-byte file gets 416. The partial is dropped and the failure
        // surfaces as a hash mismatch.
        assertEquals(listOf(1_500L to 416), asked)
        assertEquals(emptyList<String>(), dir.list()!!.toList())
    }

    @Test
    fun cancelKeepsThePartialForAResume() {
        val model = pack(3_000_000)
        val cancel = Cancel()
        val store = ModelStore(model, dir, fetcher)
        // The progress callback cancels at its first reading, so download throws
        // CancellationException partway through the file.
        assertThrows(CancellationException::class.java) { store.download(cancel) { cancel.cancel() } }
        assertFalse(store.file("tokens.txt").exists())
        // The partial keeps what arrived, neither empty nor whole, and nothing moves into place.
        assertTrue(File(dir, "tokens.txt.part").length() in 1..2_999_999)
    }

    @Test
    fun tooLittleSpaceFailsBeforeAnyRequest() {
        val model = pack(1_000)
        val failure = assertThrows(NotEnoughSpaceException::class.java) {
            // Even 100 MiB free is refused for a 1,000-byte pack, while neededBytes reports the
            // pack's own size. The check runs before any request.
            ModelStore(model, dir, fetcher, freeBytes = { 100L * 1024 * 1024 }).download()
        }
        assertEquals(1_000L, failure.neededBytes)
        assertEquals(emptyList<Pair<Long, Int>>(), asked)
    }
}
