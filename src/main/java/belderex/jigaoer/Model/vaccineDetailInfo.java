/*
 * Bundles vaccine detail strings as public fields only. There are no accessors, so unset values
 * stay null.
 */
package belderex.jigaoer.Model;

public class vaccineDetailInfo {

    public String userId;
    public String vaccine_type;
    public String name;
    public String inoculate_time;
    public String Introduction;
    public String prevent;
    public String inoculate_object;
    public String attention;
    public String years;


}
