/*
 * Shows a fixed set of baby entries, one row per entry in nameArr, each built from a newly
 * inflated cutbb_item layout.
 */
package belderex.jigaoer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import belderex.jigaoer.R;

public class cutbbAdapter extends BaseAdapter {

    private ArrayList data = new ArrayList();

    public cutbbAdapter(Context context,ArrayList arrayList) {
        data = arrayList;
        mContext = context;
    }

    private String[] nameArr = {"陈小禾","陈小苗",};
    private int[] headArr = {R.mipmap.head,R.mipmap.head,};
    private String[] timeArr = {"2岁10个月27天","1岁20天"};
    private Context mContext;

    @Override
    public int getCount() {
        // The row count comes from nameArr alone, two rows, and not from the list passed to the
        // constructor.
        return nameArr.length;
    }

    @Override
    public Object getItem(int position) {
        // Every row reports a null item and id 0, so looking up rows through the adapter yields
        // nothing.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated afresh on every call; convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.cutbb_item,null);
        ImageView portrait = (ImageView)view.findViewById(R.id.baby_portrait);
        TextView name = (TextView) view.findViewById(R.id.baby_name);

        return view;
    }

    class HolderView{
        ImageView portrait;
        TextView baby_birth_time,name;
    }
}
