// Stand-in "AndroidKeyStore" JCA provider (not part of the app): Robolectric has no Android
// Keystore. It offers KeyStore and KeyGenerator("AES"), which takes a KeyGenParameterSpec and keeps
// the key it makes under the spec's alias, in memory for the life of the JVM, so an app restarted
// inside one JVM finds the same key. The keys are plain AES keys that the JVM's own ciphers use.
// Tests and the start install it with AndroidKeyStoreStandIn.install().
package io.privitra.voice.standin

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object AndroidKeyStoreStandIn {
    /** The keys by alias. Security's providers are JVM-wide, so the first installed copy's map serves every sandbox. */
    private val keys = ConcurrentHashMap<String, SecretKey>()

    /** Adds the provider unless one named "AndroidKeyStore" is already installed. */
    @JvmStatic
    fun install() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(KeystoreProvider())
    }

    class KeystoreProvider : Provider("AndroidKeyStore", "1.0", "Stand-in Android Keystore") {
        init {
            put("KeyStore.AndroidKeyStore", Store::class.java.name)
            put("KeyGenerator.AES", Generator::class.java.name)
        }
    }

    /** Makes an AES key and stores it under the spec's alias. */
    class Generator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var bits = 256

        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Read by name: the spec may come from another Robolectric sandbox's android classes.
            val type = params.javaClass
            require(type.name == "android.security.keystore.KeyGenParameterSpec") { "needs a KeyGenParameterSpec" }
            alias = type.getMethod("getKeystoreAlias").invoke(params) as String
            // Only alias and key size are read from the spec; purposes, block modes, padding and
            // user-authentication settings are ignored, unlike Android, which enforces them when
            // the key is used.
            bits = (type.getMethod("getKeySize").invoke(params) as Int).takeIf { it > 0 } ?: 256
        }

        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")

        override fun engineGenerateKey(): SecretKey {
            val name = checkNotNull(alias) { "not initialised" }
            // The key is plain bytes in JVM memory with its material readable, while Android
            // Keystore keys stay inside the keystore and their getEncoded gives null.
            val key = SecretKeySpec(ByteArray(bits / 8).also { SecureRandom().nextBytes(it) }, "AES")
            keys[name] = key
            return key
        }
    }

    /** The key entries; certificates are not kept. */
    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * No creation date is kept, unlike Android, which records one for each entry.
         */
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }
}
