/*
 * FragmentPagerAdapter over a list supplied by the caller: position n shows the list's nth
 * fragment and the page count is the list's size, so changes to that list change what the pager
 * reports.
 */
package belderex.jigaoer.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面切换的Fragment适配器，按列表顺序显示
 */
public class FragmentPagerAdapte extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentPagerAdapte(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
