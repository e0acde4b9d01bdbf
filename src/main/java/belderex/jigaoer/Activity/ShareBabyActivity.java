/*
 * Shows one measurement record and lets the user share it. onCreate reads the share title, image
 * source, link and text plus the record fields from the Intent extras, fills the text views, and
 * wires the share button. share lazily builds a single SharePopupWindow with this activity as its
 * PlatformActionListener. The listener callbacks only post messages to mHandler, which shows the
 * success, failure or cancel toast.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import belderex.jigaoer.R;
import belderex.jigaoer.sharesdk.ShareModel;
import belderex.jigaoer.sharesdk.SharePopupWindow;

public class ShareBabyActivity extends BaseActivity implements PlatformActionListener{
	private static final int MSG_SHARE_SUCCESS = 1700;
	private static final int MSG_SHARE_FAILURE = 1701;
	private static final int MSG_SHARE_CANCEL = 1702;
	private String title;
	private String src;
	private String url;
	private String text;
	private String key;
	private String number;
	private String standard;
	private String remark;
	private String unit;
	

	private SharePopupWindow shareWindow;
    private ImageView btnShare;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvRule;
    private TextView tvRemark;
	/**
	 * Created at field initialization, so the toasts run on the thread that constructed the
	 * activity, whatever thread the share callbacks arrive on.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case MSG_SHARE_CANCEL:
                    Toast.makeText(ShareBabyActivity.this, "分享已关闭！", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SHARE_FAILURE:
                    // A failure toast is shown only when the action carried in arg1 is ACTION_USER_INFOR or
                    // ACTION_SHARE. Other failures stay silent.
                    if(msg.arg1 == Platform.ACTION_USER_INFOR || msg.arg1 == Platform.ACTION_SHARE)
                        Toast.makeText(ShareBabyActivity.this, "你还没有安装微博客户端，分享失败哦！", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SHARE_SUCCESS:
                    Toast.makeText(ShareBabyActivity.this,"您已成功的分享了一条消息！",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_baby);
		// Any extra that was not supplied is read as null.
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		src = intent.getStringExtra("src");
		url = intent.getStringExtra("url");
		text = intent.getStringExtra("text");
		
		key = intent.getStringExtra("key");
		number = intent.getStringExtra("number");
		standard = intent.getStringExtra("standard");
		remark = intent.getStringExtra("remark");
		unit = intent.getStringExtra("unit");
		
		initView();
		
		// The three parts are joined with no separator, so key "Height", number "75" and unit "cm"
		// give "Height75cm". A null part is formatted as the text "null".
		tvContent.setText(String.format("%s%s%s", key,number,unit));
		tvRule.setText(standard);
		tvRemark.setText(remark);
		
		
	}
	private void initView(){
		btnShare = (ImageView)findViewById(R.id.button_share);
		tvTitle = (TextView)findViewById(R.id.c_title);
		tvContent = (TextView)findViewById(R.id.c_content);
		tvRule = (TextView)findViewById(R.id.c_rule);
		tvRemark = (TextView)findViewById(R.id.c_remark);
		// The listener reads the fields only when clicked; onCreate assigns them before calling
		// initView, so they are set by then.
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				share(title, src,text,url);
				
			}
		});
	}
	

	/**
	 * Each callback only posts a message, and mHandler turns it into user feedback.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        mHandler.sendEmptyMessage(MSG_SHARE_SUCCESS);

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
        // The platform's action is passed as arg1 so the handler can choose the failure message.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SHARE_FAILURE, action, 0));
	}

	@Override
	public void onCancel(Platform platform, int action) {
        mHandler.sendEmptyMessage(MSG_SHARE_CANCEL);
	}

	/**
	 * The popup and its listener are created once and reused. Each call builds a fresh ShareModel
	 * from the arguments and shows the window at the bottom center of parent_layout, so that view
	 * must exist in the layout.
	 */
	private void share(String title,String imageUrl,String text,String url){
        if(shareWindow == null ){
            shareWindow = new SharePopupWindow(ShareBabyActivity.this);
            shareWindow.setPlatformActionListener(this);
        }
        ShareModel model = new ShareModel();
        model.setImageUrl(imageUrl);
        model.setText(text);
        model.setTitle(title);
        model.setUrl(url);
        shareWindow.initShareParams(model);
        shareWindow.showShareWindow();
        shareWindow.showAtLocation((View) this.findViewById(R.id.parent_layout), Gravity.BOTTOM| Gravity.CENTER, 0, 0);
    }
}
