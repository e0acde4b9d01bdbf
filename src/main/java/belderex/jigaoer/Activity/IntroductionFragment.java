/*
 * Fragment that shows an introduction text, which may arrive before or after its view exists.
 * setData stores the string, and onCreateView applies any stored string once the TextView is
 * found, so either order shows the latest text.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import belderex.jigaoer.R;

public class IntroductionFragment extends Fragment {
    private TextView introduction_text_info;
    private String intro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduction_fragment_layout, null);
        introduction_text_info = (TextView) view.findViewById(R.id.introduction_text_info);
        if (intro != null) introduction_text_info.setText(intro);
        return view;
    }

    /**
     * Before onCreateView the text is kept and shown when the view is created.
     */
    public void setData(String intro) {
        this.intro = intro;
        // The TextView is null until onCreateView has run, so an early call only stores the text.
        if (introduction_text_info != null) introduction_text_info.setText(intro);
    }
}
