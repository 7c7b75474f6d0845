/*
 * Listens for telephony display changes and writes a network type code into the shared
 * NetworkStateHolder.
 */
package media;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

/** On S and later, refines an LTE connection: NR shown over LTE reports 10, anything else 5. */
public final class NetworkTelephonyCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    private final NetworkStateHolder holder;

    public NetworkTelephonyCallback(NetworkStateHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo info) {
        int type = info.getOverrideNetworkType();
        // NR non-standalone, its mmWave form and NR advanced all count as 10. Every other
        // override, including none, writes 5, so this callback can move the holder from 10 back to
        // 5 but never to any other code.
        boolean nr = type == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                || type == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE
                || type == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
        NetworkStateHolder.update(holder, nr ? 10 : 5);
    }
}
