package io.privitra.voice.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider

/**
 * A M3 dialog that keeps ONE structure and only changes its shell by
 * window width: on a narrow window it's a [ModalBottomSheet] (grip on top,
 * content hugs the bottom, respecting the nav-bar inset); otherwise it's a
 * centered [Dialog] card. [body] scrolls only when it exceeds the available
 * height; [cancel] + a PRIMARY [confirm] form the fixed action row (pass
 * confirm = null for a single-button dialog). The bottom sheet force-expands
 * and refuses to hide while [dismissible] is false. Colors via
 * MaterialTheme.colorScheme; type via MaterialTheme.typography; dimensions via
 * the [DialogSize] tokens.
 */
@Composable
fun VoiceDialog(
    title: String,
    onDismissRequest: () -> Unit,
    cancel: DialogAction,
    confirm: DialogAction?,
    dismissible: Boolean = true,
    body: @Composable () -> Unit,
) {
    val colorScheme = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography
    val content: @Composable ColumnScope.() -> Unit = {
        Text(
            text = title,
            style = typography.headlineSmall,
            color = colorScheme.onSurface,
            modifier = Modifier.semantics { heading() },
        )
        Spacer(Modifier.height(DialogSize.TitleToBody))
        // Only this region scrolls; the buttons stay pinned.
        Column(
            Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState()),
        ) {
            // Only the body gets onSurfaceVariant and bodyMedium as defaults; the title above
            // keeps onSurface.
            CompositionLocalProvider(LocalContentColor provides colorScheme.onSurfaceVariant) {
                ProvideTextStyle(typography.bodyMedium) { body() }
            }
        }
        Spacer(Modifier.height(DialogSize.BodyToButtons))
        DialogButtons(
            cancel = cancel,
            confirm = confirm,
            modifier = Modifier.align(Alignment.End),
        )
    }
    // The width check is re-read on recomposition, so a configuration change can swap the sheet
    // for the card and back.
    if (isNarrowWindow()) DialogSheet(title, onDismissRequest, dismissible, content)
    else DialogCard(title, onDismissRequest, dismissible, content)
}

/**
 * Narrower than 40 × 16 sp, so the boundary grows with the font scale.
 */
@Composable
private fun isNarrowWindow(): Boolean {
    // The boundary is 40 × 16 sp converted to dp, so it scales with the font scale. At scale 1.0
    // it is 640 dp; at 1.5 it is 960 dp. A window narrower than that gets the bottom sheet.
    val boundary = with(LocalDensity.current) { 16.sp.toDp() } * 40
    return LocalConfiguration.current.screenWidthDp.dp < boundary
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DialogSheet(
    title: String,
    onDismissRequest: () -> Unit,
    dismissible: Boolean,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colorScheme = MaterialTheme.colorScheme
    // A change to Hidden is rejected while not dismissible; every other target is accepted. Since
    // the partial state is skipped, the sheet can only be expanded or hidden.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.Hidden || dismissible },
    )
    // The content window insets are zeroed, so the status-bar height has to be added here by hand
    // to keep the sheet below it.
    val topGap = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() +
        DialogSize.SheetTopGap
    // An unspecified sheetMaxWidth lets the sheet span the full window width.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        sheetMaxWidth = Dp.Unspecified,
        // The shape's top corners ARE the card corners; the grip sits on them.
        shape = RoundedCornerShape(
            topStart = DialogSize.SheetRadius,
            topEnd = DialogSize.SheetRadius,
        ),
        containerColor = colorScheme.surfaceContainerHigh,
        contentColor = colorScheme.onSurface,
        tonalElevation = 0.dp, // the toned fill IS the dialog surface skin.
        scrimColor = Color.Black.copy(alpha = DialogSize.ScrimAlpha),
        // The grip and the insets are handled by the content below.
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0) },
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = dismissible),
        modifier = Modifier.semantics { paneTitle = title },
    ) {
        // The height cap comes before the insets and padding, so those fit inside the capped
        // height rather than adding to it.
        Column(
            // Height is capped so the sheet stops [topGap] below the top;
            // the bottom clears the navigation bars.
            modifier = Modifier
                .fillMaxWidth()
                .sheetHeightCap(topGap)
                .testTag("dialog-sheet")
                .windowInsetsPadding(
                    WindowInsets.navigationBars.only(WindowInsetsSides.Bottom),
                )
                .padding(
                    start = DialogSize.SheetSide,
                    end = DialogSize.SheetSide,
                    bottom = DialogSize.SheetFoot,
                ),
        ) {
            // The grip is inside the capped column, so its padding and height count against the
            // cap.
            Box(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = DialogSize.AboveGrip, bottom = DialogSize.BelowGrip)
                    .size(DialogSize.GripWidth, DialogSize.GripHeight)
                    .background(colorScheme.outline, RoundedCornerShape(50)),
            )
            content()
        }
    }
}

