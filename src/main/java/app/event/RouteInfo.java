/*
 * The only state is a mutable url field, which stays null until a caller sets it.
 */
package app.event;

/** The address that an ItemStore keeps its items under. */
public final class RouteInfo {

    public String url;
}
