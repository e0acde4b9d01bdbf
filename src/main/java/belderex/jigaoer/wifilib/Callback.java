/*
 * Abstract receiver for a decoded Answer; ConnectHandle passes each instance unchanged to the
 * chosen connector.
 */
package belderex.jigaoer.wifilib;

/**
 * TCP回调
 */

public abstract class Callback {
	abstract public void onData(Answer answer);
}
