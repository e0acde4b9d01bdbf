/*
 * Lets the user pick online or offline mode. Online mode needs a connection reported by
 * NetWorkUtils and then opens Login_New; offline mode opens ConnectWiFi2 without any check. Each
 * choice stores the mode in Global.enterType before starting the next screen, and this page stays
 * on the back stack.
 */
package belderex.jigaoer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.NetWorkUtils;

/**
 * @Description: 离线模式和在线模式切换页面
 */
public class SwitchLine extends AppCompatActivity implements View.OnClickListener {

    private ArrayList<ScanResult> wifiList;
    private String SSID;
    private Dialog dialog;
    private int cTime = 0;
    private int maxTime = 12;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_line);
        // SSID and wifiList come from the launching intent, and each is null if its extra was not
        // supplied.
        SSID = getIntent().getStringExtra("SSID");
        wifiList = getIntent().getParcelableArrayListExtra("wifiList");

        ImageView onLineBtn = (ImageView) findViewById(R.id.onLineBtn);
        ImageView offLineBtn = (ImageView) findViewById(R.id.offLineBtn);
        onLineBtn.setOnClickListener(this);
        offLineBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onLineBtn:   //在线模式
                onLineHandle();
                break;
            case R.id.offLineBtn:  //离线模式
                offLineHandle();
                break;
        }
    }

    /**
     * 处理在线模式逻辑
     */
    private void onLineHandle() {
        // Without a connection the user stays on this page with a toast, and enterType is left
        // unchanged.
        if(!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "请切换至能连上互联网的wifi或者4G网络", Toast.LENGTH_SHORT).show();
        } else {
            Global.enterType = "ONLINE";
            Intent intent = new Intent(this,Login_New.class);
            startActivity(intent);
        }
    }

    /**
     * 处理离线模式逻辑
     */
    private void offLineHandle() {
        Global.enterType = "OFFLINE";
        Intent intent = new Intent(this,ConnectWiFi2.class);
        startActivity(intent);
    }

}
