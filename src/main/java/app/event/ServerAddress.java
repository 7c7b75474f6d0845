/*
 * Nests a RequestUrl, so the host is read as url.host; either level may be null.
 */
package app.event;

/** The address of a server connection, as the pinning check reads it. */
public final class ServerAddress {

    public RequestUrl url;
}
