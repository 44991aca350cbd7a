package io.privitra.voice

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The person's settings, kept in SharedPreferences.
 */
class VoicePrefs(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private val widgetSavesState = MutableStateFlow(prefs.getBoolean(KEY_WIDGET_SAVES, false))

    /**
     * Whether a take started from the widget is transcribed and saved as a note at once
     * instead of kept as a clip. Off by default.
     */
    val widgetSaves: StateFlow<Boolean> = widgetSavesState

    /** Settings' switch: stores [on] and tells [widgetSaves]. */
    fun setWidgetSaves(on: Boolean) {
        prefs.edit().putBoolean(KEY_WIDGET_SAVES, on).apply()
        widgetSavesState.value = on
    }

    private companion object {
        const val PREFS = "voice"
        const val KEY_WIDGET_SAVES = "widget_saves"
    }
}
