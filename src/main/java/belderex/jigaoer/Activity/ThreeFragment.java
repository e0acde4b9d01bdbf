/*
 * Fragment that only inflates a static layout; false keeps it out of the container, because the
 * fragment manager attaches the returned view itself.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import belderex.jigaoer.R;

/**
 * 早教学堂（Parentingkits 第三页），只有静态内容
 */
public class ThreeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_early_education, container, false);
    }
}
