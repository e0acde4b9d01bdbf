/*
 * Screen that only shows the activity_muis_list layout, with no data loading or view setup of its
 * own.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.os.Bundle;

import belderex.jigaoer.R;

public class MuisRhymeListActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muis_list);
    }
}
