/*
 * Base activity for screens with a pull-to-refresh list that loads data one page at a time.
 * Creation checks connectivity and, with no network, shows a dialog whose confirm button opens
 * ConnectWiFi2. A subclass calls initRefreshViewById after setting its layout and overrides
 * loadData. Each pull sets page and then calls loadData. Loaded pages go through addDataToList,
 * which keeps each page in datas and returns them flattened in page order.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.Dialog.NetworkTipDialog;
import belderex.jigaoer.ntool.NetWorkUtils;
import belderex.jigaoer.ntool.WifiTool;

public class PullListBaseFragmentyActivity extends FragmentActivity {

    public PullToRefreshListView listView;
    protected NetworkTipDialog networkTipDialog;
    /**
     * The 1-based number of the page loadData should fetch. A pull down resets it to 1, and a pull
     * up sets it to one past the number of pages held.
     */
    public int page = 1;
    /**
     * 列表数据（按页存放）
     */
    public ArrayList<List> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNetworkTipDialog();
    }

    protected Boolean hasNetWork() {
        String wifi_ssid = WifiTool.getWifiSSID(this);
        // 连接的是设备热点时视为无网络
        if (wifi_ssid.contains("tikoee-") ) {
            return false;
        }else if (!NetWorkUtils.isNetworkConnected(this)){
            return false;
        }
        return true;
    }

    /**
 * 初始化网络提示Dialog
 */
    protected void initNetworkTipDialog() {

        // The dialog is built only when hasNetWork is false, so networkTipDialog stays null
        // otherwise. The cancel button does nothing.
        if (!hasNetWork()) {
            networkTipDialog = new NetworkTipDialog(this, new NetworkTipDialog.NetworkTipDialogClickHandle(){

                @Override
                public void NetworkTipDialogEnsureHandle() {
                    Intent intent = new Intent(PullListBaseFragmentyActivity.this, ConnectWiFi2.class);
                    startActivity(intent);
                }

                @Override
                public void NetworkTipDialogCancelHandle() {

                }

            });
            networkTipDialog.show();
        }
    }


    public PullToRefreshListView initRefreshViewById(int viewID){
        PullToRefreshListView mExpandList = (PullToRefreshListView) findViewById(viewID);

        //修改显示模式
        mExpandList.setMode(PullToRefreshBase.Mode.BOTH);
        //去除Item的点击背景
        mExpandList.getRefreshableView().setSelector(android.R.color.transparent);
        // OnRefreshListener2 gives a separate callback for each of the two pull directions that
        // Mode.BOTH enables.
        mExpandList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {


                page = getNextPage();
                loadData();

            }
        });
        this.listView = mExpandList;
        return mExpandList;
    }

    public List addDataToList(List data){
        // An empty page is not stored, so datas never grows past the last page that had items, but
        // the flattened list is still returned. With two pages held and page 1 after a pull down,
        // set(0, data) replaces the first page and the second page stays.
        if(data.size()>0){
            if (this.datas.size() < page){
                this.datas.add(data);
            }else {
                this.datas.set(page - 1,data);
            }
        }
        List itemSource = new ArrayList();
        for(int i = 0;i < this.datas.size();i++){
            for(int y = 0;y < this.datas.get(i).size();y++){
                itemSource.add(this.datas.get(i).get(y));
            }
        }


        return itemSource;
    }

    public void loadData(){

    }

    /**
     * Derived from the pages held, not from page. After an empty page 3, datas still has 2
     * entries, so the next pull up asks for page 3 again.
     */
    private int getNextPage(){
        return  (this.datas.size()+1);
    }


    /**
     * Returning true for the three volume codes consumes them without calling super, so they do
     * not change the volume. Other keys keep the default handling.
     */
    public boolean  onKeyDown(int keyCode, KeyEvent event){
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:// 监控/拦截/屏蔽音量向下键
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:// 监控/拦截/屏蔽音量向上键
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
