/*
 * Plain data holder for a care record entry, with every value as a public String and a matching
 * getter and setter for each. The accessors assign or return values unchanged, so the class keeps
 * no invariants, and unset fields read as null.
 */
package belderex.jigaoer.Model;

public class CareRecordInfo {
    public String id;
    public String category_care_id;
    public String start_time;
    public String vaccine_id;
    public String vaccine_name;
    /**
     * Stored separately from vaccine_id and vaccine_name; the class never fills one from another.
     */
    public String vaccine_other;
    public String remark;
    public String bady_id;
    public String update_time;
    public String tip;
    public String images;
    /**
     * Nothing in this class derives timeStr from start_time or update_time; it holds only what a
     * caller sets.
     */
    public String timeStr;

    public void setId(String id) {
        this.id = id;
    }

    public void setCategory_care_id(String category_care_id) {
        this.category_care_id = category_care_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setVaccine_id(String vaccine_id) {
        this.vaccine_id = vaccine_id;
    }

    public void setVaccine_name(String vaccine_name) {
        this.vaccine_name = vaccine_name;
    }

    public void setVaccine_other(String vaccine_other) {
        this.vaccine_other = vaccine_other;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBady_id(String bady_id) {
        this.bady_id = bady_id;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * Setting timeStr leaves start_time untouched, and setting start_time leaves timeStr
     * untouched.
     */
    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getId() {
        return id;
    }

    public String getCategory_care_id() {
        return category_care_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getVaccine_id() {
        return vaccine_id;
    }

    public String getVaccine_name() {
        return vaccine_name;
    }

    public String getVaccine_other() {
        return vaccine_other;
    }

    public String getRemark() {
        return remark;
    }

    public String getBady_id() {
        return bady_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getTip() {
        return tip;
    }

    public String getImages() {
        return images;
    }

    public String getTimeStr() {
        return timeStr;
    }
}
