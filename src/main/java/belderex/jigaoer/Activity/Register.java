/*
 * Activity that only calls the base onCreate and sets no layout.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.os.Bundle;

public class Register extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
