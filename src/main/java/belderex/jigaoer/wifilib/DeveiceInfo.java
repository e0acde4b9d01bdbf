/*
 * Plain record of one device. Equality compares only deveiceId, so list lookups such as contains
 * match devices by ID alone and ignore name, IP and temperature.
 */
package belderex.jigaoer.wifilib;

public class DeveiceInfo {
	public String deveiceName;
	public String deveiceIp;
	public String deveiceId;
	public int tempareture;

	public DeveiceInfo() {
		deveiceName = "";
		deveiceIp = "";
		deveiceId = "";
		tempareture = 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DeveiceInfo) {
			return deveiceId.equals(((DeveiceInfo) obj).deveiceId);
		} else {
			return super.equals(obj);
		}
	}
}
