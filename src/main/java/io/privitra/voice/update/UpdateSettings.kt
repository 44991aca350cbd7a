/*
 * Persists update-check state in a private SharedPreferences file. Its defaults make a fresh
 * install check on open and treat nothing as checked or dismissed. Each setter writes through
 * apply(), so the write to disk is asynchronous.
 */
package io.privitra.voice.update

import android.content.Context

class UpdateSettings(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    var checkOnOpen: Boolean
        get() = prefs.getBoolean(KEY_CHECK_ON_OPEN, true)
        set(value) = prefs.edit().putBoolean(KEY_CHECK_ON_OPEN, value).apply()

    var lastCheckAtMs: Long
        get() = prefs.getLong(KEY_LAST_CHECK, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_CHECK, value).apply()

    var lastError: String?
        get() = prefs.getString(KEY_LAST_ERROR, null)
        set(value) = prefs.edit().putString(KEY_LAST_ERROR, value).apply()

    var dismissedVersionCode: Int
        get() = prefs.getInt(KEY_DISMISSED, 0)
        set(value) = prefs.edit().putInt(KEY_DISMISSED, value).apply()

    /**
     * The stored JSON goes back through parse, so malformed or no-longer-valid data yields null
     * instead of an exception.
     */
    fun cachedAvailable(): UpdateManifest? {
        val json = prefs.getString(KEY_AVAILABLE, null) ?: return null
        return runCatching { UpdateManifest.parse(json) }.getOrNull()
    }

    /**
     * Passing null stores a null string, which removes the cached entry.
     */
    fun setAvailable(manifest: UpdateManifest?) {
        prefs.edit().putString(KEY_AVAILABLE, manifest?.toJson()).apply()
    }

    companion object {
        private const val PREFS = "app_update"
        private const val KEY_CHECK_ON_OPEN = "check_on_open"
        private const val KEY_LAST_CHECK = "last_check_at"
        private const val KEY_LAST_ERROR = "last_error"
        private const val KEY_DISMISSED = "dismissed_version_code"
        private const val KEY_AVAILABLE = "available_json"
    }
}
