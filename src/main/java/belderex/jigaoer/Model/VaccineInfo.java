/*
 * Holds one schedule entry with both vaccine-related and check-related string fields, plus an int
 * view type. Each has a setter and getter, and values are stored and returned unchanged with no
 * validation.
 */
package belderex.jigaoer.Model;

public class VaccineInfo {

    public String id;
    public String bady_id;
    public String vaccine_id;
    public String remind_id;
    public String is_perform;
    public String years;
    public String name;
    public String inoculate_time;
    public String health_type;
    /**
     * The expiry date is kept as raw text, and no date comparison happens here.
     */
    public String expire_date;
    public String medical_id;
    public String check_time;
    /**
     * This starts as an empty string rather than null, so getRemind returns "" when no remind was
     * ever set. Every other String field here starts null.
     */
    public String remind = "";

    public String type;



    /**
     * A plain int that stays 0 until setviewType is called.
     */
    public int viewType;


    public void setId(String id) {
        this.id = id;
    }

    public void setBady_id(String bady_id) {
        this.bady_id = bady_id;
    }

    public void setVaccine_id(String vaccine_id) {
        this.vaccine_id = vaccine_id;
    }

    /**
     * Passing null here replaces the empty-string default, so getRemind can then return null.
     */
    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setRemind_id(String remind_id) {

        this.remind_id = remind_id;
    }

    public void setIs_perform(String is_perform) {
        this.is_perform = is_perform;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInoculate_time(String inoculate_time) {
        this.inoculate_time = inoculate_time;
    }

    public void setHealth_type(String health_type) {
        this.health_type = health_type;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public void setMedical_id(String medical_id) {
        this.medical_id = medical_id;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * This setter is spelled with a lowercase v and pairs with getViewType below. Callers, and any
     * name-based property mapping, must use these exact spellings.
     */
    public void setviewType(int vType) {
        this.viewType = vType;
    }

    public String getId() {
        return id;
    }

    public String getBady_id() {
        return bady_id;
    }

    public String getVaccine_id() {
        return vaccine_id;
    }

    public String getRemind_id() {
        return remind_id;
    }

    public String getIs_perform() {
        return is_perform;
    }

    public String getYears() {
        return years;
    }

    public String getName() {
        return name;
    }

    public String getInoculate_time() {
        return inoculate_time;
    }

    public String getHealth_type() {
        return health_type;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getMedical_id() {
        return medical_id;
    }

    public String getCheck_time() {
        return check_time;
    }

    public String getType() {
        return type;
    }

    public String getRemind() {
        return remind;
    }

    /**
     * Returns 0 if setviewType was never called.
     */
    public int getViewType() {
        return viewType;
    }
}
