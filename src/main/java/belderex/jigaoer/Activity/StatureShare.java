/*
 * Shows the activity_statureshare layout on top of BaseActivity and adds no behaviour of its own.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;

import belderex.jigaoer.R;

public class StatureShare extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statureshare);
    }
}
