/*
 * Shows the baby's vaccine list in a pull-to-refresh list. onCreate sets up the nav bar and the
 * list, then requests the list for Global.BABY_ID. The HTTP callback moves to the UI thread,
 * parses each JSON entry into an AllVaccinesInfo in ListData, and posts MSG_DATA_LOAD to mHandler.
 * mHandler then refreshes the adapter and ends the refresh state. ListData is the one list object
 * handed to the adapter, so it is refilled in place rather than replaced.
 */
package belderex.jigaoer.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import belderex.jigaoer.Adapter.SelectVaccineListAdapter;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.AllVaccinesInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.PicturePullListView;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectVaccineActivity extends PullListBaseActivity implements SelectVaccineListAdapter.ItemActionListener{
	private SelectVaccineListAdapter adapter;
	private int userId;
	private PicturePullListView activity_comment_list;
	/**
	 * initView2 passes this same instance to the adapter, so it is only cleared and appended to,
	 * never reassigned.
	 */
	private ArrayList<AllVaccinesInfo> ListData = new ArrayList<AllVaccinesInfo>();

	private final static int MSG_DATA_LOAD = 146010;
	private final static int MSG_DATA_NULL = 146011;
	private final static int MSG_DATA_FAIL = 146012;
	private final static int MSG_SERVER_ERROR = 146001;
	/**
	 * Created during field initialization, so messages run on the thread that constructed the
	 * activity. Returning false leaves each message unconsumed.
	 */
	private Handler mHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
				case MSG_SERVER_ERROR:
					Toast.makeText(SelectVaccineActivity.this, R.string.Server_error, Toast.LENGTH_SHORT).show();
					break;
				case MSG_DATA_LOAD:
					adapter.notifyDataSetChanged();
					// The load and empty-data cases both end the pull-to-refresh state; the other
					// two cases only show a toast.
					listView.onRefreshComplete();
					break;
				case MSG_DATA_NULL:
					Toast.makeText(SelectVaccineActivity.this, R.string.Server_data_null, Toast.LENGTH_SHORT).show();
					listView.onRefreshComplete();
					break;
				case MSG_DATA_FAIL:
					Toast.makeText(SelectVaccineActivity.this, R.string.Server_no_more_data, Toast.LENGTH_SHORT).show();
					break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_vaccine_list);
		initNav();
		initView2();
		// Runs after initView2, so adapter and listView already exist when the response is
		// handled.
		getVaccinesList();
	}

	private void initNav(){
		((TextView) findViewById(R.id.nav_title)).setText("疫苗列表");
		((TextView)findViewById(R.id.nav_title)).setTextColor(Color.parseColor("#FFFFFF"));
		findViewById(R.id.nav_left_region).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onClickOrigin(int position, int span, View aButton,String id) {

	}

	@Override
	public void onClickChild(int section, int position, int span) {

	}

	public void initView2(){
		// Called before listView is used below for the adapter and click listener.
		initRefreshViewById(R.id.layout_select_vaccine_list);

		adapter = new SelectVaccineListAdapter(SelectVaccineActivity.this, ListData);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}});


	}
	public void getVaccinesList(){

		YueDongHttpPost.getVaccinesList(String.valueOf(Global.BABY_ID), new YueDongHttpPostCallback(){

			@Override
			public void callBack(final String backJson) {
				// Parsing, ListData changes and the handler message all happen inside
				// runOnUiThread, on the same thread where the adapter is notified.
				runOnUiThread(new Runnable(){
					@Override
					public void run() {

						try {

							ServerAnswer json=new ServerAnswer(backJson);
							ListData.clear();
							// Only a result of 1 counts as success; any other value calls
							// Global.tip and sends no message to mHandler.
							if(json.result==1){
								JSONObject data = json.obj;
								// Each element of the "data" array becomes one AllVaccinesInfo,
								// with health_type stored as its type. i advances at the end of
								// the body, so an array of three entries is read at indices 0, 1
								// and 2.
								for(int i=0;i<data.getJSONArray("data").length();){
									data.getJSONArray("data").getJSONObject(i).getString("id");

									AllVaccinesInfo vaccinesInfo = new AllVaccinesInfo();
									JSONObject jo = data.getJSONArray("data").getJSONObject(i);
									vaccinesInfo.setId(jo.getString("id"));
									vaccinesInfo.setName(jo.getString("name"));
									vaccinesInfo.setInoculate_time(jo.getString("inoculate_time"));
									vaccinesInfo.setIs_subscribe(jo.getString("is_subscribe"));
									vaccinesInfo.setType(jo.getString("health_type"));
									ListData.add(vaccinesInfo);

									i++;
								}
								mHandler.sendEmptyMessage(MSG_DATA_LOAD);
							}
							else{
								Global.tip(SelectVaccineActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}}});}}
	);}
}
