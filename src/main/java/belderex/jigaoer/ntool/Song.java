/*
 * Holds one song's title, set only through the constructor.
 */
package belderex.jigaoer.ntool;

/**
 * 手机里的一首歌
 */
public class Song {
    private String title;

    public Song(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
