/*
 * Abstract base activity whose onCreate sets a shared layout with a content container, a progress
 * bar and a mask. It also locks portrait orientation, reads the current network type and stores
 * itself in the static evevt field as the network-change listener. Subclasses call
 * setBaseContentView after super.onCreate to add their own layout, then hiddenMask to remove the
 * mask after a second. It records the lifecycle stage in activityState, judges connectivity from
 * the last known network type, and consumes volume keys.
 */
package belderex.jigaoer.Activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import belderex.jigaoer.AnimationTool.Colors;
import belderex.jigaoer.AnimationTool.DoubleBounce;
import belderex.jigaoer.Http.NetBroadcastReceiver;
import belderex.jigaoer.Http.NetUtil;
import belderex.jigaoer.R;

@SuppressWarnings("unused")
public abstract class JiGaoErBaseActivity extends BaseActivity implements View.OnClickListener, NetBroadcastReceiver.NetEvevt {
    @SuppressWarnings("FieldCanBeLocal")
    private boolean mAllowFullScreen = true;

    private static final int ACTIVITY_RESUME = 0;
    private static final int ACTIVITY_STOP = 1;
    private static final int ACTIVITY_PAUSE = 2;
    private static final int ACTIVITY_DESTROY = 3;

    /**
     * Holds one of the ACTIVITY_* values. Before the first onResume it is 0, which equals
     * ACTIVITY_RESUME.
     */
    public int activityState;

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.mAllowFullScreen = allowFullScreen;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        inspectNet();
        // evevt is static, so each newly created subclass instance replaces the previous one.
        evevt = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setBuffer();
    }

    private void setBuffer() {
        // The progress view comes from activity_base, so this must run after setContentView.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        DoubleBounce doubleBounce = new DoubleBounce();
        doubleBounce.setBounds(0, 0, 100, 100);
        doubleBounce.setColor(Colors.colors[5]);
        progressBar.setIndeterminateDrawable(doubleBounce);
    }

    /**
     * Configuración de la vista cargada
     * @param layoutResID Recibir el id recurso de la pantalla
     */
    public void setBaseContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Needs activity_base to be set already, so call this only after super.onCreate. Inflating
        // without attaching lets the container supply layout params, and addView then appends the
        // view.
        RelativeLayout llContent = (RelativeLayout) findViewById(R.id.activity_base);
        View v = inflater.inflate(layoutResID, llContent, false);
        llContent.addView(v);
    }

    public void hiddenMask() {
        // A Handler made with no arguments uses the calling thread's looper, so this must be
        // called from the main thread. The mask disappears 1000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.mask).setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityState = ACTIVITY_RESUME;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityState = ACTIVITY_PAUSE;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityState = ACTIVITY_STOP;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityState = ACTIVITY_DESTROY;
    }

    public static NetBroadcastReceiver.NetEvevt evevt;
    private int netMobile;

    public boolean inspectNet() {
        this.netMobile = NetUtil.getNetWorkState(JiGaoErBaseActivity.this);
        return isNetConnect();
    }
    @Override
    public void onNetChange(int netMobile) {
        // Only caches the new type; the connectivity result computed here is discarded.
        this.netMobile = netMobile;
        isNetConnect();
    }
    /**
     * True for NETWORK_WIFI or NETWORK_MOBILE; false for NETWORK_NONE and any other value.
     */
    public boolean isNetConnect() {
        switch (netMobile) {
            case NetUtil.NETWORK_WIFI:
                return true;
            case NetUtil.NETWORK_MOBILE:
                return true;
            case NetUtil.NETWORK_NONE:
                return false;
            default:
                return false;
        }
    }

    /*
    * 音量键被拦截，不交给系统处理
    */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Returning true for the three volume keys consumes them, so the system volume does not
        // change. All other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE: {
                result = true;
                break;
            }
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
