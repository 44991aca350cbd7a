/*
 * Drives Compose screens under Robolectric. waitFor pumps the main looper, lays out every Compose
 * root, and polls a condition until it holds or time runs out. roots finds those roots through
 * every window, nodes flattens their merged semantics, and shows and tap match text against each
 * node's joined text and content descriptions.
 */
package io.privitra.voice

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Runs the main looper, Compose's frames and layout, and the app's background work until [done]
 * holds. Compose's one main dispatcher outlives a test: one that ended with its dispatch posted
 * lost that post when Robolectric cleared the looper, so its callback is posted again first,
 * on the looper and for the next frame.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun waitFor(timeoutMs: Long = 20_000, done: () -> Boolean) {
    // The casts below need the reflected dispatchCallback to be both a Runnable and a
    // Choreographer.FrameCallback.
    val compose = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    val callback = ReflectionHelpers.getField<Any>(compose, "dispatchCallback")
    Handler(Looper.getMainLooper()).post(callback as Runnable)
    compose.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Each pass advances the looper clock by 20 ms, running the posts and frame callbacks due
        // in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Nothing draws under Robolectric, so lazy lists are laid out here.
        roots().forEach { it.measureAndLayoutForTest() }
        // done is checked after layout, so it sees the nodes of this pass.
        if (done()) return
        // The deadline is wall-clock time, 20 s by default, not looper time.
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        // The pause lets background threads make progress between passes.
        Thread.sleep(10)
    }
}

/** The Compose roots on screen, in the activity and in its dialogs and sheets. */
private fun roots(): List<ViewRootForTest> {
    // Depth-first search. A view that is itself a Compose root is returned without looking inside
    // it, a group is searched child by child, and a plain view gives nothing.
    fun find(v: View): List<ViewRootForTest> = (v as? ViewRootForTest)?.let(::listOf)
        ?: ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it)) } } ?: emptyList())
    val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
    // mViews holds the root view of every window, so dialogs and sheets are searched too.
    return ReflectionHelpers.getField<List<View>>(global, "mViews").toList().flatMap(::find)
}

/** Every Compose node on screen, merged as a person sees them. */
fun nodes(): List<SemanticsNode> = roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

/**
 * Matching is by substring, so tapping "Save" also finds a node reading "Save note".
 */
private fun SemanticsNode.label(): String =
    (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).joinToString(" ")

/** Whether any node shows [text]. */
fun shows(text: String) = nodes().any { text in it.label() }

/** Taps the clickable node that shows [text], once it shows. */
fun tap(text: String) {
    // Only nodes that carry an OnClick action count, so a plain label with the same text is passed
    // over.
    fun find() = nodes().firstOrNull { text in it.label() && SemanticsActions.OnClick in it.config }
    // A list the app reads off the main thread may show a moment later.
    runCatching { waitFor(5_000) { find() != null } }
    val node = find()
        ?: error("nothing to tap shows \"$text\"; on screen: ${nodes().map { it.label() }.filter(String::isNotBlank)}")
    // The click runs through the semantics action, not as a touch event.
    node.config[SemanticsActions.OnClick].action!!.invoke()
    // A condition that is already true still runs one pass, so the click's effects are applied
    // before returning.
    waitFor { true }
}
