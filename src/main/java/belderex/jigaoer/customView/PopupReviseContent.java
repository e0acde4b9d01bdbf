/*
 * Holds the popup_revisecontent layout inside a LinearLayout. Its private helpers set the title
 * text and return the layout's OK and cancel buttons as RelativeLayouts for click handling.
 */
package belderex.jigaoer.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belderex.jigaoer.R;

public class PopupReviseContent extends LinearLayout {
    private View view;

    public PopupReviseContent(Context context) {
        super(context);
        initView();
    }

    public PopupReviseContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PopupReviseContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the layout root's own layout params are dropped and addView
        // gives it default LinearLayout params.
        view = LayoutInflater.from(getContext()).inflate(R.layout.popup_revisecontent, null);
        addView(view);
    }

    // 设置按钮名称
    private void setBtnText(String btnText) {

    }

    // 设置内容
    private void setContent(String title) {
        // Searches this view's tree, whose only child is the inflated layout.
        TextView popupView_content = (TextView) findViewById(R.id.popup_revisecontent_title);
        popupView_content.setText(title);
    }

    // 设置点击事件
    private RelativeLayout clickEvent() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.popup_revisecontent_okbtn);
        // Both lookups reach the same inflated button. clickEvent gives the OK button and
        // cancelClickEvent the cancel one.
        return (RelativeLayout) view.findViewById(R.id.popup_revisecontent_okbtn);
    }

    private RelativeLayout cancelClickEvent() {
        // Returns the cancel button cast to RelativeLayout; any other view type at that id makes
        // the cast throw.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.popup_revisecontent_cancelbtn);
        return (RelativeLayout) view.findViewById(R.id.popup_revisecontent_cancelbtn);
    }

}
