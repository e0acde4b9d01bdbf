/*
 * Shows the music set library layout through the base class's setBaseContentView, then calls
 * hiddenMask once that layout is in place.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;

import belderex.jigaoer.R;

public class MusicSetLibrary extends JiGaoErBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.layout_musicsetlibrary);
        hiddenMask();
    }
}
