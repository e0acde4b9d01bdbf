package belderex.jigaoer.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import belderex.jigaoer.R;

/**
 * 家庭WiFi选择对话框，每行显示一个扫描到的SSID
 */
public class CommonAlterDialog3 {
	private Context mContext;
	private Dialog dialog;
	public ArrayList<ScanResult> dataList;
	private WifiAdapter adapter;
	private ClickHandle clickHandle;
	public interface ClickHandle{
		void listViewClickHandle(int position);
	}
	public CommonAlterDialog3(Context context,ClickHandle clickHandle) {
		mContext = context;
		this.clickHandle = clickHandle;
		dialog = new Dialog(mContext, R.style.Theme_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.common_alter_dialog3, null);
		dialog.setContentView(view);
		ListView listView = (ListView) view.findViewById(R.id.wifiListView);
		adapter = new WifiAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonAlterDialog3.this.clickHandle.listViewClickHandle(position);
			}
		});
	}

	public void show() {
		adapter.notifyDataSetChanged();
		dialog.show();
	}

	public void hide() {
		dialog.hide();
	}

	class WifiAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.vlist2, null);
			}
			((TextView) convertView.findViewById(R.id.textView)).setText(dataList.get(position).SSID);
			return convertView;
		}
	}
}
