/*
 * Callback that receives a yes or no outcome from the dialog listeners in this package.
 */
package app.nav;

public interface BooleanCallback {

    public abstract void onResult(boolean outcome);
}
