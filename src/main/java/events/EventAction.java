/*
 * Carries an audio input format change to each listener as one invocation, holding the event time,
 * the new format and the decoder reuse result.
 */
package events;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderReuseEvaluation;

import app.core.ListenerInvocation;
import app.player.bridge.ServiceState;

/**
 * The analytics event of a new audio input format, with how the decoder was reused. The listeners
 * take no action on it.
 */
public final class EventAction implements ListenerInvocation {
    public final ServiceState eventTime;
    public final Format format;
    public final DecoderReuseEvaluation evaluation;

    public EventAction(ServiceState eventTime, Format format, DecoderReuseEvaluation evaluation) {
        this.eventTime = eventTime;
        this.format = format;
        this.evaluation = evaluation;
    }

    @Override
    public final void notifyListener(Object listener) {
        // This only dereferences the listener, so a null one throws NullPointerException; no
        // listener method is called, and the fields are not read here.
        listener.getClass();
    }
}
