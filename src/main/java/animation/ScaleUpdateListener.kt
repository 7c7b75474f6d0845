package animation

/** The value-animator listener of the skinned widgets, under the name MSlider imports. */
typealias ScaleUpdateListener = app.animation.ScaleUpdateListener
