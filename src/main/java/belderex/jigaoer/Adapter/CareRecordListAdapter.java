/*
 * Binds care record entries to rows that show a time, a label chosen by category id, a content
 * line and, for some categories, a photo grid. getView inflates or recycles a row, hides the photo
 * grid, then calls fillDataToView, which may show the grid again through setImgs. Tapping the
 * card, or the grid's invalid-position callback, opens confirmDelete. A confirmed delete posts
 * through YueDongHttpPost, and on a result of 1 the listener receives DELCARERECORD with the
 * record id on the UI thread. The context must be an Activity for the UI-thread hand-off.
 */
package belderex.jigaoer.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.CareRecordEntry;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.AutoHeightGridView;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;

public class CareRecordListAdapter  extends BaseAdapter {

     /**
      * The caller's list, read by position; it must not be null, since getCount calls size on it.
      */
     private List<CareRecordEntry> listData = null;

     private Context mContext;
     private CareRecordListAdapter.ItemActionListener mListener = null;
     public void setItemActionListener(CareRecordListAdapter.ItemActionListener listener) {
         this.mListener = listener;
     }
     private ArrayList<Integer> colorArr = new ArrayList<Integer>();
    public CareRecordListAdapter(Context context, List<CareRecordEntry> list){
        mContext = context;
        listData = list;
        // colorArr starts empty in each new adapter, so this always fills it with eight
        // backgrounds at construction.
        if (colorArr.size() == 0){
            colorArr.add(R.drawable.care_record_bg_color1);
            colorArr.add(R.drawable.care_record_bg_color2);
            colorArr.add(R.drawable.care_record_bg_color3);
            colorArr.add(R.drawable.care_record_bg_color4);
            colorArr.add(R.drawable.care_record_bg_color5);
            colorArr.add(R.drawable.care_record_bg_color6);
            colorArr.add(R.drawable.care_record_bg_color7);
            colorArr.add(R.drawable.care_record_bg_color8);
        }
    }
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
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.care_record_list_listview,null);
            holder.careBlock = (LinearLayout) convertView.findViewById(R.id.care_block);
            holder.block =  (LinearLayout) convertView.findViewById(R.id.block);
            holder.time = (TextView) convertView.findViewById(R.id.release_time);
            holder.tips = (TextView) convertView.findViewById(R.id.tips);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.tip =   (TextView) convertView.findViewById(R.id.tip);
            holder.feed_num_text = (TextView) convertView.findViewById(R.id.feed_num_text);
            holder.photoGv = (AutoHeightGridView) convertView.findViewById(R.id.photo_gv);
            // The background is chosen only when a row is inflated, so a recycled row keeps the
            // colour it got first. The index is position % 7, ranging 0 to 6; for example,
            // position 9 gives 2, the third drawable.
            holder.block.setBackgroundResource(colorArr.get(position % (colorArr.size() -1)));

            convertView.setTag(holder);
        }else {
            holder = (CareRecordListAdapter.ViewHolder) convertView.getTag();
        }
        // The grid is hidden before binding because setImgs only ever makes it visible. A row
        // without photos would otherwise keep the previous entry's grid.
        holder.photoGv.setVisibility(View.GONE);
        fillDataToView(position, holder);
        return convertView;
    }

    private void fillDataToView(final int position, final ViewHolder holder) {
         final CareRecordEntry info = listData.get(position);

        // A fresh callback is set on each bind, so it captures this row's entry, position and
        // holder and opens the same confirmation as a card tap.
        holder.photoGv.setOnTouchInvalidPositionListener(new AutoHeightGridView.OnTouchInvalidPositionListener() {
                 @Override
                 public boolean onTouchInvalidPosition(int motionEvent) {
                         confirmDelete(info, position, holder);
                         return true;
                     }
                });
        holder.time.setText(Global.getHourMinute(info.getStart_time()));
        String CCId = info.getCategory_care_id();

         // Category ids are compared as strings. tip and tips are cleared first, so a recycled row
         // keeps no old text; a feeding row ("4") or an id outside "1" to "9" shows no label.
         holder.tip.setText("");
         holder.tips.setText("");
         // The switch on a String throws NullPointerException if the category id is null.
         switch (CCId) {
             case "1":
                 holder.tip.setText("接种疫苗");
                 holder.tips.setText(info.getVaccine_name());
                 break;
             case "2":
                 holder.tip.setText("生病啦");
                 break;
             case "3":
                 // A value already holding "°C" is shown as is. Otherwise the unit is appended, so
                 // "36.5" becomes "36.5°C".
                 String str = info.getTemperature();
                 if (str.contains("°C")) {
                     holder.content.setText(info.getTemperature());
                 } else {
                     holder.content.setText(String.format("%s°C", str));
                 }
                 holder.tip.setText("体温");
                 break;
             // The feeding amount goes to feed_num_text, which is shown only for category "4"
             // further down.
             case "4":
                 holder.feed_num_text.setText(info.getEating());
                 break;
             case "5":
                 holder.tip.setText("进食量");
                 holder.tips.setText(String.format("进食量.%s", info.getEating()));
                 break;
             case "6":
                 holder.tip.setText("大小便");
                 holder.tips.setText(String.format("性状颜色.%s", info.getSymptom()));
                 break;
             case "7":
                 holder.tip.setText("洗澡清洁");
                 break;
             case "8":
                 holder.tip.setText("睡眠");
                 // Both times are parsed as longs, and the difference is divided by 60 with
                 // truncation. For example, start 1000 and end 4600 give 3600, then 60, shown as
                 // "60分钟". Non-numeric times throw NumberFormatException.
                 long duration = Long.valueOf(info.getEnd_time()) - Long.valueOf(info.getStart_time());
                 long minutes = duration / 60;
                 holder.tips.setText(String.format("%s分钟", String.valueOf(minutes)));

                 break;
             case "9":
                 holder.tip.setText("换片");
                 break;
         }

        // 当是喂奶时，改变下样式 给个总量
        if (CCId.equals("4")) {
            holder.feed_num_text.setVisibility(View.VISIBLE);
        } else {
            holder.feed_num_text.setVisibility(View.GONE);
        }
        // Category "3" keeps the temperature in content. Every other category shows the remark
        // there, and photos are loaded for all but "1" and "3".
        if (!CCId.equals("3")) {
            holder.content.setText(info.getRemark());
            if (!CCId.equals("1"))
                setImgs(position, holder);
        }

        // The card listener is replaced on each bind, so a tap deletes the record now shown in the
        // row.
        holder.careBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(info, position, holder);
            }
        });
        }


         //查看图片
    private void setImgs(int position, ViewHolder holder){

        // Images are a comma-separated list, so "a.jpg,b.jpg" gives two entries in a new photo
        // adapter. An empty string leaves the grid hidden.
        if (!listData.get(position).getImages().equals("")) {
             List<String> list = Arrays.asList(listData.get(position).getImages().split(","));

            careRecordPhotoAdapter photoAdapter = new careRecordPhotoAdapter(mContext, list);
            holder.photoGv.setVisibility(View.VISIBLE);
            holder.photoGv.setAdapter(photoAdapter);
        }
    }

    //删除护理记录
    private void DelCareRecordBy(String type, String id, final CareRecordEntry info, final int position, final ViewHolder holder){
        // The response is handled inside runOnUiThread so the listener runs on the UI thread. That
        // cast needs mContext to be an Activity.
        YueDongHttpPost.DelCareRecordBy(type, id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            // Only result 1 notifies the listener. Other results do nothing, and a
                            // parse failure is printed. The listener is called without a null
                            // check, so one must be set before a delete succeeds.
                            if (json.result == 1){
                            mListener.onClickOrigin(position, mListener.DELCARERECORD, holder.careBlock,info.getId());}
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

        });
    }

    //弹出确认删除对话框
    public void confirmDelete(CareRecordEntry info,int position,ViewHolder holder) {

         // This method only shows the delete confirmation. The record is deleted
         // only from the positive button; the negative button just closes the dialog.
         AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
         builder.setTitle("确认要删除该条\"照顾记录\"吗？")
                 .setIcon(android.R.drawable.ic_dialog_info)
                 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int i) {
                         // The record's category id is sent as the delete type together with its
                         // id.
                         DelCareRecordBy(info.getCategory_care_id(), info.getId(), info, position,holder);

                     }
                 })
                 .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int i) {
                         return;
                     }
                 }).show();
    }
    class ViewHolder {
        LinearLayout  block;
        TextView tips;
        LinearLayout careBlock;
        TextView time;
        TextView tip;
        TextView content;
        TextView feed_num_text;
        AutoHeightGridView photoGv;

    }

    /**
     * onClickOrigin gets the position, an action code, the card view and the record id.
     * DELCARERECORD (1) is the code sent after a successful delete.
     */
    public static interface ItemActionListener {
        void onClickOrigin(int position, int type, View block,String id);//向外传递信息，这样子实现监听效果的迁移出去了。
        void onClickChild(int ClildId, int index, int type);
        static final int DELCARERECORD = 1;
    }
    }
