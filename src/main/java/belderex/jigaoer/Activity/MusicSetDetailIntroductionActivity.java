/*
 * Shows the album introduction layout and adds no behavior beyond the base activity's.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;

import belderex.jigaoer.R;

public class MusicSetDetailIntroductionActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_set_detail_introduction);
    }
}
