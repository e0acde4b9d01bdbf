/*
 * Wraps one device identifier string behind a plain setter and getter.
 */
package belderex.jigaoer.Model;

public class UnbindDevice {
    public String device_id;

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_id() {
        return device_id;
    }
}
