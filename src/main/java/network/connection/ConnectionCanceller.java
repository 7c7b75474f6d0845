/*
 * Marks the wrapped HttpCall canceled through the TimeoutWatcher cancel hook, then stops its work:
 * it cancels the playback state's codec if one exists and quietly closes the exchange's socket if
 * one is open.
 */
package network.connection;

import network.io.TimeoutWatcher;
import network.internal.NetUtils;

import java.net.Socket;

public final class ConnectionCanceller extends TimeoutWatcher {

    public final HttpCall call;

    public ConnectionCanceller(HttpCall httpCall) {
        this.call = httpCall;
    }

    @Override
    public final void cancel() {
        HttpCall httpCall = this.call;
        // The canceled flag makes repeat calls return early, so the codec and socket are shut down
        // at most once.
        if (httpCall.canceled) {
            return;
        }
        httpCall.canceled = true;
        PlaybackState playbackState = httpCall.playbackState;
        if (playbackState != null) {
            playbackState.codec.cancel();
        }
        l_2 exchange = httpCall.exchange;
        if (exchange != null) {
            Socket socket = exchange.socket;
            if (socket != null) {
                NetUtils.closeQuietly(socket);
            }
        }
        httpCall.eventListener.getClass();
    }

}
