/*
 * Reads the external storage root path once, when constructed, and returns it unchanged.
 */
package belderex.jigaoer.ntool;

import android.os.Environment;

/**
 * SD 卡路径工具
 */
public class FileUtil {
    private String SDPATH;

    public FileUtil() {
        // SD 卡根目录，末尾不带 "/"
        SDPATH = Environment.getExternalStorageDirectory().getPath();
    }

    public String getSDPATH() {
        return SDPATH;
    }
}
