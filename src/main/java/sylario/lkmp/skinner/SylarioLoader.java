/*
 * Draws 60 vertical bars and animates them toward a bump of heights centred on a touched position.
 * setProgress saves the shown heights as start values, writes the bump into the end list and
 * restarts a 600 ms animator. onDraw paints the current list, and onSizeChanged sets bar width,
 * gap and stroke. The three lists keep barCount entries from construction on, since they are only
 * read and replaced by index.
 */
package sylario.lkmp.skinner;

import interpolation.PowerInterpolator;

import app.welritia.actions.ClickDispatcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.animation.ScaleUpdateListener;

public final class SylarioLoader extends View {
	/**
	 * Starts at 0, so a first setProgress(0) fails the equality check and changes nothing.
	 */
	public int progress;
	public ValueAnimator animator;
	public final int barCount;
	public final float peakFactor;
	public final int durationMs;
	public final float gapRatio;
	public float barWidth;
	public float gap;
	public final Paint paint;
	public final ArrayList bars;
	public final ArrayList previousBars;
	public final ArrayList animBars;
	public int height;
	public int width;
	public static final int INITIAL_VALUE = 0;
	
	public SylarioLoader(@NonNull Context context) {
		this(context, null, 0, 6, null);
	}
	
	public SylarioLoader(@NonNull Context context, @Nullable AttributeSet attrs){
		this(context, attrs, 0, 4, null);
	}
	
