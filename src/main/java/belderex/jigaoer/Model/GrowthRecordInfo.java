/*
 * Plain data holder for one growth record, with public String fields and matching getters and
 * setters that assign or return values unchanged.
 */
package belderex.jigaoer.Model;

public class GrowthRecordInfo {
    public String id;
    public String bady_id;
    public String users_id;
    public String created;
    public String bady_record_text;
    /**
     * Image data is kept as a single string; the class does not split or check it.
     */
    public String bady_record_img;
    /**
     * A separate field from id; nothing here relates the two.
     */
    public String record_id;

    public void setId(String id) {
        this.id = id;
    }

    public void setBady_id(String bady_id) {
        this.bady_id = bady_id;
    }

    public void setUsers_id(String users_id) {
        this.users_id = users_id;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setBady_record_text(String bady_record_text) {
        this.bady_record_text = bady_record_text;
    }

    public void setBady_record_img(String bady_record_img) {
        this.bady_record_img = bady_record_img;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getId() {
        return id;
    }

    public String getBady_id() {
        return bady_id;
    }

    public String getUsers_id() {
        return users_id;
    }

    public String getCreated() {
        return created;
    }

    public String getBady_record_text() {
        return bady_record_text;
    }

    public String getBady_record_img() {
        return bady_record_img;
    }

    public String getRecord_id() {
        return record_id;
    }
}
