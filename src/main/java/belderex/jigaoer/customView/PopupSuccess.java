/*
 * Success popup whose inflated layout and message TextView are held in static fields. Its static
 * methods therefore change the text and button label of whichever instance was built last.
 */
package belderex.jigaoer.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import belderex.jigaoer.R;

public class PopupSuccess extends LinearLayout {
    /**
     * Each new instance overwrites this field, so earlier instances can no longer be reached
     * through the static methods. Before any instance exists it is null, and the static methods
     * throw.
     */
    public static View view;
    public static TextView popupSuccessContent;

    public PopupSuccess(Context context) {
        super(context);
        initView();
    }

    public PopupSuccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PopupSuccess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.popup_success, null);
        popupSuccessContent = (TextView) view.findViewById(R.id.popup_success_content);
        addView(view);
    }

    // 设置按钮名称
    public static void setBtnText(String btnText) {
        TextView btn = (TextView) view.findViewById(R.id.popup_success_btn);
        btn.setText(btnText);
    }

    // 设置内容
    public static void setContent(String content) {
        // Acts on the message view of the last instance built.
        popupSuccessContent.setText(content);
    }

    // 设置点击事件
    public static TextView clickEvent() {
        return (TextView) view.findViewById(R.id.popup_success_btn);
    }

}
