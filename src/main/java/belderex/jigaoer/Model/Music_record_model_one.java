package belderex.jigaoer.Model;

import java.util.ArrayList;

public class Music_record_model_one {

    /**
     * Each instance holds its own date and list, so each setter changes only that record.
     */
    public String date;
    public ArrayList<one_album_info> list = new ArrayList<>();

    public void setDate(String date) {
       this.date = date;
    }

    public void setList(ArrayList arr) {
        list = arr;
    }



}
