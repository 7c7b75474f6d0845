/*
 * Keeps the latest network type code in one volatile field, so a value a callback sets on one
 * thread is visible to reader threads.
 */
package media;

/**
 * The latest network type code the connectivity broadcast reported (SwitchReceiver kind 2); codes
 * as in SwitchReceiver.connectionType, plus 10 for NR carried over LTE.
 */
public final class NetworkStateHolder {
    public volatile int networkType;

    public static void update(NetworkStateHolder holder, int networkType) {
        holder.networkType = networkType;
    }
}
