package io.privitra.voice.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.privitra.voice.MainActivity

/**
 * Receives the OAuth redirect and forwards its data URI to [MainActivity],
 * which handles the code exchange.
 */
class OAuthCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These flags bring an existing MainActivity to the front instead of leaving this activity
        // underneath it.
        val forward = Intent(this, MainActivity::class.java).apply {
            // Reuse the existing MainActivity instead of stacking a new one.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            // This is empty when the redirect carries no data URI.
            putExtra("io.privitra.voice.OAUTH_CALLBACK", intent?.dataString.orEmpty())
        }
        startActivity(forward)
        // Finishing keeps this activity out of the back stack.
        finish()
    }
}
