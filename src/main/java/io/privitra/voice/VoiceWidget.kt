package io.privitra.voice

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import io.privitra.voice.flow.Screen

/**
 * The home-screen widget: a button that records or stops a take away from the app, and a label
 * that follows the flow (ready, recording, transcribing, and saved while [WidgetSaves] keeps a
 * save). The rest of the widget opens the app.
 */
class VoiceWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) =
        draw(context, manager, ids)

    override fun onAppWidgetOptionsChanged(context: Context, manager: AppWidgetManager, id: Int, options: Bundle) =
        draw(context, manager, intArrayOf(id))

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_TAP) return super.onReceive(context, intent)
        // Decided at the tap, so a widget drawn before the flow moved on still does the right thing.
        val flow = context.graph.flow
        if (flow.screen.value is Screen.Recording) flow.stop(away = true) else flow.record(away = true)
    }

    companion object {
        private const val ACTION_TAP = "io.privitra.voice.action.WIDGET_TAP"

        /** Widgets at least this wide, in dp, get the wide layout. */
        private const val WIDE_DP = 110

        /** Redraws every widget from the flow's state. */
        fun refresh(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            draw(context, manager, manager.getAppWidgetIds(ComponentName(context, VoiceWidget::class.java)))
        }

        private fun draw(context: Context, manager: AppWidgetManager, ids: IntArray) {
            val screen = context.graph.flow.screen.value
            val saved = context.graph.saves.saved && screen !is Screen.Recording && !screen.working
            val open = PendingIntent.getActivity(
                context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE,
            )
            val tap = PendingIntent.getBroadcast(
                context, 0, Intent(context, VoiceWidget::class.java).setAction(ACTION_TAP),
                PendingIntent.FLAG_IMMUTABLE,
            )
            // The label, the button's image, what the button says and what it does. A save opens
            // the app, where its notice can still be undone.
            val (label, image) = when {
                screen is Screen.Recording -> R.string.widget_recording to R.drawable.widget_button_live
                screen.working -> R.string.widget_transcribing to R.drawable.widget_button_rest
                saved -> R.string.widget_saved to R.drawable.widget_check
                else -> R.string.widget_record to R.drawable.widget_button_rest
            }
            val says = when {
                screen is Screen.Recording -> R.string.widget_says_stop
                saved -> R.string.widget_says_saved
                else -> R.string.widget_says_record
            }
            for (id in ids) {
                val wide = manager.getAppWidgetOptions(id).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) >= WIDE_DP
                val views = RemoteViews(context.packageName, if (wide) R.layout.voice_widget_wide else R.layout.voice_widget)
                views.setTextViewText(R.id.widget_label, context.getString(label))
                views.setImageViewResource(R.id.widget_button, image)
                views.setContentDescription(R.id.widget_button, context.getString(says))
                views.setContentDescription(R.id.widget_root, context.getString(R.string.widget_says_open))
                // While the take is transcribed the button gives way to the working spinner, and
                // the widget only opens the app.
                views.setViewVisibility(R.id.widget_button, if (screen.working) View.GONE else View.VISIBLE)
                views.setViewVisibility(R.id.widget_working, if (screen.working) View.VISIBLE else View.GONE)
                views.setOnClickPendingIntent(R.id.widget_button, if (saved) open else tap)
                views.setOnClickPendingIntent(R.id.widget_root, open)
                manager.updateAppWidget(id, views)
            }
        }
    }
}

/** Whether the flow is transcribing a take or saving its note, when neither surface can record. */
internal val Screen.working: Boolean
    get() = this is Screen.Transcribing || (this is Screen.Transcript && busy != null)
