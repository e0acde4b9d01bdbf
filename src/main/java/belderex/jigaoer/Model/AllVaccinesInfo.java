/*
 * Plain data holder for one vaccine entry, with every value kept as a String. Each public field
 * has a bean-style getter and setter that assign or return it unchanged, with no checks. Nulls and
 * empty strings pass through, and unset fields read as null.
 */
package belderex.jigaoer.Model;

public class AllVaccinesInfo {
    public String id;
    public String health_type;
    public String name;
    /**
     * The inoculate_time value is stored as given, with no date parsing or format check.
     */
    public String inoculate_time;
    /**
     * The capitalised name breaks the lower-case pattern of the other fields, but getIntroduction
     * and setIntroduction still read and write it.
     */
    public String Introduction;
    public String prevent;
    public String inoculate_object;
    public String attention;
    public String years;
    /**
     * The vaccine count stays text, so any arithmetic on it needs parsing by the caller first.
     */
    public String vaccine_num;
    public String is_subscribe;
    public String nursing;
    public String tip;
    public String choose;
    public String type;
    /**
     * Kept apart from id; the two are separate fields, and nothing here links or compares them.
     */
    public String vaccine_id;
    public String remind;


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

    /**
     * No this prefix is needed. The parameter is introduction in lower case, which Java treats as
     * a different identifier from the field Introduction, so this plain assignment writes the
     * field.
     */
    public void setIntroduction(String introduction) {
        Introduction = introduction;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setVaccine_id(String vaccine_id) {
        this.vaccine_id = vaccine_id;
    }

    public void setRemind(String remind) {
        this.remind = remind;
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

    public String getType() {
        return type;
    }

    public String getVaccine_id() {
        return vaccine_id;
    }

    public String getRemind() {
        return remind;
    }
}