	public SylarioLoader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		this.barCount = 60;
		this.height = 100;
		this.width = 100;
		this.gapRatio = 0.2F;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.bars = new ArrayList();
		this.previousBars = new ArrayList();
		this.animBars = new ArrayList();
		this.peakFactor = 0.06F;
		paint.setColor(Color.GREEN);
		Integer initial = INITIAL_VALUE;
		for(int index = 0; index < barCount; index++) {
			bars.add(initial);
			previousBars.add(initial);
			animBars.add(initial);
		}
		setOnClickListener(new ClickDispatcher(15, this));
		this.durationMs = 600;
	}
	
	public SylarioLoader(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
		// Bit 2 of mask replaces attrs with null and bit 4 replaces defStyleAttr with 0; the
		// one-argument constructor passes 6 and the two-argument one passes 4.
		this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
	}
	
	public final void setProgress(int progress) {
		if (this.progress != progress) {
			System.out.println("progress::" + progress);
			this.progress = progress;

			// Snapshot the shown heights as start values and clear every target before the new
			// bump is written.
			for(int index = 0; index < barCount; ++index) {
				previousBars.set(index, bars.get(index));
				animBars.set(index, 0);
			}

			Integer zero = 0;
			for (int index = 0; index < barCount; ++index) {
				bars.set(index, zero);
			}

			// Progress -1 leaves every target at zero, so the animation lowers all bars.
			if (this.progress == -1) {
				this.startAnimation();
			} else {

				// Maps the percentage to a bar index clamped to 0..59: progress 50 gives ceil(0.5
				// * 60) = 30, and 150 gives 90, which is capped at 59.
				float fraction = (float)this.progress / 100.0F;
				int scaled = Math.max((int)Math.ceil(fraction * (float)barCount), 0);
				int lastIndex = barCount - 1;
				int target = Math.min(scaled, lastIndex);
				// With peakFactor 0.06, halfSpan is ceil(16.67) = 17; doubled is always even, so
				// span is 34 and steps 0..34 cover target - 17 to target + 17.
				int halfSpan = (int)Math.ceil((double)(1.0F / this.peakFactor));
				int doubled = 2 * halfSpan;
				int span;
				if (doubled % 2 != 0) {
					span = doubled + 1;
				} else {
					span = doubled;
				}
				int start = target - span / 2;

				float half = (float) span / 2.0F;

				if (span >= 0) {
					int step = 0;
					while (true) {
						// weight falls off with the distance from the peak centre, raised to the fourth power
						float offset = (half - (float) step) * -1.0F;
						float distance = Math.abs(offset);
						float weight = Math.abs(distance - half);
						weight /= half;
						int position = start + step;
						if (!(position < barCount && position >= 0)) {
							// 无效
						} else {
							// Weight is 1 at step 17, the target bar, and 0 at steps 0 and 34; one
							// bar away it is 16/17, giving 100 * (16/17)^4 = 78.
							int value = (int) (100.0F * (((weight * weight) * weight) * weight));

							// Positions past either edge are skipped above, so each bar is set
							// by one step only.
							int index = Math.min(Math.max(position, 0), lastIndex);
							
							this.animBars.set(index, value);
						}

						if (step == span) {
							break;
						}

						++step;
					}
				}

				this.startAnimation();
			}
		}
	}

	public final void startAnimation() {
		// The running animator is cancelled before its replacement starts, so two never update the
		// bars together.
		if (this.animator != null && this.animator.isRunning()) {
			ValueAnimator running = this.animator;
			if (running != null) {
				running.cancel();
			}
		}

		this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
		ValueAnimator current = this.animator;
		if (this.animator != null) {
			this.animator.setInterpolator(new PowerInterpolator(4));
		}

		current = this.animator;
		if (this.animator != null) {
			current.addUpdateListener(new ScaleUpdateListener(this, 2));
		}

		current = this.animator;
		if (this.animator != null) {
			current.setDuration((long)this.durationMs);
		}

		current = this.animator;
		if (this.animator != null) {
			current.start();
		}

	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		// The low byte is the masked action: 0 (down) sets progress and falls through to the break
		// of 1 (up), 2 (move) sets it too, and up changes nothing.
		switch (ev.getAction() & 255) {
			case 0:
				// Width percentage truncated toward zero: on a 200 px view x = 100 gives 50, and x
				// = -3 gives -1, which clears all bars.
				this.setProgress((int) (x / (float) this.width * 100.0F));
			case 1:
			default:
				break;
			case 2:
				this.setProgress((int) (x / (float) this.width * 100.0F));
				break;
		}

		return true;
	}

	@Override
	public final void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);
		float x = 0.0F;
	
		int index = 0;

		for (int count = barCount; index < count; ++index) {
			Integer value = (Integer) bars.get(index);
			int zero = 0;
		
			byte zeroByte = (byte) zero;
			// Zero bars are skipped; the others rise from the bottom by value percent of the
			// height, so 78 on a 100 px view reaches y = 22.
			if (value == null || (Integer) value != zeroByte) {
				float bottom = (float) height;
				float top = bottom;
				top -= ((Number) bars.get(index)).floatValue() / 100.0F * (float) height;
				canvas.drawLine(x, bottom, x, top, paint);
			}

			x += gap + barWidth;
		}

	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		height = h;
		width = w;
		// A fifth of the width is split over the 59 gaps and the rest over 60 bars: width 600
		// gives a gap of about 2.03 and a barWidth of (600 - 120) / 60 = 8.
		float totalGap = (float)width * this.gapRatio;
		float gapCount = (float)this.barCount - 1.0F;
		gap = totalGap / gapCount;
		barWidth = ((float)width - (float)(barCount - 1) * this.gap) / (float)this.barCount;
		this.setDrawingCacheEnabled(false);
		// Layer type 1 is software rendering; the stroke is half the bar width.
		this.setLayerType(1, (Paint)null);
		this.paint.setStrokeWidth(this.barWidth / (float)2);
	}

	// The names the bar animation uses for the lists above: start, end and current heights.

	@SuppressWarnings("unchecked")
	public final ArrayList<Integer> getAnimationStartValues() {
		return previousBars;
	}

	@SuppressWarnings("unchecked")
	public final ArrayList<Integer> getAnimationEndValues() {
		return animBars;
	}

	@SuppressWarnings("unchecked")
	public final ArrayList<Integer> getRects() {
		return bars;
	}
}
