package io.privitra.voice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

/**
 * Keeps the app in the foreground while a take is recorded or transcribed, with an ongoing
 * notification that says which and opens the app when tapped.
 */
class RecordingService : Service() {

    /** What the notification says. */
    enum class Mode { Recording, Paused, Transcribing }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val mode = intent?.getStringExtra(EXTRA_MODE)?.let(Mode::valueOf) ?: Mode.Recording
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel(CHANNEL, getString(R.string.channel_recording), NotificationManager.IMPORTANCE_LOW),
        )
        val notification = notification(mode)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        // A service the system killed is not started again: the take it kept alive is over.
        return START_NOT_STICKY
    }

    private fun notification(mode: Mode): Notification {
        val title = when (mode) {
            Mode.Recording -> R.string.notification_recording
            Mode.Paused -> R.string.notification_paused
            Mode.Transcribing -> R.string.notification_transcribing
        }
        val open = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE,
        )
        return Notification.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.voice_mark_monochrome)
            .setContentTitle(getString(title))
            .setContentText(getString(R.string.notification_tap))
            .setContentIntent(open)
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val EXTRA_MODE = "mode"
        private const val CHANNEL = "recording"
        private const val NOTIFICATION_ID = 1

        /** Starts the service in the foreground, or changes what its notification says. */
        fun start(context: Context, mode: Mode) {
            context.startForegroundService(
                Intent(context, RecordingService::class.java).putExtra(EXTRA_MODE, mode.name),
            )
        }

        /** Stops the service and takes its notification away. */
        fun stop(context: Context) {
            context.stopService(Intent(context, RecordingService::class.java))
        }
    }
}
