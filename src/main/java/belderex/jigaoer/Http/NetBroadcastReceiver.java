/*
 * Broadcast receiver that keeps a network-change listener taken from the base activity's static
 * field.
 */
package belderex.jigaoer.Http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belderex.jigaoer.Activity.JiGaoErBaseActivity;

public class NetBroadcastReceiver extends BroadcastReceiver {
   /**
    * Read once when the receiver is constructed, so a later change to the activity's static field
    * is not seen here.
    */
   public NetEvevt evevt= JiGaoErBaseActivity.evevt;
    @Override
    public void onReceive(Context context, Intent intent) {


    }

    public interface NetEvevt{
        void onNetChange(int netMobile);
    }
}
