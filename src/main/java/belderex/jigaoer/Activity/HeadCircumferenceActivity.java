/*
 * Activity that only sets its content to the head-circumference layout and adds no further
 * behaviour.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;

import belderex.jigaoer.R;

public class HeadCircumferenceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_circumference);
    }
}
