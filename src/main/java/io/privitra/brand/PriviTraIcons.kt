/*
 * Holds a fixed catalogue of line icons as Compose ImageVector properties, each backed by one or
 * more SVG path-data strings. Every property is a lazy delegate whose initializer passes an id and
 * its path array to the private icon builder at the end, which parses each string and stacks the
 * results into one vector with a shared paint setup. Nothing is parsed until a property is first
 * read, and the built vector is then returned on every later read. The only state is those
 * per-property lazy holders, so properties can be read in any order and independently of each
 * other.
 */
package io.privitra.brand

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

/**
 * The uniform icon set: SVG `d` strings on a 24×24 viewport, drawn with a
 * 2px stroke and round caps and joins. The `filled` variants also fill their
 * paths. Paths are parsed with [addPathNodes].
 */
object PriviTraIcons {
    /**
     * Three paths: an outer ring of radius 10 about (12,12), a head ring of radius 3 about
     * (12,10), and shoulders. A full circle is written as two half arcs, (2,12) to (22,12) and
     * back, because a single SVG arc whose end equals its start draws nothing. The shoulder ends
     * at y 20.662 so it meets the outer ring: at x 7, 12 + sqrt(100 − 25) ≈ 20.66.
     */
    val account: ImageVector by lazy { icon("account", arrayOf("M 2 12 A 10 10 0 1 0 22 12 A 10 10 0 1 0 2 12 Z","M 9 10 A 3 3 0 1 0 15 10 A 3 3 0 1 0 9 10 Z","M 7 20.662 V 19 a 2 2 0 0 1 2 -2 h 6 a 2 2 0 0 1 2 2 v 1.662")) }
    /**
     * One closed outline built from relative commands (lowercase a, l, h move from the current
     * point) mixed with absolute ones (uppercase A); the final z draws the closing edge back to
     * the start at (4,14).
     */
    val active: ImageVector by lazy { icon("active", arrayOf("M 4 14 a 1 1 0 0 1 -0.78 -1.63 l 9.9 -10.2 a 0.5 0.5 0 0 1 0.86 0.46 l -1.92 6.02 A 1 1 0 0 0 13 10 h 7 a 1 1 0 0 1 0.78 1.63 l -9.9 10.2 a 0.5 0.5 0 0 1 -0.86 -0.46 l 1.92 -6.02 A 1 1 0 0 0 11 14 z")) }
    /**
     * Two 14-unit strokes crossing at (12,12): h 14 runs from x 5 to 19 and v 14 from y 5 to 19.
     * With round caps half the stroke width past each end, each visible line reaches from 4 to 20.
     */
    val add: ImageVector by lazy { icon("add", arrayOf("M 5 12 h 14","M 12 5 v 14")) }
    /**
     * The body is a rounded rectangle from (4,8) to (20,20) with corner radius 2. The antenna goes
     * up from (12,8) to (12,4), then left to (8,4). The side ticks run from x 2 to 4 and from 20
     * to 22, so each meets a body edge. The two 2-unit marks sit at x 9 and 15.
     */
    val agents: ImageVector by lazy { icon("agents", arrayOf("M 12 8 V 4 H 8","M 6 8 H 18 A 2 2 0 0 1 20 10 V 18 A 2 2 0 0 1 18 20 H 6 A 2 2 0 0 1 4 18 V 10 A 2 2 0 0 1 6 8 Z","M 2 14 h 2","M 20 14 h 2","M 15 13 v 2","M 9 13 v 2")) }
    /**
     * Three horizontal lines all start at x 3 and end at 15, 17 and 21, giving lengths 12, 14 and
     * 18 with a shared left edge.
     */
    val align: ImageVector by lazy { icon("align", arrayOf("M 15 12 H 3","M 17 18 H 3","M 21 6 H 3")) }
    /**
     * Twelve paths: three box outlines, each followed by three edges that meet at an inner corner
     * point, (7,16.5), (17,16.5) and (12,8). The outlines overlap, but with no fill that only adds
     * lines, so path order has no visible effect here.
     */
    val allItems: ImageVector by lazy { icon("all-items", arrayOf("M 2.97 12.92 A 2 2 0 0 0 2 14.63 v 3.24 a 2 2 0 0 0 0.97 1.71 l 3 1.8 a 2 2 0 0 0 2.06 0 L 12 19 v -5.5 l -5 -3 l -4.03 2.42 Z","M 7 16.5 l -4.74 -2.85","M 7 16.5 l 5 -3","M 7 16.5 v 5.17","M 12 13.5 V 19 l 3.97 2.38 a 2 2 0 0 0 2.06 0 l 3 -1.8 a 2 2 0 0 0 0.97 -1.71 v -3.24 a 2 2 0 0 0 -0.97 -1.71 L 17 10.5 l -5 3 Z","M 17 16.5 l -5 -3","M 17 16.5 l 4.74 -2.85","M 17 16.5 v 5.17","M 7.97 4.42 A 2 2 0 0 0 7 6.13 v 4.37 l 5 3 l 5 -3 V 6.13 a 2 2 0 0 0 -0.97 -1.71 l -3 -1.8 a 2 2 0 0 0 -2.06 0 l -3 1.8 Z","M 12 8 L 7.26 5.15","M 12 8 l 4.74 -2.85","M 12 13.5 V 8")) }
    /**
     * Four squares of side 7 with corner radius 1, at (3,3), (14,3), (14,14) and (3,14). For
     * example, x runs 3 to 10 and then 14 to 21, leaving a 4-unit gutter between columns.
     */
    val apps: ImageVector by lazy { icon("apps", arrayOf("M 4 3 H 9 A 1 1 0 0 1 10 4 V 9 A 1 1 0 0 1 9 10 H 4 A 1 1 0 0 1 3 9 V 4 A 1 1 0 0 1 4 3 Z","M 15 3 H 20 A 1 1 0 0 1 21 4 V 9 A 1 1 0 0 1 20 10 H 15 A 1 1 0 0 1 14 9 V 4 A 1 1 0 0 1 15 3 Z","M 15 14 H 20 A 1 1 0 0 1 21 15 V 20 A 1 1 0 0 1 20 21 H 15 A 1 1 0 0 1 14 20 V 15 A 1 1 0 0 1 15 14 Z","M 4 14 H 9 A 1 1 0 0 1 10 15 V 20 A 1 1 0 0 1 9 21 H 4 A 1 1 0 0 1 3 20 V 15 A 1 1 0 0 1 4 14 Z")) }
    /**
     * The lid is a rectangle from (2,3) to (22,8) with corner radius 1. The open box below starts
     * at the lid's bottom edge, y 8, drops to y 19, rounds its radius-2 corners to the base at y
     * 21 and rises back to y 8. A 4-unit handle sits at y 12.
     */
    val archive: ImageVector by lazy { icon("archive", arrayOf("M 3 3 H 21 A 1 1 0 0 1 22 4 V 7 A 1 1 0 0 1 21 8 H 3 A 1 1 0 0 1 2 7 V 4 A 1 1 0 0 1 3 3 Z","M 4 8 v 11 a 2 2 0 0 0 2 2 h 12 a 2 2 0 0 0 2 -2 V 8","M 10 12 h 4")) }
    /**
     * The shaft runs from (12,5) to (12,19), and the head's tip is that same point, (19,12) to
     * (12,19) to (5,12). The shaft's round cap and the head's round join therefore overlap at the
     * tip.
     */
    val arrowDown: ImageVector by lazy { icon("arrow-down", arrayOf("M 12 5 v 14","M 19 12 l -7 7 l -7 -7")) }
    /**
     * The head path, (5,12) to (12,5) to (19,12), is listed before the shaft; for a stroke-only
     * icon the order does not change the result.
     */
    val arrowUp: ImageVector by lazy { icon("arrow-up", arrayOf("M 5 12 l 7 -7 l 7 7","M 12 19 V 5")) }
    /**
     * The second path winds through relative arcs of radius 2, 4 and 6 in turn, and the first
     * string is a separate straight stroke from (13.234,20.252) to (21,12.3).
     */
    val attach: ImageVector by lazy { icon("attach", arrayOf("M 13.234 20.252 L 21 12.3","M 16 6 l -8.414 8.586 a 2 2 0 0 0 0 2.828 a 2 2 0 0 0 2.828 0 l 8.414 -8.586 a 4 4 0 0 0 0 -5.656 a 4 4 0 0 0 -5.656 0 l -8.415 8.585 a 6 6 0 1 0 8.486 8.486")) }
    /**
     * The page outline starts at (17.5,22) and stops at (4,7) after its final v 3. The lower-left
     * of the page is left open for the third path, which starts at (2,19).
     */
    val audioFile: ImageVector by lazy { icon("audio-file", arrayOf("M 17.5 22 h 0.5 a 2 2 0 0 0 2 -2 V 7 l -5 -5 H 6 a 2 2 0 0 0 -2 2 v 3","M 14 2 v 4 a 2 2 0 0 0 2 2 h 4","M 2 19 a 2 2 0 1 1 4 0 v 1 a 2 2 0 1 1 -4 0 v -4 a 6 6 0 0 1 12 0 v 4 a 2 2 0 1 1 -4 0 v -1 a 2 2 0 1 1 4 0")) }
    /**
     * Mirror of forward: the head runs (12,19) to (5,12) to (12,5), and the shaft runs from x 19
     * back to x 5.
     */
    val back: ImageVector by lazy { icon("back", arrayOf("M 12 19 l -7 -7 l 7 -7","M 19 12 H 5")) }
    /**
     * The key outline closes with z back to (10,5). The two diagonals, (12,9) to (18,15) and
     * (18,9) to (12,15), form a 6-by-6 cross centred at (15,12).
     */
    val backspace: ImageVector by lazy { icon("backspace", arrayOf("M 10 5 a 2 2 0 0 0 -1.344 0.519 l -6.328 5.74 a 1 1 0 0 0 0 1.481 l 6.328 5.741 A 2 2 0 0 0 10 19 h 10 a 2 2 0 0 0 2 -2 V 7 a 2 2 0 0 0 -2 -2 z","M 12 9 l 6 6","M 18 9 l -6 6")) }
    /**
     * The first path is a full ellipse with radii 9 and 3 about (12,5), drawn as two half arcs
     * between x 3 and x 21. The later paths use relative arcs with the same 9 by 3 radii for the
     * lower curves.
     */
    val backup: ImageVector by lazy { icon("backup", arrayOf("M 3 5 A 9 3 0 1 0 21 5 A 9 3 0 1 0 3 5 Z","M 3 12 a 9 3 0 0 0 5 2.69","M 21 9.3 V 5","M 3 5 v 14 a 9 3 0 0 0 6.47 2.88","M 12 12 v 4 h 4","M 13 20 a 5 5 0 0 0 9 -3 a 4.5 4.5 0 0 0 -4.5 -4.5 c -1.33 0 -2.54 0.54 -3.41 1.41 L 12 16")) }
    /**
     * Four 7-unit columns stand at x 6, 10, 14 and 18, from y 18 up to 11, over a base line from x
     * 3 to 21 at y 22. The roof's sides use cubic c segments.
     */
    val bank: ImageVector by lazy { icon("bank", arrayOf("M 10 18 v -7","M 11.12 2.198 a 2 2 0 0 1 1.76 0.006 l 7.866 3.847 c 0.476 0.233 0.31 0.949 -0.22 0.949 H 3.474 c -0.53 0 -0.695 -0.716 -0.22 -0.949 z","M 14 18 v -7","M 18 18 v -7","M 3 22 h 18","M 6 18 v -7")) }
    /**
     * The clapper arc has radius 2 and a chord of 3.464 ≈ 2·sqrt(3). Since chord = 2r·sin(θ/2),
     * sin(θ/2) = 0.866 and the arc spans 120°.
     */
    val bell: ImageVector by lazy { icon("bell", arrayOf("M 10.268 21 a 2 2 0 0 0 3.464 0","M 3.262 15.326 A 1 1 0 0 0 4 17 h 16 a 1 1 0 0 0 0.74 -1.673 C 19.41 13.956 18 12.499 18 8 A 6 6 0 0 0 6 8 c 0 4.499 -1.411 5.956 -2.738 7.326")) }
    /**
     * The slash runs from (4.9,4.9) to (19.1,19.1). Each end is 7.1·sqrt(2) ≈ 10.04 from the
     * centre, so both ends sit on the radius-10 ring.
     */
    val block: ImageVector by lazy { icon("block", arrayOf("M 2 12 A 10 10 0 1 0 22 12 A 10 10 0 1 0 2 12 Z","M 4.9 4.9 l 14.2 14.2")) }
    val bold: ImageVector by lazy { icon("bold", arrayOf("M 6 12 h 9 a 4 4 0 0 1 0 8 H 7 a 1 1 0 0 1 -1 -1 V 5 a 1 1 0 0 1 1 -1 h 7 a 4 4 0 0 1 0 8")) }
    /**
     * Eleven separate open paths. The legs are mirrored about x 12: for example, M 6 13 H 2 on the
     * left matches M 22 13 h -4 on the right, which covers x 18 to 22.
     */
    val bug: ImageVector by lazy { icon("bug", arrayOf("M 8 2 l 1.88 1.88","M 14.12 3.88 L 16 2","M 9 7.13 v -1 a 3.003 3.003 0 1 1 6 0 v 1","M 12 20 c -3.3 0 -6 -2.7 -6 -6 v -3 a 4 4 0 0 1 4 -4 h 4 a 4 4 0 0 1 4 4 v 3 c 0 3.3 -2.7 6 -6 6","M 12 20 v -9","M 6.53 9 C 4.6 8.8 3 7.1 3 5","M 6 13 H 2","M 3 21 c 0 -2.1 1.7 -3.9 3.8 -4","M 20.97 5 c 0 2.1 -1.6 3.8 -3.5 4","M 22 13 h -4","M 17.2 17 c 2.1 0.1 3.8 1.9 3.8 4")) }
    val build: ImageVector by lazy { icon("build", arrayOf("M 14.7 6.3 a 1 1 0 0 0 0 1.4 l 1.6 1.6 a 1 1 0 0 0 1.4 0 l 3.77 -3.77 a 6 6 0 0 1 -7.94 7.94 l -6.91 6.91 a 2.12 2.12 0 0 1 -3 -3 l 6.91 -6.91 a 6 6 0 0 1 7.94 -7.94 l -3.76 3.76 z")) }
    /**
     * The frame is a rounded rectangle from (3,4) to (21,22). Two 4-unit rings at x 8 and 16 run
     * from y 2 to 6, and a divider at y 10 spans the full frame width from x 3 to 21.
     */
    val calendar: ImageVector by lazy { icon("calendar", arrayOf("M 8 2 v 4","M 16 2 v 4","M 5 4 H 19 A 2 2 0 0 1 21 6 V 20 A 2 2 0 0 1 19 22 H 5 A 2 2 0 0 1 3 20 V 6 A 2 2 0 0 1 5 4 Z","M 3 10 h 18")) }
    /**
     * A single handset path. Its long back curve is an 18-radius arc ending at (2,4), and its
     * small corner arcs have radius 1 or 2.
     */
    val call: ImageVector by lazy { icon("call", arrayOf("M 13.832 16.568 a 1 1 0 0 0 1.213 -0.303 l 0.355 -0.465 A 2 2 0 0 1 17 15 h 3 a 2 2 0 0 1 2 2 v 3 a 2 2 0 0 1 -2 2 A 18 18 0 0 1 2 4 a 2 2 0 0 1 2 -2 h 3 a 2 2 0 0 1 2 2 v 3 a 2 2 0 0 1 -0.8 1.6 l -0.468 0.351 a 1 1 0 0 0 -0.292 1.233 a 14 14 0 0 0 6.392 6.384")) }
    /**
     * The bubble's tail is the relative l -4 4 to (3,21), which then rises with V 5 to close the
     * left side. Two text lines of length 6 and 10 end at x 7.
     */
    val callout: ImageVector by lazy { icon("callout", arrayOf("M 21 15 a 2 2 0 0 1 -2 2 H 7 l -4 4 V 5 a 2 2 0 0 1 2 -2 h 14 a 2 2 0 0 1 2 2 z","M 13 8 H 7","M 17 12 H 7")) }
    /**
     * The lens is a radius-3 circle about (12,13), drawn as two half arcs from x 9 to 15 inside
     * the body outline.
     */
    val camera: ImageVector by lazy { icon("camera", arrayOf("M 14.5 4 h -5 L 7 7 H 4 a 2 2 0 0 0 -2 2 v 9 a 2 2 0 0 0 2 2 h 16 a 2 2 0 0 0 2 -2 V 9 a 2 2 0 0 0 -2 -2 h -3 l -2.5 -3 z","M 9 13 A 3 3 0 1 0 15 13 A 3 3 0 1 0 9 13 Z")) }
    /**
     * The stripe at y 10 spans x 2 to 22. The card's radius-2 corners end at y 7 and y 17, so the
     * stripe meets the straight side edges.
     */
    val card: ImageVector by lazy { icon("card", arrayOf("M 4 5 H 20 A 2 2 0 0 1 22 7 V 17 A 2 2 0 0 1 20 19 H 4 A 2 2 0 0 1 2 17 V 7 A 2 2 0 0 1 4 5 Z","M 2 10 L 22 10")) }
    /**
     * The axis is an L with a radius-2 corner ending at (21,21). The trend line is a polyline from
     * (19,9) down through (14,14) and (10,10) to (7,13).
     */
    val chart: ImageVector by lazy { icon("chart", arrayOf("M 3 3 v 16 a 2 2 0 0 0 2 2 h 16","M 19 9 l -5 5 l -4 -4 l -3 3")) }
    /**
     * A two-segment polyline, (20,6) to (9,17) to (4,12), where the round join rounds the corner
     * at (9,17).
     */
    val check: ImageVector by lazy { icon("check", arrayOf("M 20 6 L 9 17 l -5 -5")) }
    /**
     * The same radius-10 ring as circle, with a tick (9,12) to (11,14) to (15,10) inside it.
     */
    val checkCircle: ImageVector by lazy { icon("check-circle", arrayOf("M 2 12 A 10 10 0 1 0 22 12 A 10 10 0 1 0 2 12 Z","M 9 12 l 2 2 l 4 -4")) }
    /**
     * The three 8-unit lines sit at y 6, 12 and 18 from x 13 to 21. Only the first and third rows
     * get a tick, spanning y 5 to 9 and y 15 to 19.
     */
    val checklist: ImageVector by lazy { icon("checklist", arrayOf("M 3 17 l 2 2 l 4 -4","M 3 7 l 2 2 l 4 -4","M 13 6 h 8","M 13 12 h 8","M 13 18 h 8")) }
    /**
     * Each chevron has two 6-by-6 legs. This one runs (6,9) to (12,15) to (18,9), with its apex at
     * the bottom.
     */
    val chevronDown: ImageVector by lazy { icon("chevron-down", arrayOf("M 6 9 l 6 6 l 6 -6")) }
    /**
     * The apex is at (9,12), with the legs opening to the right at x 15.
     */
    val chevronLeft: ImageVector by lazy { icon("chevron-left", arrayOf("M 15 18 l -6 -6 l 6 -6")) }
    /**
     * Mirror of chevronLeft: the apex is at (15,12), and the legs open to the left at x 9.
     */
    val chevronRight: ImageVector by lazy { icon("chevron-right", arrayOf("M 9 18 l 6 -6 l -6 -6")) }
    /**
     * The apex is at (12,9), with the legs opening downward to y 15.
     */
    val chevronUp: ImageVector by lazy { icon("chevron-up", arrayOf("M 18 15 l -6 -6 l -6 6")) }
    /**
     * The bare radius-10 ring. Many icons here repeat this exact string, and each icon parses its
     * own copy when first read.
     */
    val circle: ImageVector by lazy { icon("circle", arrayOf("M 2 12 A 10 10 0 1 0 22 12 A 10 10 0 1 0 2 12 Z")) }
    /**
     * A T bar from (4,7) up to y 4 and back down, a slanted stem from (13,4) to (8,20), a foot
     * from x 5 to 11 at y 20, and a 5-by-5 cross centred at (17.5,17.5).
     */
    val clearFormatting: ImageVector by lazy { icon("clear-formatting", arrayOf("M 4 7 V 4 h 16 v 3","M 5 20 h 6","M 13 4 L 8 20","M 15 15 l 5 5","M 20 15 l -5 5")) }
    /**
     * The hands are one polyline, (12,6) to (12,12) to (16,14), so the round join makes a single
     * pivot at the centre.
     */
    val clock: ImageVector by lazy { icon("clock", arrayOf("M 2 12 A 10 10 0 1 0 22 12 A 10 10 0 1 0 2 12 Z","M 12 6 L 12 12 L 16 14")) }
    /**
     * Two diagonals, each 12·sqrt(2) ≈ 17 units long, crossing at (12,12).
     */
    val close: ImageVector by lazy { icon("close", arrayOf("M 18 6 L 6 18","M 6 6 l 12 12")) }
    /**
     * The last arc goes from (17.5,10) by a relative (0,9) with radius 4.5. Its chord equals the
     * diameter, so it is exactly a half circle.
     */
    val cloud: ImageVector by lazy { icon("cloud", arrayOf("M 17.5 19 H 9 a 7 7 0 1 1 6.71 -9 h 1.79 a 4.5 4.5 0 1 1 0 9 Z")) }
    /**
     * Mirrored chevrons: (16,18) to (22,12) to (16,6), and (8,6) to (2,12) to (8,18). The round
     * caps push the outer tips to x 23 and x 1, still inside the 24-unit viewport.
     */
    val code: ImageVector by lazy { icon("code", arrayOf("M 16 18 l 6 -6 l -6 -6","M 8 6 l -6 6 l 6 6")) }
    /**
     * Two 3-unit chevrons inside a square frame from (3,3) to (21,21). The frame is listed last,
     * which has no visible effect without fill.
     */
    val codeBlock: ImageVector by lazy { icon("code-block", arrayOf("M 10 9 l -3 3 l 3 3","M 14 15 l 3 -3 l -3 -3","M 5 3 H 19 A 2 2 0 0 1 21 5 V 19 A 2 2 0 0 1 19 21 H 5 A 2 2 0 0 1 3 19 V 5 A 2 2 0 0 1 5 3 Z")) }
    /**
     * The needle is a closed diamond from (16.24,7.76) to (7.76,16.24) with radius-2 bends, listed
     * before the ring.
     */
    val compass: ImageVector by lazy { icon("compass", arrayOf("M 16.24 7.76 l -1.804 5.411 a 2 2 0 0 1 -1.265 1.265 L 7.76 16.24 l 1.804 -5.411 a 2 2 0 0 1 1.265 -1.265 z","M 2 12 A 10 10 0 1 0 22 12 A 10 10 0 1 0 2 12 Z")) }
    /**
     * Four radius-2.5 circles centred at (12,4.5), (4.5,12), (19.5,12) and (12,19.5). The line h
     * 10 runs from x 7 to 17, which are the facing edges of the left and right circles.
     */
    val connections: ImageVector by lazy { icon("connections", arrayOf("M 9.5 4.5 A 2.5 2.5 0 1 0 14.5 4.5 A 2.5 2.5 0 1 0 9.5 4.5 Z","M 10.2 6.3 l -3.9 3.9","M 2 12 A 2.5 2.5 0 1 0 7 12 A 2.5 2.5 0 1 0 2 12 Z","M 7 12 h 10","M 17 12 A 2.5 2.5 0 1 0 22 12 A 2.5 2.5 0 1 0 17 12 Z","M 13.8 17.7 l 3.9 -3.9","M 9.5 19.5 A 2.5 2.5 0 1 0 14.5 19.5 A 2.5 2.5 0 1 0 9.5 19.5 Z")) }
    /**
     * A head ring of radius 3 about (12,11) and shoulders from (7,22), inside a frame from (3,4)
     * to (21,22). Two 2-unit tabs at x 8 and 16 sit above the frame.
     */
    val contacts: ImageVector by lazy { icon("contacts", arrayOf("M 16 2 v 2","M 7 22 v -2 a 2 2 0 0 1 2 -2 h 6 a 2 2 0 0 1 2 2 v 2","M 8 2 v 2","M 9 11 A 3 3 0 1 0 15 11 A 3 3 0 1 0 9 11 Z","M 5 4 H 19 A 2 2 0 0 1 21 6 V 20 A 2 2 0 0 1 19 22 H 5 A 2 2 0 0 1 3 20 V 6 A 2 2 0 0 1 5 4 Z")) }
    /**
     * The front card spans (8,8) to (22,22). The back card is drawn with cubic corners that
     * approximate radius 2 and runs from (4,16) to (16,4), so both ends stop short of the front
     * card.
     */
    val copy: ImageVector by lazy { icon("copy", arrayOf("M 10 8 H 20 A 2 2 0 0 1 22 10 V 20 A 2 2 0 0 1 20 22 H 10 A 2 2 0 0 1 8 20 V 10 A 2 2 0 0 1 10 8 Z","M 4 16 c -1.1 0 -2 -0.9 -2 -2 V 4 c 0 -1.1 0.9 -2 2 -2 h 10 c 1.1 0 2 0.9 2 2")) }
    /**
     * The two inner slats at x 10 and 14 run from y 11 to 17 in absolute L coordinates. The can's
     * corners use cubic c segments.
     */
    val delete: ImageVector by lazy { icon("delete", arrayOf("M 3 6 h 18","M 19 6 v 14 c 0 1 -1 2 -2 2 H 7 c -1 0 -2 -1 -2 -2 V 6","M 8 6 V 4 c 0 -1 1 -2 2 -2 h 4 c 1 0 2 1 2 2 v 2","M 10 11 L 10 17","M 14 11 L 14 17")) }
    /**
     * The small phone is a rounded rectangle from (16,12) to (22,22), drawn after the screen
     * outline that stops at (12,15).
     */
    val device: ImageVector by lazy { icon("device", arrayOf("M 18 8 V 6 a 2 2 0 0 0 -2 -2 H 4 a 2 2 0 0 0 -2 2 v 7 a 2 2 0 0 0 2 2 h 8","M 10 19 v -3.96 v 3.15","M 7 19 h 5","M 18 12 H 20 A 2 2 0 0 1 22 14 V 20 A 2 2 0 0 1 20 22 H 18 A 2 2 0 0 1 16 20 V 14 A 2 2 0 0 1 18 12 Z")) }
    /**
     * The letter's legs run (8,13) to (12,6) to (16,13). At y 11 they lie at x = 8 + 4·2/7 ≈ 9.14
     * and x = 12 + 4·5/7 ≈ 14.86, which is where the crossbar's 9.1 to 14.8 ends fall.
     */
    val dictionary: ImageVector by lazy { icon("dictionary", arrayOf("M 4 19.5 v -15 A 2.5 2.5 0 0 1 6.5 2 H 19 a 1 1 0 0 1 1 1 v 18 a 1 1 0 0 1 -1 1 H 6.5 a 1 1 0 0 1 0 -5 H 20","M 8 13 l 4 -7 l 4 7","M 9.1 11 h 5.7")) }
    /**
     * One 14-unit line at y 12, the same string as the first path of add.
     */
    val divider: ImageVector by lazy { icon("divider", arrayOf("M 5 12 h 14")) }
    /**
     * The outline runs V 7 down the right side to (20,7), and z then draws the diagonal back to
     * (15,2), which forms the cut corner. The text lines are 2 units long at y 9 and 8 units long
     * at y 13 and 17.
     */
    val document: ImageVector by lazy { icon("document", arrayOf("M 15 2 H 6 a 2 2 0 0 0 -2 2 v 16 a 2 2 0 0 0 2 2 h 12 a 2 2 0 0 0 2 -2 V 7 Z","M 14 2 v 4 a 2 2 0 0 0 2 2 h 4","M 10 9 H 8","M 16 13 H 8","M 16 17 H 8")) }
    /**
     * The shaft runs from y 15 up to 3, and the head's tip is at (12,15), the shaft's lower end.
     * The tray's sides rise to y 15.
     */
    val download: ImageVector by lazy { icon("download", arrayOf("M 12 15 V 3","M 21 15 v 4 a 2 2 0 0 1 -2 2 H 5 a 2 2 0 0 1 -2 -2 v -4","M 7 10 l 5 5 l 5 -5")) }
    /**
     * Starts with the same cloud arc string as fog, rain and snow, then adds six 1-unit drops at x
     * 8, 12 and 16.
     */
    val drizzle: ImageVector by lazy { icon("drizzle", arrayOf("M 4 14.899 A 7 7 0 1 1 15.71 8 h 1.79 a 4.5 4.5 0 0 1 2.5 8.242","M 8 19 v 1","M 8 14 v 1","M 16 19 v 1","M 16 14 v 1","M 12 21 v 1","M 12 16 v 1")) }
    /**
     * Adds to copy's two cards a 6-unit plus centred at (15,15), the centre of the front card,
     * which spans 8 to 22 on both axes.
     */
    val duplicate: ImageVector by lazy { icon("duplicate", arrayOf("M 15 12 L 15 18","M 12 15 L 18 15","M 10 8 H 20 A 2 2 0 0 1 22 10 V 20 A 2 2 0 0 1 20 22 H 10 A 2 2 0 0 1 8 20 V 10 A 2 2 0 0 1 10 8 Z","M 4 16 c -1.1 0 -2 -0.9 -2 -2 V 4 c 0 -1.1 0.9 -2 2 -2 h 10 c 1.1 0 2 0.9 2 2")) }
    val edit: ImageVector by lazy { icon("edit", arrayOf("M 21.174 6.812 a 1 1 0 0 0 -3.986 -3.987 L 3.842 16.174 a 2 2 0 0 0 -0.5 0.83 l -1.321 4.352 a 0.5 0.5 0 0 0 0.623 0.622 l 4.353 -1.32 a 2 2 0 0 0 0.83 -0.497 z","M 15 5 l 4 4")) }
    /**
     * The flap runs from (22,7) down to an arc near (12,12.7) and back up to (2,7). The frame
     * spans (2,4) to (22,20).
     */
    val email: ImageVector by lazy { icon("email", arrayOf("M 22 7 l -8.991 5.727 a 2 2 0 0 1 -2.009 0 L 2 7","M 4 4 H 20 A 2 2 0 0 1 22 6 V 18 A 2 2 0 0 1 20 20 H 4 A 2 2 0 0 1 2 18 V 6 A 2 2 0 0 1 4 4 Z")) }
    /**
     * The page outline is the same string as document's first path. A radius-2 circle sits about
     * (10,16), with a line from (16,10) to (11.5,14.5) and a short tick from (15,11) to (16,12).
     */
    val emergencyKit: ImageVector by lazy { icon("emergency-kit", arrayOf("M 15 2 H 6 a 2 2 0 0 0 -2 2 v 16 a 2 2 0 0 0 2 2 h 12 a 2 2 0 0 0 2 -2 V 7 Z","M 8 16 A 2 2 0 1 0 12 16 A 2 2 0 1 0 8 16 Z","M 16 10 l -4.5 4.5","M 15 11 l 1 1")) }
    /**
     * Besides the four-point outline, there is a 4-unit cross centred at (20,5) and a 2-unit cross
     * centred at (4,18).
     */
    val enhance: ImageVector by lazy { icon("enhance", arrayOf("M 9.937 15.5 A 2 2 0 0 0 8.5 14.063 l -6.135 -1.582 a 0.5 0.5 0 0 1 0 -0.962 L 8.5 9.936 A 2 2 0 0 0 9.937 8.5 l 1.582 -6.135 a 0.5 0.5 0 0 1 0.963 0 L 14.063 8.5 A 2 2 0 0 0 15.5 9.937 l 6.135 1.581 a 0.5 0.5 0 0 1 0 0.964 L 15.5 14.063 a 2 2 0 0 0 -1.437 1.437 l -1.582 6.135 a 0.5 0.5 0 0 1 -0.963 0 z","M 20 3 v 4","M 22 5 h -4","M 4 17 v 2","M 5 18 H 3")) }
    /**
     * The dot is a 0.01-unit segment from (12,16). With a 2-unit round-capped stroke it renders as
     * a disc about 2 units across.
     */
    val error: ImageVector by lazy { icon("error", arrayOf("M 2 12 A 10 10 0 1 0 22 12 A 10 10 0 1 0 2 12 Z","M 12 8 L 12 12","M 12 16 L 12.01 16")) }
    /**
     * Each corner bracket bends inward through a radius-2 arc. For example, (8,3) runs down to y
     * 6, arcs to (6,8) and ends at (3,8).
     */
    val exitFullscreen: ImageVector by lazy { icon("exit-fullscreen", arrayOf("M 8 3 v 3 a 2 2 0 0 1 -2 2 H 3","M 21 8 h -3 a 2 2 0 0 1 -2 -2 V 3","M 3 16 h 3 a 2 2 0 0 1 2 2 v 3","M 16 21 v -3 a 2 2 0 0 1 2 -2 h 3")) }
    /**
     * The mouth uses smooth cubics (s) from (8,14) to (16,14), and the eyes are 0.01-unit dots at
     * (9,9) and (15,9).
     */
    val face: ImageVector by lazy { icon("face", arrayOf("M 2 12 A 10 10 0 1 0 22 12 A 10 10 0 1 0 2 12 Z","M 8 14 s 1.5 2 4 2 s 4 -2 4 -2","M 9 9 L 9.01 9","M 15 9 L 15.01 9")) }
    /**
     * The same two strings as the first two paths of document: the page outline and the folded
     * corner.
     */
    val file: ImageVector by lazy { icon("file", arrayOf("M 15 2 H 6 a 2 2 0 0 0 -2 2 v 16 a 2 2 0 0 0 2 2 h 12 a 2 2 0 0 0 2 -2 V 7 Z","M 14 2 v 4 a 2 2 0 0 0 2 2 h 4")) }
    val filter: ImageVector by lazy { icon("filter", arrayOf("M 10 20 a 1 1 0 0 0 0.553 0.895 l 2 1 A 1 1 0 0 0 14 21 v -7 a 2 2 0 0 1 0.517 -1.341 L 21.74 4.67 A 1 1 0 0 0 21 3 H 3 a 1 1 0 0 0 -0.742 1.67 l 7.225 7.989 A 2 2 0 0 1 10 14 z")) }
    /**
     * Two open halves of a frame leave gaps at the top and bottom for the arrowheads (18,22) to
     * (15,19) to (18,16) and (6,2) to (9,5) to (6,8). A radius-3 lens sits at the centre.
     */
    val flipCamera: ImageVector by lazy { icon("flip-camera", arrayOf("M 11 19 H 4 a 2 2 0 0 1 -2 -2 V 7 a 2 2 0 0 1 2 -2 h 5","M 13 5 h 7 a 2 2 0 0 1 2 2 v 10 a 2 2 0 0 1 -2 2 h -5","M 9 12 A 3 3 0 1 0 15 12 A 3 3 0 1 0 9 12 Z","M 18 22 l -3 -3 l 3 -3","M 6 2 l 3 3 l -3 3")) }
    /**
     * The shared cloud arc plus two lines: 9 units at y 17 (x 7 to 16) and 8 units at y 21 (x 9 to
     * 17).
     */
    val fog: ImageVector by lazy { icon("fog", arrayOf("M 4 14.899 A 7 7 0 1 1 15.71 8 h 1.79 a 4.5 4.5 0 0 1 2.5 8.242","M 16 17 H 7","M 17 21 H 9")) }
    /**
     * One closed path. The final Z draws the bottom edge from (4,20) back to the start at (20,20).
     */
    val folder: ImageVector by lazy { icon("folder", arrayOf("M 20 20 a 2 2 0 0 0 2 -2 V 8 a 2 2 0 0 0 -2 -2 h -7.9 a 2 2 0 0 1 -1.69 -0.9 L 9.6 3.9 A 2 2 0 0 0 7.93 3 H 4 a 2 2 0 0 0 -2 2 v 13 a 2 2 0 0 0 2 2 Z")) }
    val folderOpen: ImageVector by lazy { icon("folder-open", arrayOf("M 6 14 l 1.5 -2.9 A 2 2 0 0 1 9.24 10 H 20 a 2 2 0 0 1 1.94 2.5 l -1.54 6 a 2 2 0 0 1 -1.95 1.5 H 4 a 2 2 0 0 1 -2 -2 V 5 a 2 2 0 0 1 2 -2 h 3.9 a 2 2 0 0 1 1.69 0.9 l 0.81 1.2 a 2 2 0 0 0 1.67 0.9 H 18 a 2 2 0 0 1 2 2 v 2")) }
    /**
     * The crossbar at y 13 runs from x 4 to 10. On the legs (3,15) to (7,7) to (11,15), y 13 lies
     * at x 4 and x 10. The radius-3 circle about (18,12) touches the stem at x 21.
     */
    val formatting: ImageVector by lazy { icon("formatting", arrayOf("M 3 15 l 4 -8 l 4 8","M 4 13 h 6","M 15 12 A 3 3 0 1 0 21 12 A 3 3 0 1 0 15 12 Z","M 21 9 v 6")) }
    /**
     * Mirror of back: the shaft runs from x 5 to 19, and the head's tip is at (19,12).
     */
    val forward: ImageVector by lazy { icon("forward", arrayOf("M 5 12 h 14","M 12 5 l 7 7 l -7 7")) }
    /**
     * The same corner positions as exitFullscreen, but each bracket's radius-2 arc bends outward
     * toward the viewport corner.
     */
    val fullscreen: ImageVector by lazy { icon("fullscreen", arrayOf("M 8 3 H 5 a 2 2 0 0 0 -2 2 v 3","M 21 8 V 5 a 2 2 0 0 0 -2 -2 h -3","M 3 16 v 3 a 2 2 0 0 0 2 2 h 3","M 16 21 h 3 a 2 2 0 0 0 2 -2 v -3")) }
    /**
     * The frame's right side stops at y 11.5, leaving room for the closed triangle with rounded
     * tips between y 13 and 22.
     */
    val gif: ImageVector by lazy { icon("gif", arrayOf("M 11 16 l -5 5","M 11 21 H 5 a 2 2 0 0 1 -2 -2 V 5 a 2 2 0 0 1 2 -2 h 14 a 2 2 0 0 1 2 2 v 6.5","M 15.765 22 a 0.5 0.5 0 0 1 -0.765 -0.424 V 13.38 a 0.5 0.5 0 0 1 0.765 -0.424 l 5.878 3.674 a 1 1 0 0 1 0 1.696 z","M 7 9 A 2 2 0 1 0 11 9 A 2 2 0 1 0 7 9 Z")) }
    /**
     * The meridian is two arcs of radius 14.5 between (12,2) and (12,22), one out and one back,
     * forming a lens shape. The equator runs from x 2 to 22.
     */
    val globe: ImageVector by lazy { icon("globe", arrayOf("M 2 12 A 10 10 0 1 0 22 12 A 10 10 0 1 0 2 12 Z","M 12 2 a 14.5 14.5 0 0 0 0 20 a 14.5 14.5 0 0 0 0 -20","M 2 12 h 20")) }
    /**
     * Three 6-unit squares with radius 1. The connector rises from both lower squares at x 5 and
     * 19 to y 12, and a stem runs up to the top square at y 8.
     */
    val graph: ImageVector by lazy { icon("graph", arrayOf("M 17 16 H 21 A 1 1 0 0 1 22 17 V 21 A 1 1 0 0 1 21 22 H 17 A 1 1 0 0 1 16 21 V 17 A 1 1 0 0 1 17 16 Z","M 3 16 H 7 A 1 1 0 0 1 8 17 V 21 A 1 1 0 0 1 7 22 H 3 A 1 1 0 0 1 2 21 V 17 A 1 1 0 0 1 3 16 Z","M 10 2 H 14 A 1 1 0 0 1 15 3 V 7 A 1 1 0 0 1 14 8 H 10 A 1 1 0 0 1 9 7 V 3 A 1 1 0 0 1 10 2 Z","M 5 16 v -3 a 1 1 0 0 1 1 -1 h 12 a 1 1 0 0 1 1 1 v 3","M 12 12 V 8")) }
    /**
     * Six radius-1 circles in columns at x 9 and 15 and rows at y 5, 12 and 19. Under the 2-unit
     * stroke each renders as a solid dot of radius 2.
     */
    val grip: ImageVector by lazy { icon("grip", arrayOf("M 8 12 A 1 1 0 1 0 10 12 A 1 1 0 1 0 8 12 Z","M 8 5 A 1 1 0 1 0 10 5 A 1 1 0 1 0 8 5 Z","M 8 19 A 1 1 0 1 0 10 19 A 1 1 0 1 0 8 19 Z","M 14 12 A 1 1 0 1 0 16 12 A 1 1 0 1 0 14 12 Z","M 14 5 A 1 1 0 1 0 16 5 A 1 1 0 1 0 14 5 Z","M 14 19 A 1 1 0 1 0 16 19 A 1 1 0 1 0 14 19 Z")) }
    /**
     * Four corner brackets with cubic corners, and two 7-by-5 rectangles that overlap at (10..14,
     * 12).
     */
    val groupBy: ImageVector by lazy { icon("group-by", arrayOf("M 3 7 V 5 c 0 -1.1 0.9 -2 2 -2 h 2","M 17 3 h 2 c 1.1 0 2 0.9 2 2 v 2","M 21 17 v 2 c 0 1.1 -0.9 2 -2 2 h -2","M 7 21 H 5 c -1.1 0 -2 -0.9 -2 -2 v -2","M 8 7 H 13 A 1 1 0 0 1 14 8 V 11 A 1 1 0 0 1 13 12 H 8 A 1 1 0 0 1 7 11 V 8 A 1 1 0 0 1 8 7 Z","M 11 12 H 16 A 1 1 0 0 1 17 13 V 16 A 1 1 0 0 1 16 17 H 11 A 1 1 0 0 1 10 16 V 13 A 1 1 0 0 1 11 12 Z")) }
    /**
     * Two 16-unit uprights at x 6 and 18, joined by a crossbar at y 12.
     */
    val heading: ImageVector by lazy { icon("heading", arrayOf("M 6 12 h 12","M 6 20 V 4","M 18 20 V 4")) }
    /**
     * The question hook starts at (9.09,9). The dot is an h 0.01 segment at (12,17) that renders
     * as a round dot.
     */
    val help: ImageVector by lazy { icon("help", arrayOf("M 2 12 A 10 10 0 1 0 22 12 A 10 10 0 1 0 2 12 Z","M 9.09 9 a 3 3 0 0 1 5.83 1 c 0 2 -3 3 -3 3","M 12 17 h 0.01")) }
    /**
     * The eye outline is split into three separate arcs, with gaps where the diagonal from (2,2)
     * to (22,22) crosses it.
     */
    val hide: ImageVector by lazy { icon("hide", arrayOf("M 10.733 5.076 a 10.744 10.744 0 0 1 11.205 6.575 a 1 1 0 0 1 0 0.696 a 10.747 10.747 0 0 1 -1.444 2.49","M 14.084 14.158 a 3 3 0 0 1 -4.242 -4.242","M 17.479 17.499 a 10.75 10.75 0 0 1 -15.417 -5.151 a 1 1 0 0 1 0 -0.696 a 10.75 10.75 0 0 1 4.446 -5.143","M 2 2 l 20 20")) }
    val highlight: ImageVector by lazy { icon("highlight", arrayOf("M 9 11 l -6 6 v 3 h 9 l 3 -3","M 22 12 l -4.6 4.6 a 2 2 0 0 1 -2.8 0 l -5.2 -5.2 a 2 2 0 0 1 0 -2.8 L 14 4")) }
    /**
     * The arc of radius 9 ends with L 3 8 at the arrow corner M 3 3 v 5 h 5. The hands run (12,7)
     * to (12,12) to (16,14).
     */
    val history: ImageVector by lazy { icon("history", arrayOf("M 3 12 a 9 9 0 1 0 9 -9 a 9.75 9.75 0 0 0 -6.74 2.74 L 3 8","M 3 3 v 5 h 5","M 12 7 v 5 l 4 2")) }
    val home: ImageVector by lazy { icon("home", arrayOf("M 15 21 v -8 a 1 1 0 0 0 -1 -1 h -4 a 1 1 0 0 0 -1 1 v 8","M 3 10 a 2 2 0 0 1 0.709 -1.528 l 7 -5.999 a 2 2 0 0 1 2.582 0 l 7 5.999 A 2 2 0 0 1 21 10 v 9 a 2 2 0 0 1 -2 2 H 5 a 2 2 0 0 1 -2 -2 z")) }
    val idCard: ImageVector by lazy { icon("id-card", arrayOf("M 16 10 h 2","M 16 14 h 2","M 6.17 15 a 3 3 0 0 1 5.66 0","M 7 11 A 2 2 0 1 0 11 11 A 2 2 0 1 0 7 11 Z","M 4 5 H 20 A 2 2 0 0 1 22 7 V 17 A 2 2 0 0 1 20 19 H 4 A 2 2 0 0 1 2 17 V 7 A 2 2 0 0 1 4 5 Z")) }
    /**
     * The tray edge is an absolute polyline from (22,12) down to the notch at y 15 and back to
     * (2,12). It is drawn before the outer box.
     */
    val inbox: ImageVector by lazy { icon("inbox", arrayOf("M 22 12 L 16 12 L 14 15 L 10 15 L 8 12 L 2 12","M 5.45 5.11 L 2 12 v 6 a 2 2 0 0 0 2 2 h 16 a 2 2 0 0 0 2 -2 v -6 l -3.45 -6.89 A 2 2 0 0 0 16.76 4 H 7.24 a 2 2 0 0 0 -1.79 1.11 z")) }
    /**
     * The bar runs from y 16 up to 12, and the dot is an h 0.01 at (12,8), which is the error
     * layout flipped vertically.
     */
    val info: ImageVector by lazy { icon("info", arrayOf("M 2 12 A 10 10 0 1 0 22 12 A 10 10 0 1 0 2 12 Z","M 12 16 v -4","M 12 8 h 0.01")) }
    /**
     * Two 5-by-13 columns with radius 1 at x 3..10 and 14..21, and a chevron from (15,2) to (12,5)
     * to (9,2) above the gap between them.
     */
    val insertColumnLeft: ImageVector by lazy { icon("insert-column-left", arrayOf("M 4 8 H 9 A 1 1 0 0 1 10 9 V 20 A 1 1 0 0 1 9 21 H 4 A 1 1 0 0 1 3 20 V 9 A 1 1 0 0 1 4 8 Z","M 15 2 l -3 3 l -3 -3","M 15 8 H 20 A 1 1 0 0 1 21 9 V 20 A 1 1 0 0 1 20 21 H 15 A 1 1 0 0 1 14 20 V 9 A 1 1 0 0 1 15 8 Z")) }
    /**
     * The columns run from y 3 to 16, with the chevron (9,22) to (12,19) to (15,22) below them.
     */
    val insertColumnRight: ImageVector by lazy { icon("insert-column-right", arrayOf("M 4 3 H 9 A 1 1 0 0 1 10 4 V 15 A 1 1 0 0 1 9 16 H 4 A 1 1 0 0 1 3 15 V 4 A 1 1 0 0 1 4 3 Z","M 9 22 l 3 -3 l 3 3","M 15 3 H 20 A 1 1 0 0 1 21 4 V 15 A 1 1 0 0 1 20 16 H 15 A 1 1 0 0 1 14 15 V 4 A 1 1 0 0 1 15 3 Z")) }
    /**
     * Two 13-by-7 rows at y 3..10 and 14..21, and a chevron (2,9) to (5,12) to (2,15) at the left,
     * pointing into the gap.
     */
    val insertRowAbove: ImageVector by lazy { icon("insert-row-above", arrayOf("M 9 3 H 20 A 1 1 0 0 1 21 4 V 9 A 1 1 0 0 1 20 10 H 9 A 1 1 0 0 1 8 9 V 4 A 1 1 0 0 1 9 3 Z","M 2 9 l 3 3 l -3 3","M 9 14 H 20 A 1 1 0 0 1 21 15 V 20 A 1 1 0 0 1 20 21 H 9 A 1 1 0 0 1 8 20 V 15 A 1 1 0 0 1 9 14 Z")) }
    /**
     * The rows span x 3..16, with the chevron (22,15) to (19,12) to (22,9) at the right.
     */
    val insertRowBelow: ImageVector by lazy { icon("insert-row-below", arrayOf("M 4 3 H 15 A 1 1 0 0 1 16 4 V 9 A 1 1 0 0 1 15 10 H 4 A 1 1 0 0 1 3 9 V 4 A 1 1 0 0 1 4 3 Z","M 22 15 l -3 -3 l 3 -3","M 4 14 H 15 A 1 1 0 0 1 16 15 V 20 A 1 1 0 0 1 15 21 H 4 A 1 1 0 0 1 3 20 V 15 A 1 1 0 0 1 4 14 Z")) }
    val inventory: ImageVector by lazy { icon("inventory", arrayOf("M 12 22 v -9","M 15.17 2.21 a 1.67 1.67 0 0 1 1.63 0 L 21 4.57 a 1.93 1.93 0 0 1 0 3.36 L 8.82 14.79 a 1.655 1.655 0 0 1 -1.64 0 L 3 12.43 a 1.93 1.93 0 0 1 0 -3.36 z","M 20 13 v 3.87 a 2.06 2.06 0 0 1 -1.11 1.83 l -6 3.08 a 1.93 1.93 0 0 1 -1.78 0 l -6 -3.08 A 2.06 2.06 0 0 1 4 16.87 V 13","M 21 12.43 a 1.93 1.93 0 0 0 0 -3.36 L 8.83 2.2 a 1.64 1.64 0 0 0 -1.63 0 L 3 4.57 a 1.93 1.93 0 0 0 0 3.36 l 12.18 6.86 a 1.636 1.636 0 0 0 1.63 0 z")) }
    /**
     * The top serif runs from x 19 to 10 at y 4 and the bottom from x 14 to 5 at y 20. The slant
     * (15,4) to (9,20) meets each serif inside its span.
     */
    val italic: ImageVector by lazy { icon("italic", arrayOf("M 19 4 L 10 4","M 14 20 L 5 20","M 15 4 L 9 20")) }
    /**
     * The hole is a circle of radius 0.5 about (16.5,7.5). The 2-unit stroke covers radii −0.5 to
     * 1.5, so it renders as a solid dot about 3 units across.
     */
    val key: ImageVector by lazy { icon("key", arrayOf("M 2.586 17.414 A 2 2 0 0 0 2 18.828 V 21 a 1 1 0 0 0 1 1 h 3 a 1 1 0 0 0 1 -1 v -1 a 1 1 0 0 1 1 -1 h 1 a 1 1 0 0 0 1 -1 v -1 a 1 1 0 0 1 1 -1 h 0.172 a 2 2 0 0 0 1.414 -0.586 l 0.814 -0.814 a 6.5 6.5 0 1 0 -4 -4 z","M 16 7.5 A 0.5 0.5 0 1 0 17 7.5 A 0.5 0.5 0 1 0 16 7.5 Z")) }
    /**
     * Seven 0.01-unit dots in two rows at y 8 and 12, a 10-unit bar from x 7 to 17 at y 16, and
     * the frame drawn last.
     */
    val keyboard: ImageVector by lazy { icon("keyboard", arrayOf("M 10 8 h 0.01","M 12 12 h 0.01","M 14 8 h 0.01","M 16 12 h 0.01","M 18 8 h 0.01","M 6 8 h 0.01","M 7 16 h 10","M 8 12 h 0.01","M 4 4 H 20 A 2 2 0 0 1 22 6 V 18 A 2 2 0 0 1 20 20 H 4 A 2 2 0 0 1 2 18 V 6 A 2 2 0 0 1 4 4 Z")) }
    val lab: ImageVector by lazy { icon("lab", arrayOf("M 14 2 v 6 a 2 2 0 0 0 0.245 0.96 l 5.51 10.08 A 2 2 0 0 1 18 22 H 6 a 2 2 0 0 1 -1.755 -2.96 l 5.51 -10.08 A 2 2 0 0 0 10 8 V 2","M 6.453 15 h 11.094","M 8.5 2 h 7")) }
    val link: ImageVector by lazy { icon("link", arrayOf("M 10 13 a 5 5 0 0 0 7.54 0.54 l 3 -3 a 5 5 0 0 0 -7.07 -7.07 l -1.72 1.71","M 14 11 a 5 5 0 0 0 -7.54 -0.54 l -3 3 a 5 5 0 0 0 7.07 7.07 l 1.71 -1.71")) }
    /**
     * Three round-capped dots at x 3 and three 13-unit lines from x 8 to 21, at y 6, 12 and 18.
     */
    val list: ImageVector by lazy { icon("list", arrayOf("M 3 12 h 0.01","M 3 18 h 0.01","M 3 6 h 0.01","M 8 12 h 13","M 8 18 h 13","M 8 6 h 13")) }
    val livePreview: ImageVector by lazy { icon("live-preview", arrayOf("M 12 7 v 14","M 16 12 h 2","M 16 8 h 2","M 3 18 a 1 1 0 0 1 -1 -1 V 4 a 1 1 0 0 1 1 -1 h 5 a 4 4 0 0 1 4 4 a 4 4 0 0 1 4 -4 h 5 a 1 1 0 0 1 1 1 v 13 a 1 1 0 0 1 -1 1 h -6 a 3 3 0 0 0 -3 3 a 3 3 0 0 0 -3 -3 z","M 6 12 h 2","M 6 8 h 2")) }
    /**
     * The pin top is a relative arc of radius 8 from (4,10) to (20,10). The 16-unit chord equals
     * the diameter, so it is a half circle. A radius-3 ring about (12,10) sits inside.
     */
    val locationAddress: ImageVector by lazy { icon("location-address", arrayOf("M 20 10 c 0 4.993 -5.539 10.193 -7.399 11.799 a 1 1 0 0 1 -1.202 0 C 9.539 20.193 4 14.993 4 10 a 8 8 0 0 1 16 0","M 9 10 A 3 3 0 1 0 15 10 A 3 3 0 1 0 9 10 Z")) }
    val locationArea: ImageVector by lazy { icon("location-area", arrayOf("M 14.106 5.553 a 2 2 0 0 0 1.788 0 l 3.659 -1.83 A 1 1 0 0 1 21 4.619 v 12.764 a 1 1 0 0 1 -0.553 0.894 l -4.553 2.277 a 2 2 0 0 1 -1.788 0 l -4.212 -2.106 a 2 2 0 0 0 -1.788 0 l -3.659 1.83 A 1 1 0 0 1 3 19.381 V 6.618 a 1 1 0 0 1 0.553 -0.894 l 4.553 -2.277 a 2 2 0 0 1 1.788 0 z","M 15 5.764 v 15","M 9 3.236 v 15")) }
    /**
     * The frame spans (4,2) to (20,22), with a door at x 9..15 and nine 0.01-unit window dots in a
     * 3-by-3 grid at x 8, 12, 16 and y 6, 10, 14.
     */
    val locationBuilding: ImageVector by lazy { icon("location-building", arrayOf("M 6 2 H 18 A 2 2 0 0 1 20 4 V 20 A 2 2 0 0 1 18 22 H 6 A 2 2 0 0 1 4 20 V 4 A 2 2 0 0 1 6 2 Z","M 9 22 v -4 h 6 v 4","M 8 6 h 0.01","M 16 6 h 0.01","M 12 6 h 0.01","M 12 10 h 0.01","M 12 14 h 0.01","M 16 10 h 0.01","M 16 14 h 0.01","M 8 10 h 0.01","M 8 14 h 0.01")) }
    val locationContainer: ImageVector by lazy { icon("location-container", arrayOf("M 11 21.73 a 2 2 0 0 0 2 0 l 7 -4 A 2 2 0 0 0 21 16 V 8 a 2 2 0 0 0 -1 -1.73 l -7 -4 a 2 2 0 0 0 -2 0 l -7 4 A 2 2 0 0 0 3 8 v 8 a 2 2 0 0 0 1 1.73 z","M 12 22 V 12","M 3.29 7 L 12 12 L 20.71 7","M 7.5 4.27 l 9 5.15")) }
    val locationEnvelope: ImageVector by lazy { icon("location-envelope", arrayOf("M 21.2 8.4 c 0.5 0.38 0.8 0.97 0.8 1.6 v 10 a 2 2 0 0 1 -2 2 H 4 a 2 2 0 0 1 -2 -2 V 10 a 2 2 0 0 1 0.8 -1.6 l 8 -6 a 2 2 0 0 1 2.4 0 l 8 6 Z","M 22 10 l -8.97 5.7 a 1.94 1.94 0 0 1 -2.06 0 L 2 10")) }
    /**
     * A single radius-1 circle about (12.1,12.1), 0.1 units off the viewport centre. Under the
     * 2-unit stroke it renders as a solid dot of radius 2.
     */
    val locationOther: ImageVector by lazy { icon("location-other", arrayOf("M 11.1 12.1 A 1 1 0 1 0 13.1 12.1 A 1 1 0 1 0 11.1 12.1 Z")) }
    val locationRoom: ImageVector by lazy { icon("location-room", arrayOf("M 11 20 H 2","M 11 4.562 v 16.157 a 1 1 0 0 0 1.242 0.97 L 19 20 V 5.562 a 2 2 0 0 0 -1.515 -1.94 l -4 -1 A 2 2 0 0 0 11 4.561 z","M 11 4 H 8 a 2 2 0 0 0 -2 2 v 14","M 14 12 h 0.01","M 22 20 h -3")) }
    val locationShelf: ImageVector by lazy { icon("location-shelf", arrayOf("M 4 3 H 10 A 1 1 0 0 1 11 4 V 20 A 1 1 0 0 1 10 21 H 4 A 1 1 0 0 1 3 20 V 4 A 1 1 0 0 1 4 3 Z","M 7 3 v 18","M 20.4 18.9 c 0.2 0.5 -0.1 1.1 -0.6 1.3 l -1.9 0.7 c -0.5 0.2 -1.1 -0.1 -1.3 -0.6 L 11.1 5.1 c -0.2 -0.5 0.1 -1.1 0.6 -1.3 l 1.9 -0.7 c 0.5 -0.2 1.1 0.1 1.3 0.6 Z")) }
    /**
     * The shackle is a relative arc of radius 5 from (7,7) to (17,7), which is a half circle,
     * followed by v 4 down to the body top at y 11.
     */
    val lock: ImageVector by lazy { icon("lock", arrayOf("M 5 11 H 19 A 2 2 0 0 1 21 13 V 20 A 2 2 0 0 1 19 22 H 5 A 2 2 0 0 1 3 20 V 13 A 2 2 0 0 1 5 11 Z","M 7 11 V 7 a 5 5 0 0 1 10 0 v 4")) }
    val logOut: ImageVector by lazy { icon("log-out", arrayOf("M 16 17 l 5 -5 l -5 -5","M 21 12 H 9","M 9 21 H 5 a 2 2 0 0 1 -2 -2 V 5 a 2 2 0 0 1 2 -2 h 4")) }
    /**
     * Two ticks. The second, (22,10) to (14.5,17.5) to (13,16), is offset 4 units right of the
     * first's long stroke.
     */
    val markRead: ImageVector by lazy { icon("mark-read", arrayOf("M 18 6 L 7 17 l -5 -5","M 22 10 l -7.5 7.5 L 13 16")) }
    val memory: ImageVector by lazy { icon("memory", arrayOf("M 6 19 v -3","M 10 19 v -3","M 14 19 v -3","M 18 19 v -3","M 8 11 V 9","M 16 11 V 9","M 12 11 V 9","M 2 15 h 20","M 2 7 a 2 2 0 0 1 2 -2 h 16 a 2 2 0 0 1 2 2 v 1.1 a 2 2 0 0 0 0 3.837 V 17 a 2 2 0 0 1 -2 2 H 4 a 2 2 0 0 1 -2 -2 v -5.1 a 2 2 0 0 0 0 -3.837 Z")) }
    /**
     * Three 16-unit lines at y 12, 18 and 6, listed in that order; the order has no visible effect
     * for stroke-only paths.
     */
    val menu: ImageVector by lazy { icon("menu", arrayOf("M 4 12 h 16","M 4 18 h 16","M 4 6 h 16")) }
    /**
     * The same closed bubble string as the first path of callout, without the text lines.
     */
    val message: ImageVector by lazy { icon("message", arrayOf("M 21 15 a 2 2 0 0 1 -2 2 H 7 l -4 4 V 5 a 2 2 0 0 1 2 -2 h 14 a 2 2 0 0 1 2 2 z")) }
    val mic: ImageVector by lazy { icon("mic", arrayOf("M 12 2 a 3 3 0 0 0 -3 3 v 7 a 3 3 0 0 0 6 0 V 5 a 3 3 0 0 0 -3 -3 Z","M 19 10 v 2 a 7 7 0 0 1 -14 0 v -2","M 12 19 L 12 22")) }
    /**
     * The mic and stand outline is split into open pieces around the diagonal from (2,2) to
     * (22,22).
     */
    val micOff: ImageVector by lazy { icon("mic-off", arrayOf("M 2 2 L 22 22","M 18.89 13.23 A 7.12 7.12 0 0 0 19 12 v -2","M 5 10 v 2 a 7 7 0 0 0 12 5","M 15 9.34 V 5 a 3 3 0 0 0 -5.68 -1.33","M 9 9 v 3 a 3 3 0 0 0 5.12 2.12","M 12 19 L 12 22")) }
    /**
     * The screen spans (2,3) to (22,17). A neck runs from y 17 to 21 at x 12 and meets the 8-unit
     * stand at y 21.
     */
    val monitor: ImageVector by lazy { icon("monitor", arrayOf("M 4 3 H 20 A 2 2 0 0 1 22 5 V 15 A 2 2 0 0 1 20 17 H 4 A 2 2 0 0 1 2 15 V 5 A 2 2 0 0 1 4 3 Z","M 8 21 L 16 21","M 12 17 L 12 21")) }
    /**
     * The arc of radius 6 goes from (12,3) to (21,12). A large arc of radius 9 returns to (12,3),
     * and the inner cut of the crescent is the smaller arc.
     */
    val moon: ImageVector by lazy { icon("moon", arrayOf("M 12 3 a 6 6 0 0 0 9 9 a 9 9 0 1 1 -9 -9 Z")) }
    /**
     * Three radius-1 circles at x 5, 12 and 19 on y 12. Each renders as a solid dot under the
     * 2-unit stroke.
     */
    val more: ImageVector by lazy { icon("more", arrayOf("M 11 12 A 1 1 0 1 0 13 12 A 1 1 0 1 0 11 12 Z","M 18 12 A 1 1 0 1 0 20 12 A 1 1 0 1 0 18 12 Z","M 4 12 A 1 1 0 1 0 6 12 A 1 1 0 1 0 4 12 Z")) }
    val move: ImageVector by lazy { icon("move", arrayOf("M 7 7 h 10 v 10","M 7 17 L 17 7")) }
    val mute: ImageVector by lazy { icon("mute", arrayOf("M 10.268 21 a 2 2 0 0 0 3.464 0","M 17 17 H 4 a 1 1 0 0 1 -0.74 -1.673 C 4.59 13.956 6 12.499 6 8 a 6 6 0 0 1 0.258 -1.742","M 2 2 l 20 20","M 8.668 3.01 A 6 6 0 0 1 18 8 c 0 2.687 0.77 4.653 1.707 6.05")) }
    val nest: ImageVector by lazy { icon("nest", arrayOf("M 15 10 l 5 5 l -5 5","M 4 4 v 7 a 4 4 0 0 0 4 4 h 12")) }
    val noteLink: ImageVector by lazy { icon("note-link", arrayOf("M 16 3 h 3 a 1 1 0 0 1 1 1 v 16 a 1 1 0 0 1 -1 1 h -3","M 8 21 H 5 a 1 1 0 0 1 -1 -1 V 4 a 1 1 0 0 1 1 -1 h 3")) }
    /**
     * The same frame as sidebar, (3,3) to (21,21), but with the divider at x 15 instead of x 9.
     */
    val notePane: ImageVector by lazy { icon("note-pane", arrayOf("M 5 3 H 19 A 2 2 0 0 1 21 5 V 19 A 2 2 0 0 1 19 21 H 5 A 2 2 0 0 1 3 19 V 5 A 2 2 0 0 1 5 3 Z","M 15 3 v 18")) }
    val numberedList: ImageVector by lazy { icon("numbered-list", arrayOf("M 10 12 h 11","M 10 18 h 11","M 10 6 h 11","M 4 10 h 2","M 4 6 h 1 v 4","M 6 18 H 4 c 0 -1 2 -2 2 -3 s -1 -1.5 -2 -1")) }
    val offline: ImageVector by lazy { icon("offline", arrayOf("M 2 2 l 20 20","M 5.782 5.782 A 7 7 0 0 0 9 19 h 8.5 a 4.5 4.5 0 0 0 1.307 -0.193","M 21.532 16.5 A 4.5 4.5 0 0 0 17.5 10 h -1.79 A 7.008 7.008 0 0 0 10 5.07")) }
    val oneTimeCode: ImageVector by lazy { icon("one-time-code", arrayOf("M 10 2 h 4","M 12 14 v -4","M 4 13 a 8 8 0 0 1 8 -7 a 8 8 0 1 1 -5.3 14 L 4 17.6","M 9 17 H 4 v 5")) }
    val openExternal: ImageVector by lazy { icon("open-external", arrayOf("M 15 3 h 6 v 6","M 10 14 L 21 3","M 18 13 v 6 a 2 2 0 0 1 -2 2 H 5 a 2 2 0 0 1 -2 -2 V 8 a 2 2 0 0 1 2 -2 h 6")) }
    val packs: ImageVector by lazy { icon("packs", arrayOf("M 15.39 4.39 a 1 1 0 0 0 1.68 -0.474 a 2.5 2.5 0 1 1 3.014 3.015 a 1 1 0 0 0 -0.474 1.68 l 1.683 1.682 a 2.414 2.414 0 0 1 0 3.414 L 19.61 15.39 a 1 1 0 0 1 -1.68 -0.474 a 2.5 2.5 0 1 0 -3.014 3.015 a 1 1 0 0 1 0.474 1.68 l -1.683 1.682 a 2.414 2.414 0 0 1 -3.414 0 L 8.61 19.61 a 1 1 0 0 0 -1.68 0.474 a 2.5 2.5 0 1 1 -3.014 -3.015 a 1 1 0 0 0 0.474 -1.68 l -1.683 -1.682 a 2.414 2.414 0 0 1 0 -3.414 L 4.39 8.61 a 1 1 0 0 1 1.68 0.474 a 2.5 2.5 0 1 0 3.014 -3.015 a 1 1 0 0 1 -0.474 -1.68 l 1.683 -1.682 a 2.414 2.414 0 0 1 3.414 0 z")) }
    val palette: ImageVector by lazy { icon("palette", arrayOf("M 12 22 a 1 1 0 0 1 0 -20 a 10 9 0 0 1 10 9 a 5 5 0 0 1 -5 5 h -2.25 a 1.75 1.75 0 0 0 -1.4 2.8 l 0.3 0.4 a 1.75 1.75 0 0 1 -1.4 2.8 z","M 13 6.5 A 0.5 0.5 0 1 0 14 6.5 A 0.5 0.5 0 1 0 13 6.5 Z","M 17 10.5 A 0.5 0.5 0 1 0 18 10.5 A 0.5 0.5 0 1 0 17 10.5 Z","M 6 12.5 A 0.5 0.5 0 1 0 7 12.5 A 0.5 0.5 0 1 0 6 12.5 Z","M 8 7.5 A 0.5 0.5 0 1 0 9 7.5 A 0.5 0.5 0 1 0 8 7.5 Z")) }
    val partlyCloudy: ImageVector by lazy { icon("partly-cloudy", arrayOf("M 12 2 v 2","M 4.93 4.93 l 1.41 1.41","M 20 12 h 2","M 19.07 4.93 l -1.41 1.41","M 15.947 12.65 a 4 4 0 0 0 -5.925 -4.128","M 13 22 H 7 a 5 5 0 1 1 4.9 -6 H 13 a 3 3 0 0 1 0 6 Z")) }
    val partlyCloudyNight: ImageVector by lazy { icon("partly-cloudy-night", arrayOf("M 10.188 8.5 A 6 6 0 0 1 16 4 a 1 1 0 0 0 6 6 a 6 6 0 0 1 -3 5.197","M 13 16 a 3 3 0 1 1 0 6 H 7 a 5 5 0 1 1 4.9 -6 Z")) }
    /**
     * The frame spans (2,6) to (22,18), with three 0.01-unit dots at x 7, 12 and 17 on y 12.
     */
    val password: ImageVector by lazy { icon("password", arrayOf("M 4 6 H 20 A 2 2 0 0 1 22 8 V 16 A 2 2 0 0 1 20 18 H 4 A 2 2 0 0 1 2 16 V 8 A 2 2 0 0 1 4 6 Z","M 12 12 h 0.01","M 17 12 h 0.01","M 7 12 h 0.01")) }
    /**
     * Two bars with radius 1, x 14..18 and 6..10, from y 4 to 20.
     */
    val pause: ImageVector by lazy { icon("pause", arrayOf("M 15 4 H 17 A 1 1 0 0 1 18 5 V 19 A 1 1 0 0 1 17 20 H 15 A 1 1 0 0 1 14 19 V 5 A 1 1 0 0 1 15 4 Z","M 7 4 H 9 A 1 1 0 0 1 10 5 V 19 A 1 1 0 0 1 9 20 H 7 A 1 1 0 0 1 6 19 V 5 A 1 1 0 0 1 7 4 Z")) }
    /**
     * The same two strings as pause, but filled. The fill covers each bar, and the 2-unit stroke
     * adds 1 unit on each side, so the bar at x 14..18 appears to span about x 13..19.
     */
    val pauseFilled: ImageVector by lazy { icon("pause-filled", arrayOf("M 15 4 H 17 A 1 1 0 0 1 18 5 V 19 A 1 1 0 0 1 17 20 H 15 A 1 1 0 0 1 14 19 V 5 A 1 1 0 0 1 15 4 Z","M 7 4 H 9 A 1 1 0 0 1 10 5 V 19 A 1 1 0 0 1 9 20 H 7 A 1 1 0 0 1 6 19 V 5 A 1 1 0 0 1 7 4 Z"), filled = true) }
    val people: ImageVector by lazy { icon("people", arrayOf("M 16 21 v -2 a 4 4 0 0 0 -4 -4 H 6 a 4 4 0 0 0 -4 4 v 2","M 16 3.128 a 4 4 0 0 1 0 7.744","M 22 21 v -2 a 4 4 0 0 0 -3 -3.87","M 5 7 A 4 4 0 1 0 13 7 A 4 4 0 1 0 5 7 Z")) }
    val person: ImageVector by lazy { icon("person", arrayOf("M 19 21 v -2 a 4 4 0 0 0 -4 -4 H 9 a 4 4 0 0 0 -4 4 v 2","M 8 7 A 4 4 0 1 0 16 7 A 4 4 0 1 0 8 7 Z")) }
    val pin: ImageVector by lazy { icon("pin", arrayOf("M 12 17 v 5","M 9 10.76 a 2 2 0 0 1 -1.11 1.79 l -1.78 0.9 A 2 2 0 0 0 5 15.24 V 16 a 1 1 0 0 0 1 1 h 12 a 1 1 0 0 0 1 -1 v -0.76 a 2 2 0 0 0 -1.11 -1.79 l -1.78 -0.9 A 2 2 0 0 1 15 10.76 V 7 a 1 1 0 0 1 1 -1 a 2 2 0 0 0 0 -4 H 8 a 2 2 0 0 0 0 4 a 1 1 0 0 1 1 1 z")) }
    val plane: ImageVector by lazy { icon("plane", arrayOf("M 17.8 19.2 L 16 11 l 3.5 -3.5 C 21 6 21.5 4 21 3 c -1 -0.5 -3 0 -4.5 1.5 L 13 8 L 4.8 6.2 c -0.5 -0.1 -0.9 0.1 -1.1 0.5 l -0.3 0.5 c -0.2 0.5 -0.1 1 0.3 1.3 L 9 12 l -2 3 H 4 l -1 1 l 3 2 l 2 3 l 1 -1 v -3 l 3 -2 l 3.5 5.3 c 0.3 0.4 0.8 0.5 1.3 0.3 l 0.5 -0.2 c 0.4 -0.3 0.6 -0.7 0.5 -1.2 z")) }
    /**
     * The triangle runs (6,3) to (20,12) to (6,21), then returns to (6,3) with L. That leaves Z a
     * zero-length closing edge, which joins the outline at its start.
     */
    val play: ImageVector by lazy { icon("play", arrayOf("M 6 3 L 20 12 L 6 21 L 6 3 Z")) }
    /**
     * The same string as play with filled set. The fill reaches the outline's centre line, and the
     * round-joined stroke extends 1 unit beyond it.
     */
    val playFilled: ImageVector by lazy { icon("play-filled", arrayOf("M 6 3 L 20 12 L 6 21 L 6 3 Z"), filled = true) }
    val pointer: ImageVector by lazy { icon("pointer", arrayOf("M 4.037 4.688 a 0.495 0.495 0 0 1 0.651 -0.651 l 16 6.5 a 0.5 0.5 0 0 1 -0.063 0.947 l -6.124 1.58 a 2 2 0 0 0 -1.438 1.435 l -1.579 6.126 a 0.5 0.5 0 0 1 -0.947 0.063 z")) }
    val popOut: ImageVector by lazy { icon("pop-out", arrayOf("M 21 9 V 6 a 2 2 0 0 0 -2 -2 H 4 a 2 2 0 0 0 -2 2 v 10 c 0 1.1 0.9 2 2 2 h 4","M 14 13 H 20 A 2 2 0 0 1 22 15 V 18 A 2 2 0 0 1 20 20 H 14 A 2 2 0 0 1 12 18 V 15 A 2 2 0 0 1 14 13 Z")) }
    /**
     * The arc of radius 9 is a large arc from (18.4,6.6) round to (5.63,6.64), leaving a gap at
     * the top where the 10-unit bar from y 2 to 12 sits.
     */
    val power: ImageVector by lazy { icon("power", arrayOf("M 12 2 v 10","M 18.4 6.6 a 9 9 0 1 1 -12.77 0.04")) }
    val print: ImageVector by lazy { icon("print", arrayOf("M 6 18 H 4 a 2 2 0 0 1 -2 -2 v -5 a 2 2 0 0 1 2 -2 h 16 a 2 2 0 0 1 2 2 v 5 a 2 2 0 0 1 -2 2 h -2","M 6 9 V 3 a 1 1 0 0 1 1 -1 h 10 a 1 1 0 0 1 1 1 v 6","M 7 14 H 17 A 1 1 0 0 1 18 15 V 21 A 1 1 0 0 1 17 22 H 7 A 1 1 0 0 1 6 21 V 15 A 1 1 0 0 1 7 14 Z")) }
    /**
     * A 10-unit bar from y 4 to 14 and a v 0.01 dot at y 19.5.
     */
    val priority: ImageVector by lazy { icon("priority", arrayOf("M 12 4 v 10","M 12 19.5 v 0.01")) }
    /**
     * Three slider rows at y 4, 12 and 20, each split by a 4-unit gap at its knob. The knobs are
     * vertical strokes at x 14, 8 and 16, each 4 units tall, for example x 14 from y 2 to 6 inside
     * the gap from 10 to 14.
     */
    val properties: ImageVector by lazy { icon("properties", arrayOf("M 21 4 L 14 4","M 10 4 L 3 4","M 21 12 L 12 12","M 8 12 L 3 12","M 21 20 L 16 20","M 12 20 L 3 20","M 14 2 L 14 6","M 8 10 L 8 14","M 16 18 L 16 22")) }
    /**
     * Pairs of arcs on both sides of a radius-2 ring about (12,12). The outer arcs reach about x 2
     * and x 22.
     */
    val publish: ImageVector by lazy { icon("publish", arrayOf("M 4.9 19.1 C 1 15.2 1 8.8 4.9 4.9","M 7.8 16.2 c -2.3 -2.3 -2.3 -6.1 0 -8.5","M 10 12 A 2 2 0 1 0 14 12 A 2 2 0 1 0 10 12 Z","M 16.2 7.8 c 2.3 2.3 2.3 6.1 0 8.5","M 19.1 4.9 C 23 8.8 23 15.1 19.1 19")) }
    val qrCode: ImageVector by lazy { icon("qr-code", arrayOf("M 17 12 v 4 a 1 1 0 0 1 -1 1 h -4","M 17 3 h 2 a 2 2 0 0 1 2 2 v 2","M 17 8 V 7","M 21 17 v 2 a 2 2 0 0 1 -2 2 h -2","M 3 7 V 5 a 2 2 0 0 1 2 -2 h 2","M 7 17 h 0.01","M 7 21 H 5 a 2 2 0 0 1 -2 -2 v -2","M 8 7 H 11 A 1 1 0 0 1 12 8 V 11 A 1 1 0 0 1 11 12 H 8 A 1 1 0 0 1 7 11 V 8 A 1 1 0 0 1 8 7 Z")) }
    /**
     * Two identical closed shapes starting at (16,3) and (5,3), offset 11 units along x.
     */
    val quote: ImageVector by lazy { icon("quote", arrayOf("M 16 3 a 2 2 0 0 0 -2 2 v 6 a 2 2 0 0 0 2 2 a 1 1 0 0 1 1 1 v 1 a 2 2 0 0 1 -2 2 a 1 1 0 0 0 -1 1 v 2 a 1 1 0 0 0 1 1 a 6 6 0 0 0 6 -6 V 5 a 2 2 0 0 0 -2 -2 z","M 5 3 a 2 2 0 0 0 -2 2 v 6 a 2 2 0 0 0 2 2 a 1 1 0 0 1 1 1 v 1 a 2 2 0 0 1 -2 2 a 1 1 0 0 0 -1 1 v 2 a 1 1 0 0 0 1 1 a 6 6 0 0 0 6 -6 V 5 a 2 2 0 0 0 -2 -2 z")) }
    /**
     * Three 6-unit drops: x 8 and 16 from y 14 to 20, and x 12 from y 16 to 22, whose round cap
     * reaches y 23.
     */
    val rain: ImageVector by lazy { icon("rain", arrayOf("M 4 14.899 A 7 7 0 1 1 15.71 8 h 1.79 a 4.5 4.5 0 0 1 2.5 8.242","M 16 14 v 6","M 8 14 v 6","M 12 16 v 6")) }
    /**
     * The bottom and top edges zigzag in 2-by-1 steps. The top uses seven relative l steps from x
     * 20 to (6,3), and Z draws the last step back to (4,2).
     */
    val receipt: ImageVector by lazy { icon("receipt", arrayOf("M 4 2 v 20 l 2 -1 l 2 1 l 2 -1 l 2 1 l 2 -1 l 2 1 l 2 -1 l 2 1 V 2 l -2 1 l -2 -1 l -2 1 l -2 -1 l -2 1 l -2 -1 l -2 1 Z","M 16 8 h -6 a 2 2 0 1 0 0 4 h 4 a 2 2 0 1 1 0 4 H 8","M 12 17.5 v -11")) }
    /**
     * Two arcs of radius 9, each ending in a line to an arrow corner: M 21 3 v 5 h -5 at the top
     * right and M 8 16 H 3 v 5 at the bottom left.
     */
    val refresh: ImageVector by lazy { icon("refresh", arrayOf("M 3 12 a 9 9 0 0 1 9 -9 a 9.75 9.75 0 0 1 6.74 2.74 L 21 8","M 21 3 v 5 h -5","M 21 12 a 9 9 0 0 1 -9 9 a 9.75 9.75 0 0 1 -6.74 -2.74 L 3 16","M 8 16 H 3 v 5")) }
    val rename: ImageVector by lazy { icon("rename", arrayOf("M 12 20 h 9","M 16.376 3.622 a 1 1 0 0 1 3.002 3.002 L 7.368 18.635 a 2 2 0 0 1 -0.855 0.506 l -2.872 0.838 a 0.5 0.5 0 0 1 -0.62 -0.62 l 0.838 -2.872 a 2 2 0 0 1 0.506 -0.854 z","M 15 5 l 3 3")) }
    val repeat: ImageVector by lazy { icon("repeat", arrayOf("M 17 2 l 4 4 l -4 4","M 3 11 v -1 a 4 4 0 0 1 4 -4 h 14","M 7 22 l -4 -4 l 4 -4","M 21 13 v 1 a 4 4 0 0 1 -4 4 H 3")) }
    /**
     * A clock circle of radius 6 about (16,16), with hands (17.5,17.5) to (16,16.3) to (16,14).
     * The calendar outline stops at (21,7.5) and (8.5,22) to leave room for it.
     */
    val reschedule: ImageVector by lazy { icon("reschedule", arrayOf("M 21 7.5 V 6 a 2 2 0 0 0 -2 -2 H 5 a 2 2 0 0 0 -2 2 v 14 a 2 2 0 0 0 2 2 h 3.5","M 16 2 v 4","M 8 2 v 4","M 3 10 h 5","M 17.5 17.5 L 16 16.3 V 14","M 10 16 A 6 6 0 1 0 22 16 A 6 6 0 1 0 10 16 Z")) }
    val reveal: ImageVector by lazy { icon("reveal", arrayOf("M 2.062 12.348 a 1 1 0 0 1 0 -0.696 a 10.75 10.75 0 0 1 19.876 0 a 1 1 0 0 1 0 0.696 a 10.75 10.75 0 0 1 -19.876 0","M 9 12 A 3 3 0 1 0 15 12 A 3 3 0 1 0 9 12 Z")) }
    val saveView: ImageVector by lazy { icon("save-view", arrayOf("M 19 21 l -7 -4 l -7 4 V 5 a 2 2 0 0 1 2 -2 h 10 a 2 2 0 0 1 2 2 v 16 z")) }
    /**
     * Eight rays at 45° steps. Each covers radius about 6 to 10 from the centre, for example
     * (12,2) to (12,6), and the diagonal (16.2,7.8) starts 4.2·sqrt(2) ≈ 5.94 out.
     */
    val saving: ImageVector by lazy { icon("saving", arrayOf("M 12 2 v 4","M 16.2 7.8 l 2.9 -2.9","M 18 12 h 4","M 16.2 16.2 l 2.9 2.9","M 12 18 v 4","M 4.9 19.1 l 2.9 -2.9","M 2 12 h 4","M 4.9 4.9 l 2.9 2.9")) }
    /**
     * The lens is a radius-8 circle about (11,11). The handle ends at (16.66,16.66), which is
     * 5.66·sqrt(2) ≈ 8.0 from the centre, so it starts on the ring.
     */
    val search: ImageVector by lazy { icon("search", arrayOf("M 21 21 l -4.34 -4.34","M 3 11 A 8 8 0 1 0 19 11 A 8 8 0 1 0 3 11 Z")) }
    val send: ImageVector by lazy { icon("send", arrayOf("M 14.536 21.686 a 0.5 0.5 0 0 0 0.937 -0.024 l 6.5 -19 a 0.496 0.496 0 0 0 -0.635 -0.635 l -19 6.5 a 0.5 0.5 0 0 0 -0.024 0.937 l 7.93 3.18 a 2 2 0 0 1 1.112 1.11 z","M 21.854 2.147 l -10.94 10.939")) }
    /**
     * The gear outline is a single closed path of radius-2 bends, followed by a radius-3 hub about
     * (12,12).
     */
    val settings: ImageVector by lazy { icon("settings", arrayOf("M 12.22 2 h -0.44 a 2 2 0 0 0 -2 2 v 0.18 a 2 2 0 0 1 -1 1.73 l -0.43 0.25 a 2 2 0 0 1 -2 0 l -0.15 -0.08 a 2 2 0 0 0 -2.73 0.73 l -0.22 0.38 a 2 2 0 0 0 0.73 2.73 l 0.15 0.1 a 2 2 0 0 1 1 1.72 v 0.51 a 2 2 0 0 1 -1 1.74 l -0.15 0.09 a 2 2 0 0 0 -0.73 2.73 l 0.22 0.38 a 2 2 0 0 0 2.73 0.73 l 0.15 -0.08 a 2 2 0 0 1 2 0 l 0.43 0.25 a 2 2 0 0 1 1 1.73 V 20 a 2 2 0 0 0 2 2 h 0.44 a 2 2 0 0 0 2 -2 v -0.18 a 2 2 0 0 1 1 -1.73 l 0.43 -0.25 a 2 2 0 0 1 2 0 l 0.15 0.08 a 2 2 0 0 0 2.73 -0.73 l 0.22 -0.39 a 2 2 0 0 0 -0.73 -2.73 l -0.15 -0.08 a 2 2 0 0 1 -1 -1.74 v -0.5 a 2 2 0 0 1 1 -1.74 l 0.15 -0.09 a 2 2 0 0 0 0.73 -2.73 l -0.22 -0.38 a 2 2 0 0 0 -2.73 -0.73 l -0.15 0.08 a 2 2 0 0 1 -2 0 l -0.43 -0.25 a 2 2 0 0 1 -1 -1.73 V 4 a 2 2 0 0 0 -2 -2 z","M 9 12 A 3 3 0 1 0 15 12 A 3 3 0 1 0 9 12 Z")) }
    /**
     * Three radius-3 circles about (18,5), (6,12) and (18,19), joined by two connectors that end
     * near the rims.
     */
    val share: ImageVector by lazy { icon("share", arrayOf("M 15 5 A 3 3 0 1 0 21 5 A 3 3 0 1 0 15 5 Z","M 3 12 A 3 3 0 1 0 9 12 A 3 3 0 1 0 3 12 Z","M 15 19 A 3 3 0 1 0 21 19 A 3 3 0 1 0 15 19 Z","M 8.59 13.51 L 15.42 17.49","M 15.41 6.51 L 8.59 10.49")) }
    val shield: ImageVector by lazy { icon("shield", arrayOf("M 20 13 c 0 5 -3.5 7.5 -7.66 8.95 a 1 1 0 0 1 -0.67 -0.01 C 7.5 20.5 4 18 4 13 V 6 a 1 1 0 0 1 1 -1 c 2 0 4.5 -1.2 6.24 -2.72 a 1.17 1.17 0 0 1 1.52 0 C 14.51 3.81 17 5 19 5 a 1 1 0 0 1 1 1 z")) }
    /**
     * The same shield outline as shield, plus a 5-by-5 cross centred at (12,12).
     */
    val shieldAlert: ImageVector by lazy { icon("shield-alert", arrayOf("M 20 13 c 0 5 -3.5 7.5 -7.66 8.95 a 1 1 0 0 1 -0.67 -0.01 C 7.5 20.5 4 18 4 13 V 6 a 1 1 0 0 1 1 -1 c 2 0 4.5 -1.2 6.24 -2.72 a 1.17 1.17 0 0 1 1.52 0 C 14.51 3.81 17 5 19 5 a 1 1 0 0 1 1 1 z","M 14.5 9.5 l -5 5","M 9.5 9.5 l 5 5")) }
    val sidebar: ImageVector by lazy { icon("sidebar", arrayOf("M 5 3 H 19 A 2 2 0 0 1 21 5 V 19 A 2 2 0 0 1 19 21 H 5 A 2 2 0 0 1 3 19 V 5 A 2 2 0 0 1 5 3 Z","M 9 3 v 18")) }
    /**
     * The shared cloud arc plus six 0.01-unit dots at x 8, 12 and 16 in staggered rows.
     */
    val snow: ImageVector by lazy { icon("snow", arrayOf("M 4 14.899 A 7 7 0 1 1 15.71 8 h 1.79 a 4.5 4.5 0 0 1 2.5 8.242","M 8 15 h 0.01","M 8 19 h 0.01","M 12 17 h 0.01","M 12 21 h 0.01","M 16 15 h 0.01","M 16 19 h 0.01")) }
    val sort: ImageVector by lazy { icon("sort", arrayOf("M 21 16 l -4 4 l -4 -4","M 17 20 V 4","M 3 8 l 4 -4 l 4 4","M 7 4 v 16")) }
    val star: ImageVector by lazy { icon("star", arrayOf("M 11.525 2.295 a 0.53 0.53 0 0 1 0.95 0 l 2.31 4.679 a 2.123 2.123 0 0 0 1.595 1.16 l 5.166 0.756 a 0.53 0.53 0 0 1 0.294 0.904 l -3.736 3.638 a 2.123 2.123 0 0 0 -0.611 1.878 l 0.882 5.14 a 0.53 0.53 0 0 1 -0.771 0.56 l -4.618 -2.428 a 2.122 2.122 0 0 0 -1.973 0 L 6.396 21.01 a 0.53 0.53 0 0 1 -0.77 -0.56 l 0.881 -5.139 a 2.122 2.122 0 0 0 -0.611 -1.879 L 2.16 9.795 a 0.53 0.53 0 0 1 0.294 -0.906 l 5.165 -0.755 a 2.122 2.122 0 0 0 1.597 -1.16 z")) }
    /**
     * The same outline string as star, with filled set so the interior is painted as well.
     */
    val starFilled: ImageVector by lazy { icon("star-filled", arrayOf("M 11.525 2.295 a 0.53 0.53 0 0 1 0.95 0 l 2.31 4.679 a 2.123 2.123 0 0 0 1.595 1.16 l 5.166 0.756 a 0.53 0.53 0 0 1 0.294 0.904 l -3.736 3.638 a 2.123 2.123 0 0 0 -0.611 1.878 l 0.882 5.14 a 0.53 0.53 0 0 1 -0.771 0.56 l -4.618 -2.428 a 2.122 2.122 0 0 0 -1.973 0 L 6.396 21.01 a 0.53 0.53 0 0 1 -0.77 -0.56 l 0.881 -5.139 a 2.122 2.122 0 0 0 -0.611 -1.879 L 2.16 9.795 a 0.53 0.53 0 0 1 0.294 -0.906 l 5.165 -0.755 a 2.122 2.122 0 0 0 1.597 -1.16 z"), filled = true) }
    val status: ImageVector by lazy { icon("status", arrayOf("M 22 12 h -2.48 a 2 2 0 0 0 -1.93 1.46 l -2.35 8.36 a 0.25 0.25 0 0 1 -0.48 0 L 9.24 2.18 a 0.25 0.25 0 0 0 -0.48 0 l -2.35 8.36 A 2 2 0 0 1 4.49 12 H 2")) }
    /**
     * A square with radius 2 from (3,3) to (21,21), the same string as the frames of codeBlock,
     * table, sidebar and notePane.
     */
    val stop: ImageVector by lazy { icon("stop", arrayOf("M 5 3 H 19 A 2 2 0 0 1 21 5 V 19 A 2 2 0 0 1 19 21 H 5 A 2 2 0 0 1 3 19 V 5 A 2 2 0 0 1 5 3 Z")) }
    /**
     * The bolt is a polyline (13,12) to (10,17) to (14,17) to (11,22) below a cloud arc that
     * differs from the shared one.
     */
    val storm: ImageVector by lazy { icon("storm", arrayOf("M 6 16.326 A 7 7 0 1 1 15.71 8 h 1.79 a 4.5 4.5 0 0 1 0.5 8.973","M 13 12 l -3 5 h 4 l -3 5")) }
    val streak: ImageVector by lazy { icon("streak", arrayOf("M 8.5 14.5 A 2.5 2.5 0 0 0 11 12 c 0 -1.38 -0.5 -2 -1 -3 c -1.072 -2.143 -0.224 -4.054 2 -6 c 0.5 2.5 2 4.9 4 6.5 c 2 1.6 3 3.5 3 5.5 a 7 7 0 1 1 -14 0 c 0 -1.153 0.433 -2.294 1 -3 a 2.5 2.5 0 0 0 2.5 2.5 z")) }
    val strikethrough: ImageVector by lazy { icon("strikethrough", arrayOf("M 16 4 H 9 a 3 3 0 0 0 -2.83 4","M 14 12 a 4 4 0 0 1 0 8 H 6","M 4 12 L 20 12")) }
    /**
     * A radius-4 circle about (12,12) and eight 2-unit rays between radius 8 and 10. For example,
     * (4.93,4.93) is 7.07·sqrt(2) ≈ 10 out.
     */
    val sun: ImageVector by lazy { icon("sun", arrayOf("M 8 12 A 4 4 0 1 0 16 12 A 4 4 0 1 0 8 12 Z","M 12 2 v 2","M 12 20 v 2","M 4.93 4.93 l 1.41 1.41","M 17.66 17.66 l 1.41 1.41","M 2 12 h 2","M 20 12 h 2","M 6.34 17.66 l -1.41 1.41","M 19.07 4.93 l -1.41 1.41")) }
    /**
     * One column at x 12 and rows at y 9 and 15 inside the (3,3) to (21,21) frame, all spanning
     * its full width or height.
     */
    val table: ImageVector by lazy { icon("table", arrayOf("M 12 3 v 18","M 5 3 H 19 A 2 2 0 0 1 21 5 V 19 A 2 2 0 0 1 19 21 H 5 A 2 2 0 0 1 3 19 V 5 A 2 2 0 0 1 5 3 Z","M 3 9 h 18","M 3 15 h 18")) }
    /**
     * The hole is a radius-0.5 circle about (7.5,7.5), which the 2-unit stroke renders as a solid
     * dot about 3 units across.
     */
    val tag: ImageVector by lazy { icon("tag", arrayOf("M 12.586 2.586 A 2 2 0 0 0 11.172 2 H 4 a 2 2 0 0 0 -2 2 v 7.172 a 2 2 0 0 0 0.586 1.414 l 8.704 8.704 a 2.426 2.426 0 0 0 3.42 0 l 6.58 -6.58 a 2.426 2.426 0 0 0 0 -3.42 z","M 7 7.5 A 0.5 0.5 0 1 0 8 7.5 A 0.5 0.5 0 1 0 7 7.5 Z")) }
    /**
     * A prompt chevron (4,17) to (10,11) to (4,5) and an 8-unit underline from x 12 to 20 at y 19.
     */
    val terminal: ImageVector by lazy { icon("terminal", arrayOf("M 12 19 h 8","M 4 17 l 6 -6 l -6 -6")) }
    val text: ImageVector by lazy { icon("text", arrayOf("M 12 4 v 16","M 4 7 V 5 a 1 1 0 0 1 1 -1 h 14 a 1 1 0 0 1 1 1 v 2","M 9 20 h 6")) }
    /**
     * Two letters. On the legs (3,16) to (7.5,7) to (12,16), y 13 lies at x 4.5 and 10.5, where
     * the crossbar ends. The smaller letter has a bar from x 21 back to 16 at y 14.
     */
    val textSize: ImageVector by lazy { icon("text-size", arrayOf("M 21 14 h -5","M 16 16 v -3.5 a 2.5 2.5 0 0 1 5 0 V 16","M 4.5 13 h 6","M 3 16 l 4.5 -9 l 4.5 9")) }
    /**
     * The top is a relative arc of radius 2 from (10,4) to (14,4), and the bulb is a large arc of
     * radius 4 from (14,14.54) to (10,14.54).
     */
    val thermometer: ImageVector by lazy { icon("thermometer", arrayOf("M 14 4 v 10.54 a 4 4 0 1 1 -4 0 V 4 a 2 2 0 0 1 4 0 Z")) }
    /**
     * A radius-8 circle about (12,14), a hand from the centre to (15,11), and a 4-unit button at y
     * 2.
     */
    val timer: ImageVector by lazy { icon("timer", arrayOf("M 10 2 L 14 2","M 12 14 L 15 11","M 4 14 A 8 8 0 1 0 20 14 A 8 8 0 1 0 4 14 Z")) }
    val trophy: ImageVector by lazy { icon("trophy", arrayOf("M 6 9 H 4.5 a 2.5 2.5 0 0 1 0 -5 H 6","M 18 9 h 1.5 a 2.5 2.5 0 0 0 0 -5 H 18","M 4 22 h 16","M 10 14.66 V 17 c 0 0.55 -0.47 0.98 -0.97 1.21 C 7.85 18.75 7 20.24 7 22","M 14 14.66 V 17 c 0 0.55 0.47 0.98 0.97 1.21 C 16.15 18.75 17 20.24 17 22","M 18 2 H 6 v 7 a 6 6 0 0 0 12 0 V 2 Z")) }
    val undo: ImageVector by lazy { icon("undo", arrayOf("M 9 14 L 4 9 l 5 -5","M 4 9 h 10.5 a 5.5 5.5 0 0 1 5.5 5.5 a 5.5 5.5 0 0 1 -5.5 5.5 H 11")) }
    /**
     * The same body as lock, but the shackle arc ends at (16.9,6), short of (17,7), and has no
     * down stroke, so it stays open on the right.
     */
    val unlock: ImageVector by lazy { icon("unlock", arrayOf("M 5 11 H 19 A 2 2 0 0 1 21 13 V 20 A 2 2 0 0 1 19 22 H 5 A 2 2 0 0 1 3 20 V 13 A 2 2 0 0 1 5 11 Z","M 7 11 V 7 a 5 5 0 0 1 9.9 -1")) }
    /**
     * The radius-10 ring with a down arrow: a shaft from y 8 to 16 and a head (8,12) to (12,16) to
     * (16,12).
     */
    val update: ImageVector by lazy { icon("update", arrayOf("M 2 12 A 10 10 0 1 0 22 12 A 10 10 0 1 0 2 12 Z","M 12 8 v 8","M 8 12 l 4 4 l 4 -4")) }
    /**
     * The shaft runs from y 3 to 15, the head's tip is at (12,3), and the tray is the same string
     * as in download.
     */
    val upload: ImageVector by lazy { icon("upload", arrayOf("M 12 3 v 12","M 17 8 l -5 -5 l -5 5","M 21 15 v 4 a 2 2 0 0 1 -2 2 H 5 a 2 2 0 0 1 -2 -2 v -4")) }
    val video: ImageVector by lazy { icon("video", arrayOf("M 16 13 l 5.223 3.482 a 0.5 0.5 0 0 0 0.777 -0.416 V 7.87 a 0.5 0.5 0 0 0 -0.752 -0.432 L 16 10.5","M 4 6 H 14 A 2 2 0 0 1 16 8 V 16 A 2 2 0 0 1 14 18 H 4 A 2 2 0 0 1 2 16 V 8 A 2 2 0 0 1 4 6 Z")) }
    /**
     * The triangle closes through radius-2 arcs at each corner. The bar spans y 9 to 13, and the
     * dot is an h 0.01 at y 17.
     */
    val warning: ImageVector by lazy { icon("warning", arrayOf("M 21.73 18 l -8 -14 a 2 2 0 0 0 -3.48 0 l -8 14 A 2 2 0 0 0 4 21 h 16 a 2 2 0 0 0 1.73 -3","M 12 9 v 4","M 12 17 h 0.01")) }
    /**
     * Three arcs of radius 15, 10 and 5 and a dot at (12,20). The first arc's chord is 20 units,
     * from x 2 to 22.
     */
    val wifi: ImageVector by lazy { icon("wifi", arrayOf("M 12 20 h 0.01","M 2 8.82 a 15 15 0 0 1 20 0","M 5 12.859 a 10 10 0 0 1 14 0","M 8.5 16.429 a 5 5 0 0 1 7 0")) }
    /**
     * The arcs of wifi are split into shorter pieces on either side, with gaps where the diagonal
     * from (2,2) to (22,22) crosses them.
     */
    val wifiOff: ImageVector by lazy { icon("wifi-off", arrayOf("M 12 20 h 0.01","M 8.5 16.429 a 5 5 0 0 1 7 0","M 5 12.859 a 10 10 0 0 1 5.17 -2.69","M 19 12.859 a 10 10 0 0 0 -2.007 -1.523","M 2 8.82 a 15 15 0 0 1 4.177 -2.643","M 22 8.82 a 15 15 0 0 0 -11.288 -3.764","M 2 2 l 20 20")) }
    /**
     * Three lines ending at x 2 on y 16, 12 and 8, each continuing into a curl made from arcs.
     */
    val wind: ImageVector by lazy { icon("wind", arrayOf("M 12.8 19.6 A 2 2 0 1 0 14 16 H 2","M 17.5 8 a 2.5 2.5 0 1 1 2 4 H 2","M 9.8 4.4 A 2 2 0 1 1 11 8 H 2")) }
    val workout: ImageVector by lazy { icon("workout", arrayOf("M 17.596 12.768 a 2 2 0 1 0 2.829 -2.829 l -1.768 -1.767 a 2 2 0 0 0 2.828 -2.829 l -2.828 -2.828 a 2 2 0 0 0 -2.829 2.828 l -1.767 -1.768 a 2 2 0 1 0 -2.829 2.829 z","M 2.5 21.5 l 1.4 -1.4","M 20.1 3.9 l 1.4 -1.4","M 5.343 21.485 a 2 2 0 1 0 2.829 -2.828 l 1.767 1.768 a 2 2 0 1 0 2.829 -2.829 l -6.364 -6.364 a 2 2 0 1 0 -2.829 2.829 l 1.768 1.767 a 2 2 0 0 0 -2.828 2.829 z","M 9.6 14.4 l 4.8 -4.8")) }
    /**
     * The same lens and handle as zoomOut, plus a 6-unit vertical stroke at x 11, which with the
     * horizontal forms a plus centred at (11,11).
     */
    val zoomIn: ImageVector by lazy { icon("zoom-in", arrayOf("M 3 11 A 8 8 0 1 0 19 11 A 8 8 0 1 0 3 11 Z","M 21 21 L 16.65 16.65","M 11 8 L 11 14","M 8 11 L 14 11")) }
    /**
     * The lens is a radius-8 circle about (11,11), with the handle ending at (16.65,16.65), about
     * 8 units out, so it starts on the ring. A single 6-unit bar marks the minus.
     */
    val zoomOut: ImageVector by lazy { icon("zoom-out", arrayOf("M 3 11 A 8 8 0 1 0 19 11 A 8 8 0 1 0 3 11 Z","M 21 21 L 16.65 16.65","M 8 11 L 14 11")) }

