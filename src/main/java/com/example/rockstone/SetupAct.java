/*
 * Settings screen that logs the user out, shows and clears the cache size, shows the app version,
 * and opens the feedback, share, update-check and about pages. All listeners are wired in
 * onCreate. The share dialog gets the mImageContent field and the mSocialShare handle, which
 * onCreate fetches before any click can arrive.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.easemob.chat.EMChatManager;
import com.example.rockstone.dialog.ShareDialog;
import com.example.rockstone.util.UpdateManager;

public class SetupAct extends Activity {

	private SharedPreferences settings;
	private TextView logouttv;
	private TextView TextCache;
	private RelativeLayout feedbacktext;
	private RelativeLayout sharebtn;
	private RelativeLayout checkupdate;
	private RelativeLayout cleanCache;
	/**
	 * As a field initializer, UpdateManager receives the activity before onCreate has run; it is
	 * used only when the check-update row is clicked.
	 */
	private UpdateManager manager = new UpdateManager(this);
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_layout);
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		logouttv = (TextView) findViewById(R.id.logouttv);
		logouttv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {			
				// Logout clears every key in the "hunttingjobinfo" preferences and writes them
				// with commit. It then returns result code 202 to the caller, closes the page and
				// logs out of the chat service.
				Editor logeditor = settings.edit();
				logeditor.clear();// 清除
				logeditor.commit();
				Intent intent = new Intent();
				SetupAct.this.setResult(202, intent);
				SetupAct.this.finish();
				EMChatManager.getInstance().logout();
			}
		});
		
		TextCache=(TextView) findViewById(R.id.tv_cache);
		// If measuring the cache fails, the exception is only printed and the label keeps its
		// layout text.
		try {
			String cacheSize = DataCleanManager.getTotalCacheSize(getApplicationContext());
			TextCache.setText(cacheSize);	
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String version = getVersionName(this);
		TextView versiontext=(TextView) findViewById(R.id.versiontext);
		// No separator is added, so a version of 1.0 shows as "version1.0".
		versiontext.setText("version"+version);	
		mSocialShare = Frontia.getSocialShare();//快捷分享
		
		feedbacktext = (RelativeLayout) findViewById(R.id.feedbacktext);
		feedbacktext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(SetupAct.this,FeedbackAct.class);
				startActivity(intent);	
			}
		});
		sharebtn = (RelativeLayout) findViewById(R.id.sharebtn);
		sharebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 显示分享方式对话框 */
				ShareDialog shareDialog = new ShareDialog(SetupAct.this, mImageContent, mSocialShare);
				// The window is set to the bottom edge and full width before show; the
				// dismiss-on-outside-touch flag and the animation style are applied after it.
				Window mWindow = shareDialog.getWindow();
				mWindow.setGravity(Gravity.BOTTOM); 
				mWindow.setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				shareDialog.show();
				shareDialog.setCanceledOnTouchOutside(true); 
				mWindow.setWindowAnimations(R.style.popWindow_animation);
		}
		});
		checkupdate = (RelativeLayout) findViewById(R.id.checkupdate);
		checkupdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					manager.checkUpdate();
				} catch (Exception e) {		
					e.printStackTrace();
				}
		}
		});
		cleanCache = (RelativeLayout) findViewById(R.id.cleanCache);
		cleanCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCleanManager.clearAllCache(getApplicationContext());
				// The label is set to "0KB" directly rather than measured again after clearing.
				TextCache.setText("0KB");
				SimpleToast toast =new SimpleToast(SetupAct.this,"清除成功");
				toast.setGravity(Gravity.CENTER, 0,0);
				toast.show();
		}
		});
		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetupAct.this.finish();
			}
		});
	}
    private  FrontiaSocialShareContent mImageContent  = new FrontiaSocialShareContent();
 	private FrontiaSocialShare mSocialShare = null;
	private String getVersionName(Context context) {
		// "1.0" is returned when the lookup fails. The version is read for the fixed package name,
		// not for context.getPackageName().
		String versionName = "1.0";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo("com.example.rockstone", 0);
			versionName = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK shows a toast; any other result code is ignored.
		if (resultCode == RESULT_OK) {
			Toast.makeText(this, "okk", Toast.LENGTH_LONG).show();

		}
	}
	/**
	 * Takes a View so a layout can name it as a click handler; it opens AboutUs.
	 */
	public void aboutusClick(View view){	
			Intent intent =new Intent(this,AboutUs.class);
			startActivity(intent);
	}
}
