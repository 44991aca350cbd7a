package io.privitra.voice.ui

class RecordingsKtHomeScreenContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * Works like the key lookup, but yields the item's content type.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
