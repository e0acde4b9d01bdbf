/*
 * Displays the activity_find_password_step_two layout and adds no handlers or logic of its own.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;

import belderex.jigaoer.R;

public class FindPasswordStepTwoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_step_two);
    }
}
