/*
 * Single-method callback that receives one boolean value.
 */
package app.skin;

public interface BooleanListener {

    void onChanged(boolean z);
}
