package belderex.jigaoer.Model;

import belderex.jigaoer.R;

/**
 * Row data for a list item. leftIcon and rightdelete hold R.mipmap resource ids, and showRemove
 * starts false.
 */
public class UserInfo {
    public String listviewmaintext;
    public String listviewDetail;
    public String rightstate;
    public int leftIcon;
    public int rightdelete;
    public boolean showRemove;


    public UserInfo(String listviewmaintext, String listviewDetail, String rightstate,
                    int leftIcon, int rightdelete) {
        this.listviewmaintext = "张三";
        this.listviewDetail = "123456";
        this.rightstate = "已连";
        this.leftIcon = R.mipmap.changpan;
        this.rightdelete = R.mipmap.add2_grey;
    }

}
