/*
 * Screen that only shows the activity_children_song layout, with no logic of its own.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;

import belderex.jigaoer.R;

public class ChildrenSongActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_song);
    }
}
