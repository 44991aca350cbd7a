/*
 * Shared Compose pieces for the voice screens: two top bars, three kinds of action button, a fact
 * chip, a progress bar and the microphone level meter. Every button keeps the 48 dp minimum height
 * from target and the narrowed actionPadding, and draws its label through the private
 * ActionContent, so icon size and spacing match everywhere. LevelMeter keeps its level in
 * remembered state that only the draw pass reads, and hands that state and its colors to
 * LevelMeterDraw, which calls drawLevelMeter beside the recordings screens.
 */
package io.privitra.voice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.privitra.brand.PriviTraIcons
import io.privitra.voice.R

/** The smallest touch target a control gets, on each side. */
val target = 48.dp

/** The app's name over a screen, with that screen's own buttons at its end. */
@Composable
fun IdentityBar(content: @Composable RowScope.() -> Unit) {
    // The 64 dp minimum height lets larger text grow the bar instead of clipping it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .padding(start = 24.dp, end = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title takes weight 1f, so it fills what the screen's buttons leave and pushes them
        // to the row's end.
        Text(
            stringResource(R.string.app_name),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleLarge
        )
        // This runs in the RowScope, so the caller's buttons can use weight or row alignment
        // themselves.
        content()
    }
}

/** A back button and the surface's title, in place of the identity bar. */
@Composable
fun TitleBar(
    title: String,
    back: String,
    onBack: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The button is sized to target, so the back arrow keeps a 48 dp touch area; back is read
        // out as its description.
        IconButton(
            onClick = onBack,
            modifier = Modifier.size(target),
            content = { DkIcon(PriviTraIcons.back, back) }
        )
        Spacer(Modifier.width(8.dp))
        // The title is kept to one line with an ellipsis, so a long clip name never makes the bar
        // taller.
        Text(
            title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/** One of [PriviTraIcons] at its 24 dp size, tinted with the content color. */
@Composable
fun DkIcon(
    icon: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier
) {
    // The 24 dp size is added after whatever the caller's modifier already holds.
    Icon(icon, contentDescription, modifier.size(24.dp))
}

/** The main answer on a surface: a filled button. */
@Composable
fun FilledAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: ImageVector? = null
) {
    // heightIn rather than height, so a wrapped label or a large font can grow the button past the
    // 48 dp floor.
    Button(onClick = onClick, modifier = modifier.heightIn(min = target), enabled = enabled, contentPadding = actionPadding) {
        ActionContent(label, icon)
    }
}

/** A lesser answer: an outlined button. */
@Composable
fun OutlineAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: ImageVector? = null
) {
    OutlinedButton(onClick = onClick, modifier = modifier.heightIn(min = target), enabled = enabled, contentPadding = actionPadding) {
        ActionContent(label, icon)
    }
}

/** An answer that throws something away: a filled button in the error color. */
@Composable
fun DestructiveAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // This has the same layout as FilledAction but uses the error and onError color pair, and it
    // has no icon slot.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = target),
        enabled = enabled,
        contentPadding = actionPadding,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.error,
            contentColor = MaterialTheme.colorScheme.onError
        )
    ) {
        ActionContent(label, null)
    }
}

/** Narrower than Material's sides, so three actions fit a row on a small phone. */
private val actionPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)

/**
 * This lays out the optional icon and the label inside a button's row; with no icon, the label
 * stands alone with no leading gap.
 */
@Composable
private fun ActionContent(label: String, icon: ImageVector?) {
    if (icon != null) {
        // The description is null because the label beside the icon already names the action, so a
        // screen reader doesn't say it twice.
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
    }
    Text(label)
}

/** A task draft's fact: an icon and its words, outlined. */
@Composable
fun Chip(icon: ImageVector, text: String) {
    // The chip has a surface fill and a 1 dp outline but no click handler, so it reads as a fact
    // rather than a button.
    Surface(
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // As in ActionContent, the text beside the icon speaks for it.
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
            Text(text, style = MaterialTheme.typography.labelLarge)
        }
    }
}

/** Work's progress, [progress] from 0 to 1; [label] is what the bar says to a screen reader. */
@Composable
fun VoiceBar(
    progress: Float,
    modifier: Modifier = Modifier,
    label: String? = null
) {
    // Progress is clamped so a value past the ends, say 1.2, draws as full and not beyond; it is
    // passed as a lambda so the indicator reads it when drawing. With no label, no
    // stateDescription is set.
    LinearProgressIndicator(
        progress = { progress.coerceIn(0f, 1f) },
        modifier = modifier
            .fillMaxWidth()
            .semantics { if (label != null) stateDescription = label }
    )
}

/**
 * The microphone's input [level], from 0 to 1, as a bar. [active] draws it in the live colors;
 * [stilled] (reduced motion) holds it steady and full instead of following the level.
 */
@Composable
fun LevelMeter(
    level: Float,
    stilled: Boolean = false,
    active: Boolean = true
) {
    // When inactive, both ends use hair2, so the gradient collapses to one flat color.
    val start = if (active) MaterialTheme.colorScheme.primary else VoiceTheme.colors.hair2
    val end = if (active) VoiceTheme.colors.liveMic else VoiceTheme.colors.hair2
    // The 8 dp stroke is turned into pixels here, where the density is known, because drawing
    // works in px.
    val thickness = with(LocalDensity.current) { 8.dp.toPx() }
    // Read only while drawing, so a new level redraws the bar without recomposing it.
    val shown = remember { mutableStateOf(0f) }
    // This is written on every recomposition; when stilled, level 0.3 or any other level still
    // shows full.
    shown.value = if (stilled) 1f else level.coerceIn(0f, 1f)
    // Each color's 64-bit Color.value is carried as a Long, and drawLevelMeter turns it back with
    // toULong, which keeps the bits. A new LevelMeterDraw is built each recomposition, but it
    // holds the same remembered state.
    val draw = LevelMeterDraw(
        thickness, start.value.toLong(), end.value.toLong(), shown
    )
    // The canvas is 8 dp high, the same as the stroke thickness, so the centered line fills it
    // vertically.
    Canvas(modifier = Modifier.fillMaxWidth().height(8.dp)) { draw(this) }
}
