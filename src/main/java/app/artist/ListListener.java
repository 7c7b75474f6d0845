/*
 * Receives loaded items, typed as Object, together with a boolean fromCache flag.
 */
package app.artist;

public interface ListListener {

	void deliver(Object items, boolean fromCache);

}
