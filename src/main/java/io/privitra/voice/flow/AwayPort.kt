package io.privitra.voice.flow

interface AwayPort {
    fun told(notice: Notice, saved: Boolean)
    fun gone(noticeId: Long)

    /** A port that ignores both calls. */
    object None : AwayPort {
        override fun told(notice: Notice, saved: Boolean) = Unit
        override fun gone(noticeId: Long) = Unit
    }
}
