/*
 * onItemMove forwards to moveItem with from and to unchanged.
 */
package app.playlist;

// A list whose rows can be dragged to a new place.
public interface PlaylistAdapterApi {
    void moveItem(int from, int to);

    default void onItemMove(int from, int to) { moveItem(from, to); }
}
