// The start (not part of the app): hosts MainActivity in Robolectric, the app's host here, with the
// stand-ins it needs (the AndroidKeyStore provider and the stand-in server), and saves screenshots
// of the home screen and of Settings opened from it. Run it with `mvn -B test -Dtest=Start`.
package io.privitra.voice

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import io.privitra.voice.standin.AndroidKeyStoreStandIn
import io.privitra.voice.standin.StandIn
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        AndroidKeyStoreStandIn.install()
        StandIn.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { shows(activity.getString(R.string.record)) }
        shot(activity, "target/start-home.png")
        tap(activity.getString(R.string.settings))
        waitFor { shows(activity.getString(R.string.settings_account)) }
        shot(activity, "target/start-settings.png")
    }

    private fun shot(activity: Activity, path: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved $path")
    }
}
