/*
 * Draws a ring gauge by hand: onDraw paints the full 270-degree grey track, then a coloured arc
 * over it whose sweep is the progress share, then the value as text in the centre.
 * setProgressAndValue changes what is shown and asks for a redraw.
 */
package belderex.jigaoer.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A 270-degree ring: a grey track, a coloured arc for the progress (0-100) and the value written in
 * the middle (the room temperature page).
 */
public class ArcprogressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int progress;
    private int value;

    public ArcprogressBar(Context context) {
        super(context);
    }

    /** progress in percent of the ring, value the number shown in the middle. */
    public void setProgressAndValue(int progress, int value) {
        // Clamped so the arc never sweeps past the track or backwards: 150 becomes 100 and -5
        // becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        this.value = value;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 200 dp square; resolveSize lowers this when the parent sets a smaller limit or
        // an exact size.
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 14f;
        // The stroke is centred on the oval's edge, so shrinking the oval by one stroke width
        // keeps half a stroke of room on each side.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#E0E0E0"));
        // Angles are degrees clockwise from the right-hand side: 135 starts at the lower left and
        // a 270 sweep ends at the lower right, leaving the gap at the bottom.
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(Color.parseColor("#41C1FB"));
        // progress 40 sweeps 270 * 40 / 100 = 108 degrees.
        canvas.drawArc(oval, 135, 270 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 4);
        // drawText's y is the text baseline, so it is pushed down by size / 12 to bring the digits
        // near the vertical centre.
        canvas.drawText(String.valueOf(value), getWidth() / 2f, getHeight() / 2f + size / 12, paint);
    }
}
