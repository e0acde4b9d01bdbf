/*
 * Shows one row per AllBabyInfo plus a final add-baby button row. getCount is the list size plus
 * one, and a position equal to the size selects layout_add_baby_btn. Baby rows show name, image,
 * age and family income. They switch between a bind label and an unbind icon depending on whether
 * the baby has a device id. Clicks on the device button, QR code and add button all go to the
 * registered ItemActionListener with the row position and an action constant, so
 * setItemActionListener must be called before any click.
 */
package belderex.jigaoer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import belderex.jigaoer.Model.AllBabyInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

public class PersonalCenterAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AllBabyInfo> listData = new ArrayList<>();
    private int[] head = {R.mipmap.head, R.mipmap.head};
    private int[] sex = {R.mipmap.male, R.mipmap.female};
    private int[] rightRound = {R.mipmap.binding, R.mipmap.binding_a};
    private ItemActionListener mListener = null;

    public PersonalCenterAdapter(Context context, ArrayList<AllBabyInfo> listData) {
        this.listData = listData;
        this.mContext = context;

    }

    public interface ItemActionListener {
        int QRCODE = 1;
        int BIND_DEVICE = 2;
        int UNBIND_DEVICE = 3;
        int ADD_BABY = 4;

        /**
         * One callback covers every action; the action argument is one of the four constants
         * above.
         */
        void onClickOrigin(int position, int action);

    }

    public void setItemActionListener(ItemActionListener listener) {
        mListener = listener;
    }

    private class ViewHolder {
        LinearLayout block;//整条的条目
        ImageView img;
        TextView name;
        TextView familyIncome;
        TextView age;
        ImageView vCode;
        TextView tvBind;
        ImageView ivUnbind;
        View btnDevice;
        LinearLayout addBtn;
    }

    @Override
    public int getCount() {
        // For example, two babies give a count of 3: positions 0 and 1 are baby rows and position
        // 2 is the add button.
        return listData.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Every call inflates a new view and ignores convertView, so a recycled baby row is never
        // handed back as the add button or the reverse.
        ViewHolder holder = new ViewHolder();
        View view;
        if (position != listData.size()) {
            view = LayoutInflater.from(mContext).inflate(R.layout.personalcenter_item, null);
            holder.block = (LinearLayout) view.findViewById(R.id.block);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.familyIncome = (TextView) view.findViewById(R.id.family_income);
            holder.age = (TextView) view.findViewById(R.id.age);
            holder.vCode = (ImageView) view.findViewById(R.id.v_code);
            holder.tvBind = (TextView) view.findViewById(R.id.bind_device);
            holder.ivUnbind = (ImageView) view.findViewById(R.id.unbind_device);
            holder.btnDevice = view.findViewById(R.id.btn_device);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_add_baby_btn, null);
            holder.addBtn = (LinearLayout) view.findViewById(R.id.add_btn);

        }
        fillDataToView(position, holder);

        return view;
    }

    private void fillDataToView(final int position, final ViewHolder holder) {
        if (position != listData.size()) {
            AllBabyInfo data = listData.get(position);
            holder.name.setText(data.getName());
            // mContext must be an Activity because of this cast.
            Global.setImageViewImg((Activity) mContext, holder.img, data.getImg());
            holder.age.setText(data.getYears());
            // Float.valueOf throws NumberFormatException for non-numeric text and
            // NullPointerException for null. For example, "12500" gives 12.5, ceil gives 13.0, and
            // because Math.ceil returns a double the text reads 家庭收入13.0K.
            holder.familyIncome.setText("家庭收入" + Math.ceil(Float.valueOf(data.getFamily_income()) / 1000) + "K");
            // A device id counts as absent when it is null, empty or the literal text "null"; only
            // then is the bind label shown and the bind action wired.
            if (TextUtils.isEmpty(data.getDevice_id()) || "null".equals(data.getDevice_id())) {
                holder.ivUnbind.setVisibility(View.GONE);
                holder.tvBind.setVisibility(View.VISIBLE);
                // position is final, so each listener reports the row it was bound to.
                holder.btnDevice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onClickOrigin(position, ItemActionListener.BIND_DEVICE);
                    }
                });
            } else {
                holder.ivUnbind.setVisibility(View.VISIBLE);
                holder.tvBind.setVisibility(View.GONE);
                holder.btnDevice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onClickOrigin(position, ItemActionListener.UNBIND_DEVICE);
                    }
                });
            }


            holder.vCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onClickOrigin(position, ItemActionListener.QRCODE);
                }
            });
        } else {
            // In the add row, position equals listData.size(), and that is the value the listener
            // receives along with ADD_BABY.
            holder.addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickOrigin(position, ItemActionListener.ADD_BABY);
                }
            });
        }
    }
}
