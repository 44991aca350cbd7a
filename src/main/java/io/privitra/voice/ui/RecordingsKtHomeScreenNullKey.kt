package io.privitra.voice.ui

// Every row gets the same (null) content type.
object RecordingsKtHomeScreenNullKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every element, null included, maps alike.
     */
    override fun invoke(value: Any?): Any? = null
}
