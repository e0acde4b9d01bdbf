/*
 * Holds one album entry's title, several time and date strings and a music type. Each is a public
 * field with a matching setter and getter, with no parsing or checks.
 */
package belderex.jigaoer.Model;

public class one_album_info {

    public String title;
    /**
     * The time-related values are separate raw strings. None is derived from another here, so each
     * must be set on its own.
     */
    public String update_time;
    public String open_time;
    public String time_txt;
    public String time;
    public String date;
    /**
     * The music type is plain text, and no set of allowed values is enforced.
     */
    public String music_type;


    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public void setTime_txt(String time_txt) {
        this.time_txt = time_txt;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMusic_type(String music_type) {
        this.music_type = music_type;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getTime_txt() {
        return time_txt;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public String getMusic_type() {
        return music_type;
    }
}
