/*
 * MenuSettleCallback sets MOVE while the menu moves, then OPENED or CLOSED once it stops.
 */
package app.skin;

public enum SwipeState {
    CLOSED,
    MOVE,
    OPENED
}
