package io.privitra.voice.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp

import io.privitra.brand.PriviTraBrand

// Cream "Ink-mark Pine" palette built from PriviTraBrand tokens.
private val LightScheme = lightColorScheme(
    primary = PriviTraBrand.Light.pinePrimary,
    onPrimary = PriviTraBrand.Light.pineOnPrimary,
    primaryContainer = PriviTraBrand.Light.pineSoftTint,
    onPrimaryContainer = PriviTraBrand.Light.pinePrimary,
    secondary = PriviTraBrand.Light.pinePrimary,
    onSecondary = PriviTraBrand.Light.pineOnPrimary,
    secondaryContainer = PriviTraBrand.Light.pineSoftTint,
    onSecondaryContainer = PriviTraBrand.Light.pinePrimary,
    tertiary = PriviTraBrand.Light.pinePrimary,
    background = PriviTraBrand.Light.appPage,
    onBackground = PriviTraBrand.Light.appInk,
    surface = PriviTraBrand.Light.appPage,
    onSurface = PriviTraBrand.Light.appInk,
    surfaceVariant = PriviTraBrand.Light.appSidebar,
    onSurfaceVariant = PriviTraBrand.Light.appInk2,
    surfaceContainerLowest = PriviTraBrand.Light.appPage,
    surfaceContainerLow = PriviTraBrand.Light.appCard,
    surfaceContainer = PriviTraBrand.Light.appCard,
    surfaceContainerHigh = PriviTraBrand.Light.appCardRaised,
    surfaceContainerHighest = PriviTraBrand.Light.appCardRaised,
    outline = PriviTraBrand.Light.appHair2,
    outlineVariant = PriviTraBrand.Light.appHair,
    // Error role: the cream palette's own signal red, with cream on top.
    error = PriviTraBrand.Light.signalError,
    onError = PriviTraBrand.Light.pineOnPrimary,
    errorContainer = PriviTraBrand.Light.signalErrorContainer,
    onErrorContainer = PriviTraBrand.Light.signalError,
    inverseSurface = PriviTraBrand.Light.appInk,
    inverseOnSurface = PriviTraBrand.Dark.appInk,        // cream reads over ink
    inversePrimary = PriviTraBrand.Dark.pinePrimary,     // brighter pine, correct on ink
)

/**
 * Unlike light mode, inverseSurface is the raised card rather than ink, and inversePrimary equals
 * primary.
 */
private val DarkScheme = darkColorScheme(
    primary = PriviTraBrand.Dark.pinePrimary,
    onPrimary = PriviTraBrand.Dark.pineOnPrimary,
    primaryContainer = PriviTraBrand.Dark.pineSoftTint,
    onPrimaryContainer = PriviTraBrand.Dark.pinePrimary,
    secondary = PriviTraBrand.Dark.pinePrimary,
    onSecondary = PriviTraBrand.Dark.pineOnPrimary,
    secondaryContainer = PriviTraBrand.Dark.pineSoftTint,
    onSecondaryContainer = PriviTraBrand.Dark.pinePrimary,
    tertiary = PriviTraBrand.Dark.pinePrimary,
    background = PriviTraBrand.Dark.appPage,
    onBackground = PriviTraBrand.Dark.appInk,
    surface = PriviTraBrand.Dark.appPage,
    onSurface = PriviTraBrand.Dark.appInk,
    surfaceVariant = PriviTraBrand.Dark.appSidebar,
    onSurfaceVariant = PriviTraBrand.Dark.appInk2,
    surfaceContainerLowest = PriviTraBrand.Dark.appPage,
    surfaceContainerLow = PriviTraBrand.Dark.appCard,
    surfaceContainer = PriviTraBrand.Dark.appCard,
    surfaceContainerHigh = PriviTraBrand.Dark.appCardRaised,
    surfaceContainerHighest = PriviTraBrand.Dark.appCardRaised,
    outline = PriviTraBrand.Dark.appHair2,
    outlineVariant = PriviTraBrand.Dark.appHair,
    error = PriviTraBrand.Dark.signalError,
    onError = PriviTraBrand.Dark.pineOnPrimary,
    errorContainer = PriviTraBrand.Dark.signalErrorContainer,
    onErrorContainer = PriviTraBrand.Dark.signalError,
    inverseSurface = PriviTraBrand.Dark.appCardRaised,   // cream ink reads over the raised card
    inverseOnSurface = PriviTraBrand.Dark.appInk,
    inversePrimary = PriviTraBrand.Dark.pinePrimary,
)

/**
 * Notice text and action borrow Dark tokens because they sit on the ink card, not on the cream
 * page. The hairline is null here and set only in dark mode.
 */
private val lightVoiceColors = VoiceColors(
    dark = false,
    ink3 = PriviTraBrand.Light.appInk3,
    hair2 = PriviTraBrand.Light.appHair2,
    liveMic = PriviTraBrand.Light.signalError,
    // Notices render inverted in light mode: dark ink card with cream text.
    noticeCard = PriviTraBrand.Light.appInk,
    noticeHairline = null,
    noticeText = PriviTraBrand.Dark.appInk,
    noticeAction = PriviTraBrand.Dark.pinePrimary,
)

/**
 * Dark notices are not inverted: they use the raised card with a hair2 hairline, keeping the same
 * text and action tokens as light mode.
 */
private val darkVoiceColors = VoiceColors(
    dark = true,
    ink3 = PriviTraBrand.Dark.appInk3,
    hair2 = PriviTraBrand.Dark.appHair2,
    liveMic = PriviTraBrand.Dark.signalError,
    noticeCard = PriviTraBrand.Dark.appCardRaised,
    noticeHairline = PriviTraBrand.Dark.appHair2,
    noticeText = PriviTraBrand.Dark.appInk,
    noticeAction = PriviTraBrand.Dark.pinePrimary,
)

/**
 * Reading this outside a VoiceTheme gets the light palette rather than an error. Being a static
 * local, a change of value recomposes the whole provided subtree, which is acceptable because it
 * only flips with the dark flag.
 */
internal val LocalVoiceColors = staticCompositionLocalOf { lightVoiceColors }

/**
 * Runs [content] under Voice's own cream "Ink-mark Pine" theme, providing both the
 * Material color scheme and the matching [VoiceColors].
 */
@Composable
fun VoiceTheme(dark: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // VoiceColors and the Material scheme are both picked from the same dark flag, so the two
    // palettes never disagree within one subtree.
    CompositionLocalProvider(LocalVoiceColors provides if (dark) darkVoiceColors else lightVoiceColors) {
        // Shapes map each M3 size slot to one step of the radius ladder.
        MaterialTheme(
            colorScheme = if (dark) DarkScheme else LightScheme,
            // One 4/8/10/14/20 radius ladder for every M3 component.
            shapes = Shapes(
                extraSmall = RoundedCornerShape(4.dp),
                small = RoundedCornerShape(8.dp),
                medium = RoundedCornerShape(10.dp),
                large = RoundedCornerShape(14.dp),
                extraLarge = RoundedCornerShape(20.dp),
            ),
            content = content,
        )
    }
}
