/*
 * Dialog that forwards clicks on its edit_popup_okbtn view to the listener given at construction.
 */
package belderex.jigaoer.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belderex.jigaoer.R;

public class EditDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private EditDialogListener editDialogListener;
    public TextView title;
    public TextView content;
    public ImageView img_btn;

    public EditDialog(Context mContext, int theme, EditDialogListener editDialogListener) {
        super(mContext, theme);
        this.editDialogListener = editDialogListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets no content view itself. The lookup uses whatever content the dialog holds when
        // onCreate runs, and it throws if that content has no such button.
        findViewById(R.id.edit_popup_okbtn).setOnClickListener(this);

    }


    @Override
    public void onClick(View arg0) {
        editDialogListener.onClick(arg0);
    }


    public interface EditDialogListener {
        public abstract void onClick(View v);
    }

}
