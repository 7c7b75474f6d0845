/*
 * Adapts app.nav.BooleanCallback: its onResult forwards the outcome to onEnd, which implementers
 * supply.
 */
package motion;

/**
 * An animation end callback that takes the outcome in onEnd.
 */
public interface BooleanCallback extends app.nav.BooleanCallback {

    void onEnd(boolean success);

    @Override
    default void onResult(boolean outcome) {
        onEnd(outcome);
    }
}
