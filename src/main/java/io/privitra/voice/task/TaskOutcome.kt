package io.privitra.voice.task

import io.privitra.voice.auth.PriviTraAccount
import io.privitra.voice.auth.PriviTraAuthException
import io.privitra.voice.auth.ReconnectNeeded

/**
 * Outcome of trying to send a captured task. Created and Refused leave the outbox (no retry);
 * Reconnect, SignedOut and Offline stay queued.
 */
enum class TaskOutcome {
    Created,
    Refused,
    Reconnect,
    SignedOut,
    Offline,
    ;

    /**
     * True for Reconnect, SignedOut and Offline, the outcomes that stay queued.
     */
    val keep: Boolean get() = this != Created && this != Refused

    companion object {
        /** Maps a send failure to an outcome. [ReconnectNeeded] and a 403 ask for reconnecting;
         *  [PriviTraAuthException] without a session means signed out. */
        fun of(e: Exception, account: PriviTraAccount): TaskOutcome = when {
            e is ReconnectNeeded -> Reconnect
            // An auth failure while a session exists falls through to Offline and stays queued.
            e is PriviTraAuthException && account.session == null -> SignedOut
            e is PriviTraAuthException -> Offline
            // This is checked before retryable, so a non-retryable 403 still maps to Reconnect,
            // not Refused.
            e is PriviTraApiException && e.status == 403 -> Reconnect
            e is PriviTraApiException && !e.retryable -> Refused
            else -> Offline
        }

        /** Is a failed capture worth queuing? Auth failures and retryable API errors are; anything
         *  else is dropped. */
        fun worthKeeping(e: Throwable): Boolean = when (e) {
            is PriviTraAuthException -> true
            is PriviTraApiException -> e.retryable
            else -> false
        }
    }
}
