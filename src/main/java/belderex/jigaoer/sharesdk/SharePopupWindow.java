/*
 * Builds a full-screen popup holding a grid of share targets and a cancel button, and on a tap
 * shares stored content to the matching ShareSDK platform. Callers set the content with
 * initShareParams and may set a result listener, then call showShareWindow. That method only
 * configures the window; displaying it is left to the caller. A grid tap runs share with the
 * tapped position and then dismisses the popup. The QQ, QZone and SinaWeibo paths read shareParams
 * directly, so initShareParams must already have received a non-null model.
 */
package belderex.jigaoer.sharesdk;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.R;

public class SharePopupWindow extends PopupWindow {
	//分享平台回调
	private PlatformActionListener platformActionListener;

	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	//分享的图片、文字、链接等
	private Platform.ShareParams shareParams;

	//上下文
	private Activity context;

	public SharePopupWindow(Activity context){
		this.context = context;
	}

	/**
	 * 分享平台
	 */
	class SharePlatform {
		//平台图标
		int platformIcon;
		//平台名称
		String platformName;

		//分享按钮文字
		String platformLabel;

		SharePlatform(@DrawableRes int platformIcon,String name,String label) {
			this.platformIcon = platformIcon;
			platformName = name;
			platformLabel = label;
		}
	}

	/**
	 * Built by an instance initializer. The list order sets both the grid order and which platform
	 * a tapped position selects; for example, position 3 selects WechatMoments. platformName is
	 * the name handed to ShareSDK.getPlatform.
	 */
	private List<SharePlatform> platformList = new ArrayList<SharePlatform>() {
		{
			add(new SharePlatform(R.mipmap.weixin_ico,"Wechat","微信"));
			add(new SharePlatform(R.mipmap.qq_ico,"QQ","QQ"));
			add(new SharePlatform(R.mipmap.weibo_ico,"SinaWeibo","微博"));
			add(new SharePlatform(R.mipmap.friend_ico,"WechatMoments","朋友圈"));
			add(new SharePlatform(R.mipmap.shouchang_ico,"WechatFavorite","收藏"));
			add(new SharePlatform(R.mipmap.qqzone_ico,"QZone","QQ空间"));
		}
	};

	/**
	 * Inflates the layout and attaches the adapter, the cancel button and the item listener to
	 * this window. Each call builds a fresh content view.
	 */
	public void showShareWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		ShareAdapter adapter = new ShareAdapter(context, platformList);
		gridView.setAdapter(adapter);
		// 设置按钮监听
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel_btn);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		this.setAnimationStyle(R.style.AnimBottom);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(ContextCompat.getDrawable(context,R.color.finder_mask));

		gridView.setOnItemClickListener(new ShareItemClickListener(this));
	}

	// 动态监听选择项选择事件
	private class ShareItemClickListener implements AdapterView.OnItemClickListener {
		private PopupWindow pop;

		ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// share runs before dismiss, so the popup is dismissed even when share returns early
			// because a client app is missing.
			share(position);
			pop.dismiss();
		}
	}

	private void share(int position) {
		if (platformList != null) {
			// The position indexes platformList, which is the same list given to the grid adapter.
			String platform = platformList.get(position).platformName;
			Platform plat = ShareSDK.getPlatform(platform);

			// Wechat, WechatMoments and WechatFavorite keep this stored object unchanged.
			Platform.ShareParams sp = shareParams;

			if ("QQ".equals(platform)) {
				sp = QQOrQZone();
			} else if ("QZone".equals(platform)) {
				// QZone and SinaWeibo need their client app. Without it a toast is shown on the UI
				// thread and nothing is shared, so the listener gets no callback.
				if (!plat.isClientValid()) {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context,"请安装QZone客户端或者完整版QQ",Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				sp = QQOrQZone();
			} else if ("SinaWeibo".equals(platform)) {
				if (!plat.isClientValid()) {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context,"请安装微博客户端",Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				sp = SinaWeiBo();
			}

			if (this.platformActionListener != null) {
				plat.setPlatformActionListener(this.platformActionListener);
			}
			plat.share(sp);

		}
	}

	/**
	 * 初始化分享的参数
	 */
	public void initShareParams(ShareModel shareModel) {
		// A null model leaves the previously stored params untouched.
		if (shareModel != null) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setShareType(Platform.SHARE_WEBPAGE);

			sp.setTitle(shareModel.getTitle());
			sp.setText(shareModel.getText());
			sp.setUrl(shareModel.getUrl());
			sp.setImageUrl(shareModel.getImageUrl());
			shareParams = sp;
		}
	}

	/**
	 * 设置QQ和QQ空间的分享内容
	 */
	private Platform.ShareParams QQOrQZone() {
		// Builds a fresh params object from the stored one. The URL serves as both the title link
		// and the site URL, the title doubles as the site name, and the comment is a fixed string.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareParams.getTitle());
		sp.setTitleUrl(shareParams.getUrl()); // 标题的超链接
		sp.setText(shareParams.getText());
		sp.setImageUrl(shareParams.getImageUrl());
		sp.setComment("我对此分享内容的评论");
		sp.setSite(shareParams.getTitle());
		sp.setSiteUrl(shareParams.getUrl());
		return sp;
	}

	private Platform.ShareParams SinaWeiBo() {
		// Edits the stored params in place and returns that same object, so the appended URL stays
		// in shareParams for later shares. For example, text Hello with url abc becomes Hello abc.
		String url = shareParams.getUrl();
		if (url != null && !"".equals(url)) {
			shareParams.setText(shareParams.getText() + " " + url);
		}
		return shareParams;
	}

	private void shortMessage() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setAddress("");
		String shareContent = shareParams.getText() + "这是网址《" + shareParams.getUrl() + "》很给力哦！";
		//短信和邮件
		sp.setText(shareContent);

		Platform platform = ShareSDK.getPlatform(context,"ShortMessage");
		platform.setPlatformActionListener(this.platformActionListener);
		platform.share(sp);
	}
}
