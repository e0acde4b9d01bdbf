/*
 * Shows a dialog listing devices on the local network, with an add button and tappable rows.
 * setDeviceList stores the caller's list and tells the adapter to redraw; the adapter reads that
 * same field on every pass, so the list is shared by reference. Add-button taps, row taps (as a
 * position) and hide calls are all forwarded to the optional ClickHandle. The context must be an
 * Activity, because rows are inflated through its layout inflater.
 */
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

import belderex.jigaoer.R;
import belderex.jigaoer.wifilib.DeveiceInfo;

public class CommonAlterDialog2 {
	private Context mContext;
	private Dialog dialog;
    public List<DeveiceInfo> deviceList;
    /**
     * Created in initView, so setDeviceList relies on the constructor having run it.
     */
    DeAdapter adapter;
	private ClickHandle clickHandle;
	public interface ClickHandle{
		void hideHandle();
		void addHandle();
		void listViewClickHandle(int location);
	}
	public CommonAlterDialog2(Context context) {
		this(context, R.style.Theme_dialog);
		mContext = context;
	}
	/**
	 * The delegated constructor runs initView before clickHandle is assigned; this works because
	 * the click listeners read the field only when a click happens.
	 */
	public CommonAlterDialog2(Context context,ClickHandle clickHandle) {
		this(context, R.style.Theme_dialog);
		mContext = context;
		this.clickHandle = clickHandle;
	}
	public CommonAlterDialog2(Context context, int theme) {
		mContext = context;
		initView(theme);
	}
    public void setDeviceList(List<DeveiceInfo> deviceList) {
		this.deviceList = deviceList;
		this.adapter.notifyDataSetChanged();
	}
	private void initView(int theme) {
		dialog = new Dialog(mContext, theme);
		android.view.View view = LayoutInflater.from(mContext).inflate(
				R.layout.vlist, null);
        ((TextView)view.findViewById(R.id.titleView)).setText("当前局域网可连接设备");
        // The list layout's last view is removed from layout entirely, not just made invisible.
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
				// The position indexes deviceList, so the handler can look up the tapped device in
				// the list it passed in.
				if (clickHandle != null) clickHandle.listViewClickHandle(position);
			}
		});
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Unlike dismiss(), this also notifies the handler, when one was given.
	 */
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
			// A null list shows zero rows, so the dialog can be shown before any devices are
			// supplied.
			return deviceList == null ? 0 : deviceList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row stores its ViewHolder in the tag, and a reused row gets
			// the TextView back from the tag without another lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.vlist2, null);
				holder.device_id = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String device_id = deviceList.get(position).deveiceId;
			// An id longer than five characters is cut to its first five, e.g. "A1B2C3D4" is shown
			// as "A1B2C".
			if (device_id.length() > 5) {
				holder.device_id.setText(device_id.substring(0, 5));
			}
			return convertView;
		}
	}

	private class ViewHolder {
		TextView device_id;
	}
}
