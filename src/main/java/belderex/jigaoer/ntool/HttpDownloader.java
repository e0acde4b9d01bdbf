/*
 * Downloads a URL over HTTP into a file under the directory FileUtil reports. The body streams
 * into a sibling ".tmp" file, which is renamed into place only after the whole body is written.
 * The return code is 1 when the target already exists (nothing is fetched), 0 after a successful
 * rename, and -1 for a non-200 answer, a failed rename or any exception.
 */
package belderex.jigaoer.ntool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网络文件下载到 SD 卡
 */
public class HttpDownloader {

    /**
     * 下载 url 到 SD卡/dir/fileName
     *
     * @return -1 下载失败，0 下载成功，1 文件已存在
     */
    public int downloadNewFile(String urlStr, String dir, String fileName) {
        File file = new File(new FileUtil().getSDPATH() + "/" + dir + fileName);
        if (file.exists()) {
            return 1;
        }
        // Writing under the .tmp name keeps a half-finished download from appearing under the
        // final name, which the exists() check above would treat as done.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return tmp.renameTo(file) ? 0 : -1;
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
