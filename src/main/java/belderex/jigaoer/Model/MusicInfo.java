package belderex.jigaoer.Model;

/**
 * 专辑里的一首歌：歌名、歌手、图标、地址
 */
public class MusicInfo {
    private String singer;
    private String song;
    private String songIcon;
    private String url;

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getSongIcon() {
        return songIcon;
    }

    public void setSongIcon(String songIcon) {
        this.songIcon = songIcon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
