/*
 * LinearLayout that holds the popup_address layout; a private helper sets the text of its
 * popup_address_content view.
 */
package belderex.jigaoer.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import belderex.jigaoer.R;

public class PopupView extends LinearLayout {
    private View view;

    public PopupView(Context context) {
        super(context);
        initView();
    }

    public PopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.popup_address, null);
        addView(view);
    }

    // 设置按钮名称
    private void setBtnText(String btnText) {

    }

    // 设置内容
    private void setContent(String content) {
        // Searches only inside the inflated layout, which is this view's sole child.
        TextView popupView_content = (TextView) view.findViewById(R.id.popup_address_content);
        popupView_content.setText(content);
    }
}
