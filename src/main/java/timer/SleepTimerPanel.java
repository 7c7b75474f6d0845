/*
 * Implements SlideContent in three steps. createView inflates the skin's layout and fills binder,
 * bindView hooks the slider to a ThumbnailLoader and starts listening for countdown broadcasts,
 * and release stops listening. bindView must run after createView, since the slider is found
 * through binder.
 */
package timer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import animation.SlideContent;
import animation.SwitchReceiver;
import app.core.ColorParser;
import app.image.ThumbnailLoader;
import app.playback.UpdateType;
import app.skin.ActionBinder;
import app.skin.SkinProvider;
import sylario.lkmp.skinner.c.MSlider;

/**
 * Sleep timer in the option window: its slider (minutes) sends the new time to the service
 * (ThumbnailLoader), and the service's countdown broadcasts (SwitchReceiver) show the time left
 * until the panel is released.
 */
public final class SleepTimerPanel implements SlideContent {
    public final Context context;
    /**
     * Filled with named views during inflation; findView depends on it.
     */
    public final ActionBinder binder = new ActionBinder();
    /** True while the user drags the slider. */
    public boolean tracking;
    /**
     * Set by release just before the receiver is removed.
     */
    public boolean finished;
    private final SwitchReceiver progressReceiver = new SwitchReceiver(4, this);

    public SleepTimerPanel(Context context) {
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup root) {
        // context must be a SkinProvider, or this cast fails.
        return ((SkinProvider) context).getSkin().assetStorage.inflateView("sleep_timer.xml", root, binder, false);
    }

    @Override
    public void bindView(View view) {
        ((MSlider) binder.findView("slider")).setOnSeekBarChangeListener(new ThumbnailLoader(this));
        // The receiver is registered before the status request is sent, so the reply cannot arrive
        // before anything listens.
        ColorParser.registerReceiverCompat(context, progressReceiver, new IntentFilter("acme.vkmp2.CURRENT_SLEEP_TIME_PROGRESS"));
        // The service answers a status request with the time left.
        Intent request = new Intent("acme.vkmp2.UPDATE_SLEEP_TIMER");
        request.putExtra("requestType", UpdateType.STATUS);
        context.sendBroadcast(request);
    }

    @Override
    public void release() {
        finished = true;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so release belongs once after bindView.
        context.unregisterReceiver(progressReceiver);
    }
}
