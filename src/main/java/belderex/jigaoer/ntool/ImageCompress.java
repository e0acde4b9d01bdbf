/*
 * Shrinks an image file in two stages for upload. A power-of-two sample size cuts the decoded
 * pixel size, then JPEG quality drops in steps of 10 until the bytes fit maxSize KB. The result is
 * written to a new file in the app cache directory.
 */
package belderex.jigaoer.ntool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前压缩图片：按宽高缩小取样，再降低 JPEG 质量直到不超过 maxSize KB，存到缓存目录。
 */
public class ImageCompress {

    /** 返回压缩后文件的路径；图片读不出来或写不下时返回原路径。 */
    public static String compressBitmap(Context context, String srcPath, int width, int height, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles sample while halving again would still leave either side at or above its target.
        // E.g. 4000x3000 toward 800x600 goes 1, 2, 4 and stops at 4, since 4000/8=500 and
        // 3000/8=375, so it decodes about 1000x750.
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxSize * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + new File(srcPath).getName());
        try {
            FileOutputStream fos = new FileOutputStream(file);
            out.writeTo(fos);
            fos.close();
        } catch (Exception e) {
            return srcPath;
        }
        return file.getPath();
    }
}
