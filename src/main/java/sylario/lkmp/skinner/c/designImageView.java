/*
 * Shows a skin image in an ImageView, by an image name taken from an attribute map, an XML node or
 * styled attributes, and can fade in new images instead of setting them directly. Each constructor
 * stores the name, and for a map the animated flag, before calling initAttributes, which resolves
 * the skin and loads the image through the overridden setImageDrawable. In animated mode, incoming
 * bitmaps and drawables go to animatedDrawable and start a 600 ms ValueAnimator whose listeners
 * are given this view. onDraw paints backgroundDrawable and then foregroundDrawable over the
 * normal image, each with its own alpha field.
 */
package sylario.lkmp.skinner.c;


import app.welritia.actions.ResourceIds;

import app.animation.AnimationListener;
import app.animation.ScaleUpdateListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.skin.SkinManager;

import app.skin.SkinProvider;

import java.util.Map;

import k1.AttrValue;

import org.w3c.dom.NamedNodeMap;

import app.image.ThumbnailLoader;

import sylario.lkmp.Main;
import sylario.lkmp.skinner.BlurLayout;

public class designImageView extends ImageView {

	public static final int DEFAULT =0;
	public boolean animated = false;
	public String imageName;
	public Context context;
	public int foregroundAlpha = 255;
	public int backgroundAlpha = 255;
	public final Rect bounds = new Rect();
	public ValueAnimator animator = null;
	public SkinManager skin;
	public Drawable foregroundDrawable = null;
	public Drawable backgroundDrawable = null;
	public Drawable animatedDrawable = null;
	public boolean restartAnimation = false;

	public int width = 300;
	public int height = 300;
	public final float maxAlpha = 255f;
	public ThumbnailLoader blurTarget = null;

	public designImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public designImageView(Context context, Map<String, AttrValue> set) {
		super(context);
		if(set.containsKey("app:set_image")) {
			imageName = set.get("app:set_image").getValue();
		}
		if(set.containsKey("app:animatedImage")) {
			animated = Boolean.valueOf(set.get("app:animatedImage").getValue());
		}
		initAttributes(context, null);
	}

	public designImageView(Context context, NamedNodeMap attrs) {
		super(context);
		if(attrs.getNamedItem("app:set_image") != null) {
			imageName = attrs.getNamedItem("app:set_image").getNodeValue();
		}
		initAttributes(context, null);
	}

	public designImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public designImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * width and height start at 300, so this passes before the first layout and only rejects
	 * images after a size change to zero, which drops the drawable without animating.
	 */
	private void setAnimatedBitmap(Drawable drawable) {
		if (width == 0 || height == 0) {
			return;
		}

		animatedDrawable = drawable;
		runFadeAnimation();
	}

	public final void initAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		if (attrs != null && context != null) {
			Resources.Theme theme = context.getTheme();
			TypedArray a = theme.obtainStyledAttributes(attrs, ResourceIds.textAttrs,
					0, DEFAULT);
			imageName = a.getString(21);
		}
		// In the layout editor the skin image is not loaded here.
		if(!isInEditMode()) {
			refreshSkin();
		}
	}

	/**
	 * Outside edit mode the context must implement SkinProvider, or the cast throws; the skin is
	 * resolved once and reused.
	 */
	public final void refreshSkin() {
		if(skin == null) {
			if(isInEditMode()) {
				skin = new SkinManager(context, true);
			}else {
				skin = ((SkinProvider) context).getSkin();
			}
		}
		// A bitmap already set through setImageBitmap is kept rather than replaced by the skin
		// image.
		if(!(getDrawable() instanceof BitmapDrawable)) {
			// If "@draws/" is absent, indexOf gives -1, so substring starts at 6 and the first six
			// characters are cut off.
			if(imageName != null) {
				// the skin drawable name is the part after "@draws/"
				setImageDrawable(skin.getDrawable(imageName.substring(imageName.indexOf("@draws/") + 7)));
			}		
		}
	}


	public final void runFadeAnimation() {
		// While a fade runs, no second animator is started; only restartAnimation is set, and
		// acting on it is left to the listeners that hold this view.
		if ((animator != null) && (animator.isRunning())) {
			restartAnimation = true;
			return;
		}

		animator = ValueAnimator.ofInt(0, 100);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ScaleUpdateListener(this, 4));
		animator.addListener(new AnimationListener(2, this));
		animator.setDuration(600);
		animator.start();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Background is drawn before foreground so the foreground sits on top; an alpha of 0 skips
		// the draw entirely.
		if ((backgroundDrawable != null) && (backgroundAlpha != 0)) {
			backgroundDrawable.setAlpha(backgroundAlpha);
			backgroundDrawable.draw(canvas);
		}

		if ((foregroundDrawable != null) && (foregroundAlpha != 0)) {
			foregroundDrawable.setAlpha(foregroundAlpha);
			foregroundDrawable.draw(canvas);
		}
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = w;
		this.height = h;
		// Drawables set before the first size change got the empty initial rectangle; only
		// foreground and background are resized here, not animatedDrawable.
		final Rect bounds = this.bounds;
		bounds.set(0, 0, w, h);
		if (foregroundDrawable != null)
			foregroundDrawable.setBounds(bounds);
		if (backgroundDrawable != null)
			backgroundDrawable.setBounds(bounds);
	}


	@Override
	public void setImageBitmap(Bitmap bm) {
		// The bitmap is passed on to the blur layout whether or not this view animates.
		if (blurTarget != null) {
			BlurLayout blurLayout = (BlurLayout) ((Main) blurTarget.target).blurLayout;
			if (blurLayout != null) {
				blurLayout.setBitmap(bm);
			}
		}
		if (this.animated){
			Drawable drawable = new BitmapDrawable(getContext().getResources(), bm);
			drawable.setBounds(bounds);
			setAnimatedBitmap(drawable);
		}else{
			super.setImageBitmap(bm);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (this.animated){
			// In animated mode the drawable must not be null, since its bounds are set before
			// anything else.
			drawable.setBounds(bounds);
			setAnimatedBitmap(drawable);
		}else{
			super.setImageDrawable(drawable);
		}
	}
}
