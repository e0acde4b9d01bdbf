/*
 * Wraps the system WifiManager to start a scan and cache the list of saved networks, which
 * getConfiguration hands back as the same list object.
 */
package belderex.jigaoer.wifilib;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi管理：扫描、手机已保存的网络
 */

public class WifiAdmin {
	private WifiManager mWifiManager;
	private List<WifiConfiguration> mWifiConfiguration = new ArrayList<>();

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 扫描并读取已保存的网络
	 */
	public void startScan(Context context) {
		mWifiManager.startScan();
		List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
		// A null list from the system becomes an empty one, so getConfiguration never returns
		// null.
		mWifiConfiguration = list == null ? new ArrayList<WifiConfiguration>() : list;
	}

	public List<WifiConfiguration> getConfiguration() {
		return mWifiConfiguration;
	}
}
