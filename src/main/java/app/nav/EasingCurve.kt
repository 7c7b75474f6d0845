package app.nav

/** The curved easings of the SVG animations. */
typealias EasingCurve = EasingFunction
