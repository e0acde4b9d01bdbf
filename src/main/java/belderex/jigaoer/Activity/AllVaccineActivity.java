/*
 * Lists either a baby's medical checkup reminders or its vaccine subscriptions, chosen by the
 * "type" intent extra ("1" means checkups, any other value means vaccines), and lets the user
 * toggle each item's done state. Server calls go through YueDongHttpPost. Each callback moves onto
 * the UI thread, rebuilds the shared listData as VaccineInfo objects and posts MSG_DATA_LOAD so
 * the adapter redraws. A toggle takes two requests in a row: the first fetches the item's
 * remind_id, the second writes the flipped is_perform value, and when the second succeeds config
 * reloads the whole list. Returning from the subscribe screen reloads the vaccine list.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import belderex.jigaoer.Adapter.AllVaccineAdapter;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.VaccineInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllVaccineActivity extends PullListBaseActivity implements AllVaccineAdapter.ItemActionListener {
    /**
     * These are message codes for mHandler. It answers each one with a toast, an adapter refresh,
     * or the end of the pull-refresh state.
     */
    private static final int MSG_SERVER_ERROR = 146001;
    private static final int MSG_DATA_LOAD = 146010;
    private static final int MSG_DATA_NULL = 146011;
    private static final int MSG_DATA_FAIL = 146012;

    /**
     * Copied from the launching intent. It must be non-null, because it is compared with equals
     * without a check.
     */
    private String type;
    /**
     * The raw list is shared with AllVaccineAdapter and every entry is a VaccineInfo. The adapter
     * only shows changes after MSG_DATA_LOAD calls notifyDataSetChanged.
     */
    private ArrayList listData = new ArrayList();
    private AllVaccineAdapter adapter;

    /**
     * The Handler is created with the activity on the main thread, so each message is handled
     * there after the current UI-thread task finishes.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SERVER_ERROR:
                    Toast.makeText(AllVaccineActivity.this, R.string.Server_error, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DATA_LOAD:
                    adapter.notifyDataSetChanged();
                    break;
                // MSG_DATA_NULL also ends the pull-refresh animation. The other codes leave that
                // animation as it is.
                case MSG_DATA_NULL:
                    Toast.makeText(AllVaccineActivity.this, R.string.Server_data_null, Toast.LENGTH_SHORT).show();
                    listView.onRefreshComplete();
                    break;
                case MSG_DATA_FAIL:
                    Toast.makeText(AllVaccineActivity.this, R.string.Server_no_more_data, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_vaccine_list);

        // Must run first, because it sets type, which initNav and the adapter in initView2 both
        // read. It also starts the first server load.
        config();

        initNav();

        initView2();

        loadData();
    }

    private void config() {
        type = getIntent().getStringExtra("type");

        if (type.equals("1")) {
            BadyMedicalRemindList(String.valueOf(Global.BABY_ID));
        } else {
            getVaccinesList(String.valueOf(Global.BABY_ID));
        }
    }

    public void initNav() {
        this.findViewById(R.id.right_click_region_a).setVisibility(View.VISIBLE);

        TextView textView = ((TextView) this.findViewById(R.id.nav_right_text_btn));
        textView.setVisibility(View.VISIBLE);
        textView.setText("订阅");
        textView.setOnClickListener(this);

        // For checkups the subscribe button is hidden again, so only the vaccine list offers
        // subscription.
        if (type.equals("1")) {
            ((TextView) this.findViewById(R.id.nav_title)).setText("全部体检");

            textView.setVisibility(View.GONE);
        } else {
            ((TextView) this.findViewById(R.id.nav_title)).setText("全部疫苗");
        }

        this.findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                // Hands back the incoming intent with type put back, under result code
                // Global.ALLVACCINEACTIVITY, so the caller can tell which list was shown.
                getIntent().putExtra("type", type);
                setResult(Global.ALLVACCINEACTIVITY, getIntent());

                this.finish();
                break;
            case R.id.nav_right_text_btn:
                Intent intent = new Intent();
                intent.setClass(AllVaccineActivity.this, SubscribeChargeVaccineActivity.class);
                intent.putExtra("type", type);
                // The result of the subscribe screen arrives in onActivityResult, which reloads
                // the vaccine list whatever the result code is.
                startActivityForResult(intent, Global.SUBSCRIBECHARGEVACCINEACTIVITY);
                break;
        }
    }

    public void initView2() {
        initRefreshViewById(R.id.layout_all_vaccine_list);

        adapter = new AllVaccineAdapter(this, listData, type);
        listView.setAdapter(adapter);
        // Pulling is disabled, so the list changes only through the server calls in this class.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter.setItemActionListener(this);
    }

    @Override
    public void onClickOrigin(int itemIndex, int span, View spanView, VaccineInfo data) {
        switch (span) {
            // The right-hand icon toggles the item. The id sent depends on type: medical_id for
            // checkups, vaccine_id for vaccines.
            case SELECRIGHTIOC: //订阅
                if (type.equals("1")) {
                    BadyMedicalById(String.valueOf(Global.BABY_ID), data.getMedical_id(), itemIndex, spanView);
                } else {
                    getBabySubscribeOneVaccine(String.valueOf(Global.BABY_ID), data.getVaccine_id(), itemIndex, spanView);
                }
                break;
        }
    }

    @Override
    public void onClickChild(int itemIndex, int childIndex, int span) {
    }

    /**
     * Fetches the vaccine subscriptions for a baby id. listData is cleared before the result is
     * checked, so a failed answer leaves an empty list on screen plus a server-error toast.
     */
    public void getVaccinesList(final String id) {
        YueDongHttpPost.getSubscribeVaccineList(id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                AllVaccineActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            listData.clear();
                            if (json.result == 1) {
                                listData.clear();

                                JSONArray array = json.getDataArray();
                                // A missing key makes getString throw JSONException. The exception
                                // is only printed, no load message is sent, and entries read
                                // before it stay in listData.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);

                                    VaccineInfo vaccineInfo = new VaccineInfo();
                                    vaccineInfo.setId(object.getString("id"));
                                    vaccineInfo.setVaccine_id(object.getString("vaccine_id"));
                                    vaccineInfo.setRemind(object.getString("remind"));
                                    vaccineInfo.setIs_perform(object.getString("is_perform"));
                                    vaccineInfo.setYears(object.getString("years"));
                                    vaccineInfo.setName(object.getString("name"));
                                    vaccineInfo.setInoculate_time(object.getString("inoculate_time"));
                                    vaccineInfo.setHealth_type(object.getString("health_type"));
                                    vaccineInfo.setExpire_date(object.getString("expire_date"));
                                    listData.add(vaccineInfo);
                                }

                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            }else{
                                // The refresh is posted before the error toast, so the emptied
                                // list is redrawn first; both go through one message queue in that
                                // order.
                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                                mHandler.sendEmptyMessage(MSG_SERVER_ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches checkup reminders for a baby id. The list is cleared only on result 1, so a failed
     * answer keeps the rows already shown and shows no toast.
     */
    private void BadyMedicalRemindList(final String baby_id) {
        YueDongHttpPost.BadyMedicalRemindList(baby_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                AllVaccineActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                listData.clear();

                                JSONArray array = json.getDataArray();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);

                                    VaccineInfo vaccineInfo = new VaccineInfo();
                                    vaccineInfo.setId(object.getString("id"));
                                    vaccineInfo.setYears(object.getString("years"));
                                    vaccineInfo.setMedical_id(object.getString("medical_id"));
                                    vaccineInfo.setRemind(object.getString("remind"));
                                    vaccineInfo.setType(object.getString("type"));
                                    vaccineInfo.setIs_perform(object.getString("is_perform"));
                                    vaccineInfo.setName(object.getString("name"));
                                    vaccineInfo.setCheck_time(object.getString("check_time"));
                                    vaccineInfo.setHealth_type(object.getString("health_type"));
                                    vaccineInfo.setExpire_date(object.getString("expire_date"));

                                    listData.add(vaccineInfo);
                                }

                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the done flag, 0 or 1 sent as its decimal string, for a vaccine reminder. On success
     * config reloads the list for the current type; on failure a popup is shown.
     */
    public void UpdateBadyRemindData(String remind_id, final int is_perform) {
        YueDongHttpPost.UpdateBadyRemindData(remind_id, String.valueOf(is_perform), new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                AllVaccineActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                config();
                            } else {
                                Global.popup(AllVaccineActivity.this, "请求被拒绝，请联系管理员！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Works like UpdateBadyRemindData but with the checkup update request. On success it also
     * reloads through config.
     */
    private void UpdateBadyMedicalRemindData(final String id, final int is_perform) {
        YueDongHttpPost.UpdateBadyMedicalRemindData(id, String.valueOf(is_perform), new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                AllVaccineActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                config();
                            } else {
                                Global.popup(AllVaccineActivity.this, "请求被拒绝，请联系管理员！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * First step of a checkup toggle: asks the server for the remind_id of this baby and medical
     * item, then flips the item. position indexes listData as it stands when the answer arrives.
     */
    public void BadyMedicalById(String id, String medical_id, final int position, final View view) {
        YueDongHttpPost.BadyMedicalById(id, medical_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                AllVaccineActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                String remind_id = json.getDataObject().getString("remind_id");
                                // The icon changes at once, before the update succeeds. A done
                                // item ("1") shows the empty mark and sends 0; any other value
                                // shows the tick and sends 1.
                                if (((VaccineInfo) listData.get(position)).getIs_perform().equals("1")) {
                                    ((ImageView) view).setImageResource(R.mipmap.wzxkong_b);
                                    UpdateBadyMedicalRemindData(remind_id, 0);
                                } else {
                                    ((ImageView) view).setImageResource(R.mipmap.yzxgou);
                                    UpdateBadyMedicalRemindData(remind_id, 1);
                                }
                                // This refresh still shows the old is_perform values. The flipped
                                // state reaches listData only when the update succeeds and config
                                // reloads it.
                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Vaccine version of BadyMedicalById: the same flip rule, ending in UpdateBadyRemindData.
     */
    public void getBabySubscribeOneVaccine(final String baby_id, final String vaccine_id, final int position, final View view) {
        YueDongHttpPost.getBabySubscribeOneVaccine(baby_id, vaccine_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                AllVaccineActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                String remind_id = json.getDataObject().getString("remind_id");
                                if (((VaccineInfo) listData.get(position)).getIs_perform().equals("1")) {
                                    ((ImageView) view).setImageResource(R.mipmap.wzxkong_b);
                                    UpdateBadyRemindData(remind_id, 0);
                                } else {
                                    ((ImageView) view).setImageResource(R.mipmap.yzxgou);
                                    UpdateBadyRemindData(remind_id, 1);
                                }
                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the subscribe screen's request code triggers a reload; results for other requests
        // are ignored.
        if (requestCode == Global.SUBSCRIBECHARGEVACCINEACTIVITY) {
            getVaccinesList(String.valueOf(Global.BABY_ID));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume up, volume down and mute are consumed, so they do nothing on this screen.
            // Other keys go to the parent handler.
            case KeyEvent.KEYCODE_VOLUME_UP://增大音量键
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN://减小音量键
                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE://禁用静音键
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
