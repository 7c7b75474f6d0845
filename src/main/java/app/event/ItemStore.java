/*
 * Saves and loads item lists per RouteInfo; DEFAULT is one shared DefaultItemStore.
 */
package app.event;

import java.io.EOFException;
import java.util.List;

public interface ItemStore {
	DefaultItemStore DEFAULT = new DefaultItemStore();
	void save(RouteInfo p, List items) throws EOFException;
	List load(RouteInfo p) throws EOFException;
}
