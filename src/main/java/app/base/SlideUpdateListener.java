/*
 * Per-frame callback for slide animations; the kind decides how the owner is cast. Kinds 0 and 1
 * treat the owner as an AudioPlayerState and move its parent window by 0.3 of the value's distance
 * from slideOffset. Any other kind treats it as a SwipeMenu, shifts the content by the value plus
 * the menu width, and fades it to an alpha no lower than 0.3.
 */
package app.base;

import android.view.View;

import sylario.lkmp.skinner.SwipeMenu;

import kotlin.jvm.internal.Intrinsics;

public final class SlideUpdateListener implements motion.FloatCallback {
    @Override
    public final void onUpdate(float v) {
        switch (this.kind) {
            case 0:
                {
                    AudioPlayerState player = ((AudioPlayerState) this.owner);
                    {
                        Intrinsics.checkNotNullParameter((Object) player, "this$0");
                        View parentSlide = player.windowView;
                        if (parentSlide == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("parentSlide");
                        }
                        // Example: with slideOffset 1000, v = 1000 puts the window at 0 and v = 0
                        // puts it at -300.
                        parentSlide.setTranslationX((v - player.slideOffset) * 0.3f);
                    }
                    return;
                }
            case 1:
                {
                    AudioPlayerState player = ((AudioPlayerState) this.owner);
                    {
                        Intrinsics.checkNotNullParameter((Object) player, "this$0");
                        View parentSlide = player.windowView;
                        if (parentSlide == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("parentSlide");
                        }
                        parentSlide.setTranslationX((v - player.slideOffset) * 0.3f);
                    }
                    return;
                }
            default:
                {
                    SwipeMenu menu = (SwipeMenu) this.owner;
                    {
                        Intrinsics.checkNotNullParameter((Object) menu, "this$0");
                        View contentView = menu.getContentView();
                        // The content is shifted by v plus the menu width, so v = -menuWidth
                        // leaves it at 0.
                        float translationX = (float) (v + menu.getMenuWidth());
                        contentView.setTranslationX(translationX);
                        View contentView2 = menu.getContentView();
                        // Example: with original width 1000, a translation of 400 gives alpha 0.6.
                        // From 700 upward the 0.3 floor applies.
                        float alpha = Math.max(1.0f - (translationX / menu.getOriginalWidth()), 0.3f);
                        contentView2.setAlpha(alpha);
                        // moveContent gets the same v + menuWidth that was applied to contentView.
                        menu.moveContent(v + menu.getMenuWidth());
                    }
                    return;
                }
        }
    }

    public final int kind;

    /**
     * Typed as Object because its type depends on kind. Pairing a kind with the wrong owner fails
     * with ClassCastException at the cast.
     */
    public final Object owner;

    public SlideUpdateListener(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
        return;
    }
}
