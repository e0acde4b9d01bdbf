/*
 * Two-button dialog on the popup_select layout. Clicks on its left and right buttons both go to
 * the one listener supplied at construction, which tells them apart by the clicked view.
 */
package belderex.jigaoer.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belderex.jigaoer.R;

public class MusicPlayDialog extends Dialog implements View.OnClickListener {
    private final View view;
    public TextView title;
    public TextView content;
    public ImageView img_btn;
    private MusicPlayDialogListener musicplayDialogListener;
    private Context context;

    public MusicPlayDialog(Context context, int theme, MusicPlayDialogListener musicplayDialogListener) {
        super(context, theme);
        // onCreate replaces this popup_address content with popup_select, so view keeps the root
        // of a layout that is no longer shown.
        view = LayoutInflater.from(context).inflate(R.layout.popup_address, null);
        setContentView(view);
        this.musicplayDialogListener = musicplayDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From here on, both button lookups read the popup_select layout.
        setContentView(R.layout.popup_select);
        TextView popupselectplay = (TextView) findViewById(R.id.popup_select_rightbtn);
        popupselectplay.setOnClickListener(this);

        TextView popupselectaddlist = (TextView) findViewById(R.id.popup_select_leftbtn);
        popupselectaddlist.setOnClickListener(this);
    }


    @Override
    public void onClick(View arg0) {
        musicplayDialogListener.onClick(arg0);
    }


    public interface MusicPlayDialogListener {
        public abstract void onClick(View v);
    }

}
