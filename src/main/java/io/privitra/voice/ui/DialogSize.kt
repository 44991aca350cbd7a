package io.privitra.voice.ui

import androidx.compose.ui.unit.dp

/**
 * Sizing tokens for dialogs shown either as a sheet with a grip or as a card.
 */
internal object DialogSize {
    val SheetRadius = 28.dp
    val SheetSide = 24.dp
    val SheetTopGap = 72.dp
    val SheetFoot = 24.dp

    val GripWidth = 32.dp
    val GripHeight = 4.dp
    val AboveGrip = 16.dp
    val BelowGrip = 8.dp

    val TitleToBody = 8.dp
    val BodyToButtons = 20.dp
    val ButtonGap = 8.dp

    val CardRadius = 16.dp
    /**
     * Must not exceed CardMaxWidth, so the card's width range stays valid.
     */
    val CardMinWidth = 320.dp
    val CardMaxWidth = 400.dp
    val CardPadding = 20.dp
    val CardFoot = 16.dp
    val Shadow = 8.dp

    /**
     * Alpha from 0 to 1; 0.32 leaves about two thirds of the content visible.
     */
    const val ScrimAlpha = 0.32f
}
