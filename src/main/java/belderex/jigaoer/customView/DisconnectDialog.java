/*
 * Confirmation dialog that asks whether to unbind the phone from the device. It uses the shared
 * popup_select layout and sets the message and button labels in code. Clicks on both the yes and
 * no buttons go to the one listener given at construction, which tells them apart by the clicked
 * view.
 */
package belderex.jigaoer.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belderex.jigaoer.R;

public class DisconnectDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private DisconnectDialogListener disconnectDialogListener;
    public TextView title;
    public TextView content;
    public ImageView img_btn;

    public DisconnectDialog(Context mContext, int theme, DisconnectDialogListener disconnectDialogListener) {
        super(mContext, theme);
        this.disconnectDialogListener = disconnectDialogListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_select);
        changeTextView();
    }


    @Override
    public void onClick(View arg0) {
        // The listener is not null-checked, so a click needs one to have been passed in.
        disconnectDialogListener.onClick(arg0);
    }


    private void changeTextView() {
        // Sets the unbind question, then labels the left button no and the right button yes.
        TextView contentTextView = (TextView) findViewById(R.id.popup_select_content);
        contentTextView.setText("您确定要解除手机与该设备的绑定？");
        TextView no = (TextView) findViewById(R.id.popup_select_leftbtn);
        TextView yes = (TextView) findViewById(R.id.popup_select_rightbtn);
        no.setText("否");
        yes.setText("是");
        //设置监听
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    public interface DisconnectDialogListener {
        public abstract void onClick(View v);
    }

}
