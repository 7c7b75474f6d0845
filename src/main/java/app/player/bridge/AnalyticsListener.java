/*
 * Callback set for player analytics. Most methods take a ServiceState first, describing when and
 * where the event happened, followed by the event's own values. onPlaybackState instead takes the
 * player and the event store, and setThreadPriority carries no event time.
 */
package app.player.bridge;

import animation.Callback;
import app.animation.AnimationEvent;
import app.animation.PlayerHandle;
import app.layout.PrefsStore;
import app.tasks.ErrorInfo;

/**
 * Receives the player's analytics events, each with its event time.
 */
public interface AnalyticsListener {
    void onCallback(ServiceState eventTime, Callback callback);

    void onErrorInfo(ServiceState eventTime, ErrorInfo errorInfo);

    void onEvent(ServiceState eventTime, AnimationEvent event);

    void onIntLongEvent(ServiceState eventTime, int value, long longValue);

    void onCodeChanged(ServiceState eventTime, int code, boolean flag);

    void onPlaybackState(PlayerHandle player, PrefsStore events);

    void setThreadPriority(int priority);

    void setFlag(ServiceState eventTime, boolean flag);
}
