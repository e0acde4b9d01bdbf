/*
 * Wraps a reply's first byte, sign-extended, as Answer.code; an empty array leaves 0.
 */
package belderex.jigaoer.wifilib;

/**
 * 解包
 */

public class Decode {
	public Answer onData(int key,byte[] bytes){
		Answer an = new Answer();
		if (bytes.length > 0){
			an.code = bytes[0];
		}
		return an;
	}
}
