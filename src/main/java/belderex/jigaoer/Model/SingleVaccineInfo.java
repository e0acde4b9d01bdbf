/*
 * Holds one vaccine entry as plain strings. Each value is a public field and also has a setter and
 * getter that pass it in and out unchanged. Nothing is validated, parsed or defaulted, so any
 * field never set stays null.
 */
package belderex.jigaoer.Model;

public class SingleVaccineInfo {

    public String id;
    public String health_type;
    public String name;
    /**
     * The inoculation time is raw text, and no date handling happens here.
     */
    public String inoculate_time;
    /**
     * The field name is capitalised. setIntroduction and getIntroduction read and write this
     * field, so code that touches it directly must use this exact spelling.
     */
    public String Introduction;
    public String prevent;
    public String inoculate_object;
    public String attention;
    public String years;
    /**
     * The dose count is kept as text, so any arithmetic or ordering on it needs parsing by the
     * caller.
     */
    public String vaccine_num;

    /**
     * Subscription and perform states are Strings, not booleans. Their meaning depends on the text
     * the caller stores and compares.
     */
    public String is_subscribe;
    public String nursing;
    public String tip;
    /**
     * This is plain text, and no set of allowed values is enforced here.
     */
    public String choose;
    public String remind;
    public String is_perform;
    /**
     * Birthday is stored on its own; nothing here derives years or times from it.
     */
    public String birthday;


    /**
     * Every setter accepts null and overwrites any earlier value without checks.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setHealth_type(String health_type) {
        this.health_type = health_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInoculate_time(String inoculate_time) {
        this.inoculate_time = inoculate_time;
    }

    public void setIntroduction(String introduction) {
        this.Introduction = introduction;
    }

    public void setPrevent(String prevent) {
        this.prevent = prevent;
    }

    public void setInoculate_object(String inoculate_object) {
        this.inoculate_object = inoculate_object;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public void setVaccine_num(String vaccine_num) {
        this.vaccine_num = vaccine_num;
    }

    public void setIs_subscribe(String is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public void setNursing(String nursing) {
        this.nursing = nursing;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setIs_perform(String is_perform) {
        this.is_perform = is_perform;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getId() {
        return id;
    }

    public String getHealth_type() {
        return health_type;
    }

    public String getName() {
        return name;
    }

    public String getInoculate_time() {
        return inoculate_time;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public String getPrevent() {
        return prevent;
    }

    public String getInoculate_object() {
        return inoculate_object;
    }

    public String getAttention() {
        return attention;
    }

    public String getYears() {
        return years;
    }

    public String getVaccine_num() {
        return vaccine_num;
    }

    public String getIs_subscribe() {
        return is_subscribe;
    }

    public String getNursing() {
        return nursing;
    }

    public String getTip() {
        return tip;
    }

    public String getChoose() {
        return choose;
    }

    public String getRemind() {
        return remind;
    }

    public String getIs_perform() {
        return is_perform;
    }

    public String getBirthday() {
        return birthday;
    }
}
