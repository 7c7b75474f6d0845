/*
 * One callback carries both the remaining seconds and the finished flag.
 */
package sylario.lkmp.space;

/** Hears each tick of a countdown: the seconds left, and whether it has run out. */
public interface TimerTick {
    void onTime(int seconds, boolean finished);
}
