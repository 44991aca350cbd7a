package io.privitra.voice.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.drawscope.DrawScope

class RecordingsKtExternalSyntheticLambda10(
    val width: Float,
    val startColor: Long,
    val endColor: Long,
    val state: MutableState<Float>
) : (DrawScope) -> Any? {

    /**
     * Hands the captured width, colors and state to drawScopeLambda on every draw pass.
     */
    override fun invoke(drawScope: DrawScope): Any? {
        return drawScopeLambda(width, startColor, endColor, state, drawScope)
    }
}
