/*
 * Slide content that lists the skin's style names as skin_demo_item.xml rows. Tapping a row
 * applies that style to the running app and starts a countdown timer held in
 * main.playerConnection. Only one demonstration runs at a time, because each tap first cancels the
 * timer held there. The tick listener is added to main.timerAction at most once, however many taps
 * there are.
 */
package app.demo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import animation.SlideContent;
import app.image.ThumbnailLoader;
import app.layout.PrefsStore;
import app.skin.ActionBinder;
import app.skin.SkinManager;
import app.welritia.actions.ActionCountdownTimer;
import sylario.lkmp.Main;

/**
 * The skin's schemes in the option window. A tapped scheme is shown for a 30-second demonstration
 * (ActionCountdownTimer kind 0); its ticks (ThumbnailLoader) show the seconds left on the main
 * binder's demo labels, and at the end Main goes back to the "dark" scheme.
 */
public final class DemoPanel implements SlideContent {
    public final Main main;
    /** Main's binder, which holds the demo labels. */
    public final ActionBinder binder;
    /**
     * The binder of the panel's own layout, so findView in bindView looks up schemesList there
     * rather than among Main's views.
     */
    private final ActionBinder panelBinder = new ActionBinder();
    private final ThumbnailLoader ticks = new ThumbnailLoader(this);

    public DemoPanel(Main main) {
        this.main = main;
        this.binder = main.getActionController();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup root) {
        // Fills panelBinder as it inflates, and bindView relies on that, so createView must run
        // before bindView.
        return main.getSkin().assetStorage.inflateView("skin_demo.xml", root, panelBinder, false);
    }

    @Override
    public void bindView(View view) {
        ViewGroup list = (ViewGroup) panelBinder.findView("schemesList");
        PrefsStore storage = main.getSkin().assetStorage;
        for (String name : main.getSkin().styleNames) {
            // A fresh binder per row, so each row's "title" label is set on that row only.
            ActionBinder row = new ActionBinder();
            View item = storage.inflateView("skin_demo_item.xml", list, row, false);
            row.setText("title", name);
            // The lambda captures this row's name, so each row starts its own style.
            item.setOnClickListener(v -> startDemo(name));
            list.addView(item);
        }
    }

    private void startDemo(String name) {
        // Cancels whatever countdown Main holds, so a second tap replaces the running
        // demonstration instead of running two timers.
        ActionCountdownTimer running = main.playerConnection;
        if (running != null) running.cancel();
        // Unlike Main.selectScheme, the scheme is shown without being saved, so the demonstration
        // does not outlive the app either.
        SkinManager skin = main.getSkin();
        skin.theme = skin.styles.get(name);
        skin.applyStyle(name);
        main.refreshSkin();
        // addIfAbsent keeps ticks from being registered twice when several schemes are tried in a
        // row.
        main.timerAction.addIfAbsent(ticks);
        ActionCountdownTimer timer = new ActionCountdownTimer(main);
        // Stored before start, so the next tap can find and cancel this timer.
        main.playerConnection = timer;
        timer.start();
    }

    @Override
    public void release() {
        // The demonstration keeps counting on the main labels after the window hides.
    }
}
