/*
 * Holds a result code and a Bundle. decode returns a new Answer whose code is set only from a lone
 * 0 or 1 byte.
 */
package belderex.jigaoer.wifilib;

import android.os.Bundle;

public class Answer {
	public int code;
	public Bundle data = new Bundle();

	public Answer decode(int key,byte[] bytes){
		System.out.println(new String(bytes));
		Answer an = new Answer();
		// For example, {1} gives code 1, while {2} or any two-byte array leaves code 0.
		if (bytes.length == 1 && (bytes[0] == 0x00 || bytes[0] == 0x01)){
			an.code = bytes[0];
		}
		return an;
	}
}
