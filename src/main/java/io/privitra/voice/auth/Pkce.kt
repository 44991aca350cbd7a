/*
 * Creates a random verifier with randomToken and derives its challenge with challengeS256, both
 * encoded by base64Url.
 */
package io.privitra.voice.auth

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

/** RFC 7636: creates a code verifier and its S256 challenge. No plain method is offered. */
object Pkce {
    const val METHOD_S256 = "S256"
    const val VERIFIER_MIN = 43
    const val VERIFIER_MAX = 128

    data class Pair(val verifier: String, val challenge: String)

    fun create(random: SecureRandom = SecureRandom()): Pair {
        val verifier = randomToken(random)
        return Pair(verifier, challengeS256(verifier))
    }

    /**
     * 32 random bytes encode to 43 unpadded base64url characters, exactly VERIFIER_MIN.
     */
    fun randomToken(random: SecureRandom = SecureRandom()): String =
        base64Url(ByteArray(32).also { random.nextBytes(it) })

    fun challengeS256(verifier: String): String {
        // A 42-character verifier throws IllegalArgumentException here.
        require(verifier.length in VERIFIER_MIN..VERIFIER_MAX) {
            "PKCE verifier must be 43-128 characters"
        }
        // The ASCII bytes are hashed, and the 32-byte digest also encodes to 43 characters.
        val bytes = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII))
        return base64Url(bytes)
    }

    fun base64Url(bytes: ByteArray): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
}
