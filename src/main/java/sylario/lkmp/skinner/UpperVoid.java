/*
 * Reserves a strip at least as tall as the status bar, computing its height on the first measure
 * and reusing it afterwards. setInitComplete(false) makes the next measure recompute, and
 * setMHeight sets the value reused while initComplete stays true.
 */
package sylario.lkmp.skinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import k1.AttrValue;

import app.util.JsonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UpperVoid extends View {
	public int mHeight;
	public boolean initComplete;
	
	public UpperVoid(@NonNull Context context) {
		this(context, null, 0, 6, null);
	}
	
	public UpperVoid(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0, 4, null);
	}

	public UpperVoid(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public UpperVoid(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
		// Bit 2 of mask drops attrs and bit 4 zeroes defStyleAttr; the one-argument constructor
		// passes 6 and the two-argument one passes 4.
		this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!initComplete) {
			initComplete = true;
			Context ctx = getContext();
			float minHeight = JsonUtils.dpToPx(28.0F, ctx);
			int heightFromParent = MeasureSpec.getSize(heightMeasureSpec);
			int heightFromLayout = getHeight();
			int heightFromSystem = 0;
			// When the platform status_bar_height dimension is not found, the parent's spec size
			// is used instead.
			int statusBarHeightRes = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (statusBarHeightRes > 0) {
				heightFromSystem = getResources().getDimensionPixelSize(statusBarHeightRes);
			} else {
				heightFromSystem = heightFromParent;
			}

			// Largest of the three: with a 72 px status bar, an unspecified parent spec of size 0
			// and a 28 dp minimum of 84 px, mHeight is 84.
			mHeight = Math.max(Math.max(heightFromSystem, heightFromParent), (int) minHeight);
		}

		setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
	}

	public UpperVoid(@NonNull Context context, @NonNull Map<String, AttrValue> attrs) {
		// The attribute map is ignored.
		this(context, null, 0);
	}

	public UpperVoid(Context context, Map attrs, int mask, DefaultConstructorMarker marker) {
		this(context, (mask & 2) != 0 ? (Map) null : attrs);
	}
	
	public final int getMHeight() {
		return this.mHeight;
	}

	public final void setInitComplete(boolean initComplete) {
		this.initComplete = initComplete;
	}

	public final void setMHeight(int height) {
		this.mHeight = height;
	}

}
