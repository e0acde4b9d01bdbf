/*
 * Builds a growth record from text and up to nine uploaded image URLs, either new or editing one
 * passed in through extras. Images picked from the gallery or taken with the camera are uploaded
 * in onActivityResult through Global.upLoadImg, and the returned URL is added through the grid
 * adapter. The publish button posts the record id, Global.BABY_ID, the comma-joined URLs and the
 * text with AddBadyRecordData. The saving flag blocks a second post until the reply comes back. A
 * successful reply returns Global.PICTURETEXTEDITACTIVITY to the caller.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import belderex.jigaoer.Adapter.GrideViewAdapter;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Http.uploadCallBack;
import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.SelectImage.DialogCreator;
import belderex.jigaoer.customView.AutoHeightGridView;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;

/**
 * 发布/编辑成长记录（图片+文字）。编辑时传入 photo(ArrayList)、content、record_id、type="2"，
 * 保存成功后以 Global.PICTURETEXTEDITACTIVITY 返回
 */
public class PictureTextEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This cap is checked only when the add cell is tapped, before choosing a picture.
     */
    private static final int MAX_PHOTO = 9;
    private EditText recordText;
    /**
     * The list handed to GrideViewAdapter. save sends its entries joined with commas, so two URLs
     * a and b go out as "a,b".
     */
    private ArrayList<String> photos = new ArrayList<String>();
    private GrideViewAdapter adapter;
    /**
     * Empty for a new record. It is set from record_id only in edit mode and sent to
     * AddBadyRecordData as it is.
     */
    private String recordId = "";
    private Dialog uploadDialog;
    /**
     * Blocks repeated publish taps while a request is in flight; it is cleared once the reply is
     * handled.
     */
    private boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_text_edit);
        recordText = (EditText) findViewById(R.id.record_text);
        Intent intent = getIntent();
        // Only type "2" means edit; a missing or different type opens an empty form.
        boolean edit = "2".equals(intent.getStringExtra("type"));
        if (edit) {
            // The photo extra is read as a raw list and each element is turned into a String with
            // String.valueOf, so non-String elements are still loaded.
            ArrayList list = (ArrayList) intent.getSerializableExtra("photo");
            if (list != null) {
                for (Object o : list) photos.add(String.valueOf(o));
            }
            recordText.setText(intent.getStringExtra("content"));
            // Without a record_id extra, recordId stays "" even in edit mode.
            if (intent.getStringExtra("record_id") != null) recordId = intent.getStringExtra("record_id");
        }
        ((TextView) findViewById(R.id.nav_title)).setText(edit ? "编辑成长记录" : "发布成长记录");
        ((TextView) findViewById(R.id.nav_right_text_btn)).setText("发布");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
        findViewById(R.id.right_click_region_a).setOnClickListener(this);

        AutoHeightGridView gridView = (AutoHeightGridView) findViewById(R.id.photo_gv);
        adapter = new GrideViewAdapter(this, photos, 2);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap at position photos.size(), one past the last photo, is handled. It
                // opens the picture source chooser unless nine photos are already there. Taps on
                // photo cells do nothing here.
                if (position == photos.size()) {
                    if (photos.size() >= MAX_PHOTO) {
                        Global.popup(PictureTextEditActivity.this, "最多只能添加9张图片！");
                    } else {
                        Global.SelectCategory(PictureTextEditActivity.this);
                    }
                }
            }
        });
        // Created once and reused for every upload.
        uploadDialog = DialogCreator.createUpLoadingDialog(this, "上传中，请稍后...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                finish();
                break;
            case R.id.right_click_region_a:
                save();
                break;
        }
    }

    private void save() {
        final String text = recordText.getText().toString().trim();
        // Either text or at least one photo is enough. Whitespace-only text counts as empty
        // because of the trim above.
        if (TextUtils.isEmpty(text) && photos.isEmpty()) {
            Global.popup(this, "请输入内容或添加图片！");
            return;
        }
        // Checked after validation, so a rejected tap never sets the flag.
        if (saving) return;
        saving = true;
        YueDongHttpPost.AddBadyRecordData(recordId, String.valueOf(Global.BABY_ID), TextUtils.join(",", photos), text,
                new YueDongHttpPostCallback() {
                    @Override
                    public void callBack(final String backJson) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reset before parsing, so a rejected or unreadable reply lets the
                                // user publish again.
                                saving = false;
                                try {
                                    if (new ServerAnswer(backJson).result == 1) {
                                        Global.popup(PictureTextEditActivity.this, "发布成功！");
                                        // Returns the launching intent, extras included, with the
                                        // custom result code rather than RESULT_OK.
                                        setResult(Global.PICTURETEXTEDITACTIVITY, getIntent());
                                        finish();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Reached both for a result other than 1 and for a reply that
                                // can't be parsed.
                                Global.tip(PictureTextEditActivity.this);
                            }
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // A gallery reply is accepted whenever it carries a Uri. A camera reply needs RESULT_OK,
        // because the photo path comes from Global.camera_image_url rather than from the intent.
        if (requestCode == Global.IMAGE_PHOTO_ACTIVITY && data != null && data.getData() != null) {
            path = Global.getRealFilePath(this, data.getData());
        } else if (requestCode == Global.IMAGE_CAMARA_ACTIVITY && resultCode == Activity.RESULT_OK) {
            path = Global.camera_image_url;
        }
        // A null or empty path ends here before the dialog is shown. That includes other request
        // codes, a camera reply without RESULT_OK and a path Global.getRealFilePath did not
        // resolve.
        if (TextUtils.isEmpty(path)) return;
        uploadDialog.show();
        Global.upLoadImg(this, path, new uploadCallBack() {
            @Override
            public void callback(final ArrayList list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadDialog.dismiss();
                        // The first element of the upload reply is taken as text with its first
                        // and last characters dropped, so "\"/upload/a.jpg\"" becomes
                        // "/upload/a.jpg". An empty list, or a text shorter than two characters,
                        // gives "".
                        String s = list.isEmpty() ? "" : list.get(0).toString();
                        String url = s.length() >= 2 ? s.substring(1, s.length() - 1) : "";
                        if (url.equals("")) {
                            Global.popup(PictureTextEditActivity.this, "图片上传失败！");
                            return;
                        }
                        if (!url.startsWith("http")) {
                            // Relative paths are made absolute against Global.domainName:
                            // "/upload/a.jpg" and "upload/a.jpg" both become domainName +
                            // "/upload/a.jpg". Anything starting with http is kept as it is.
                            url = Global.domainName + (url.startsWith("/") ? "" : "/") + url;
                        }
                        adapter.addItem(url);
                    }
                });
            }
        });
    }
}
