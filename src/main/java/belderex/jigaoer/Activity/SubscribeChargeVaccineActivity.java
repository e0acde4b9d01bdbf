/*
 * Lists the vaccines the server reports for the current baby and lets the user subscribe to or
 * unsubscribe from each one. BabyRemindDataList refills listData, which the adapter displays, then
 * posts MSG_DATA_LOAD so mHandler refreshes the list and calls hiddenMask. Tapping an item's state
 * area toggles the subscription on the server, updates that row at once and reloads the whole
 * list. Leaving through the back region returns the launch intent, carrying type=1, as the
 * activity result.
 */
package belderex.jigaoer.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import belderex.jigaoer.Adapter.SubscribeChargeVaccineAdapter;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.AllVaccinesInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性说明：订阅自费疫苗
 */
public class SubscribeChargeVaccineActivity extends JiGaoErBaseActivity implements SubscribeChargeVaccineAdapter.ItemActionListener{
    /**
     * Holds AllVaccinesInfo entries and is the same list object handed to the adapter. It is
     * therefore cleared and refilled in place rather than replaced.
     */
    private ArrayList listData = new ArrayList();
    /**
     * Message codes for mHandler. Each code selects one branch there.
     */
    private static final int MSG_SERVER_ERROR = 146001;
    private static final int MSG_DATA_NULL = 146011;
    private static final int MSG_DATA_LOAD = 146010;
    private static final int MSG_DATA_FAIL = 146012;



    private SubscribeChargeVaccineAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.subscribe_charge_vaccine_list);
        // Order matters: initView2 creates the adapter that the MSG_DATA_LOAD branch notifies,
        // before loadData starts the request.
        initNav();
        initView2();
        loadData();
    }


    public void initNav(){
        TextView navTitle = (TextView) findViewById(R.id.nav_title);
        navTitle.setText("订阅自费疫苗");
        FrameLayout NavLeftRegion = (FrameLayout) findViewById(R.id.nav_left_region);
        NavLeftRegion.setOnClickListener(this);
    }

    public void initView2(){
        PullToRefreshListView listView = ((PullToRefreshListView)findViewById(R.id.layout_subscribe_charge_vaccine_list));
        adapter = new SubscribeChargeVaccineAdapter(this, listData);
        listView.setAdapter(adapter);
        // Pull-to-refresh is disabled, so the list reloads only through loadData after a subscribe
        // or unsubscribe.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter.setItemActionListener(this);
    }

    /**
     * 加载数据
     */
    public void loadData(){
        BabyRemindDataList();
    }

    /**
     * Updates one row in place: its icon, label text and label color. The color must be a string
     * Color.parseColor accepts, such as "#999999".
     */
    private void changeSelectState(View view,int img,String str,String color){
        ImageView sel_ico = (ImageView) view.findViewById(R.id.right_ico);
        sel_ico.setImageResource(img);
        ((TextView)view.findViewById(R.id.subscribe_state)).setText(str);
        ((TextView)view.findViewById(R.id.subscribe_state)).setTextColor(Color.parseColor(color));

    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.nav_left_region:{
                // type=1 is added to this activity's own launch intent, which goes back to the
                // caller with Global.SUBSCRIBECHARGEVACCINEACTIVITY as the result code.
                getIntent().putExtra("type","1");
                setResult(Global.SUBSCRIBECHARGEVACCINEACTIVITY,getIntent());
                finish();
                break;
            }
        }
    }

    @Override
    public void onClickOrigin(final int position, int span, final View view, String vaccine_id) {
        // Only SELECTSTATE taps are handled. An is_subscribe value of "1" means already
        // subscribed, so the tap removes the subscription, and any other value adds one. The
        // vaccine id is read from the list entry at position.
        switch (span){
            case SELECTSTATE:
                AllVaccinesInfo allVaccinesInfo = (AllVaccinesInfo) listData.get(position);
                if(allVaccinesInfo.getIs_subscribe().equals("1")){
                    DeleRemind(String.valueOf(Global.BABY_ID),((AllVaccinesInfo)listData.get(position)).getVaccine_id(),view);
                }else{
                    AddRemind(String.valueOf(Global.BABY_ID),((AllVaccinesInfo)listData.get(position)).getVaccine_id(),view);
                }
            break;
        }

    }

    /**
     * Asks the server to subscribe. On result 1 the row shows the grey 已订阅 state, a popup confirms
     * it, and the list reloads so is_subscribe matches the server. Other results change nothing on
     * screen.
     */
    public void AddRemind(String baby_id,String vaccine_id,final View view){
        YueDongHttpPost.addSubscribeVaccines(baby_id,vaccine_id, new YueDongHttpPostCallback(){
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                changeSelectState(view, R.mipmap.subscribe,"已订阅","#999999");
                                Global.popup(SubscribeChargeVaccineActivity.this, "你已订阅项疫苗！");
                                loadData();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }


    /**
     * The reverse of AddRemind. On result 1 the row returns to the blue 订阅 state and the list
     * reloads, and other results show the generic tip.
     */
    public void DeleRemind(String bady_id,String vaccine_id,final View view){
        YueDongHttpPost.DeleRemind(bady_id,vaccine_id, new YueDongHttpPostCallback(){
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                changeSelectState(view,R.mipmap.add_to_c,"订阅","#41C1FB");
                                Global.popup(SubscribeChargeVaccineActivity.this, "你已取消该项疫苗订阅！");
                                loadData();
                            } else {Global.tip(SubscribeChargeVaccineActivity.this);}
                        }catch (JSONException e){
                            e.printStackTrace();
                        }


                    }
                });
            }
        });
    }

    /**
     * 疫苗注意事项
     */
    private void BabyRemindDataList(){
        YueDongHttpPost.BadyRemindDataList(String.valueOf(Global.BABY_ID), new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            // Only result 1 replaces the list. Each array element becomes one
                            // AllVaccinesInfo with nine string fields. A missing key throws
                            // JSONException, which leaves the entries built so far in the list and
                            // skips MSG_DATA_LOAD.
                            if(json.result==1){
                                JSONArray list = json.getDataArray();
                                // Clearing first keeps a reload after a toggle from adding
                                // duplicate rows.
                                listData.clear();
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject dataJson = list.getJSONObject(i);
                                    AllVaccinesInfo allVaccinesInfo = new AllVaccinesInfo();
                                    allVaccinesInfo.setId(dataJson.getString("id"));
                                    allVaccinesInfo.setHealth_type(dataJson.getString("health_type"));
                                    allVaccinesInfo.setName(dataJson.getString("name"));
                                    allVaccinesInfo.setVaccine_id(dataJson.getString("vaccine_id"));
                                    allVaccinesInfo.setInoculate_time(dataJson.getString("inoculate_time"));
                                    allVaccinesInfo.setYears(dataJson.getString("years"));
                                    allVaccinesInfo.setIs_subscribe(dataJson.getString("is_subscribe"));
                                    allVaccinesInfo.setType(dataJson.getString("type"));
                                    allVaccinesInfo.setRemind(dataJson.getString("remind"));
                                    listData.add(allVaccinesInfo);
                                }
                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returning false lets the Handler also run its own handleMessage after this callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_LOAD: {
                    adapter.notifyDataSetChanged();
                    hiddenMask();
                    break;
                }

                // Each of the three error codes only shows a short toast with its matching string
                // resource.
                case MSG_SERVER_ERROR: {
                    Toast.makeText(SubscribeChargeVaccineActivity.this, R.string.Server_error, Toast.LENGTH_SHORT ).show();
                    break;
                }

                case MSG_DATA_FAIL: {
                    Toast.makeText(SubscribeChargeVaccineActivity.this, R.string.Server_no_more_data, Toast.LENGTH_SHORT ).show();
                    break;
                }

                case MSG_DATA_NULL: {
                    Toast.makeText(SubscribeChargeVaccineActivity.this, R.string.Server_data_null, Toast.LENGTH_SHORT ).show();
                    break;
                }
            }
            return false;
        }
    });
}
