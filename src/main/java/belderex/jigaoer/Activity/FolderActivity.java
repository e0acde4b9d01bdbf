/*
 * Lets the user browse folders starting at /mnt, pick some, and find MP3 tracks from the system
 * audio media store whose file paths fall inside those folders, handing the matches to
 * MusicHomeActivity through Global.rezult. onCreate shows a loading dialog and asks for storage
 * permissions; init runs from the permission callback, lists the subfolders of /mnt into items and
 * binds a FileAdapter to them. Row clicks either descend into a folder or, for a shallow folder
 * with no subfolders, scan it at once. The static subFile array is shared state: GetAllFileOfFile
 * and isContainMp3 overwrite it and isContainFolders reads it, so a listing must directly precede
 * that check. Posting MSG_DATA_LOAD refreshes the list and closes the dialog a second later.
 */
package belderex.jigaoer.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.Adapter.AutoHeightListView;
import belderex.jigaoer.Adapter.FileAdapter;
import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.SelectImage.DialogCreator;
import belderex.jigaoer.ntool.Global;

public class FolderActivity extends BaseAppCompatActivity implements FileAdapter.ItemActionListener, View.OnClickListener {


    private AutoHeightListView listview;

    private TextView cPatn;
    private LinearLayout gobackBlock;
    private FileAdapter adapter;

    /**
     * Rows shown by the adapter; navigation refills it in place with clear and addAll and then
     * notifies the adapter built on it in init.
     */
    private ArrayList<FileInfo> items = new ArrayList<FileInfo>();
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<FileInfo> selectArr = new ArrayList<FileInfo>();
    /**
     * scanner appends each matching track here, and after a scan Global.rezult is pointed at this
     * same list.
     */
    private List<MusicHomeActivity.SoundInfo> rezultArr = new ArrayList<>();
    private String rootPath = "/";
    /**
     * Folder being displayed; GetAllFileOfFile builds each row's path as this value plus "/" plus
     * the folder name.
     */
    private String currnentPath = "";
    private ArrayList<MusicHomeActivity.SoundInfo> musicArr = new ArrayList<MusicHomeActivity.SoundInfo>();
    private ArrayList<File> fileArr = new ArrayList<File>();
    private LinearLayout allSelectBtn;
    private ImageView allSelectImg;
    /**
     * Tracks the all-select toggle; single-row clicks and navigation reset it to false along with
     * its icon.
     */
    private Boolean isAllSelect = false;
    private Dialog uploadDialog;

