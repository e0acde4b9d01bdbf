/*
 * Clips everything ImageView draws in onDraw to a rectangle with 8dp rounded corners.
 */
package belderex.jigaoer.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 小圆角图片
 */
public class SmallCornerImageview extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public SmallCornerImageview(Context context) {
        this(context, null);
    }

    public SmallCornerImageview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallCornerImageview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw from the current size, so a resize keeps the corners
        // right; save and restore keep the clip from reaching later drawing on the same canvas.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
