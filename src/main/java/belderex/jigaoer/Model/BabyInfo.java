/*
 * Plain data holder for a child profile, with every value held in a public String field and also
 * reachable through a getter and setter. The accessors assign or return the field unchanged and do
 * no validation. Null input is stored as null, and fields read as null until set.
 */
package belderex.jigaoer.Model;

public class BabyInfo {
   /**
    * Public here, so callers may set it directly or through setDevice_id; both write the same
    * field.
    */
   public String device_id;

    public String id;
    public String name;
    public String sex;
    public String update_time;
    public String img;
    public String family_income;
    /**
     * Stored as raw text; this class never computes birthday and years from each other.
     */
    public String birthday;
    public String is_link;
    public String users_id;
    public String years;
    public String bady_type;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setFamily_income(String family_income) {
        this.family_income = family_income;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setIs_link(String is_link) {
        this.is_link = is_link;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public void setUsers_id(String users_id) {
        this.users_id = users_id;
    }

    /**
     * Like every setter here, it replaces the previous value outright and returns nothing.
     */
    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setBady_type(String bady_type) {
        this.bady_type = bady_type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getImg() {
        return img;
    }

    public String getFamily_income() {
        return family_income;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIs_link() {
        return is_link;
    }

    public String getYears() {
        return years;
    }

    public String getUsers_id() {
        return users_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getBady_type() {
        return bady_type;
    }
}
