package app.animation;

/**
 * A change of the video size that the analytics listeners are told of.
 */
public final class AnimationEvent {
}
