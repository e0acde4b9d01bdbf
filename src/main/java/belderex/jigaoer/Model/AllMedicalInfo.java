/*
 * Plain data holder for one medical check item, keeping every value as a String in public fields
 * with matching getters and setters. The accessors only assign or return the field, with no
 * validation, conversion or shared state. A value written straight to a field and one passed
 * through its setter end up in the same place.
 */
package belderex.jigaoer.Model;

public class AllMedicalInfo {
    public String id;
    public String health_type;
    public String name;
    public String years;
    public String check_time;
    public String medical_project;
    public String tip;
    public String growth_target;
    public String medical_project_information;
    public String focus_project_information;

    public void setId(String id) {
        this.id = id;
    }

    public void setHealth_type(String health_type) {
        this.health_type = health_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setYears(String years) {
        this.years = years;
    }

    /**
     * The check time is kept as text; nothing here parses or compares it.
     */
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

    /**
     * This setter appears before the field it assigns; Java allows a field to be declared anywhere
     * in the class body, so the assignment still targets it.
     */
    public void setIs_subscribe(String is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    /**
     * Declared after its setter, it is still an ordinary instance field that starts as null like
     * the rest.
     */
    public String is_subscribe;
    public String getId() {
        return id;
    }

    public String getHealth_type() {
        return health_type;
    }

    public String getName() {
        return name;
    }

    public String getYears() {
        return years;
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

    public String getIs_subscribe() {
        return is_subscribe;
    }
}
