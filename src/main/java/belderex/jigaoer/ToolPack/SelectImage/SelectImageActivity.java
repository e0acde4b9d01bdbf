/*
 * Has no layout of its own: it opens the system content chooser at once, turns the returned URIs
 * into file paths and finishes. onActivityResult collects URIs from the multi-select clip data or
 * from the single data URI, keeps at most max of them, converts each with toFile and joins the
 * paths that succeed.
 */
package belderex.jigaoer.ToolPack.SelectImage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import belderex.jigaoer.ntool.Global;

/**
 * 相册选图：打开系统图片选择（可多选），把选中的图片存成本地文件，以结果码 Global.SELECTIMAGE
 * 返回，附 "result" = 逗号分隔的路径（最多 EXTRA_MAX 张）。取消时返回 RESULT_CANCELED。
 */
public class SelectImageActivity extends Activity {
    public static final String EXTRA_MAX = "max";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after the activity is recreated the chooser started earlier is
        // still pending and delivers its result to onActivityResult, so starting it again would
        // open a second chooser.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, "选择图片"), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (resultCode == RESULT_OK && data != null) {
            // Multiple picks come back as ClipData, a single pick may set only getData, so both
            // are checked.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // Falls back to 9 when started without the extra.
        int max = getIntent().getIntExtra(EXTRA_MAX, BrowseAndCamera.MAX_IMAGES);
        StringBuilder result = new StringBuilder();
        // The limit counts URIs, not successful copies: with max 3 and the second copy failing,
        // only two paths come back.
        for (int i = 0; i < uris.size() && i < max; i++) {
            String path = toFile(uris.get(i));
            if (path != null) {
                result.append(result.length() == 0 ? "" : ",").append(path);
            }
        }
        // Cancelling, picking nothing and every copy failing all end here, so the caller sees
        // RESULT_CANCELED in each case.
        if (result.length() == 0) {
            setResult(RESULT_CANCELED);
        } else {
            // The result code is Global.SELECTIMAGE rather than RESULT_OK, so callers must test
            // for that value.
            setResult(Global.SELECTIMAGE, new Intent().putExtra("result", result.toString()));
        }
        finish();
    }

    /** 本地文件直接用其路径，其他来源复制到缓存目录。 */
    private String toFile(Uri uri) {
        // A file URI already names a readable path; other URIs may not map to a file, so their
        // bytes are copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // nanoTime in the name keeps the copies from one multi-select apart; the ".jpg" suffix
            // is used whatever the image type.
            File file = new File(getCacheDir(), "pick_" + System.nanoTime() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            return file.getPath();
        } catch (Exception e) {
            // Any failure gives null, and the caller then leaves that image out.
            return null;
        }
    }
}
