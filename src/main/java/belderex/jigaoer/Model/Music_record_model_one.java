package belderex.jigaoer.Model;

import java.util.ArrayList;

public class Music_record_model_one {

    /**
     * Static, so all instances share one date and one list, and either setter overwrites it
     * class-wide.
     */
    public static String date;
    public static ArrayList<one_album_info> list = new ArrayList<>();

    public void setDate(String date) {
       Music_record_model_one.date = date;
    }

    public void setList(ArrayList arr) {
        list = arr;
    }



}
