/*
 * resolve returns a kotlin.Function and leaves its arity open.
 */
package app.kotlin;

/** A wrapper that hands out the function it wraps, so that two wrappers compare by it. */
public interface Provider {

    kotlin.Function<?> resolve();
}
