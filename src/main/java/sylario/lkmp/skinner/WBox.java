/*
 * Frame layout that measures every child to a 1080:1920 portrait shape fitted inside its own
 * space. A child takes the full height and 0.5625 of it as width. If that is wider than the space,
 * the child takes the full width and a height to match.
 */
package sylario.lkmp.skinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WBox extends FrameLayout {
	public final int lockWidth;
	public final int lockHeight;
	public float ratioHeight;

	public WBox(@NonNull Context context) {
		this(context, null, 2, null);
	}

	public WBox(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.lockWidth = 1080;
		this.lockHeight = 1920;
		this.ratioHeight = (float)this.lockWidth / (float)this.lockHeight;
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		float heightInit = (float)height * this.ratioHeight;
		if (getChildCount() > 0) {
			int i = 0;

			for(int childCount = getChildCount(); i < childCount; ++i) {
				View child = getChildAt(i);
				// Example: 1000 x 1600 gives children of 900 x 1600, while 1000 x 2000 gives a
				// width of 1125, too wide, so children get 1000 x 1777. After the first clamp
				// heightInit equals width, so later children get the same size.
				if (heightInit > width) {
					heightInit = width;
					height = (int)((float)lockHeight / (float)lockWidth * (float)width);
				}

				child.measure(MeasureSpec.makeMeasureSpec((int)heightInit, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}

		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	public WBox(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
		this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs);
	}

	public final int getLockWidth() {
		return this.lockWidth;
	}

	public final int getLockHeight() {
		return this.lockHeight;
	}

	public final float getRatioHeight() {
		return this.ratioHeight;
	}

	/**
	 * Changes the width factor, while the clamped height still uses lockHeight / lockWidth.
	 */
	public final void setRatioHeight(float ratioHeight) {
		this.ratioHeight = ratioHeight;
	}
}
