/*
 * Shows the album-or-camera choice and starts the matching activity for a result, using request
 * codes supplied by the caller. The count given to setImagesNum is kept between calls; it blocks
 * the dialog once nine images are chosen and caps how many more the album may return.
 */
package belderex.jigaoer.ToolPack.SelectImage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import belderex.jigaoer.ntool.Global;

/**
 * "相册 / 拍照" 选择框。相册：SelectImageActivity 以结果码 Global.SELECTIMAGE 返回，附 "result"
 * = 逗号分隔的图片路径（最多 9 张减去已选的张数）。拍照：先把照片路径存进 Global.current_image_url，
 * 再交给相机，相机以 RESULT_OK 返回。
 */
public class BrowseAndCamera {
    public static final int MAX_IMAGES = 9;
    /**
     * Stays 0 until setImagesNum is called; nothing here raises it after a selection, so the
     * caller has to keep it current.
     */
    private int chosen = 0;

    /** 设定已选的张数。 */
    public void setImagesNum(int alreadyChosen) {
        chosen = alreadyChosen;
    }

    /** mode：两处调用都传 2，相册和拍照都提供。 */
    public void selectDialog(final Activity activity, final int photoRequest, final int cameraRequest, int mode) {
        // With 9 or more already chosen no dialog is shown at all.
        if (chosen >= MAX_IMAGES) {
            Global.popup(activity, "最多只能选择" + MAX_IMAGES + "张图片");
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(activity, SelectImageActivity.class);
                            // For example, with 4 already chosen the picker is told to return at
                            // most 5.
                            intent.putExtra(SelectImageActivity.EXTRA_MAX, MAX_IMAGES - chosen);
                            activity.startActivityForResult(intent, photoRequest);
                        } else {
                            takePhoto(activity, cameraRequest);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void takePhoto(Activity activity, int cameraRequest) {
        // A timestamp in the name keeps each photo file distinct; the file sits in app-private
        // storage, so the camera reaches it only through the content URI made below.
        File photo = new File(activity.getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // Saved before the camera starts because the camera's result does not carry the path; the
        // caller reads it back when the result arrives.
        Global.current_image_url = photo.getPath();
        Uri uri = FileProvider.getUriForFile(activity, "belderex.jigaoer.takephoto.fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, cameraRequest);
    }
}
