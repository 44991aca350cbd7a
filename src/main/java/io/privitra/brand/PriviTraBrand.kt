/*
 * Holds fixed brand colors and numbers that UI code reads directly; nothing here changes at
 * runtime. The nested Light and Dark objects declare the same member names, so a caller chooses
 * the palette for the current ground and then reads any name from it unchanged. The dawn gradient,
 * wordmark typography, fir palette and category accents sit at the top level and serve both
 * grounds.
 */
package io.privitra.brand

import androidx.compose.ui.graphics.Color

/**
 * PriviTra's brand colors, gradient and wordmark constants.
 */
object PriviTraBrand {
  /** Light-ground palette. */
  object Light {
    /**
     * Every name here has a twin in Dark, so adding or renaming a member in one object should be
     * mirrored in the other.
     */
    val PinePrimary = Color(0xFF1F6B4A)
    val PinePrimaryStrong = Color(0xFF17533A)
    val PineOnPrimary = Color(0xFFFFFFFF)
    val PineSoftTint = Color(0xFFE2EFE9)
    val PineSelected = Color(0xFFD4E7DC)

    val WordmarkDay = Color(0xFF14251D)
    val WordmarkKeep = Color(0xFF1F6B4A)

    val MarketingPaper = Color(0xFFEFF4F0)
    val MarketingCard = Color(0xFFFDFEFD)
    val MarketingInk = Color(0xFF14211B)
    val MarketingInk2 = Color(0xFF4F5A53)
    val MarketingInk3 = Color(0xFF66716A)
    /**
     * These repeat the PinePrimary and PinePrimaryStrong values as separate literals, so editing
     * one leaves the other unchanged.
     */
    val MarketingGreen = Color(0xFF1F6B4A)
    val MarketingGreen2 = Color(0xFF17533A)
    val MarketingOnGreen = Color(0xFFFFFFFF)
    val MarketingHair = Color(0xFFDBE4DC)
    val MarketingHair2 = Color(0xFFC8D4CA)

    val AppPage = Color(0xFFF2F6F3)
    val AppSidebar = Color(0xFFE9EFEB)
    val AppCard = Color(0xFFFBFCFB)
    val AppCardRaised = Color(0xFFFFFFFF)
    val AppHover = Color(0xFFEEF3F0)
    val AppInk = Color(0xFF14211B)
    val AppInk2 = Color(0xFF4F5A53)
    val AppInk3 = Color(0xFF5C665F)
    val AppHair = Color(0xFFDDE6DE)
    val AppHair2 = Color(0xFFCFDAD1)

    val SignalError = Color(0xFFC4201E)
    val SignalErrorContainer = Color(0xFFFDE8E6)
    val SignalWarning = Color(0xFFA44903)
    val SignalWarningContainer = Color(0xFFFDF1DC)
    val SignalInfo = Color(0xFF1C59E0)

    /**
     * Properties of an object initialize in declaration order, so these aliases must stay below
     * the values they reference; Low and Medium render identically.
     */
    val PriorityLow = MarketingInk2
    val PriorityMedium = MarketingInk2
    val PriorityHigh = PinePrimary
  }

  /** Dark-ground palette. */
  object Dark {
    val PinePrimary = Color(0xFF52B78A)
    val PinePrimaryStrong = Color(0xFF6CC79E)
    val PineOnPrimary = Color(0xFF06170F)
    val PineSoftTint = Color(0xFF1C3A2C)
    /**
     * Unlike Light, the selected fill here reuses the soft tint's value.
     */
    val PineSelected = Color(0xFF1C3A2C)

    val WordmarkDay = Color(0xFFE7EFE9)
    val WordmarkKeep = Color(0xFF52B78A)

    val MarketingPaper = Color(0xFF0B120E)
    val MarketingCard = Color(0xFF15201B)
    val MarketingInk = Color(0xFFEEF3F0)
    val MarketingInk2 = Color(0xFFA6B1AB)
    val MarketingInk3 = Color(0xFF879189)
    val MarketingGreen = Color(0xFF52B78A)
    val MarketingGreen2 = Color(0xFF6CC79E)
    val MarketingOnGreen = Color(0xFF06170F)
    val MarketingHair = Color(0xFF2A352E)
    val MarketingHair2 = Color(0xFF35423A)

    val AppPage = Color(0xFF0B120E)
    val AppSidebar = Color(0xFF0D1512)
    val AppCard = Color(0xFF15201B)
    val AppCardRaised = Color(0xFF1A2620)
    val AppHover = Color(0xFF1D2A24)
    val AppInk = Color(0xFFEEF3F0)
    val AppInk2 = Color(0xFFA6B1AB)
    val AppInk3 = Color(0xFF91A298)
    val AppHair = Color(0xFF2A352E)
    val AppHair2 = Color(0xFF35423A)

    val SignalError = Color(0xFFF28B82)
    val SignalErrorContainer = Color(0xFF3A201C)
    val SignalWarning = Color(0xFFED874C)
    val SignalWarningContainer = Color(0xFF3A2E14)
    val SignalInfo = Color(0xFF60A5FA)

    val PriorityLow = MarketingInk2
    val PriorityMedium = MarketingInk2
    val PriorityHigh = PinePrimary
  }

  /** The dawn gold and the dawn gradient stops (offset to color). */
  val DawnGold = Color(0xFFDCA843)
  /**
   * A dimmer gold than DawnGold, for dark grounds.
   */
  val DawnGoldDarkGround = Color(0xFFB98A34)
  /**
   * The stops run from 0 to 1 in ascending order; the first repeats DawnGold and the last repeats
   * Light.PinePrimary as literals. Compose's radialGradient takes this shape through
   * toTypedArray() and the spread operator.
   */
  val GradientDawn: List<Pair<Float, Color>> =
    listOf(0.00f to Color(0xFFDCA843), 0.36f to Color(0xFF3D7A54), 1.00f to Color(0xFF1F6B4A))

  /** Wordmark colors on the dawn gradient. */
  val WordmarkOnDawnDay = Color(0xFFFFFFFF)
  val WordmarkOnDawnKeep = Color(0xFFFFEEC9)

  /** Wordmark typography: weight 600, tracking -0.015. */
  const val FontWordmarkWeight = 600
  /**
   * Const vals are inlined at their use sites, so changing them needs dependents to recompile.
   */
  const val FontWordmarkTracking = -0.015f

  /** Dawn gradient geometry: off-center 28/24, radius 86 on a 108-unit grid. */
  const val GradientDawnCenterX = 28f
  const val GradientDawnCenterY = 24f
  const val GradientDawnRadius = 86f
  const val GradientDawnGrid = 108f

  /** "Fir" palette. */
  val FirFir = Color(0xFF0E1A14)
  val FirFir2 = Color(0xFF132219)
  /**
   * Same value as Dark.WordmarkDay.
   */
  val FirOnFir = Color(0xFFE7EFE9)
  val FirOnFir2 = Color(0xFF9DB3A6)
  val FirLeaf = Color(0xFF7FD7AD)

  /** Category accent colors. */
  val CategoryRose = Color(0xFFE11D48)
  val CategoryAmber = Color(0xFFD97706)
  val CategoryFern = Color(0xFF16A34A)
  val CategorySky = Color(0xFF0284C7)
  val CategoryIris = Color(0xFF6366F1)
  val CategoryPlum = Color(0xFF9333EA)
  val CategoryTeal = Color(0xFF0D9488)
  val CategorySlate = Color(0xFF64748B)
}
