/*
 * Holds one medical check record as plain strings. Every field is public and also has a matching
 * setter and getter. Nothing is validated, parsed or defaulted, so each value stays null until set
 * and comes back exactly as stored.
 */
package belderex.jigaoer.Model;

public class SingleMedicalInfo {


    /**
     * The identifier and type are kept as text, and nothing here checks their format or
     * uniqueness.
     */
    public String id;
    public String health_type;
    public String name;
    /**
     * The check time is stored as raw text. No date parsing happens in this class, so any format
     * the caller supplies is kept unchanged.
     */
    public String check_time;
    public String medical_project;
    public String tip;
    public String growth_target;
    public String medical_project_information;
    public String focus_project_information;
    public String remind;
    /**
     * This flag-like value is held as a String rather than a boolean, so callers must compare its
     * text themselves.
     */
    public String is_perform;

    /**
     * Birthday and years sit beside the record fields and are set and read the same way. No link
     * between them is computed here.
     */
    public String birthday;
    public String years;

    /**
     * Setters assign directly and accept null, which clears the field back to its starting state.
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

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public void setMedical_project(String medical_project) {
        this.medical_project = medical_project;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setGrowth_target(String growth_target) {
        this.growth_target = growth_target;
    }

    public void setMedical_project_information(String medical_project_information) {
        this.medical_project_information = medical_project_information;
    }

    public void setFocus_project_information(String focus_project_information) {
        this.focus_project_information = focus_project_information;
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

    public void setYears(String years) {
        this.years = years;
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

    public String getCheck_time() {
        return check_time;
    }

    public String getMedical_project() {
        return medical_project;
    }

    public String getTip() {
        return tip;
    }

    public String getGrowth_target() {
        return growth_target;
    }

    public String getMedical_project_information() {
        return medical_project_information;
    }

    public String getFocus_project_information() {
        return focus_project_information;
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

    public String getYears() {
        return years;
    }
}