    /**
     * Builds one ImageVector from a list of SVG path strings. Each string becomes its own path and
     * is drawn in array order, so in a filled icon a later string paints over an earlier one where
     * they overlap. All paths share one paint setup: a 2-unit round stroke, plus a fill of the
     * same colour when filled is true. This is called only from the lazy initializers above, so
     * each icon is parsed at most once. If parsing a string throws, the exception appears on the
     * first read of that property, not when PriviTraIcons is first touched. Kotlin's lazy does not
     * cache a thrown initializer, so every later read runs it again. An empty paths array gives a
     * vector that draws nothing.
     */
    private fun icon(name: String, paths: Array<String>, filled: Boolean = false): ImageVector {
        // The default size equals the viewport, so at 24dp one path unit is one dp and the stroke
        // is 2dp wide. Drawn at 48dp, everything, stroke included, doubles. The vector's name is
        // the id with a dk- prefix, for example dk-account.
        val builder = ImageVector.Builder(
            name = "dk-$name",
            defaultWidth = 24f.dp,
            defaultHeight = 24f.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        )
        // Each string is added as its own path, in array order, and all go to the same builder
        // before build runs.
        for (d in paths) {
            // addPathNodes parses the SVG string into path nodes. A null fill leaves only the
            // outline, and the round cap turns zero-length or near-zero segments such as h 0.01
            // into round dots 2 units across. New SolidColor objects are created for each path.
            builder.addPath(
                pathData = addPathNodes(d),
                fill = if (filled) SolidColor(Color.Black) else null,
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 2f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            )
        }
        // Finalises the vector. The calling lazy delegate keeps this result, so build runs once
        // per icon as long as it succeeds.
        return builder.build()
    }
}
