/*
 * Gives spring.SpringAnimator and spring.SpringConfig other names within the motion package.
 */
package motion

/** The spring animator and its spring, under the names the page base imports. */
typealias SpringAnimator = spring.SpringAnimator
typealias SpringSpec = spring.SpringConfig
