/*
 * Plain data holder for one care record, keeping every value as a String, including the times and
 * the temperature reading. Each public field has a getter and setter that only assign or return
 * it. The class therefore applies no ranges, ordering or unit rules, and unset fields stay null.
 */
package belderex.jigaoer.Model;

public class CareRecordEntry {

   public String id;
   public String category_care_id;
   /**
    * Start and end times are independent strings; nothing here checks that end_time follows
    * start_time or that either is present.
    */
   public String start_time;
   public String end_time;
   public String vaccine_id;
   public String remark;
   public String bady_id;
   public String update_time;
   /**
    * Held as one string; if it carries several values, splitting them is left to the caller.
    */
   public String images;
   public String tip;
   public String vaccine_name;
   public String symptom;
   /**
    * A String rather than a number, so out-of-range or non-numeric readings are stored without
    * complaint.
    */
   public String temperature;
   public String eating;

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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBady_id(String bady_id) {
        this.bady_id = bady_id;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setVaccine_name(String vaccine_name) {
        this.vaccine_name = vaccine_name;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setEating(String eating) {
        this.eating = eating;
    }

    /**
     * The end-time setter sits after the others but behaves the same way: a plain assignment.
     */
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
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

    public String getRemark() {
        return remark;
    }

    public String getBady_id() {
        return bady_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getImages() {
        return images;
    }

    public String getTip() {
        return tip;
    }

    public String getVaccine_name() {
        return vaccine_name;
    }

    public String getSymptom() {
        return symptom;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getEating() {
        return eating;
    }

    public String getEnd_time() {
        return end_time;
    }
}
