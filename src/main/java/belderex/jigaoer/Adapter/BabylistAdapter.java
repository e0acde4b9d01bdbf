/*
 * Backs a list view with BabyInfo entries, one row per entry, using the cutbb_item layout that
 * BabyAdapter also uses. getView inflates a row only when none is recycled and tags it with a
 * ViewHolder. The holder has no fields and the bind step reads the entry without writing to the
 * row, so rows show the layout's own content.
 */
package belderex.jigaoer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import belderex.jigaoer.Model.BabyInfo;
import belderex.jigaoer.R;

public class BabylistAdapter extends BaseAdapter {

    /**
     * The constructor replaces this default with the caller's list; a null list makes getCount
     * throw.
     */
    private ArrayList<BabyInfo> listData = new ArrayList<BabyInfo>();
    private Context mContext;
    private BabylistAdapter.ItemActionListener mListener = null;
    public void setItemActionListener(BabylistAdapter.ItemActionListener listener) {
        this.mListener = listener;
    }

    public BabylistAdapter(Context context,ArrayList<BabyInfo> list ){
        mContext = context;
        listData = list;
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
        // The id is the position, so it moves when entries shift.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row gets a fresh holder in its tag, and a recycled row returns the holder it
        // already carries.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.cutbb_item, null);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        fillDataToView(position,viewHolder);
        return view;
    }

    private void fillDataToView(final int position, ViewHolder viewHolder) {
        final BabyInfo data =  listData.get(position);

    }

    private class ViewHolder {
    }

    public interface ItemActionListener {
        void onClickOrigin(int position, int type,View block,String id);//向外传递信息，这样子实现监听效果的迁移出去了。
        void onClickChild(int ClildId, int index, int type);
    }
}
