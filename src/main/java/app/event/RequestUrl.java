/*
 * The only state is a mutable host field, which stays null until set.
 */
package app.event;

/** A request URL's host, as the pinning check reads it. */
public final class RequestUrl {

    public String host;
}
