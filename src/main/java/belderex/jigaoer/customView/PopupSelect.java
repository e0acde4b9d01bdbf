/*
 * LinearLayout that holds the popup_select layout. Its private helpers set the message, label the
 * left and right buttons and return the left button.
 */
package belderex.jigaoer.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import belderex.jigaoer.R;

public class PopupSelect extends LinearLayout {
    private View view;

    public PopupSelect(Context context) {
        super(context);
        initView();
    }

    public PopupSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PopupSelect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so addView supplies default LinearLayout params.
        view = LayoutInflater.from(getContext()).inflate(R.layout.popup_select, null);
        addView(view);
    }

    // 设置按钮名称
    private void setBtnText(String leftBtnText, String rightBtnText) {
        // Both labels are set in one call, each looked up through this view's tree.
        TextView leftbtn = (TextView) findViewById(R.id.popup_select_leftbtn);
        leftbtn.setText(leftBtnText);
        TextView rightbtn = (TextView) findViewById(R.id.popup_select_rightbtn);
        rightbtn.setText(rightBtnText);
    }

    // 设置内容
    private void setContent(String content) {
        TextView popupView_content = (TextView) findViewById(R.id.popup_select_content);
        popupView_content.setText(content);
    }

    // 设置点击事件
    private TextView clickEvent() {
        // Searches only the inflated layout, not the wider tree.
        return (TextView) view.findViewById(R.id.popup_select_leftbtn);
    }

}
