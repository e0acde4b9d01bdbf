/*
 * Carries vaccine details as public string fields only, with no accessors or checks. Unset fields
 * remain null.
 */
package belderex.jigaoer.Model;

public class SubscribeChargeVaccineInfo {

    public String userId;
    public String vaccine_type;
    public String vaccine_type_name;
    public String name;
    public String inoculate_time;
    public String Introduction;
    public String prevent;
    public String inoculate_object;
    public String attention;
    public String vaccine_num;
    public String years;

}
