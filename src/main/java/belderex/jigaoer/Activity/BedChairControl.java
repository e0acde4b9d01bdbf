/*
 * Shows the bed-chair remote screen: two entries open the preset-audio and my-audio screens, a
 * button leads to login when the app was not entered in "ONLINE" mode, and, when
 * Global.ISlINKEQUIPMENT is set, a temperature request through ConnectHandle fills a readout. The
 * reply is colored and labeled hot, moderate or cold on the UI thread. onCreate wires the views
 * first and then the navigation bar.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import belderex.jigaoer.R;
import belderex.jigaoer.customView.SwitchButton;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.wifilib.Answer;
import belderex.jigaoer.wifilib.Callback;
import belderex.jigaoer.wifilib.ConnectHandle;

public class BedChairControl extends BaseActivity implements View.OnClickListener {
    private TextView t_mun,t_statu ,unit1,unit2;
    private SwitchButton switch_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bedchaircontrol);
        // initView is declared to throw IOException; catching it here only prints the trace, so
        // initNav still runs and the screen still opens.
        try {
            initView();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initNav();
    }

    /**
     * Empty override, so the base class's version of this hook does not run for this screen.
     */
    @Override
    protected void initNetworkTipDialog() {
    }
    private void initNav(){
        TextView midTextView = (TextView) findViewById(R.id.nav_title);
        midTextView.setText("床椅遥控器");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    private void initView() throws IOException {
        findViewById(R.id.bedchaircontrol_thedefaultaudio).setOnClickListener(this);//预设音频
        findViewById(R.id.bedchaircontrol_myaudio).setOnClickListener(this);//我的音频

        TextView onLineBtn = (TextView) findViewById(R.id.toOnLineBtn);
        // The login button is hidden when the app was already entered as "ONLINE" and shown for
        // any other value; its click listener is attached either way.
        if(Global.enterType.equals("ONLINE")){
            onLineBtn.setVisibility(View.GONE);
        }else{
            onLineBtn.setVisibility(View.VISIBLE);
        }
        onLineBtn.setOnClickListener(this);

        t_mun = (TextView) findViewById(R.id.t_mun);
        t_statu = (TextView) findViewById(R.id.t_statu);
        unit1 = (TextView) findViewById((R.id.unit1));
        unit2 = (TextView) findViewById((R.id.unit2));

        // The temperature is requested only while Global.ISlINKEQUIPMENT is true; otherwise the
        // readout keeps its layout defaults.
        if(Global.ISlINKEQUIPMENT){
            ConnectHandle.getInstance(this).GetTemperature(new Callback() {
                @Override
                public void onData(Answer an) {
                    // The answer is handed back through a callback, so view updates are posted to
                    // the UI thread with runOnUiThread.
                    BedChairControl.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only code 0 updates the readout; any other code leaves the text and
                            // colors as they were.
                            if(an.code == 0){
                                int t = an.data.getInt("value");

                               BedChairControl.this.t_mun.setText(t+"°C");
                                // Above 27 counts as too hot (red), 20 to 27 inclusive as moderate
                                // (green), and anything lower as too cold. For example, 28 gives
                                // "太热", 20 gives "适中" and 19 gives "太冷" (blue).
                                if (t > 27) {
                                    BedChairControl.this.setTColor("#e77b83");
                                    BedChairControl.this.t_statu.setText("室温|太热");
                                } else if ((t >= 20) && (t <= 27)) {
                                    BedChairControl.this.t_statu.setText("室温|适中");
                                    BedChairControl.this.setTColor("#89c997");
                                }else{
                                    BedChairControl.this.setTColor("#51b5e9");
                                    BedChairControl.this.t_statu.setText("室温|太冷");
                                }
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * Applies one hex color to the number, the status label and both unit labels, so all four
     * always match.
     */
    private void setTColor(String color){
        t_mun.setTextColor(Color.parseColor(color));
        t_statu.setTextColor(Color.parseColor(color));
        unit1.setTextColor(Color.parseColor(color));
        unit2.setTextColor(Color.parseColor(color));

    }

    private void toLogin(){
        // enterType is set to "ONLINE" before the login screen starts. The "from" extra names this
        // screen as the caller.
        Global.enterType = "ONLINE";
        Intent intent = new Intent(this,Login_New.class);
        intent.putExtra("from","BedChairControl");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nav_left_region:
                this.finish();
                break;
            case R.id.bedchaircontrol_thedefaultaudio:
                Global.turnPage(this,TheDefaultAudio.class,1);
                break;
            case R.id.bedchaircontrol_myaudio:
                Global.turnPage(this,MyAudio.class,1);
                break;
            case R.id.toOnLineBtn:
                this.toLogin();
                break;
        }
    }


}
