/*
 * End-of-fade step of the Disclaimer's page change, so it runs only after the old page has faded
 * out. It looks up page pageIndex in the activity's list and writes its title, picture and text
 * into the views. It then asks the activity to fade each view back.
 */
package app.animation;

import android.widget.TextView;

import sylario.lkmp.activity.Disclaimer;
import sylario.lkmp.skinner.SVGAnimatorView;

/**
 * When the old manual page has faded out, puts page pageIndex into the views and fades them back
 * in, staggered as they faded out.
 */
public final class PageFadeListener implements Animator2 {
    public final TextView title;
    public final Disclaimer activity;
    public final int pageIndex;
    public final SVGAnimatorView image;
    public final TextView text;

    public PageFadeListener(TextView title, Disclaimer activity, int pageIndex, SVGAnimatorView image, TextView text) {
        this.title = title;
        this.activity = activity;
        this.pageIndex = pageIndex;
        this.image = image;
        this.text = text;
    }

    @Override
    public void onFinished() {
        // The index is read at fade end, so the page list must still hold pageIndex by then.
        ManualPage page = activity.getManualPages().get(pageIndex);
        title.setText(page.title);
        image.setSvgPath(page.svgPath);
        // Makes the view redraw with the new picture path.
        image.invalidate();
        text.setText(page.text);
        // Delays 0, 100 and 200 fade in the title, the image and then the text, one after another.
        activity.fadeView(title, false, 0, null);
        activity.fadeView(image, false, 100, null);
        activity.fadeView(text, false, 200, null);
    }
}
