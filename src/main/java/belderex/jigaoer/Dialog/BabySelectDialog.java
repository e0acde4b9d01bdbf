package belderex.jigaoer.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

/**
 * Lists the babies that have no device, to bind one of them to the connected device; the button
 * below the list adds a new baby.
 */
public class BabySelectDialog {
    private Context mContext;
    private Dialog dialog;
    private List<DataModel> items = new ArrayList<>();
    private OnItemActionListener listener;
    private BaseAdapter adapter;
    private TextView emptyText;

    public interface OnItemActionListener {
        void ItemClick(int position);

        void ButtonClick(View view);
    }

    public class DataModel {
        private int id;
        private String name;
        private String img;

        public DataModel(int id, String name, String img) {
            this.id = id;
            this.name = name;
            this.img = img;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }

    public BabySelectDialog(Context context) {
        mContext = context;
        dialog = new Dialog(context, R.style.Theme_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_baby_select, null);
        emptyText = (TextView) view.findViewById(R.id.baby_select_empty);
        ListView listView = (ListView) view.findViewById(R.id.baby_select_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.cutbb_item, null);
                    convertView.findViewById(R.id.baby_birth_time).setVisibility(View.GONE);
                    convertView.findViewById(R.id.device_icon).setVisibility(View.GONE);
                }
                DataModel data = items.get(position);
                ImageView portrait = (ImageView) convertView.findViewById(R.id.baby_portrait);
                portrait.setImageResource(R.mipmap.moren_baby);
                Global.setImageViewImg(mContext, portrait, data.getImg());
                ((TextView) convertView.findViewById(R.id.baby_name)).setText(data.getName());
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) listener.ItemClick(position);
            }
        });
        view.findViewById(R.id.baby_select_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.ButtonClick(v);
            }
        });
        dialog.setContentView(view);
    }

    public void setOnClickListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public DataModel getItemData(int position) {
        return items.get(position);
    }

    public void setItemsData(List<DataModel> data) {
        items.clear();
        if (data != null) items.addAll(data);
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
