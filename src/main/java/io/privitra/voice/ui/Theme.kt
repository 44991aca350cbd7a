/*
 * Builds Voice's light and dark themes from PriviTraBrand tokens and hands them to Compose. The
 * two Material color schemes, the two VoiceColors sets and the VoiceTheme composable that chooses
 * between them are all driven by one `dark` flag. That choice is published in two ways:
 * VoiceColors goes through the LocalVoiceColors composition local, and the color scheme plus a
 * fixed shape set go through MaterialTheme. Content passed to VoiceTheme runs inside both
 * providers, so it can read MaterialTheme and VoiceTheme.colors and always get the same mode from
 * each.
 */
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
    primary = PriviTraBrand.Light.PinePrimary,
    onPrimary = PriviTraBrand.Light.PineOnPrimary,
    primaryContainer = PriviTraBrand.Light.PineSoftTint,
    onPrimaryContainer = PriviTraBrand.Light.PinePrimary,
    secondary = PriviTraBrand.Light.PinePrimary,
    onSecondary = PriviTraBrand.Light.PineOnPrimary,
    secondaryContainer = PriviTraBrand.Light.PineSoftTint,
    onSecondaryContainer = PriviTraBrand.Light.PinePrimary,
    tertiary = PriviTraBrand.Light.PinePrimary,
    background = PriviTraBrand.Light.AppPage,
    onBackground = PriviTraBrand.Light.AppInk,
    surface = PriviTraBrand.Light.AppPage,
    onSurface = PriviTraBrand.Light.AppInk,
    surfaceVariant = PriviTraBrand.Light.AppSidebar,
    onSurfaceVariant = PriviTraBrand.Light.AppInk2,
    surfaceContainerLowest = PriviTraBrand.Light.AppPage,
    surfaceContainerLow = PriviTraBrand.Light.AppCard,
    surfaceContainer = PriviTraBrand.Light.AppCard,
    surfaceContainerHigh = PriviTraBrand.Light.AppCardRaised,
    surfaceContainerHighest = PriviTraBrand.Light.AppCardRaised,
    outline = PriviTraBrand.Light.AppHair2,
    outlineVariant = PriviTraBrand.Light.AppHair,
    // Error role: the cream palette's own signal red, with cream on top.
    error = PriviTraBrand.Light.SignalError,
    onError = PriviTraBrand.Light.PineOnPrimary,
    errorContainer = PriviTraBrand.Light.SignalErrorContainer,
    onErrorContainer = PriviTraBrand.Light.SignalError,
    inverseSurface = PriviTraBrand.Light.AppInk,
    inverseOnSurface = PriviTraBrand.Dark.AppInk,        // cream reads over ink
    inversePrimary = PriviTraBrand.Dark.PinePrimary,     // brighter pine, correct on ink
)

/**
 * Fills the same roles as LightScheme but with Dark tokens. In both schemes secondary and tertiary
 * reuse the pine primary, so Material components that use those roles look the same as primary
 * ones. Here inverseSurface is the raised card rather than ink, and inversePrimary matches
 * primary.
 */
private val DarkScheme = darkColorScheme(
    primary = PriviTraBrand.Dark.PinePrimary,
    onPrimary = PriviTraBrand.Dark.PineOnPrimary,
    primaryContainer = PriviTraBrand.Dark.PineSoftTint,
    onPrimaryContainer = PriviTraBrand.Dark.PinePrimary,
    secondary = PriviTraBrand.Dark.PinePrimary,
    onSecondary = PriviTraBrand.Dark.PineOnPrimary,
    secondaryContainer = PriviTraBrand.Dark.PineSoftTint,
    onSecondaryContainer = PriviTraBrand.Dark.PinePrimary,
    tertiary = PriviTraBrand.Dark.PinePrimary,
    background = PriviTraBrand.Dark.AppPage,
    onBackground = PriviTraBrand.Dark.AppInk,
    surface = PriviTraBrand.Dark.AppPage,
    onSurface = PriviTraBrand.Dark.AppInk,
    surfaceVariant = PriviTraBrand.Dark.AppSidebar,
    onSurfaceVariant = PriviTraBrand.Dark.AppInk2,
    surfaceContainerLowest = PriviTraBrand.Dark.AppPage,
    surfaceContainerLow = PriviTraBrand.Dark.AppCard,
    surfaceContainer = PriviTraBrand.Dark.AppCard,
    surfaceContainerHigh = PriviTraBrand.Dark.AppCardRaised,
    surfaceContainerHighest = PriviTraBrand.Dark.AppCardRaised,
    outline = PriviTraBrand.Dark.AppHair2,
    outlineVariant = PriviTraBrand.Dark.AppHair,
    error = PriviTraBrand.Dark.SignalError,
    onError = PriviTraBrand.Dark.PineOnPrimary,
    errorContainer = PriviTraBrand.Dark.SignalErrorContainer,
    onErrorContainer = PriviTraBrand.Dark.SignalError,
    inverseSurface = PriviTraBrand.Dark.AppCardRaised,   // cream ink reads over the raised card
    inverseOnSurface = PriviTraBrand.Dark.AppInk,
    inversePrimary = PriviTraBrand.Dark.PinePrimary,
)

/**
 * The notice card is dark ink, so its text and action colors come from the Dark tokens. The
 * hairline is null, so code that draws notices must handle a missing border.
 */
private val lightVoiceColors = VoiceColors(
    dark = false,
    ink3 = PriviTraBrand.Light.AppInk3,
    hair2 = PriviTraBrand.Light.AppHair2,
    liveMic = PriviTraBrand.Light.SignalError,
    // Notices render inverted in light mode: dark ink card with cream text.
    noticeCard = PriviTraBrand.Light.AppInk,
    noticeHairline = null,
    noticeText = PriviTraBrand.Dark.AppInk,
    noticeAction = PriviTraBrand.Dark.PinePrimary,
)

/**
 * Of the two VoiceColors sets shown, this is the only one with a non-null noticeHairline; it is
 * hair2, which outlines the raised-card notice.
 */
private val darkVoiceColors = VoiceColors(
    dark = true,
    ink3 = PriviTraBrand.Dark.AppInk3,
    hair2 = PriviTraBrand.Dark.AppHair2,
    liveMic = PriviTraBrand.Dark.SignalError,
    noticeCard = PriviTraBrand.Dark.AppCardRaised,
    noticeHairline = PriviTraBrand.Dark.AppHair2,
    noticeText = PriviTraBrand.Dark.AppInk,
    noticeAction = PriviTraBrand.Dark.PinePrimary,
)

/**
 * The default is the light palette, so reading VoiceTheme.colors outside any VoiceTheme returns
 * light colors instead of failing. Because the local is static, changing the provided value
 * recomposes the whole subtree that it wraps, not only the places that read it.
 */
internal val LocalVoiceColors = staticCompositionLocalOf { lightVoiceColors }

/**
 * Runs [content] under Voice's own cream "Ink-mark Pine" theme, providing both the
 * Material color scheme and the matching [VoiceColors].
 */
@Composable
fun VoiceTheme(dark: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // The VoiceColors here and the color scheme below are chosen from the same `dark` value, so
    // they can never mix modes. When no value is passed, `dark` follows isSystemInDarkTheme.
    CompositionLocalProvider(LocalVoiceColors provides if (dark) darkVoiceColors else lightVoiceColors) {
        // MaterialTheme sits inside the provider, so content sees both the Material scheme and
        // LocalVoiceColors. The shapes it passes replace every Material shape slot, from
        // extraSmall at 4dp up to extraLarge at 20dp.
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
