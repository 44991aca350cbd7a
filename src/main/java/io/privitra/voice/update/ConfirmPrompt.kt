package io.privitra.voice.update

import android.content.Intent

/** Launch flags for starting the confirm intent in a fresh task. */
object ConfirmPrompt {
    /**
     * CLEAR_TASK only works together with NEW_TASK; combined, they replace any existing task.
     */
    const val FLAGS: Int =
        Intent.FLAG_ACTIVITY_NEW_TASK or
            Intent.FLAG_ACTIVITY_CLEAR_TASK

    /**
     * Wrap the [confirm] intent with the launch [FLAGS]. Returns a
     * new intent so [confirm] itself isn't mutated.
     */
    fun startIntent(confirm: Intent): Intent = Intent(confirm).addFlags(FLAGS)
}
