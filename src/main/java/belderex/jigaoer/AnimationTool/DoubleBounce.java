package belderex.jigaoer.AnimationTool;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

/**
 * 加载动画：两个半透明圆交替放大缩小（错开半个周期）。
 */
public class DoubleBounce extends Drawable implements Animatable {
	private static final int DURATION = 2000;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Interpolator ease = Ease.inOut();
	private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
	private int color = Colors.colors[0];
	private int alpha = 255;

	public DoubleBounce() {
		animator.setDuration(DURATION);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidateSelf();
			}
		});
	}

	public void setColor(int color) {
		this.color = color;
		invalidateSelf();
	}

	/** 0 -> 1 -> 0 over one period, eased. */
	private float scale(float fraction) {
		float f = fraction % 1f;
		return f < 0.5f ? ease.getInterpolation(f * 2) : ease.getInterpolation((1 - f) * 2);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float radius = Math.min(b.width(), b.height()) / 2f;
		float f = animator.getAnimatedFraction();
		paint.setColor(color);
		paint.setAlpha(alpha * 153 / 255);
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * scale(f), paint);
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * scale(f + 0.5f), paint);
	}

	@Override
	public void start() {
		if (!animator.isStarted()) {
			animator.start();
		}
	}

	@Override
	public void stop() {
		animator.cancel();
	}

	@Override
	public boolean isRunning() {
		return animator.isRunning();
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
