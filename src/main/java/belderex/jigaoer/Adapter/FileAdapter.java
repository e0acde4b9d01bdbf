/*
 * Lists FolderActivity.FileInfo entries as rows showing a name and a selected or unselected check
 * icon. getView reuses or inflates a row with its ViewHolder, and fillDataToView sets the text and
 * icon from the entry and sends taps to the registered ItemActionListener. Taps on the whole row
 * and on the check area both call onClickOrigin with the row position and differ only by action
 * code. The adapter only reads the selection flag, so a change to it shows once the list is
 * redrawn.
 */
package belderex.jigaoer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import belderex.jigaoer.Activity.FolderActivity;
import belderex.jigaoer.R;

public class FileAdapter extends BaseAdapter {
    private ArrayList<FolderActivity.FileInfo> listData = new ArrayList<>();
    private Context mContext = null;
    private ItemActionListener mListener;

    public interface ItemActionListener {
        /**
         * Action codes passed to onClickOrigin: SELECTITEM for a tap on the row, SELECTIOC for a
         * tap on the check area.
         */
        public static int SELECTITEM= 10001;
        public static int SELECTIOC= 10002;
        public void onClickOrigin(int position,int action,View v,String filePath);
        public void onClickChild(int position1, int position2, int action);
    }

    public FileAdapter(Context context, ArrayList<FolderActivity.FileInfo> data){
        mContext = context;
        listData = data;
    }

    public void setItemActionListener(ItemActionListener listener){ mListener = listener; }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return (listData != null) ? listData.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated only when none is recycled; otherwise the holder cached in the tag
        // supplies the child views.
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.file_item,null);
            holder.item = (LinearLayout)view.findViewById(R.id.item);
            holder.clickBtn = (LinearLayout)view.findViewById(R.id.click_btn);
            holder.fn = (TextView)view.findViewById(R.id.fn);
            holder.select_ioc = (ImageView) view.findViewById(R.id.select_ioc);
            holder.musicNum = (TextView) view.findViewById(R.id.music_num);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder)view.getTag();
        }

        fillDataToView(position,holder);

        return view;
    }

    private void fillDataToView(final int position, final ViewHolder holder) {
        FolderActivity.FileInfo data = listData.get(position);

        holder.fn.setText(data.getName());
        // The icon is picked from the entry's flag on every bind, so a recycled row never keeps
        // the previous entry's state.
        holder.select_ioc.setImageResource(data.getSelect() ? R.mipmap.yixuangou : R.mipmap.weixuanyuan);

        holder.clickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    // The file path argument is always an empty string from this adapter; the
                    // listener must look the entry up by position.
                    mListener.onClickOrigin(position,ItemActionListener.SELECTIOC,view,"");
                }
            }
        });
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onClickOrigin(position,ItemActionListener.SELECTITEM,view,"");
                }
            }
        });

    }


    /**
     * Formats a byte count with binary units and two decimals: 512 gives "512.00B", 1536 gives
     * 1536/1024 = "1.50KB", and 3145728 gives "3.00MB"; the thresholds are 1024, 1024 squared and
     * 1024 cubed.
     */
    private static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        // Handled first because the "#.00" pattern would render zero as ".00".
        if (fileS == 0) {
            return wrongSize;
        }
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }



    private class ViewHolder{
        LinearLayout item;
        LinearLayout clickBtn;
        TextView fn;
        TextView fileSize;
        TextView musicNum;
        ImageView select_ioc;
    }

}
