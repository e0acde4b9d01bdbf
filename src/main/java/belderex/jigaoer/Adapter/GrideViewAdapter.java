/*
 * Feeds a photo grid of image URLs followed by one extra add tile that shows how many of nine
 * slots are used. getView inflates a fresh cell on every call. For a photo position it loads the
 * URL with Glide through a rounded transform, and when the position equals the list size it fills
 * the add tile. In type 2 each photo cell's delete icon calls removeItem, and all three mutators
 * refresh the grid through notifyDataSetChanged.
 */
package belderex.jigaoer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import belderex.jigaoer.Effect.GlideRoundTransform;
import belderex.jigaoer.R;

public class GrideViewAdapter extends BaseAdapter {
    private ArrayList data = new ArrayList();
    private Context context = null;
    private int type ;
    public GrideViewAdapter(Context context,ArrayList data,int type){
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public int getCount() {
        // One more than the list: three URLs give four cells, the last being the add tile at
        // position 3.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile has no backing item, so its position maps to null.
        return (position == data.size()) ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.grideview_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.ItemImage);
        TextView text = (TextView) view.findViewById(R.id.photo_num);
        ImageView delectIco = (ImageView) view.findViewById(R.id.delect_ico);

        // Type 1 hides every delete icon; type 2 shows it and wires it to remove that position;
        // other values leave the layout's default.
        if (type == 1){
            delectIco.setVisibility(View.GONE);
        }
        if (type == 2){
            delectIco.setVisibility(View.VISIBLE);
            delectIco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeItem(position);
                }
            });
        }

        if (position == data.size()) {
            img.setImageResource(R.mipmap.add_pic_20);
            text.setVisibility(View.VISIBLE);
            // With three URLs the tile reads "3/9"; its delete icon is hidden because there is
            // nothing to remove.
            text.setText(String.valueOf(data.size()) + "/9");
            delectIco.setVisibility(View.GONE);

        }
        else {
            // The context must be an Activity for this cast; the same bundled image shows while
            // loading and when the load fails.
            Glide.with((Activity) context)
                    .load((String) data.get(position))
                    .transform(new GlideRoundTransform(context, 25))
                    .placeholder(R.mipmap.graphical)
                    .error(R.mipmap.graphical)
                    .into(img);
        }

        return view;
    }

    public void addItem(String img_url) {
        data.add(img_url);
        notifyDataSetChanged();
    }

    public void removeItem(int index) {
        data.remove(index);
        notifyDataSetChanged();
    }

    public void removeAllItem() {
        data.clear();
        notifyDataSetChanged();
    }

}
