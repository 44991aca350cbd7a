package io.privitra.voice.update

/** Where the update manifest is fetched from. */
object UpdateEndpoints {
    const val MANIFEST_URL = "https://updates.example/voice-android/rel/latest.json"
    const val HOST = "updates.example"
    /**
     * Passed to UpdateChecker as installedPackage.
     */
    const val PACKAGE_NAME = "io.privitra.voice"

    /** User-Agent prefix on the manifest request. */
    const val USER_AGENT_PREFIX = "VoiceApp-Android/"
}
