/*
 * Declares the task operations the flow calls: draft builds a TaskDraft from text and a client id,
 * keep takes a draft, create turns a draft into a CreatedTask, archive acts on an item by integer
 * id, and openUrl maps an item id to a URL string. Only archive and create declare checked
 * exceptions. Both use the same list: ReconnectNeeded and PriviTraApiException, plus the auth,
 * I/O, keystore, cipher and JSON types that sign-in also declares.
 */
package io.privitra.voice.flow

import io.privitra.voice.auth.PriviTraAuthException
import io.privitra.voice.auth.ReconnectNeeded
import io.privitra.voice.task.CreatedTask
import io.privitra.voice.task.PriviTraApiException
import io.privitra.voice.task.TaskDraft
import org.json.JSONException
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/** Drafting, creating and archiving tasks. */
interface TaskPort {
    /**
     * draft and keep declare no checked exceptions, so Java callers need not catch anything here.
     */
    fun draft(text: String, clientId: String): TaskDraft
    fun keep(draft: TaskDraft)

    @Throws(
        PriviTraAuthException::class, ReconnectNeeded::class, PriviTraApiException::class, IOException::class,
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, KeyStoreException::class,
        NoSuchAlgorithmException::class, NoSuchProviderException::class, UnrecoverableKeyException::class,
        CertificateException::class, BadPaddingException::class, IllegalBlockSizeException::class,
        NoSuchPaddingException::class, JSONException::class,
    )
    /**
     * archive returns nothing, so a caller learns of failure only through one of the declared
     * exceptions.
     */
    fun archive(itemId: Int)

    @Throws(
        PriviTraAuthException::class, ReconnectNeeded::class, PriviTraApiException::class, IOException::class,
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, KeyStoreException::class,
        NoSuchAlgorithmException::class, NoSuchProviderException::class, UnrecoverableKeyException::class,
        CertificateException::class, BadPaddingException::class, IllegalBlockSizeException::class,
        NoSuchPaddingException::class, JSONException::class,
    )
    /**
     * Because create and archive share one exception list, a single handler can cover both calls.
     */
    fun create(draft: TaskDraft): CreatedTask
    // Where "open" lands for the given item.
    fun openUrl(itemId: Int): String
}
