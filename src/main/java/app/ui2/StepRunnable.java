/*
 * Deferred step that hands the search fragment's menu controller a dependency from Main: kind 0
 * gives it the cache manager, and any other kind gives it the player.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import sylario.lkmp.Main;

public final class StepRunnable implements Runnable {
    public final int kind;
    public final SearchFragment fragment;
    public final Main main;

    public StepRunnable(SearchFragment searchFragment, Main main, int i) {
        this.kind = i;
        this.fragment = searchFragment;
        this.main = main;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SearchFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Main main = this.main;
                Intrinsics.checkNotNullParameter(main, "$main");
                AudioMenuController menuController = fragment.controller;
                // Kind 0 requires the controller to exist already and throws otherwise.
                Intrinsics.checkNotNull(menuController);
                menuController.setCacheManager(main.cacheManager);
                return;
            default:
                SearchFragment fragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                Main main2 = this.main;
                Intrinsics.checkNotNullParameter(main2, "$main");
                AudioMenuController menuController2 = fragment2.controller;
                // The other kinds tolerate a missing controller and then do nothing, so this
                // runnable does not deliver the player later.
                if (menuController2 != null) {
                    menuController2.setPlayer(main2.getPlayer());
                    return;
                }
                return;
        }
    }
}