    private static final int MSG_SERVER_ERROR = 146001;
    private static final int MSG_DATA_LOAD = 146010;
    private static final int MSG_DATA_NULL = 146011;
    private static final int MSG_DATA_FAIL = 146012;
    private Cursor cursor;
    /**
     * Built at field initialisation on the main thread, so messages are handled there and may
     * touch views; returning false lets the Handler's own handleMessage run after the callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_SERVER_ERROR:
                    Toast.makeText(FolderActivity.this, "", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DATA_LOAD:

                    adapter.notifyDataSetChanged();

                    // Closes the loading dialog one second after the refresh, whether it was
                    // opened by onCreate or by waitTip.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            uploadDialog.dismiss();
                        }
                    }, 1000);

                    break;
                case MSG_DATA_NULL:
                    Toast.makeText(FolderActivity.this, "", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DATA_FAIL:
                    Toast.makeText(FolderActivity.this, "", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muis_main);
        uploadDialog = DialogCreator.createUpLoadingDialog(this,"进入目录，请稍侯...");
        uploadDialog.show();
        TextView title = findViewById(R.id.nav_title);
        title.setText("扫描文件夹");

        // init runs only from this callback, so the views, listeners and adapter are set up only
        // once it fires.
        checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},1712,new OnRequestPermission() {
            @Override
            public void callback() {
                init();
            }
        });
    }

    private void init(){

        TextView dirGoback = findViewById(R.id.dir_goback);
        TextView scanBtn = findViewById(R.id.scan_btn);
        cPatn = findViewById(R.id.current_patn);
        gobackBlock = findViewById(R.id.goback_block);
        FrameLayout goback = findViewById(R.id.nav_left_region);
        allSelectBtn = findViewById(R.id.all_select_btn);
        allSelectImg = findViewById(R.id.all_select_img);
        ImageView GroupUp = findViewById(R.id.up_group);
        GroupUp.setOnClickListener(this);
        dirGoback.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        cPatn.setOnClickListener(this);
        allSelectBtn.setOnClickListener(this);
        goback.setOnClickListener(this);
        gobackBlock.setOnClickListener(this);

        listview = findViewById(R.id.flv);

        // Browsing starts at /mnt, and ruotPath is set to the same value so goToSupDir refuses to
        // climb above it.
        currnentPath = "/mnt";
        cPatn.setText(currnentPath);
        ruotPath = "/mnt";
        // The listing is built before the adapter exists; items is replaced here and afterwards
        // only changed in place.
        items = GetAllFileOfFile(currnentPath);

        adapter = new FileAdapter(this,items);
        adapter.setItemActionListener(this);
        listview.setAdapter(adapter);
        // Refreshes the new adapter and closes the dialog shown in onCreate.
        mHandler.sendEmptyMessage(MSG_DATA_LOAD);
    }

    private ArrayList<FileInfo> rootItem = new ArrayList<>();

    /**
     * Shows the dialog for a fixed second; it does not wait for any work, which runs synchronously
     * on this thread.
     */
    private void waitTip(){
        uploadDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadDialog.dismiss();
            }
        },1000);
    }

    public String getInnerSDCardPath ()
    {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Runs the mount command and, for each output line containing "extSdCard", splits on single
     * spaces and takes the second field as the mount point, e.g. "dev /storage/extSdCard vfat"
     * gives "/storage/extSdCard"; it is kept only if it is a directory. Any exception is swallowed
     * and whatever was collected so far is returned.
     */
    public List<String> getExtSDCardPath ()
    {
        List<String> lResult = new ArrayList<>();
        try {
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("extSdCard")) {
                    String [] arr = line.split(" ");
                    String path = arr[1];
                    File file = new File(path);
                    if (file.isDirectory()) {
                        lResult.add(path);
                    }
                }
            }
            isr.close();
        } catch (Exception e) {
        }
        return lResult;
    }

    /**
     * Looks only at direct children; a non-directory whose trimmed, lower-cased name ends in
     * ".mp3" counts, so " Song.MP3" matches. Only the name is filled in.
     */
    public ArrayList<MusicHomeActivity.SoundInfo> GetMp3FileName(String fileAbsolutePath) {
        ArrayList<MusicHomeActivity.SoundInfo> musicArr = new ArrayList<MusicHomeActivity.SoundInfo>();
        File file = new File(fileAbsolutePath);
        File[] subFile = file.listFiles();
        for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
            if (!subFile[iFileLength].isDirectory()) {
                String filename = subFile[iFileLength].getName();
                if (filename.trim().toLowerCase().endsWith(".mp3")) {
                    MusicHomeActivity.SoundInfo info = new MusicHomeActivity.SoundInfo();
                    info.setName(filename);
                    musicArr.add(info);
                }
            }
        }
        return musicArr;
    }

    /**
     * Walks every row of the external audio media store, ordered by title key, and keeps tracks
     * that pass the length or size filter, whose DATA path lies in one of the given folders, and
     * whose path contains ".mp3". Matches are appended to rezultArr. With an empty folder list
     * nothing matches.
     */
    public void scanner(ArrayList<FileInfo> fileArr){
        ArrayList<String> pathArr = new ArrayList<>();
        for (FileInfo item:fileArr){
            pathArr.add(item.getPath());
        }
        cursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.AudioColumns.TITLE_KEY);
        while (cursor.moveToNext()) {
            String url = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
            int duration = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
            String singer = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
            String title = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));

            Long size = cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));

            String display_name = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
            // Skip short, small clips: keep audio longer than a minute or larger than 100 KB
            if (duration > 1000 * 60 || size > 1024*100) {
                if (isContainInPath(pathArr,url)){
                    if (url.indexOf(".mp3") != -1){
                        MusicHomeActivity.SoundInfo soundInfo = new MusicHomeActivity.SoundInfo();
                        soundInfo.setDuration(duration);
                        soundInfo.setName(display_name);
                        soundInfo.setSize(size);
                        soundInfo.setTitle(title);
                        soundInfo.setPath(url);
                        soundInfo.setSinger(singer);
                        rezultArr.add(soundInfo);
                    }
                }
            }
        }
    }
    /**
     * Rewrites each browsed /mnt path into the /storage form the media store records, then tests
     * whether the track URL contains it. Above KitKat "/mnt/sdcard/Music" becomes
     * "/storage/emulated/0/Music", and "/mnt/user/Music" becomes "/storage/emulated/user/Music".
     * On older versions "/mnt/sdcard2" maps to "/storage/sdcard2", other "/mnt/sdcard" paths to
     * "/storage/sdcard0", and the URL must also contain ".mp3". Returns true at the first folder
     * that matches.
     */
    private Boolean isContainInPath(ArrayList<String> pathArr,String url){
        for (String path:pathArr){
            String tempPath = "";
            if (path.indexOf("/mnt") != -1&&!(path.indexOf("/mnt/sdcard")!= -1)){
                tempPath = path.replace("/mnt","/storage/emulated");
            }
            // The version-specific rewrites below overwrite any tempPath set by the general /mnt
            // rule above.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
                if (path.indexOf("/mnt/sdcard") != -1){
                    tempPath = path.replace("/mnt/sdcard","/storage/emulated/0");
                }
                // Substring match anywhere in the URL, ignoring case, not a prefix match.
                if (url.toLowerCase().indexOf(tempPath.toLowerCase()) != -1){
                    return  true;
                }
            }else {

                if (path.indexOf("/mnt/sdcard2") != -1){
                    tempPath = path.replace("/mnt/sdcard2","/storage/sdcard2");
                }
                if (path.indexOf("/mnt/sdcard") != -1&&!(path.indexOf("/mnt/sdcard2")!= -1)){
                    tempPath = path.replace("/mnt/sdcard","/storage/sdcard0");
                }
                if (url.toLowerCase().indexOf(tempPath.toLowerCase()) != -1){
                    if (url.indexOf(".mp3") != -1) {
                        return true;
                    }
                }
            }
        }
        return  false;
    }

    /**
     * Returns null when strPath cannot be listed. Otherwise it collects absolute paths of files
     * whose text after the last dot equals "mp3" ignoring case; a name without a dot gives
     * lastIndexOf -1, so the whole name is compared and a file named "mp3" also matches. Each
     * subdirectory is printed and passed to a recursive call.
     */
    public  ArrayList<String> refreshFileList(String strPath) {
        File dir = new File(strPath);
        File[] files = dir.listFiles();

        ArrayList<String> mp3Paths = new ArrayList<String>();
        if (files == null)
            return mp3Paths=null;

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {

                System.out.println("---"+files[i].getAbsolutePath());
                refreshFileList(files[i].getAbsolutePath());
            } else {
                String filename = files[i].getName();
                int j = filename.lastIndexOf(".");
                if (filename.substring(j + 1).equalsIgnoreCase("mp3")) {

                    mp3Paths.add(files[i].getAbsolutePath());
                }
            }
        }
        return mp3Paths;
    }

    /**
     * Static, so one listing is shared by every instance and every method that reads it.
     */
    private static File[] subFile = new File[0];
    /**
     * Returns only the subdirectories of the given folder, with size 0 and unselected.
     * "/storage/emulated" is listed through "/mnt/shell/emulated/0" instead. Paths are built from
     * currnentPath, not from the argument, so callers set currnentPath to the listed folder before
     * using the returned rows.
     */
    public ArrayList<FileInfo> GetAllFileOfFile(String fileAbsolutePath) {
        ArrayList<FileInfo> FileArr = new ArrayList<FileInfo>();
        if(fileAbsolutePath.equals("/storage/emulated")){
            File file = new File("/mnt/shell/emulated/0");
            subFile = new File[0];
            subFile = file.listFiles();
        }else {
            File file = new File(fileAbsolutePath);
            subFile = new File[0];
            subFile = file.listFiles();
        }

        if (subFile != null){
            for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
                if (subFile[iFileLength].isDirectory()) {
                    String filename = subFile[iFileLength].getName();
                    long fileSize = 0;
                    FileInfo info = new FileInfo();
                    info.setName(filename);
                    info.setFileSize(fileSize);
                    info.setPath(currnentPath + "/" + filename);
                    info.setSelect(false);
                    FileArr.add(info);
                }
            }
        }
        return FileArr;
    }

    /**
     * Upper bound for goToSupDir, compared by exact string equality with currnentPath.
     */
    private String ruotPath = null;
    /**
     * Adds up file lengths recursively through all subfolders. If a folder cannot be listed,
     * listFiles gives null and the exception is caught and printed, so that subtree adds 0 while
     * the parent's loop carries on.
     */
    public static long getFolderSize(File file){
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++)
            {
                // 如果下面还有文件
                if (fileList[i].isDirectory())
                {
                    size = size + getFolderSize(fileList[i]);
                }
                else
                {
                    size = size + fileList[i].length();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * One folder row with its selection flag; being an inner class, each instance is tied to this
     * activity. mp3Ofmun is set only through the four-argument constructor or its setter.
     */
    public class FileInfo{
        private String name;
        private Boolean isSelect = false;
        private int mp3Ofmun = 0;
        private long fileSize = 0;
        private String path;


        FileInfo(){

        }
        FileInfo(String name, int mp3Ofmun,long fileSize,String path) {
            this.name = name;
            this.mp3Ofmun = mp3Ofmun;
            this.fileSize = fileSize;
            this.path = path;

        }
        public String getName() {
            return name;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getPath() {
            return path;
        }

        public Boolean getSelect() {
            return isSelect;
        }

        public int getMp3Ofmun() {
            return mp3Ofmun;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSelect(Boolean select) {
            isSelect = select;
        }

        public void setMp3Ofmun(int mp3Ofmun) {
            this.mp3Ofmun = mp3Ofmun;
        }
        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

    }
    @Override
    public void onClickChild(int section, int position, int span) {

    }

    /**
     * A row tap opens the folder, and the icon tap toggles its selection.
     */
    @Override
    public void onClickOrigin(int position, int action, View view, String filePath) {
        switch (action){
            case SELECTITEM:
                isAllSelect = false;
                allSelectImg.setImageResource(R.mipmap.weixuanyuan);
                //跳转至相应的界面
                waitTip();
                // Lists the clicked folder so isContainFolders() can check its contents
                GetAllFileOfFile(currnentPath+"/"+items.get(position).getName());
                // Depth counts slashes: "/mnt" splits to ["", "mnt"], giving 1, and
                // "/mnt/sdcard/Music" gives 3. A folder with no subfolders while the depth is 4 or
                // less is scanned; otherwise the view descends into it, even when that shows an
                // empty list.
                if (!isContainFolders()&&(currnentPath.split("/").length-1)<=4){
                    // Scans the clicked folder itself; the old results are cleared first.
                    Global.rezult.clear();
                    // Passes just the tapped row, whose path was built when the current folder was
                    // listed.
                    scanner(new ArrayList<FileInfo>(items.subList(position, position + 1)));
                    Global.rezult = rezultArr;
                    Intent intent = new Intent(this,MusicHomeActivity.class);
                    startActivity(intent);
                }else {
                    // currnentPath is updated before listing, so the new rows get paths under the
                    // folder just entered.
                    currnentPath = currnentPath+"/"+items.get(position).getName();
                    items.clear();
                    items.addAll(GetAllFileOfFile(currnentPath));
                    adapter.notifyDataSetChanged();

                }
                cPatn.setText(currnentPath);
                break;
            case SELECTIOC:
                if (items.get(position).getSelect()){
                    items.get(position).setSelect(false);
                }else {
                    items.get(position).setSelect(true);
                }
                // The all-select icon shows checked only when every row is selected, which
                // includes an empty list.
                allSelectImg.setImageResource(!selectBtnlistener()?R.mipmap.weixuanyuan:R.mipmap.yixuangou);
                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                break;
            default:
                break;
        }

    }
    /**
     * Also overwrites the static subFile, so calling it between a listing and isContainFolders
     * changes that check. Matches ".mp3" anywhere in a name, case-sensitive.
     */
    private Boolean isContainMp3(String path){
        File file = new File(path);
        subFile = file.listFiles();

        if (subFile != null){
            for (File subFile1 : subFile) {
                if (subFile1.getName().indexOf(".mp3") != -1) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Drops the last path segment, e.g. "/mnt/sdcard/Music" becomes "/mnt/sdcard", and refuses at
     * ruotPath.
     */
    private void goToSupDir(){
        isAllSelect = false;
        allSelectImg.setImageResource(R.mipmap.weixuanyuan);
        waitTip();
        //返回上一层目录
        if (!currnentPath.equals(ruotPath)){
            currnentPath = currnentPath.substring(0, currnentPath.lastIndexOf("/"));
            cPatn.setText(currnentPath);
            items.clear();
            items.addAll(GetAllFileOfFile(currnentPath));
            adapter.notifyDataSetChanged();

            // Also closes the dialog opened by waitTip.
            mHandler.sendEmptyMessage(MSG_DATA_LOAD);

        }else {
            Toast.makeText(FolderActivity.this, "你已经处于根目录的位置！", Toast.LENGTH_SHORT).show();
        }
    }
    private void goToUpdateAdapter(){
        adapter = new FileAdapter(this,items);
        listview.setAdapter(adapter);
    }

    /**
     * Type 1 selects all rows and type 2 clears them; any other value leaves flags unchanged but
     * still refreshes the list.
     */
    private void selectAll(int type){
        if (type == 1){
            for (FileInfo file:items){
                file.setSelect(true);
            }
        }
        if (type == 2){
            for (FileInfo file:items){
                file.setSelect(false);
            }
        }
        mHandler.sendEmptyMessage(MSG_DATA_LOAD);
    }

    /**
     * Returns false at the first unselected row, so an empty list yields true.
     */
    private Boolean selectBtnlistener(){
        for (FileInfo file:items){
            if (!file.getSelect()){
                return false;
            }
        }
        return true;
    }

    /**
     * Reports on whatever folder subFile last listed, not on currnentPath.
     */
    private Boolean isContainFolders(){
        if (subFile != null){
            for (File file:subFile){
                if (file.isDirectory()){
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.nav_left_region:finish();
            break;
            case R.id.dir_goback:
            case R.id.goback_block:
            case R.id.up_group:goToSupDir();
            break;
            // Scans every selected row in the current folder and opens the music screen.
            case R.id.scan_btn:
                selectArr.clear();
                // While Global.rezult still refers to rezultArr from an earlier scan, this clear
                // also empties rezultArr, so old matches do not carry over.
                Global.rezult.clear();
                for (FileInfo file:items){
                    if (file.getSelect()){
                        selectArr.add(file);
                    }
                }
                scanner(selectArr);
                Global.rezult = rezultArr;
                Intent intent = new Intent(this,MusicHomeActivity.class);
                startActivity(intent);
            break;
            case R.id.all_select_btn:
                // Flips the toggle and applies it to every row: type 2 clears, type 1 selects.
                if (isAllSelect){
                    isAllSelect = false;
                    allSelectImg.setImageResource(R.mipmap.weixuanyuan);
                    selectAll(2);
                }else {
                    allSelectImg.setImageResource(R.mipmap.yixuangou);
                    isAllSelect = true;
                    selectAll(1);
                }
            break;
            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