/**
 * Height ceiling for the sheet content: the bounded max height minus
 * [topGap] (never below the min height), so an over-tall body scrolls
 * within the cap.
 */
private fun Modifier.sheetHeightCap(topGap: Dp) =
    layout { measurable, constraints ->
        val height = if (constraints.hasBoundedHeight) {
            (constraints.maxHeight - topGap.roundToPx())
                .coerceAtLeast(constraints.minHeight)
        } else {
            // An unbounded max height is passed through unchanged, because subtracting from it
            // would be meaningless.
            constraints.maxHeight
        }
        // Only maxHeight is replaced. Clamping it to at least minHeight keeps the copied
        // constraints valid. Example: maxHeight 2000 px with topGap 120 px gives 1880 px.
        val placeable = measurable.measure(constraints.copy(maxHeight = height))
        layout(placeable.width, placeable.height) { placeable.place(0, 0) }
    }

@Composable
private fun DialogCard(
    title: String,
    onDismissRequest: () -> Unit,
    dismissible: Boolean,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The platform default width is turned off so the widthIn tokens alone decide the card width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = dismissible,
            dismissOnClickOutside = dismissible,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // Same scrim strength as the sheet, set on the dialog's own window.
        val window = (LocalView.current.parent as? DialogWindowProvider)?.window
        // SideEffect runs after every successful composition. If the parent is not a
        // DialogWindowProvider, window is null and the dim amount is left as is. 0.32 matches the
        // sheet scrim alpha.
        SideEffect { window?.setDimAmount(DialogSize.ScrimAlpha) }
        val colorScheme = MaterialTheme.colorScheme
        // The outer padding leaves room for the shadow.
        Surface(
            modifier = Modifier
                .padding(DialogSize.Shadow)
                .widthIn(min = DialogSize.CardMinWidth, max = DialogSize.CardMaxWidth)
                .semantics { paneTitle = title }
                .testTag("dialog-card"),
            shape = RoundedCornerShape(DialogSize.CardRadius),
            color = colorScheme.surfaceContainerHigh,
            contentColor = colorScheme.onSurface,
            tonalElevation = 0.dp, // the toned fill IS the dialog surface skin.
            shadowElevation = DialogSize.Shadow,
        ) {
            // The 24 dp padding sits inside the card, on top of the shadow margin outside it.
            Column(Modifier.padding(24.dp)) { content() }
        }
    }
}

@Composable
private fun DialogButtons(
    cancel: DialogAction,
    confirm: DialogAction?,
    modifier: Modifier,
) = Layout(
    modifier = modifier,
    content = {
        // Order IS the visual order: cancel (outline) then confirm (filled);
        // the caller aligns the row to the end.
        OutlineAction(cancel.text, cancel.onClick)
        if (confirm != null) FilledAction(confirm.text, confirm.onClick)
    },
    measurePolicy = remember {
        // Lays the buttons out side by side, vertically centered.
        MeasurePolicy { measurables, constraints ->
            val gap = DialogSize.ButtonGap.roundToPx()
            val placeables = measurables.map {
                // Min constraints are zeroed so each button keeps its own size instead of being
                // stretched to the row's minimum.
                it.measure(constraints.copy(minWidth = 0, minHeight = 0))
            }
            // n buttons need n − 1 gaps. Example: buttons of 100 and 140 px with an 8 dp gap at
            // density 2 give 100 + 140 + 16 = 256 px.
            val width = placeables.sumOf { it.width } +
                gap * (placeables.size - 1).coerceAtLeast(0)
            // With no buttons the height is 0.
            val height = placeables.maxOfOrNull { it.height } ?: 0
            layout(constraints.constrainWidth(width), constraints.constrainHeight(height)) {
                var x = 0
                placeables.forEach {
                    // Each button is centered against the tallest one. placeRelative mirrors x in
                    // right-to-left layouts, so the visual order flips there.
                    it.placeRelative(x, (height - it.height) / 2)
                    x += it.width + gap
                }
            }
        }
    },
)
