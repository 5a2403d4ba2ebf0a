/*
 * A title-less dialog of share buttons. The constructor fills in default text when the content has
 * none. onClick finds the tapped button's target name and passes the content and target to the
 * share service, which reports success or failure with a toast; every click then dismisses the
 * dialog.
 */
package com.example.rockstone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.example.rockstone.R;

/**
 * 分享: one button per share target, each handing the content to the share service; content with no
 * text shares the app itself.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	/**
	 * Parallel to TARGETS: the button at index i shares to the target name at index i, so both
	 * arrays must keep the same order and length.
	 */
	private static final int[] TARGET_IDS = { R.id.qqshare, R.id.qqzoneshare, R.id.weifriendshare,
			R.id.weicircleshare, R.id.shortmessageshare };
	private static final String[] TARGETS = { "qqfriend", "qzone", "weixin_friend", "weixin_timeline", "sms" };
	private Activity activity;
	private FrontiaSocialShareContent content;
	private FrontiaSocialShare socialShare;

	public ShareDialog(Activity activity, FrontiaSocialShareContent content, FrontiaSocialShare socialShare) {
		super(activity);
		this.activity = activity;
		this.content = content;
		this.socialShare = socialShare;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog_layout);
		// This sets the default text on the caller's own content object.
		if (content.getContent() == null || content.getContent().equals("")) {
			content.setContent("我在用" + activity.getString(R.string.app_name) + "找工作，附近的好工作一搜就有，推荐你也试试！");
		}
		for (int id : TARGET_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		// Cancel matches no target id, so onClick only dismisses the dialog for it.
		findViewById(R.id.cancleBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TARGET_IDS.length; i++) {
			if (v.getId() == TARGET_IDS[i]) {
				socialShare.share(content, TARGETS[i], new FrontiaSocialShare.FrontiaSocialShareListener() {
					public void onSuccess() {
						Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
					}

					public void onFailure(int errCode, String errMsg) {
						Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
					}

					public void onCancel() {
					}
				});
			}
		}
		dismiss();
	}
}
