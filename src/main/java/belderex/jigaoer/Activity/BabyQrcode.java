/*
 * Renders a baby's follow code as a QR bitmap on screen. onCreate works out the baby id from the
 * intent's flag extra and leaves with a popup when no usable id exists. Otherwise it passes PREFIX
 * plus the id to createQrCode, which encodes it with ZXing and copies the matrix pixel by pixel
 * into a Bitmap. CaptureActivity strips the same PREFIX when it reads a code back, so both sides
 * must agree on it.
 */
package belderex.jigaoer.Activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

/**
 * A baby's QR code, for others to scan (CaptureActivity) and follow the baby. Extras: flag 1 = the
 * current baby (Global.BABY_ID), flag 2 = the baby in the String extra baby_id.
 */
public class BabyQrcode extends BaseActivity implements View.OnClickListener {
    /** The code's text is this prefix plus the baby id. */
    public static final String PREFIX = "jigaoer_bady:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_qrcode);
        ((TextView) findViewById(R.id.nav_title)).setText("宝宝二维码");
        findViewById(R.id.nav_left_region).setOnClickListener(this);

        // flag defaults to 1, so any value other than 2, including a missing extra, takes
        // Global.BABY_ID. With flag 2, a missing baby_id extra gives null, which the next check
        // catches.
        String babyId = getIntent().getIntExtra("flag", 1) == 2
                ? getIntent().getStringExtra("baby_id") : String.valueOf(Global.BABY_ID);
        // An id of "0" counts as no baby selected. finish plus return stops the rest of onCreate
        // from running on a closing activity.
        if (babyId == null || babyId.isEmpty() || babyId.equals("0")) {
            Global.popup(this, "请选择或添加宝宝!");
            finish();
            return;
        }
        // The name is filled in only for the current baby; for flag 2, qrcode_name keeps whatever
        // the layout gives it.
        if (getIntent().getIntExtra("flag", 1) != 2) {
            ((TextView) findViewById(R.id.qrcode_name)).setText(Global.BABY_NAME);
        }
        try {
            ((ImageView) findViewById(R.id.qrcode_img)).setImageBitmap(createQrCode(PREFIX + babyId, 480));
        } catch (WriterException e) {
            // On an encoding failure the image view keeps its layout content and the page stays
            // open.
            Global.popup(this, "二维码生成失败!");
        }
    }

    /**
     * Encodes text into a size-by-size ARGB bitmap; for size 480 the pixel array holds 480*480 =
     * 230400 ints.
     */
    public static Bitmap createQrCode(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The index is row-major: pixel x=3, y=2 at size 480 lands at 2*480+3 = 963. Set
                // modules become black and all others white.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left_region) {
            finish();
        }
    }
}
