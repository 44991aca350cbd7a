/*
 * Declares the sign-in contract the flow calls: begin returns a URL string to open, finish takes
 * the callback URL that comes back, and signOut ends the session. begin and finish declare the
 * same checked exceptions, covering auth, I/O, keystore, cipher and JSON failures, while signOut
 * declares only IOException. The interface does not enforce calling begin before finish.
 */
package io.privitra.voice.flow

import io.privitra.voice.auth.PriviTraAuthException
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

/** Sign-in: begin returns a URL to open, finish takes the callback URL. */
interface SignInPort {
    /**
     * Java callers must catch or rethrow every exception listed here; Kotlin callers are not
     * forced to.
     */
    @Throws(
        PriviTraAuthException::class, IOException::class, InvalidAlgorithmParameterException::class,
        InvalidKeyException::class, KeyStoreException::class, NoSuchAlgorithmException::class,
        NoSuchProviderException::class, UnrecoverableKeyException::class, CertificateException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class,
        JSONException::class,
    )
    fun begin(): String

    @Throws(
        PriviTraAuthException::class, IOException::class, InvalidAlgorithmParameterException::class,
        InvalidKeyException::class, KeyStoreException::class, NoSuchAlgorithmException::class,
        NoSuchProviderException::class, UnrecoverableKeyException::class, CertificateException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class,
        JSONException::class,
    )
    /**
     * finish has no return value, so its outcome shows only through a normal return or one of the
     * exceptions listed above it.
     */
    fun finish(callbackUrl: String)

    /**
     * signOut can fail only with IOException among checked exceptions.
     */
    @Throws(IOException::class)
    fun signOut()
}
