/*
 * Lists growth records, each row showing the creation time, the text and a nested grid of the
 * record's photos, with delete, edit and share controls. getView reuses or inflates a row and
 * caches its views. fillDataToView splits the record's comma-separated image string into a list
 * and gives the nested grid a new GrowthRecordPhotoAdapter for it. It then wires the three
 * controls to ItemActionListener.onClickOrigin with an action code. Delete fires on a click, while
 * edit and share fire on the up event of a touch and leave that touch unconsumed. The photoAdapter
 * field holds only the adapter made by the latest bind.
 */
package belderex.jigaoer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belderex.jigaoer.Model.GrowthRecordInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.MyGridView;
import belderex.jigaoer.customView.PopupSuccess;

public class GrowthRecordAdapter extends BaseAdapter{

    private List<GrowthRecordInfo> listData = null;
    private GrowthRecordPhotoAdapter photoAdapter;
    private ItemActionListener mListener = null ;
    private Context mContext;

    public interface ItemActionListener {
        /**
         * Action codes sent to onClickOrigin; the list argument carries the record's photo URLs
         * for delete and edit and is empty for share.
         */
        public static int EDIT_BABY_RECORD = 1;
        public static int DEL_BABY_RECORD = 2;
        public static int SHARE_GROWTH_RECORD = 3;

        public void onClickOrigin(int position, int action, View v,ArrayList baby_record_img);
        public void onClickChild(int position_g, int position_c, int type);
    }

    public GrowthRecordAdapter(Context context, List<GrowthRecordInfo> listData){
        this.mContext = context;
        this.listData = listData;
    }

    public void setItemActionListener(ItemActionListener listener){ mListener = listener; }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.growth_record_listview,null);

            holder.del_block = (RelativeLayout) convertView.findViewById(R.id.del_block);
            holder.releaseTime = (TextView) convertView.findViewById(R.id.release_time);
            holder.edit_pan = (RelativeLayout) convertView.findViewById(R.id.edit_pan);
            holder.share_btn = (RelativeLayout) convertView.findViewById(R.id.share_btn);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.GrowthRecordPhotoGv = (MyGridView) convertView.findViewById(R.id.growth_record_photo_gv);
            // Installed once per inflated row, not per bind; the callback answers false for every
            // touch it is given.
            holder.GrowthRecordPhotoGv.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
            holder.del = (ImageView) convertView.findViewById(R.id.del);

            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        fillDataToView(position,holder);

        return convertView;
    }

    private void fillDataToView(final int position, final ViewHolder holder) {
        GrowthRecordInfo data = listData.get(position);

        holder.releaseTime.setText(data.getCreated());
        holder.content.setText(data.getBady_record_text());
        holder.releaseTime.setText(data.getCreated());

        List<String> photoArr = new ArrayList<>();
        // An empty image string leaves an empty photo list, so the grid shows no cells;
        // "a.jpg,b.jpg" becomes two entries.
        if (!data.getBady_record_img().equals("")){
            String[] imgArr = data.getBady_record_img().split(",");
            // Arrays.asList returns a fixed-size list backed by the array, so the listeners are
            // handed new ArrayList copies that the receiver can change.
            photoArr = Arrays.asList(imgArr);
        }

        // A new photo adapter is made on each bind because a recycled row may previously have
        // shown another record's photos.
        photoAdapter = new GrowthRecordPhotoAdapter(mContext,photoArr);
        holder.GrowthRecordPhotoGv.setAdapter(photoAdapter);

        // A separate final reference is needed because photoArr is reassigned above, and anonymous
        // classes can only capture effectively final locals.
        final List<String> finalPhotoArr = photoArr;
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickOrigin(position, ItemActionListener.DEL_BABY_RECORD,view,new ArrayList(finalPhotoArr));
                }
            }
        });

        // Fires on ACTION_UP only; the view passed is PopupSuccess.view, not the touched panel.
        // Returning false leaves the touch unconsumed for any other handling.
        holder.edit_pan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (mListener != null) {
                        mListener.onClickOrigin(position, ItemActionListener.EDIT_BABY_RECORD, PopupSuccess.view,new ArrayList(finalPhotoArr));
                    }
                }
                return false;
            }
        });

        holder.share_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                    // Passes the share button itself and an empty list; this call is not guarded,
                    // so a listener must be registered before sharing.
                    mListener.onClickOrigin(position,ItemActionListener.SHARE_GROWTH_RECORD, holder.share_btn,new ArrayList());
                }
                return false;
            }
        });

    }

    class ViewHolder{
        RelativeLayout del_block;
        TextView releaseTime;
        MyGridView GrowthRecordPhotoGv;
        RelativeLayout edit_pan;
        TextView leftIcon;
        RelativeLayout share_btn;
        TextView content;
        ImageView del;

    }

    /**
     * Photo adapter variant that also stores a section index set through setSection; otherwise it
     * behaves as GrowthRecordPhotoAdapter.
     */
    private class PhotoListAdapter extends GrowthRecordPhotoAdapter {
        private int section = 0;
        PhotoListAdapter(Context context, List<String> listData) {
            super(context, listData);
        }

        void setSection(int section) {
            this.section = section;
        }

    }

}
