/*
 * Data holder for a music album entry whose fields are all private Strings, so every read and
 * write goes through the getters and setters. Each accessor handles one field with no checks, and
 * unset fields read as null.
 */
package belderex.jigaoer.Model;

public class MuisInfo {
    private String id;
    private String coverLarge;
    /**
     * The three cover fields are kept independently; setting one never fills in the others.
     */
    private String coverSmall;
    private String coverMiddle;
    private String intro;
    private String title;
    /**
     * Kept as text, so a count taken from here needs parsing before any arithmetic.
     */
    private String musicNum;
    private String is_classic;
    private String is_child;
    private String created;
    private String shortIntro;
    private String shortTitle;
    /**
     * Unlike the underscored is_classic and is_child, this flag uses camel case, and its
     * accessors, getIsRecommend and setIsRecommend, follow that spelling.
     */
    private String isRecommend;

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getIsRecommend() {

        return isRecommend;
    }

    public String getCoverMiddle() {
        return coverMiddle;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public String getIs_child() {
        return is_child;
    }

    public String getCreated() {
        return created;
    }

    public String getIs_classic() {
        return is_classic;
    }

    public String getMusicNum() {
        return musicNum;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getCoverSmall() {
        return coverSmall;
    }

    public String getCoverLarge() {
        return coverLarge;
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCoverLarge(String coverLarge) {
        this.coverLarge = coverLarge;
    }

    public void setCoverSmall(String coverSmall) {
        this.coverSmall = coverSmall;
    }

    public void setCoverMiddle(String coverMiddle) {
        this.coverMiddle = coverMiddle;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMusicNum(String musicNum) {
        this.musicNum = musicNum;
    }

    public void setIs_classic(String is_classic) {
        this.is_classic = is_classic;
    }

    public void setIs_child(String is_child) {
        this.is_child = is_child;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }
}
