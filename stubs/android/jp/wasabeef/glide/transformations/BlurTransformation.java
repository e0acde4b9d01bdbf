// Stand-in for glide-transformations' BlurTransformation for Glide 3
// (jp.wasabeef.glide.transformations), which no registry serves for Glide 3. Own code: a plain
// Java box blur (horizontal then vertical pass, twice) of the given radius, no RenderScript.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs on the CPU with a sliding box window, whereas the library uses RenderScript. Each pass
 * averages every channel, alpha included, over up to 2 × radius + 1 pixels, and the window is
 * clipped at the borders, so edge pixels average fewer neighbours.
 */
public class BlurTransformation extends BitmapTransformation {
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, 0, 0, null);
        int[] px = new int[w * h], tmp = new int[w * h];
        result.getPixels(px, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            blur(px, tmp, w, h, 1, w);   // rows
            blur(tmp, px, h, w, w, 1);   // columns
        }
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel of every line with its neighbours within radius along the line. */
    private void blur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int[] sum = new int[4];
            int n = 0;
            for (int k = 0; k <= Math.min(len - 1, radius); k++, n++) add(sum, in[base + k * step], 1);
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | (sum[3] / n);
                if (i + radius + 1 < len) {
                    add(sum, in[base + (i + radius + 1) * step], 1);
                    n++;
                }
                if (i - radius >= 0) {
                    add(sum, in[base + (i - radius) * step], -1);
                    n--;
                }
            }
        }
    }

    private static void add(int[] sum, int c, int sign) {
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * ((c >> 16) & 0xFF);
        sum[2] += sign * ((c >> 8) & 0xFF);
        sum[3] += sign * (c & 0xFF);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ")";
    }
}
