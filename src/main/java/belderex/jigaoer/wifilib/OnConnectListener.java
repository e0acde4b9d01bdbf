/*
 * Abstract listener handed a DeveiceInfo; ConnectHandle's nested interface of the same name takes
 * precedence there.
 */
package belderex.jigaoer.wifilib;

import java.util.EventListener;

public abstract class OnConnectListener implements EventListener{
	/**
	 * 当有个新设备加入时
	 * @param deveiceInfo 新设备的信息
	 */
	public abstract void onConnected(DeveiceInfo deveiceInfo);
}
