/*
 * Data holder for an album-style music entry whose fields are all private Strings, so all reads
 * and writes go through the getters and setters. Each accessor assigns or returns one field
 * unchanged, with no validation.
 */
package belderex.jigaoer.Model;

public class ChildrenMusicInfo {
    private String id;
    private String coverLarge;
    private String coverMiddle;
    private String intro;
    /**
     * The music count is text, so callers must parse it before any arithmetic and handle
     * non-numeric values themselves.
     */
    private String musicNum;
    /**
     * Flag-like values are kept as strings; this class gives no meaning to their contents.
     */
    private String is_classic;
    private String is_recommend;
    private String id_child;
    private String created;
   /**
    * The short forms are separate fields; nothing here derives them from intro or trims intro
    * down.
    */
   private String shortIntro;
   private String shortTitle;

    public void setId(String id) {
        this.id = id;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setId_child(String id_child) {
        this.id_child = id_child;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setIs_classic(String is_classic) {
        this.is_classic = is_classic;
    }

    public void setMusicNum(String musicNum) {
        this.musicNum = musicNum;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setCoverMiddle(String coverMiddle) {
        this.coverMiddle = coverMiddle;
    }

    public void setCoverLarge(String coverLarge) {
        this.coverLarge = coverLarge;
    }

    public String getId() {
        return id;
    }

    public String getCoverLarge() {
        return coverLarge;
    }

    public String getCoverMiddle() {
        return coverMiddle;
    }

    public String getIntro() {
        return intro;
    }

    public String getMusicNum() {
        return musicNum;
    }

    public String getIs_classic() {
        return is_classic;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public String getId_child() {
        return id_child;
    }

    public String getCreated() {
        return created;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public String getShortTitle() {
        return shortTitle;
    }
}
