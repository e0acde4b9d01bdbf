/*
 * Holds the texts, two int values and a remove flag for one list row. The constructor fills all of
 * them except showRemove.
 */
package belderex.jigaoer.Model;

public class UserInfo {
    public String listviewmaintext;
    public String listviewDetail;
    public String rightstate;
    public int leftIcon;
    public int rightdelete;
    /**
     * The constructor does not set this, so it starts false until changed.
     */
    public boolean showRemove;


    public UserInfo(String listviewmaintext, String listviewDetail, String rightstate,
                    int leftIcon, int rightdelete) {
        this.listviewmaintext = listviewmaintext;
        this.listviewDetail = listviewDetail;
        this.rightstate = rightstate;
        this.leftIcon = leftIcon;
        this.rightdelete = rightdelete;
    }

}
