package belderex.jigaoer.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import belderex.jigaoer.Model.UnbindDevice;
import belderex.jigaoer.R;

/**
 * The user's devices that no baby is bound to (the same shape as CommonAlterDialog2). A row click
 * reports its index in deviceList; the bottom button asks to add a device.
 */
public class CommonAlterDialog {
	private Context mContext;
	private Dialog dialog;
    public List<UnbindDevice> deviceList;
    DeAdapter adapter;
	private ClickHandle clickHandle;
	public interface ClickHandle{
		void hideHandle();
		void addHandle();
		void listViewClickHandle(int position);
	}
	public CommonAlterDialog(Context context) {
		this(context, R.style.Theme_dialog);
		mContext = context;
	}
	public CommonAlterDialog(Context context,ClickHandle clickHandle) {
		this(context, R.style.Theme_dialog);
		mContext = context;
		this.clickHandle = clickHandle;
	}
	public CommonAlterDialog(Context context, int theme) {
		mContext = context;
		initView(theme);
	}
    public void setDeviceList(List<UnbindDevice> deviceList) {
		this.deviceList = deviceList;
		this.adapter.notifyDataSetChanged();
	}
	private void initView(int theme) {
		dialog = new Dialog(mContext, theme);
		android.view.View view = LayoutInflater.from(mContext).inflate(
				R.layout.vlist, null);
        ((TextView)view.findViewById(R.id.titleView)).setText("请选择要绑定的设备");
        view.findViewById(R.id.lastView).setVisibility(View.GONE);
		dialog.setContentView(view);
		TextView btnTV = (TextView) view.findViewById(R.id.addBtn);
        btnTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickHandle != null) clickHandle.addHandle();
			}
		});
        ListView listView=(ListView)view.findViewById(R.id.listView1);
		adapter=new DeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (clickHandle != null) clickHandle.listViewClickHandle(position);
			}
		});
	}

	/** Shows the current deviceList. */
	public void show() {
		adapter.notifyDataSetChanged();
		dialog.show();
	}

	public void hide() {
		dialog.hide();
		if (clickHandle != null) clickHandle.hideHandle();
	}

	public void dismiss() {
		dialog.dismiss();
	}
	class DeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return deviceList == null ? 0 : deviceList.size();
		}

		@Override
		public Object getItem(int position) {
			return deviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.vlist2, null);
				holder.device_id = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.device_id.setText(deviceList.get(position).getDevice_id());
			return convertView;
		}
	}

	private class ViewHolder {
		TextView device_id;
	}
}
