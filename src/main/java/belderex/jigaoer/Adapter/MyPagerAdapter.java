/*
 * Supplies a three-page ViewPager with fixed layouts: music_player at position 0,
 * current_roomtemprature at 1, and drive_mosquito for any other position. instantiateItem inflates
 * the page, adds it to the container and returns the view itself as the page key. isViewFromObject
 * compares that key by identity, and destroyItem removes it. Only the middle page gets extra
 * setup: setArcProgressBar adds an ArcprogressBar to it.
 */
package belderex.jigaoer.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import belderex.jigaoer.R;
import belderex.jigaoer.customView.ArcprogressBar;
import belderex.jigaoer.ntool.Global;

/**
 * 适配器
 */
public class MyPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<?> list;
    private ItemActionListener mListener = null;

    @Override
    public int getItemPosition(Object object) {
        // POSITION_UNCHANGED tells ViewPager that existing pages keep their places, so
        // notifyDataSetChanged does not destroy and rebuild them.
        return POSITION_UNCHANGED;
    }

    public MyPagerAdapter(Context context, ArrayList list) {
        mContext = context;
        this.list = list;
    }

    public interface ItemActionListener {
        int CLICK = 1;

        void onClickChild(int position, int action, int value);

        void onClickOrigin(int position, int action, View view);
    }

    public void setItemActionListener(ItemActionListener listener) {
        mListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        if (position == 0) {
            //最左侧界面
            view = LayoutInflater.from(mContext).inflate(R.layout.music_player, null);

        } else if (position == 1) {
            //中间界面
            view = LayoutInflater.from(mContext).inflate(R.layout.current_roomtemprature, null);
            setArcProgressBar(view, position);
        } else {
            //最右侧界面
            view = LayoutInflater.from(mContext).inflate(R.layout.drive_mosquito, null);
        }
        container.addView(view);
        fillData(position);
        return view;
    }

    private void fillData(int position) {

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public int getCount() {
        // The page count is fixed at three, matching the branches in instantiateItem, where
        // positions 2 and above all get the last layout.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public void setArcProgressBar(View view, int position) {
        RelativeLayout ctContain = (RelativeLayout) view.findViewById(R.id.CT_contain);
        ArcprogressBar arcBar;
        // Each call adds a new bar, but it only runs right after the middle page is freshly
        // inflated, so bars never pile up in one layout.
        if (position == 1) {
            //如果是房间温度界面，要设置温度圆环
            arcBar = new ArcprogressBar(mContext);
            ctContain.addView(arcBar);
            // The top padding is whatever Global.dip2px returns for 52 on this context, which
            // pushes content down inside CT_contain.
            ctContain.setPadding(0, Global.dip2px(mContext, 52), 0, 0);
            arcBar.setProgressAndValue(80, 80);
        }
    }
}
