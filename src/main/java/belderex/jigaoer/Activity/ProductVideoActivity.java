/*
 * Streams a product video from the server into a VideoView with standard playback controls. Back,
 * from both the nav region and the system key, replaces this page with productInstruction through
 * Global.turnPage instead of only finishing. Playback is paused in onPause.
 */
package belderex.jigaoer.Activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

/**
 * Plays the product video from the server (resource/video/product.mp4). Back returns to the
 * product tab, which opened this page in its place.
 */
public class ProductVideoActivity extends BaseActivity implements View.OnClickListener {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_video);
        ((TextView) findViewById(R.id.nav_title)).setText("产品视频");
        findViewById(R.id.nav_left_region).setOnClickListener(this);

        videoView = (VideoView) findViewById(R.id.product_video);
        videoView.setMediaController(new MediaController(this));
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the popup is the only message.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Global.popup(ProductVideoActivity.this, "视频加载失败，请检查网络！");
                return true;
            }
        });
        // The address is Global.domainName plus a fixed path. start is called at once, and
        // VideoView begins playing when the stream has been prepared.
        videoView.setVideoURI(Uri.parse(Global.domainName + "/resource/video/product.mp4"));
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left_region) {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback while the page is not in the foreground.
        videoView.pause();
    }

    @Override
    public void onBackPressed() {
        // Moves to productInstruction with 0 as the third argument; the default back behaviour is
        // never called.
        Global.turnPage(this, productInstruction.class, 0);
    }
}
