/*
 * Shows a song list; tapping a row opens a bottom sheet with three albums, and picking one pushes
 * that song to a device as album type 7, 8 or 9. The push needs a Wi-Fi connection as reported by
 * NetWorkUtils and storage permission. A background thread then downloads the song into external
 * storage and hands the saved file to ConnectHandle. currentIndex and currentType are set on the
 * UI thread and read later by that thread. A failing device answer comes back through handle,
 * which closes the loading dialog and shows a failure toast.
 */
package belderex.jigaoer.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.Adapter.MusicListViewAdapter;
import belderex.jigaoer.Dialog.SimpleLoadingDialog;
import belderex.jigaoer.Interface.ProgressCallback;
import belderex.jigaoer.Model.MusicInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.FileUtil;
import belderex.jigaoer.ntool.HttpDownloader;
import belderex.jigaoer.ntool.NetWorkUtils;
import belderex.jigaoer.wifilib.Answer;
import belderex.jigaoer.wifilib.Callback;
import belderex.jigaoer.wifilib.ConnectHandle;

public class MusicListFragment extends Fragment implements View.OnClickListener {
    private ListView mListView;
    /**
     * Shared with the adapter by reference. setDataList swaps in the caller's list, so the adapter
     * must be rebuilt whenever this field is replaced.
     */
    private List<MusicInfo> listData=new ArrayList<>();
    private ArrayAdapter adapter;
    /**
     * Row id of the last tapped song, used as the index into listData when the download thread
     * runs.
     */
    private int currentIndex=0;
    /**********弹出框**********/
    private View inflate;
    private TextView add_c_list_btn;
    private TextView immediately_push_btn;
    private TextView add_album1;
    private TextView add_album2;
    private TextView add_album3;
    private TextView cancel;
    private Dialog dialog;
    private Dialog sdialog;

    // 判断音乐属于哪个Tab
    private int currentType=0;

    private int cTime=0;
    private int maxTime=6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_music_list, null);
        mListView =(ListView) view.findViewById(R.id.music_listView);
        adapter=new MusicListViewAdapter(getActivity(),R.layout.music_listview_item,listData);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the choice is recorded here. The download reads listData at this index
                // later, so the list must still hold that index by then.
                currentIndex=(int) id;
                show();
            }
        });
        return view;
    }

    public void show() {
        if (dialog == null) {
            // 创建自定义样式dialog
            dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        }
        inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog, null);
        //初始化控件
        cancel= (TextView) inflate.findViewById(R.id.cancel);

        add_album1=(TextView) inflate.findViewById(R.id.add_album1);
        add_album2=(TextView) inflate.findViewById(R.id.add_album2);
        add_album3=(TextView) inflate.findViewById(R.id.add_album3);

        add_album1.setOnClickListener(this);
        add_album2.setOnClickListener(this);
        add_album3.setOnClickListener(this);

        cancel.setOnClickListener(this);

        // The sheet spans the full width, wraps its height and sits at the bottom of the screen.
        dialog.setContentView(inflate);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        //设置dialog的位置在底部
        win.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                getActivity().finish();
                break;
            case R.id.add_album1:
                uploadMusicToDevice(7);
                break;
            case R.id.add_album2:
                uploadMusicToDevice(8);
                break;
            case R.id.add_album3:
                uploadMusicToDevice(9);
                break;
            case R.id.cancel:
                break;
            default:
                break;
        }
        // Runs for every branch, so the sheet closes on cancel and also before the Wi-Fi check and
        // download start.
        dialog.dismiss();

    }

    /**
     * Before onCreateView only the list is kept; onCreateView builds the adapter around it.
     */
    public void setDataList(List<MusicInfo> dataList){
        this.listData=dataList;
        if(mListView==null) return;
        // The old adapter still refers to the previous list, so a new one is built around the
        // replacement.
        adapter=new MusicListViewAdapter(getActivity(),R.layout.music_listview_item,listData);
        mListView.setAdapter(adapter);
    }

    private void uploadMusicToDevice(int type) {
        // Stored before the permission flow because the permission result callback carries no
        // album type.
        currentType=type;
        if(NetWorkUtils.isWifiConnected(getContext())){
            verifyStoragePermissions();
        }else{
            Toast.makeText(getContext(),"非局域网环境下不允许推送音乐!",Toast.LENGTH_SHORT).show();
        }
    }


    //定义权限
    private static String[] PERMISSION_STORAGE={
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public void verifyStoragePermissions(){
        int permission= ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the write permission is checked, but the request asks for read and write together
        // with request code 10; the answer arrives in onRequestPermissionsResult.
        if(permission!= PackageManager.PERMISSION_GRANTED){
            // 没有写的权限，去申请写的权限，会弹出对话框
            requestPermissions(PERMISSION_STORAGE,10);
        }else{
            // 说明有了读写的权限
            downloadMusicfile();
        }
    }

    //权限管理结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                // grantResults follows the order of PERMISSION_STORAGE, so index 0 is the read
                // permission. An empty array, as after a cancelled request, starts no download.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意权限申请
                    downloadMusicfile();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the thread that creates the fragment, so posts from the push callback run there.
     * Every message, whatever its code, closes the loading dialog and shows the failure toast.
     */
    Handler handle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeDialog();
            Toast.makeText(getContext(),"推送失败!",Toast.LENGTH_SHORT).show();
        }
    };

    //音乐下载
    private void downloadMusicfile(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlStr=listData.get(currentIndex).getUrl();
                String path="file/";
                String fileName=listData.get(currentIndex).getSong()+".mp3";
                HttpDownloader httpDownloader=new HttpDownloader();
                // -1 is only logged as a failure and 0 leads to the push; any other status does
                // nothing.
                int status=httpDownloader.downloadNewFile(urlStr,path,fileName);
                if(status==-1){
                    //download fail
                    Log.d("下载","失败");
                }if(status==0){
                    // download success
                    Log.d("下载","成功");
                    FileUtil util=new FileUtil();
                    // Rebuilds the saved location from the storage root: if getSDPATH returned
                    // "/root" and the song were "Song", this gives "/root/file/Song.mp3".
                    String newFilePath=util.getSDPATH()+"/"+path+fileName;
                    // 执行推送音乐
                    uploadMusic(newFilePath);
                }
            }
        }).start();
    }

    private void uploadMusic(String newFilePath) {
        // Called on the download thread. The file name is the text after the last slash, e.g.
        // "Song.mp3" from "/root/file/Song.mp3". Progress is ignored, and a nonzero answer code
        // posts message 0 to handle.
        ConnectHandle.getInstance(getActivity()).SendMusicUpload(currentType, newFilePath.substring(newFilePath.lastIndexOf("/")+1), newFilePath, new ProgressCallback() {
            @Override
            public void callback(int currentSize, int totalSize) {
            }
        }, new Callback() {
            @Override
            public void onData(Answer answer) {
                if(answer.code!=0) handle.sendEmptyMessage(0);
            }
        });
    }

    private void showDialog(String msg) {
        // Only one loading dialog exists at a time. closeDialog resets the field, so the next call
        // creates a fresh dialog with the new message.
        if (sdialog == null) {
            sdialog = SimpleLoadingDialog.createLoadingDialog(getActivity(), msg);
            sdialog.show();
        }
    }

    /**
     * 关闭dialog
     */
    private void closeDialog() {
        if (sdialog != null) {
            sdialog.dismiss();
            sdialog = null;
        }
    }
}
