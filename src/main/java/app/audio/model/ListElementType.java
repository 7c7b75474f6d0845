/*
 * The two kinds of list entry; CachedTrack defaults to FRIEND.
 */
package app.audio.model;

public enum ListElementType {
    GROUP,
    FRIEND;

}
