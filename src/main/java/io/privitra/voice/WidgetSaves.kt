package io.privitra.voice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import io.privitra.voice.flow.AwayPort
import io.privitra.voice.flow.Notice
import io.privitra.voice.ui.noticeText

/**
 * The flow's [AwayPort]: keeps the notice told while the app was away, so the widget can show
 * that the take was saved, and says it in a notification on the saved channel until the notice
 * is gone.
 */
class WidgetSaves(private val context: Context) : AwayPort {

    /**
     * The id of the notice kept and whether it told of a save. Held for as long as the flow
     * holds the notice, so not past the process.
     */
    private var kept: Pair<Long, Boolean>? = null

    /** Whether the notice kept is a save; false once it is gone. */
    val saved: Boolean get() = kept?.second == true

    override fun told(notice: Notice, saved: Boolean) {
        kept = notice.id to saved
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL, context.getString(R.string.channel_saved), NotificationManager.IMPORTANCE_DEFAULT),
        )
        val open = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE,
        )
        manager.notify(
            NOTIFICATION_ID,
            Notification.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.voice_mark_monochrome)
                .setContentTitle(noticeText(context.resources, notice))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build(),
        )
        VoiceWidget.refresh(context)
    }

    /** Forgets the notice kept, when it is the one that is gone; other notices leave it. */
    override fun gone(noticeId: Long) {
        if (kept?.first != noticeId) return
        kept = null
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
        VoiceWidget.refresh(context)
    }

    private companion object {
        const val CHANNEL = "saved"
        /** Apart from [RecordingService]'s notification. */
        const val NOTIFICATION_ID = 2
    }
}
