package app.animation

/** The name the Disclaimer gives the end-of-fade callback. */
typealias AnimationCallback = Animator2
