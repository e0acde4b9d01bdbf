/*
 * Follows a baby from a code that the user picks as an image or types in. The pick button opens an
 * image chooser. onActivityResult decodes the chosen picture with ZXing, writes the text into the
 * input and hands it to handleResult, the same path the OK button takes with typed text.
 * handleResult strips BabyQrcode.PREFIX and requires the rest to be digits. It then posts
 * BadyAttention for Global.USERID; on success it makes that baby current and returns to HomePage.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONException;

import java.io.InputStream;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

/**
 * Follows a baby by its QR code (made by BabyQrcode). The phone camera is not used: the user picks
 * a picture of the code, or types the code (or the baby's number). The code is decoded with ZXing,
 * BadyAttention is posted, and on success the baby becomes the current one and the home page opens
 * on it.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult checks to recognise the image chooser's reply.
     */
    private static final int PICK_IMAGE = 1;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((TextView) findViewById(R.id.nav_title)).setText("扫一扫");
        input = (EditText) findViewById(R.id.capture_input);
        findViewById(R.id.nav_left_region).setOnClickListener(this);
        findViewById(R.id.capture_pick_btn).setOnClickListener(this);
        findViewById(R.id.capture_ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                finish();
                break;
            case R.id.capture_pick_btn:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                break;
            case R.id.capture_ok_btn:
                handleResult(input.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a reply without a Uri, is ignored without any message.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decode(data.getData());
            if (text == null) {
                Global.popup(this, "未识别到二维码，请重新选择！");
            } else {
                input.setText(text);
                handleResult(text);
            }
        }
    }

    /** The text of the QR code in the picture, or null. */
    private String decode(Uri uri) {
        // try-with-resources closes the stream whether decoding succeeds or throws.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void handleResult(final String text) {
        // A bare number is accepted as well: PREFIX+"42" and "42" both give "42".
        final String babyId = text.startsWith(BabyQrcode.PREFIX) ? text.substring(BabyQrcode.PREFIX.length()) : text;
        // \d+ needs one or more ASCII digits, so "", "12a" or "-5" are rejected before any request
        // is sent.
        if (!babyId.matches("\\d+")) {
            Global.popup(this, "无效的宝宝二维码！");
            return;
        }
        YueDongHttpPost.BadyAttention(babyId, String.valueOf(Global.USERID), new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                // The result handling is posted with runOnUiThread, so the popup and navigation
                // run on the main thread whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                Global.popup(CaptureActivity.this, "关注宝宝成功！");
                                // babyId has passed the digit check, so parseInt only ever sees
                                // digits here.
                                Global.BABY_ID = Integer.parseInt(babyId);
                                // Marks the new current baby as followed rather than belonging to
                                // the user.
                                Global.IS_BELONG_USER = false;
                                // back to HomePage on the followed baby, as AddBaby returns after a delete
                                Intent intent = new Intent(CaptureActivity.this, HomePage.class);
                                // CLEAR_TOP removes the activities above an existing HomePage in
                                // the task, so Back does not lead back to this page.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any result other than 1 shows the message the server sent back.
                                Global.popup(CaptureActivity.this, json.msg);
                            }
                        } catch (JSONException e) {
                            // A reply that can't be parsed falls back to Global.tip.
                            Global.tip(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }
}
