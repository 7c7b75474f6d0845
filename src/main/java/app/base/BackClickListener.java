/*
 * Click listener that closes its SlidePanel through hide, which starts the fade-out and slide-down
 * animations.
 */
package app.base;

public final class BackClickListener implements android.view.View.OnClickListener {
    @Override
    public final void onClick(android.view.View view) {
        owner.hide();
    }

    public final SlidePanel owner;

    public BackClickListener(SlidePanel owner) {
        super();
        this.owner = owner;
        return;
    }
}
